/*
 * Wraps an editable accessibility node held in nodeInfo and acts on it. It can focus the node
 * through the shared focus controller, clear its text with ACTION_SET_TEXT, and decide whether the
 * field holds user text rather than its hint. lastText caches the hint reading, so hasTextChanged
 * probes only until a first reading succeeds. Equality and hashing come from HashedBase, keyed on
 * nodeInfo and revision.
 */
package k.a.node;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import app.prefs.AppContext;

import java.util.Objects;

import app.accessibility.NodeRecord;

public class EditableNode extends HashedBase {

  public NodeRecord nodeInfo;

  public String lastText;

  public boolean focusNode() {
    return AppContext.getInstance().getOverlayController().getFocusController().focus(nodeInfo);
  }

  /**
   * Sends ACTION_SET_TEXT with an empty sequence and returns whether the node accepted the action.
   */
  public boolean setEmptyText() {
    Bundle bundle = new Bundle();
    bundle.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, "");
    return nodeInfo.performActionWithArgs(AccessibilityNodeInfo.ACTION_SET_TEXT, bundle);
  }

  @Override
  public String toString() {
    if (nodeInfo.getText() != null) return nodeInfo.getText().toString();
    else return "";
  }

  // Compares the current text with the hint; below API 26 the hint is read by clearing the field, then the text is restored.
  public boolean hasTextChanged() {
    // A null text is read as empty, so an empty field always reports no change.
    String realText = nodeInfo.getText() == null ? "" : nodeInfo.getText().toString();
    // Once lastText holds a reading it is reused. For example, hint "Search" with text "Search"
    // gives false, and text "cat" gives true.
    if (lastText != null) {
      if (realText.isEmpty() || Objects.equals(lastText, realText))
        return false;
      else return true;
    } else if (android.os.Build.VERSION.SDK_INT >= 26) {
      lastText = nodeInfo.getHintText() != null ? nodeInfo.getHintText().toString() : "";
      if (realText.isEmpty() || Objects.equals(lastText, realText))
        return false;
      else return true;
    } else {
      Bundle bundle = new Bundle();
      bundle.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, "");
      boolean success = nodeInfo.performActionWithArgs(AccessibilityNodeInfo.ACTION_SET_TEXT, bundle);
      // If clearing fails, lastText stays null and the next call probes again.
      if (success) {
        lastText = nodeInfo.getText() != null ? nodeInfo.getText().toString() : "";
        boolean ret = realText.isEmpty() || Objects.equals(lastText, realText) ? false : true;
        bundle = new Bundle();
        bundle.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, realText);
        // Puts the original text back; the result of this action is not checked.
        nodeInfo.performActionWithArgs(AccessibilityNodeInfo.ACTION_SET_TEXT, bundle);
        return ret;
      } else return false;
    }
  }

  public void announce() {
    AppContext.getInstance().getOverlayController().getFocusController().announce();
  }
}
