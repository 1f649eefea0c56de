/*
 * Searches the accessibility tree for the node a recorded ElementInfo describes, and collects
 * visible labelled nodes for shortcut lists. findNodes is the entry point. It tries the resource
 * id first, then a text search, then a climb from the parent label to a clickable node, narrowing
 * several hits by matching, class name and visibility. Text search runs through
 * findNodesByTextContaining, which keeps substring hits, and filterNodesByText, which narrows them
 * to whole-token matches. The helpers share no state, and each call walks the tree it is given.
 */
package app.shortcut2;

import android.graphics.Rect;
import android.util.Log;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import common.util.EmptyChecks;

import pcg.talkbackplus.TalkBackService;

/**
 * 控件查找工具类
 * 封装各种控件查找方法
 */
public class NodeFindUtils {

    /**
     * 策略：
     * 1. 根据id查找，找到1个节点直接返回
     * 2. 找不到时根据文本查找，找到1个返回，找到多个则根据类名和可见性过滤
     * 3. 找不到则根据文本查找祖先节点
     * 4. 出现异常时返回null
     */
    public static List<AccessibilityNodeInfo> findNodes(
            ElementInfo element, AccessibilityNodeInfo node, TalkBackService service) {
        // Any exception in the search is logged and becomes a null return, so callers must tell
        // null (failure) apart from an empty list (nothing found).
        try {
            List<AccessibilityNodeInfo> rst = new ArrayList<>();
            // 根据resourceId进行查找
            if (!EmptyChecks.isEmpty(element.resourceId)) {
                // Clickable elements accept only clickable id hits, so a non-clickable view that
                // reuses the id cannot win.
                List<AccessibilityNodeInfo> idNodes;
                if (element.clickable) {
                    idNodes = findClickableNodesById(node, element.resourceId);
                } else {
                    idNodes = findNodesById(node, element.resourceId);
                }
                // 只找到1个，直接返回
                if (idNodes.size() == 1) {
                    return idNodes;
                }
                // id找不到
                if (idNodes.size() == 0) {
                    // 如果是可滚动视图则此时直接返回没有找到
                    if (element.scrollable) {
                        // A scrollable element that is missing by id is reported as not found
                        // instead of being guessed by text. For other elements, and whenever two
                        // or more nodes share the id, the id hits are dropped and the text search
                        // below decides.
                        return idNodes;
                    }
                }
            }

            // 根据其他属性查找
            String text = element.extractText();
            List<AccessibilityNodeInfo> rawNodes;
            // 查找可点击节点还是普通节点
            if (element.clickable) {
                // The clickable path works on an obtained copy of the start node and returns the
                // nearest clickable ancestors of the text hits.
                rawNodes = findClickableNodes(
                        AccessibilityNodeInfo.obtain(node), text, element);
            } else {
                rawNodes = NodeFindUtils.findNodesByTextContaining(node, text);
                // 只保留自身匹配或有匹配后代的节点
                if (rawNodes.size() > 0) {
                    // Substring hits stay only if ElementInfo confirms that the node itself or one
                    // of its descendants matches the recorded element.
                    rawNodes = rawNodes.stream()
                            .filter(n -> element.matchesNode(n) ||
                                         element.hasMatchingDescendant(n))
                            .collect(Collectors.toList());
                }
            }
            if (rawNodes.size() == 1) {
                rst = rawNodes;
            } else if (rawNodes.size() > 1) {
                // 如果有多个，需要挑一个
                List<AccessibilityNodeInfo> acc = rawNodes.stream()
                        .filter(n -> element.className.equals(n.getClassName().toString()) &&
                                     n.isVisibleToUser())
                        .collect(Collectors.toList());
                // Several candidates are narrowed to visible nodes of the recorded class. This can
                // leave an empty list, which is returned as is, with no fallback to the ancestor
                // search.
                rst = acc;
            } else {
                // 查找可点击的上层建筑
                AccessibilityNodeInfo root = service.getRootInActiveWindow();
                // With no text candidates, the parent label is searched from the active window
                // root, not from the given node.
                rst = findClickableAncestorsByText(root, element);
            }
            return rst;
        } catch (Exception e) {
            Log.e("NodeFindUtils", "查找节点失败", e);
        }
        return null;
    }

    /**
     * Returns an empty list for a null root or an empty id. Otherwise the platform id lookup runs
     * first, and a full walk comparing getViewIdResourceName runs only when that lookup finds
     * nothing.
     */
    public static List<AccessibilityNodeInfo> findNodesById(
            AccessibilityNodeInfo root, String id) {
        // 根节点为null
        if (root == null) {
            return new ArrayList<>();
        }
        // id为null
        if (EmptyChecks.isEmpty(id)) {
            return new ArrayList<>();
        }
        // 首先尝试用内置接口查找
        List<AccessibilityNodeInfo> rst = root.findAccessibilityNodeInfosByViewId(id);
        if (rst != null && rst.size() > 0) {
            return rst;
        }
        // 尝试自己遍历查找
        return findNodesMatching(root, n -> {
            return n != null && id.equals(n.getViewIdResourceName());
        });
    }

    /**
     * Same lookup as findNodesById, keeping only nodes that are clickable themselves; clickable
     * ancestors are not considered.
     */
    public static List<AccessibilityNodeInfo> findClickableNodesById(
            AccessibilityNodeInfo root, String id) {
        List<AccessibilityNodeInfo> l = findNodesById(root, id);

        return l
                .stream()
                .filter(AccessibilityNodeInfo::isClickable)
                .collect(Collectors.toList());
    }

    /**
     * Walks the whole tree from parent and maps each visible node with a non-empty label to that
     * label and index 0, in visit order. The content description replaces the text when both
     * exist. Invisible nodes are left out, but their children are still visited.
     */
    public static LinkedHashMap<AccessibilityNodeInfo, Pair<String, Integer>> collectVisibleTextNodes(
                TalkBackService talkBackService, AccessibilityNodeInfo parent) {
        LinkedHashMap<AccessibilityNodeInfo, Pair<String, Integer>> features = new LinkedHashMap<>();
        if (parent == null) {
            Log.w("NodeFindUtils", "current page no root found, please be careful.");
            return features;
        }
        String myText;
        LinkedList<AccessibilityNodeInfo> queue = new LinkedList<>();
        queue.offer(parent);
        while (queue.size() > 0) {
            AccessibilityNodeInfo node = queue.poll();
            if (node.isVisibleToUser()) {
                myText = "";
                if (!EmptyChecks.isEmpty(node.getText())) {
                    myText += node.getText();
                }
                // 有描述时以描述为准
                if (!EmptyChecks.isEmpty(node.getContentDescription())) {
                    myText = "" + node.getContentDescription();
                }
                // 如果myText非空，才计入可检索控件
                if (!EmptyChecks.isEmpty(myText)) {
                    features.put(node, new Pair<>(myText, 0));
                }
            }
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                if (node.getChild(i) == null) {
                    continue;
                }
                AccessibilityNodeInfo child = node.getChild(i);
                if (child == null) {
                    continue;
                }
                // push inserts at the head of the queue, so the walk is depth first and siblings
                // are visited from last to first; the map keeps that order.
                queue.push(child);
            }
        }
        return features;
    }

    /**
     * For each whole-token hit on the element's parent label, checks every ancestor below root for
     * clickable children whose screen bounds contain the hit's bounds. For example, a hit at
     * (10,10)-(50,30) inside a clickable child at (0,0)-(100,40) yields that child. Results are
     * obtained copies and may repeat when several hits share one clickable node. An empty parent
     * label gives an empty list.
     */
    public static List<AccessibilityNodeInfo> findClickableAncestorsByText(
            AccessibilityNodeInfo root, ElementInfo element) {
        List<AccessibilityNodeInfo> rst = new ArrayList<>();
        String text = element.getParentLabel();
        if (EmptyChecks.isEmpty(text)) {
            return rst;
        }
        Log.d("test_record", "text:" + text);
        // 查找文本节点
        List<AccessibilityNodeInfo> textNodes = root.findAccessibilityNodeInfosByText(text);
        textNodes = filterNodesByText(textNodes, text);
        Log.d("test_record", "text find count:" + textNodes.size());
        textNodes.forEach(textNode -> {
            // 逐个检查文本，在祖先中查找是否有可点击节点
            AccessibilityNodeInfo p = textNode.getParent();
            Rect textBounds = new Rect();
            textNode.getBoundsInScreen(textBounds);
            // Stopping at root keeps the root's own children out of the check.
            while (p != null && !p.equals(root)) {
                // 包含有可点击子节点，且这个可点击节点的区域包含文本，则返回该可点击节点
                int count = p.getChildCount();
                for (int i = 0; i < count; i++) {
                    AccessibilityNodeInfo c = p.getChild(i);
                    if (c != null && c.isClickable() &&
                            !c.equals(p)) {
                        Rect bounds = new Rect();
                        c.getBoundsInScreen(bounds);
                        if (bounds.contains(textBounds)) {
                            rst.add(AccessibilityNodeInfo.obtain(c));
                        }
                    }
                }
                p = p.getParent();
            }

        });
        return rst;
    }

    /**
     * When there are several hits, keeps those ElementInfo matches directly or through a
     * descendant. Each hit is then replaced by itself or its nearest clickable ancestor, and hits
     * with none are dropped. distinct relies on AccessibilityNodeInfo equality, so two labels
     * inside the same button give one result.
     */
    public static List<AccessibilityNodeInfo> findClickableNodes(AccessibilityNodeInfo node,
                                                                 String text,
                                                                 ElementInfo element) {
        // 根据文本找节点
        List<AccessibilityNodeInfo> rawNodes = findNodesByTextContaining(node, text);
        rawNodes = filterNodesByText(rawNodes, text);
        if (rawNodes.size() == 0) {
            rawNodes = findNodesByTextContaining(node, text);
        }
        Log.d("NodeFindUtils", text + ":" + rawNodes.size());

        // A single hit skips this narrowing and is resolved to a clickable node without any
        // ElementInfo check.
        if (rawNodes.size() > 1) {
            rawNodes = rawNodes.stream().filter(n -> {
                // 如果是完全匹配就直接返回这一个
                if (element.matchesNode(n)) {
                    return true;
                }
                // 或者查找有匹配后代的节点就返回
                if (element.hasMatchingDescendant(n)) {
                    return true;
                }
                return false;
            }).collect(Collectors.toList());
        }

        // 查找可点击节点，查找方式是向上层找
        return rawNodes.stream()
                .map(n -> {
                    // The climb ends at the first clickable node, or at null once it passes the
                    // top of the tree.
                    while (n != null && !n.isClickable()) {
                        n = n.getParent();
                    }
                    return n;
                })
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Keeps a node when its label contains the digit-free text as a whole token, after digits are
     * removed and the label is split on whitespace or commas. The label is the text, or the
     * content description when the text is empty. For example, Tab3 becomes Tab and matches a node
     * labelled Tab 1, while Set does not match Settings. Null or empty input gives a new empty
     * list.
     */
    public static List<AccessibilityNodeInfo> filterNodesByText(
            List<AccessibilityNodeInfo> nodes, String text) {
        // 尝试根据文本过滤
        if (nodes == null || nodes.size() == 0) {
            return new ArrayList<>();
        }
        // 如果是多个单词不处理
        if (text != null && text.trim().split("\\s+").length > 1) {
            return nodes;
        }
        return nodes
                .stream()
                .filter(n -> {
                    if (n == null) {
                        return false;
                    }
                    String sourceText = "";
                    if (!EmptyChecks.isEmpty(n.getText())) {
                        sourceText = n.getText().toString();
                    } else if (!EmptyChecks.isEmpty(n.getContentDescription())) {
                        sourceText = n.getContentDescription().toString();
                    }
                    List<String> tokens = Arrays.asList(
                            sourceText.replaceAll("\\d+", "").split("[\\s,]"));
                    if (tokens.contains(text.replaceAll("\\d+", ""))) {
                        return true;
                    }
                    return false;
                })
                .collect(Collectors.toList());
    }

    // 根据文本内容找到带文本属性为某文本的控件
    public static List<AccessibilityNodeInfo> findNodesByTextContaining(
            AccessibilityNodeInfo root, String text) {
        // 利用ElementInfo查找
        ElementInfo e = new ElementInfo(root, true, true, 0);
        // The tree under root is flattened through an ElementInfo wrapper and its walker. Nodes
        // whose text or content description contains the text as a substring are kept, then
        // narrowed to whole tokens, so Tab first matches Table and is then dropped.
        ElementInfo.ElementWalker walker = new ElementInfo.ElementWalker(e);
        List<AccessibilityNodeInfo> rawNodes = walker.getNodes()
                .stream()
                // 查找文本或者描述包含给定文本的节点
                .filter(n -> {
                    if (!EmptyChecks.isEmpty(n.text) &&
                            n.text.contains(text)) {
                        return true;
                    }
                    if (!EmptyChecks.isEmpty(n.contentDescription) &&
                            n.contentDescription.contains(text)) {
                        return true;
                    }
                    return false;
                })
                .map(n -> n.getNodeInfo())
                .collect(Collectors.toList());
        return filterNodesByText(rawNodes, text);
    }

    /**
     * Single-method interface, so findNodesMatching can take a lambda.
     */
    public interface NodePredicate {
        boolean matches(AccessibilityNodeInfo node);
    }

    /**
     * Breadth-first search that returns the first scrollable node, the root included, or null when
     * there is none or the root is null.
     */
    public static AccessibilityNodeInfo findScrollableNode(AccessibilityNodeInfo root) {
        // 根节点为null
        if (root == null) {
            Log.w("NodeFindUtils", "scroll node no root found, please be careful.");
            return null;
        }
        LinkedList<AccessibilityNodeInfo> queue = new LinkedList<>();
        queue.add(root);
        while (queue.size() > 0) {
            AccessibilityNodeInfo node = queue.removeFirst();
            if (node == null) {
                continue;
            }
            if (node.isScrollable()) {
                return node;
            }
            int count = node.getChildCount();
            for (int i = 0; i <= count; i++) {
                if (i == count) {
                    // The null added after each node's children is skipped when dequeued and does
                    // not change the result here.
                    queue.add(null);
                    break;
                }
                AccessibilityNodeInfo child = node.getChild(i);
                if (child == null) {
                    continue;
                }
                queue.add(child);
            }
        }
        return null;
    }

    /**
     * Like collectVisibleTextNodes, but breadth first, with an index per sibling group. The null
     * queued after each node's children lowers the index by one when dequeued. So a node's index
     * is the start value minus its parent's breadth-first position: the root and its children get
     * the start value, the first child's children one less, and the second child's children two
     * less.
     */
    public static LinkedHashMap<AccessibilityNodeInfo, Pair<String, Integer>> collectVisibleNodesWithIndex(
            TalkBackService talkBackService, AccessibilityNodeInfo parent) {
        LinkedHashMap<AccessibilityNodeInfo, Pair<String, Integer>> features = new LinkedHashMap<>();
        String myText;
        // 根节点为null
        if (parent == null) {
            Log.w("NodeFindUtils", "current page no root found, please be careful.");
            return features;
        }
        LinkedList<AccessibilityNodeInfo> queue = new LinkedList<>();
        queue.add(parent);
        // One decrement happens per visited node, so starting 100000 above Integer.MIN_VALUE keeps
        // the index from wrapping for trees of up to 100000 nodes.
        int index = Integer.MIN_VALUE + 100000;
        while (queue.size() > 0) {
            AccessibilityNodeInfo node = queue.removeFirst();
            if (node == null) {
                index--;
                continue;
            }
            if (node.isVisibleToUser()) {
                myText = "";
                if (!EmptyChecks.isEmpty(node.getText())) {
                    myText += node.getText();
                }
                // 有描述时以描述为准
                if (!EmptyChecks.isEmpty(node.getContentDescription())) {
                    myText = "" + node.getContentDescription();
                }
                // 如果myText非空，才计入可检索控件
                if (!EmptyChecks.isEmpty(myText)) {
                    features.put(node, new Pair<>(myText, index));
                }
            }

            int count = node.getChildCount();
            for (int i = 0; i <= count; i++) {
                if (i == count) {
                    queue.add(null);
                    break;
                }
                AccessibilityNodeInfo child = node.getChild(i);
                if (child == null) {
                    continue;
                }
                queue.add(child);
            }
        }
        return features;
    }

    // 根据条件查找Node
    public static List<AccessibilityNodeInfo> findNodesMatching(
            AccessibilityNodeInfo parent, NodePredicate func) {
        // Reports matching nodes without descending into them, so a match's descendants are never
        // reported. Children are pushed to the head of the queue, which makes the walk depth
        // first.
        List<AccessibilityNodeInfo> nodeList = new LinkedList<>();
        LinkedList<AccessibilityNodeInfo> queue = new LinkedList<>();
        queue.offer(parent);
        while (queue.size() > 0) {
            AccessibilityNodeInfo node = queue.poll();
            if (func.matches(node)) {
                nodeList.add(node);
                continue;
            }
            int count = node.getChildCount();
            for (int i = 0; i < count; i++) {
                if (node.getChild(i) == null) {
                    continue;
                }
                AccessibilityNodeInfo child = node.getChild(i);
                if (child == null) {
                    continue;
                }
                queue.push(child);
            }
        }
        return nodeList;
    }
}
