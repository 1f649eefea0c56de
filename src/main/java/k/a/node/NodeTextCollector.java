/*
 * Reads a node subtree out as one string and clicks the node. toString walks nodeInfo and its
 * descendants breadth first, taking each node's text or, failing that, its content description. It
 * skips strings that are empty, look like tokens, or are already gathered in seenTexts.
 * isActionable clicks the node, or taps the right screen edge for a non-clickable node flush with
 * it.
 */
package k.a.node;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import app.accessibility.AccessibilityUtils;
import app.accessibility.NodeRecord;

public class NodeTextCollector extends HashedBase {

  public NodeRecord nodeInfo;

  public Set<String> seenTexts;

  // Joins the distinct texts (or content descriptions) of the node and its descendants, breadth first.
  @Override
  public String toString() {
    // seenTexts must be set before the call; it is reset here so that repeated calls give the same
    // result.
    seenTexts.clear();
    StringBuilder str = new StringBuilder();
    // Text wins over content description. A node with neither usable adds nothing, but its
    // children are still visited.
    if (nodeInfo.getText() == null || nodeInfo.getText().length() <= 0 || AccessibilityUtils.looksLikeBase64Token(nodeInfo.getText().toString()) ) {
      if (nodeInfo.getContentDescription() == null || nodeInfo.getContentDescription().length() <= 0 || AccessibilityUtils.looksLikeBase64Token(nodeInfo.getContentDescription().toString())) {
      } else {
        str.append(nodeInfo.getContentDescription());
        str.append(' ');
        seenTexts.add(nodeInfo.getContentDescription().toString());
      }
    } else {
      str.append(nodeInfo.getText());
      str.append(' ');
      seenTexts.add(nodeInfo.getText().toString());
    }
    Queue<NodeRecord> queue = new LinkedList<NodeRecord>();
    queue.addAll(nodeInfo.children);
    while (!queue.isEmpty()) {
      NodeRecord record = queue.poll();
      // A null child is skipped, along with any subtree it would have had.
      if (record == null) {
        continue;
      }
      // A text already seen falls back to the description. For example, root text "Pay" with a
      // child whose text is "Pay" and whose description is "Card" gives "Pay Card ", each piece
      // followed by a space.
      if (record.getText() == null || record.getText().length() <= 0 || AccessibilityUtils.looksLikeBase64Token(record.getText().toString()) || seenTexts.contains(record.getText().toString())) {
        if (record.getContentDescription() == null || record.getContentDescription().length() <= 0 || AccessibilityUtils.looksLikeBase64Token(record.getContentDescription().toString()) || seenTexts.contains(record.getContentDescription().toString())) {
        } else {
          str.append(record.getContentDescription());
          str.append(' ');
          seenTexts.add(record.getContentDescription().toString());
        }
      } else {
        str.append(record.getText());
        str.append(' ');
        seenTexts.add(record.getText().toString());
      }
      queue.addAll(record.children);
    }

    return str.toString();
  }

  public boolean isActionable() {
    if (!nodeInfo.isClickable()) {
      Rect bounds = new Rect();
      nodeInfo.getBoundsInScreen(bounds);
      // Only a node whose right bound equals the stored screen width takes the edge tap, at its
      // vertical center, and that tap's result is returned instead of a click.
      if (bounds.right == AccessibilityUtils.screenWidth) {
        return AccessibilityUtils.tapAtRightEdge(bounds.centerY());
      }
    }
    return nodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
  }
}
