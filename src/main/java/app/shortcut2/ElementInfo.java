/*
 * Snapshots an accessibility node tree into a tree of plain records that can be written as JSON
 * and matched against live nodes later. The constructor copies each node's text, ids, flags and
 * screen bounds, and can recurse into children and keep each live node. The matching methods
 * compare a record with a live node, its ancestors, or the record's descendants. The label helpers
 * search the subtree breadth-first for a readable text. toString does not write parent links, so a
 * tree read back with fromJson needs rebuildHierarchy before matchesAncestors or getParentLabel
 * can walk upward.
 */
package app.shortcut2;

import android.graphics.Rect;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import common.util.EmptyChecks;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 元素树节点信息，可序列化为JSON
 */
public class ElementInfo {
    /**
     * Shared parser, built on the first fromJson call with the bracket-string Bounds adapter;
     * toString builds its own writer instead.
     */
    public static Gson gson;

    // 遍历元素树时对每个节点的回调
    public interface ElementCallback {
        void accept(ElementInfo node);
    }

    // 广度优先遍历元素树，收集所有节点
    public static class ElementWalker {
        /**
         * Root of the walk and the breadth-first list of it and all its descendants, root first.
         */
        public ElementInfo root;
        public List<ElementInfo> nodes;

        /**
         * Collects eagerly, so getNodes returns this cached list unless nodes is set back to null.
         */
        public ElementWalker(ElementInfo root) {
            this.root = root;
            this.nodes = collectDescendants(root);
        }

        /**
         * Returns the elements in traverse order; changes made to the tree afterwards are not
         * reflected in the list.
         */
        public final List<ElementInfo> collectDescendants(ElementInfo n) {
            LinkedList<ElementInfo> q = new LinkedList<>();
            traverse(n, q::add);
            return q;
        }

        public List<ElementInfo> getNodes() {
            if (this.nodes == null) {
                nodes = collectDescendants(root);
            }
            return nodes;
        }

        /**
         * A FIFO queue gives level order: for root A with children B and C, and D under B, the
         * callback sees A, B, C, D. Null entries and null child lists are skipped, and a null
         * callback just walks.
         */
        public static void traverse(ElementInfo node, ElementCallback cb) {
            LinkedList<ElementInfo> q = new LinkedList<>();
            q.offer(node);
            while (q.size() > 0) {
                ElementInfo n = q.poll();
                if (n == null) continue;
                if (cb != null) cb.accept(n);
                if (n.children == null) continue;
                for (ElementInfo c : n.children) {
                    q.offer(c);
                }
            }
        }

    }


    /**
     * Defaults to an empty rectangle, so an element built from a null node still has bounds.
     */
    @Expose
    public Bounds bounds = new Bounds();
    /**
     * Depth from the snapshot root; kept in step with children by setLevel and rebuildHierarchy.
     */
    @Expose
    public int level; //层级
    @Expose
    public String text;
    @Expose
    public String resourceId;
    @Expose
    public String className;
    @Expose
    public String packageName;
    @Expose
    public String contentDescription;
    @Expose
    public boolean checkable;
    @Expose
    public boolean checked;
    @Expose
    public boolean clickable;
    @Expose
    public boolean enabled;
    @Expose
    public boolean focusable;
    @Expose
    public boolean focused;
    @Expose
    public boolean scrollable;
    @Expose
    public boolean longClickable;
    @Expose
    public boolean password;
    @Expose
    public boolean selected;
    @Expose
    public boolean editable;
    @Expose
    public boolean accessibilityFocused;
    @Expose
    public boolean dismissable;
    // The live node is never part of the JSON; transient keeps the plain Gson readers of page
    // records (ShortcutManagerImp.parseSteps, findPageRecord) from reflecting into the framework's
    // node class.
    public transient AccessibilityNodeInfo node;
    /**
     * Null for a leaf or an unexpanded node; otherwise the children in child-index order.
     */
    @Expose
    public List<ElementInfo> children;
    // 父元素，用于向上查找
    public ElementInfo parent = null;

    /**
     * With a null info only the level is set and every other field keeps its default. extra
     * expands the subtree recursively and keep stores each live node on its element.
     */
    public ElementInfo(AccessibilityNodeInfo info, boolean extra, boolean keep, int level) {
        this.level = level;
        if (info == null) {
            return;
        }
        text = toNullableString(info.getText());
        resourceId = info.getViewIdResourceName();
        className = toNullableString(info.getClassName());
        packageName = toNullableString(info.getPackageName());
        contentDescription = toNullableString(info.getContentDescription());
        clickable = info.isClickable();
        checkable = info.isCheckable();
        checked = info.isChecked();
        enabled = info.isEnabled();
        focusable = info.isFocusable();
        focused = info.isFocused();
        scrollable = info.isScrollable();
        longClickable = info.isLongClickable();
        password = info.isPassword();
        selected = info.isSelected();
        editable = info.isEditable();
        accessibilityFocused = info.isAccessibilityFocused();
        dismissable = info.isDismissable();
        Rect r = new Rect();
        info.getBoundsInScreen(r);
        bounds = new Bounds(r);

        if (keep) {
            this.node = info;
        }

        // Recursion stops by depth: started at level 0, a level-29 node still expands, but its
        // level-30 children do not.
        if (extra && level < 30) {
            int children = info.getChildCount();
            // The list is created only when there is at least one child, so leaves keep children
            // null.
            if (children > 0) {
                this.children = new ArrayList<>();
            }
            for (int i = 0; i < children; i++) {
                // Null child slots are skipped, so children can be shorter than the reported child
                // count.
                if (info.getChild(i) == null) continue;
                // The child element reads from an obtained copy; when keep is set, that copy
                // becomes the child's stored node.
                AccessibilityNodeInfo copyNode = AccessibilityNodeInfo.obtain(info.getChild(i));
                ElementInfo child = new ElementInfo(copyNode, true, keep, level + 1);
                // The copy is recycled only when nothing holds it. A kept copy is still referenced
                // through child.node.
                if (!keep) {
                    copyNode.recycle();
                }
                child.parent = this;
                this.children.add(child);
            }
        }
    }

    /**
     * Full recursive snapshot that keeps every live node.
     */
    public static ElementInfo fromNode(AccessibilityNodeInfo node, int level) {
        return new ElementInfo(node, true, true, level);
    }

    /**
     * First-child chain from r, cut after its last clickable element.
     */
    public static List<ElementInfo> collectNodesUpToClickable(ElementInfo r) {
        return collectNodes(r, true);
    }

    /**
     * Any parse failure is logged and gives null. Bounds must appear in the bracketed string form
     * read by BoundsDeserializer.
     */
    public static ElementInfo fromJson(String json) {
        if (gson == null) {
            GsonBuilder gBuilder = new GsonBuilder();
            gBuilder.registerTypeAdapter(Bounds.class, new BoundsDeserializer());
            gson = gBuilder.create();
        }
        try {
            return gson.fromJson(json
                    , ElementInfo.class);
        } catch (Exception e) {
            Log.e("ElementInfo", "反序列化失败", e);
        }
        return null;
    }

    /**
     * Strips leading and trailing whitespace with two regexes: "  Send 3 " gives "Send 3". Null
     * stays null.
     */
    public String trimSpaces(String src) {
        if (src == null) return null;
        return src.replaceAll("^\\s*", "").replaceAll("\\s*$", "");
    }

    // 比较自身属性与给定节点是否匹配，文本和内容描述只比较数字前面的部分
    public boolean matchesNode(AccessibilityNodeInfo na) {
        // Resource id is checked only when one was recorded, and class name is always checked.
        // Each listed flag must be equal on both sides. Recorded text matches by the part before
        // its first digit run: "Inbox 12 new" yields "Inbox", which "Inbox 3 new" contains.
        // Recorded empty text requires empty live text.
        if (na == null) return false;
        boolean flag = true;
        if (!EmptyChecks.isEmpty(resourceId)) {
            flag = resourceId.equals(na.getViewIdResourceName());
        }
        if (!className.equals(na.getClassName().toString())) flag = false;
        if (clickable ^ na.isClickable()) flag = false;
        if (this.checkable ^ na.isCheckable()) flag = false;
        if (this.scrollable ^ na.isScrollable()) flag = false;
        if (this.editable ^ na.isEditable()) flag = false;
        if (this.focusable ^ na.isFocusable()) flag = false;
        if (this.longClickable ^ na.isLongClickable()) flag = false;
        if (!EmptyChecks.isEmpty(this.text)) {
            String t = trimSpaces(this.text);
            if (na.getText() == null) flag = false;
            else {
                // For an all-digit text such as "42" the split yields no parts. The prefix stays
                // "" and any non-null live text contains it.
                String prefix = "";
                String[] parts = t.split("\\s*\\d+\\s*");
                if (parts.length > 0) {
                    prefix = parts[0];
                }
                if (!na.getText().toString().contains(prefix)) flag = false;
            }
        } else if (!EmptyChecks.isEmpty(na.getText())) {
            flag = false;
        }

        if (!EmptyChecks.isEmpty(contentDescription)) {
            String n = trimSpaces(contentDescription);
            // Content-description mismatches return at once, but the result equals the flag path:
            // false.
            if (na.getContentDescription() == null) return false;
            String prefix = "";
            String[] parts = n.split("\\s*\\d+\\s*");
            if (parts.length > 0) {
                prefix = parts[0];
            }
            // For this one fixed resource id the prefix is also cut at its first comma.
            if ("com.tencent.mm:id/b4r".equals(resourceId)) {
                String[] array = prefix.split(",");
                prefix = array[0];
            }
            if (!na.getContentDescription().toString().contains(prefix)) return false;
        } else if (!EmptyChecks.isEmpty(na.getContentDescription())) {
            return false;
        }

        return flag;
    }

    public void setParent(ElementInfo parent) {
        this.parent = parent;
    }

    public ElementInfo getParent() {
        return parent;
    }

    public final String toNullableString(CharSequence text) {
        return text != null ? text.toString() : null;
    }

    // 逐级向上比对父元素，直到遇到un为止，每一级都需要匹配
    public boolean matchesAncestors(AccessibilityNodeInfo na, AccessibilityNodeInfo un) {
        // Walks the recorded parents and the live parents of na in step; na itself is not
        // compared. Reaching un, which is not compared either, or the end of the recorded chain
        // succeeds. Running out of live parents first, or any level mismatch, fails. With recorded
        // parents P1, P2 and un as the live grandparent, only P1 is compared with the live parent.
        // A record with a null parent returns true for any non-null na.
        if (na == null) return false;
        ElementInfo p = parent;
        // 向上追查
        AccessibilityNodeInfo node = na.getParent();
        while (p != null) {
            if (node == null) {
                return false;
            }
            if (node.equals(un)) {
                break;
            }
            if (!p.matchesNode(node)) {
                return false;
            }
            p = p.parent;
            node = node.getParent();
        }
        return true;
    }

    // 至少有一个子孙元素与给定节点匹配
    public boolean hasMatchingDescendant(AccessibilityNodeInfo info) {
        // Searches depth-first over children and their subtrees, excluding this element itself,
        // and stops at the first match. A leaf gives false.
        if (info == null) return false;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ElementInfo child = children.get(i);
                if (child.matchesNode(info) || child.hasMatchingDescendant(info)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pushes depth down: each child gets its parent's level plus one, recursively.
     */
    public void setLevel(int level) {
        this.level = level;
        if (this.children != null) {
            this.children.forEach((item) -> {
                item.setLevel(level + 1);
            });
        }
    }

    // 重新设置子孙元素的父元素和层级
    public void rebuildHierarchy() {
        // Restores parent links and levels below this element from its own current level; the
        // element's own level is left unchanged.
        if (this.children != null) {
            for (ElementInfo child : this.children) {
                child.parent = this;
                child.level = level + 1;
                child.rebuildHierarchy();
            }
        }
    }

    // 沿第一个子元素向下收集节点，upToClickable时截止到最后一个可点击节点
    public static List<ElementInfo> collectNodes(ElementInfo r, boolean upToClickable) {
        // Only the first child is ever queued, so this follows the first-child chain from r to a
        // leaf. For chain A(clickable), B, C(clickable), D with upToClickable, the result is [A,
        // B, C]. With no clickable element, the whole chain is returned. Null r gives null.
        if (r == null) {
            return null;
        }
        ElementInfo targetNode = null;
        List<ElementInfo> childElements = new ArrayList<>();
        LinkedList<ElementInfo> nodes = new LinkedList<>();
        nodes.offer(r);
        while (nodes.size() > 0) {
            ElementInfo ei = nodes.poll();
            if (ei.clickable) {
                targetNode = ei;
            }
            childElements.add(ei);
            if (ei.children == null || ei.children.size() <= 0) {
                continue;
            }
            {
                nodes.offer(ei.children.get(0));
            }
        }
        if (targetNode != null && upToClickable) {
            return childElements.subList(0, childElements.indexOf(targetNode) + 1);
        } else {
            return childElements;
        }
    }

    // 广度优先查找带文本的元素，返回第一个非纯数字的文本
    public String getFirstText() {
        // Breadth-first, an element with text is collected and its subtree is not searched. With
        // more than one text, all-digit ones are dropped: ["3", "Chats"] gives "Chats". A lone "3"
        // is kept. Several texts that are all digits give null.
        LinkedList<ElementInfo> nodes = new LinkedList<>();
        nodes.offer(this);
        List<String> texts = new ArrayList<>();
        while (nodes.size() > 0) {
            ElementInfo ei = nodes.poll();
            if (!EmptyChecks.isEmpty(ei.text)) {
                texts.add(ei.text);
            } else if (ei.children != null && ei.children.size() > 0) {
                ei.children.forEach(nodes::offer);
            }
        }
        if (texts.size() > 1) {
            texts = texts.stream().filter((item) -> !item.matches("\\d+")).filter((item) -> !EmptyChecks.isEmpty(item)).collect(Collectors.<String>toList());
        }
        return texts.size() > 0 ? texts.get(0) : null;
    }

    // 广度优先查找第一个内容描述
    public String getFirstContentDescription() {
        // Level order, this element first; the first non-empty description nearest the top wins.
        LinkedList<ElementInfo> nodes = new LinkedList<>();
        nodes.offer(this);
        while (nodes.size() > 0) {
            ElementInfo ei = nodes.poll();
            if (!EmptyChecks.isEmpty(ei.contentDescription)) {
                return ei.contentDescription;
            } else if (ei.children != null && ei.children.size() > 0) {
                ei.children.forEach(nodes::offer);
            }
        }
        return null;
    }

    // 取第一个提取出非纯数字文本的子元素的文本
    public String findChildLabel(ElementInfo parent) {
        // Looks only at the given element's children, in order. Null, or no children, gives null.
        String label = null;
        if (parent != null && parent.children != null) {
            for (int i = 0; i < parent.children.size(); i++) {
                ElementInfo child = parent.children.get(i);
                String t = child.extractText();
                if (!EmptyChecks.isEmpty(t) && !t.matches("\\d+")) {
                    label = t;
                    break;
                }
            }
        }
        return label;
    }

    public String getParentLabel() {
        // Label taken from this element's siblings, itself included, through its parent; a null
        // parent gives null.
        return findChildLabel(parent);
    }

    // 提取文本，去掉数字及其后面的内容
    public String extractText() {
        // Empty or null best text becomes "". Otherwise the text is cut before its first digit
        // run: "Photos 24" gives "Photos". Text that starts with digits, such as "24 photos",
        // gives an empty first part and is kept whole. An all-digit text splits into no parts, so
        // the index throws and the catch returns "".
        String t = findBestText();
        if (t != null) {
            t = t.trim();
        }
        if (EmptyChecks.isEmpty(t)) {
            t = "";
        } else if ("com.tencent.mm:id/b4r".equals(resourceId)) {
            t = t.split(",")[0];
        } else {
            try {
                String[] parts = t.split("\\s*\\d+\\s*");
                if (!EmptyChecks.isEmpty(parts[0])) {
                    t = parts[0];
                }
            } catch (Exception e) {
                Log.e("ElementInfo", "提取文本异常");
                return "";
            }
        }
        return t;
    }

    // TextView优先、高度大的优先，取第一个去掉标点数字后不为空的文本或内容描述
    public String findBestText() {
        // Candidates come from collectLabeledNodes. The sort is stable, so ties keep breadth-first
        // order.
        List<ElementInfo> nodes = collectLabeledNodes();
        if (nodes.size() > 0) {
            nodes.sort((a, b) -> {
                // TextView elements sort first; within each group greater height sorts first.
                boolean ta = a.className.equals("android.widget.TextView");
                boolean tb = b.className.equals("android.widget.TextView");
                if (ta == tb) {
                    return Integer.compare(b.bounds.getHeight(), a.bounds.getHeight());
                }
                return ta ? -1 : 1;
            });
        } else {
            return null;
        }
        String t = "";
        // Text is preferred over description for each candidate. The loop takes the first one that
        // still has characters after removing the listed punctuation, whitespace and digits, so
        // "3, 4" is passed over. If none qualifies, the last candidate's value is returned.
        for (int i = 0; i < nodes.size(); i++) {
            ElementInfo n = nodes.get(i);
            if (!EmptyChecks.isEmpty(n.text)) {
                t = n.text;
            } else if (!EmptyChecks.isEmpty(n.contentDescription)) {
                t = n.contentDescription;
            } else {
                t = "";
            }
            if (!EmptyChecks.isEmpty(t.replaceAll("[,;.!*-+\\s\\d]", ""))) {
                break;
            }
        }
        return t;
    }

    /*
     * 广度优先收集带内容描述或文本的元素，找到后不再深入其子元素，
     * 纯数字的内容不收集
     */
    public List<ElementInfo> collectLabeledNodes() {
        // Description is checked before text, so an element with a usable description is taken
        // even if it also has text. An element whose description or text is all digits is neither
        // collected nor searched below. Whitespace-only values count as empty, so the search
        // continues into that element's children.
        LinkedList<ElementInfo> nodes = new LinkedList<>();
        nodes.offer(this);
        List<ElementInfo> array = new ArrayList<>();
        while (nodes.size() > 0) {
            ElementInfo ei = nodes.poll();
            if (EmptyChecks.isEmpty(ei.contentDescription)
                    || EmptyChecks.isEmpty(trimSpaces(ei.contentDescription))) {
                if (EmptyChecks.isEmpty(ei.text) || EmptyChecks.isEmpty(trimSpaces(ei.text))) {
                    if (ei.children != null && ei.children.size() > 0) {
                        ei.children.forEach(nodes::offer);
                    }
                } else if (!ei.text.matches("\\d+")) {
                    array.add(ei);
                }
            } else if (!ei.contentDescription.matches("\\d+")) {
                array.add(ei);
            }
        }
        return array;
    }

    // 按层级分组
    public static Map<Integer, List<ElementInfo>> groupByLevel(ElementInfo r) {
        // Groups elements breadth-first by their stored level field, not by measured depth, so
        // levels must be current. r must not be null.
        Map<Integer, List<ElementInfo>> m = new HashMap<>();
        LinkedList<ElementInfo> q = new LinkedList<>();
        q.offer(r);
        while (q.size() > 0) {
            ElementInfo n = q.poll();
            if (!m.containsKey(n.level)) {
                m.put(n.level, new ArrayList<ElementInfo>());
            }
            m.get(n.level).add(n);
            if (n.children != null) {
                n.children.forEach(q::offer);
            }
        }
        return m;
    }

    /**
     * Both getters return the stored live node, which is null unless the element was built with
     * keep.
     */
    public AccessibilityNodeInfo getNode() {
        return node;
    }

    public AccessibilityNodeInfo getNodeInfo() {
        return node;
    }

    /**
     * Writes only exposed fields, so parent and the live node are left out. Bounds is written as
     * an object with four ints.
     */
    @Override
    public String toString() {
        GsonBuilder gBuilder = new GsonBuilder();
        gBuilder.excludeFieldsWithoutExposeAnnotation();
        return gBuilder.create().toJson(this);
    }

    /**
     * Screen rectangle edges in pixels.
     */
    public static class Bounds {
        @Expose
        public int left;
        @Expose
        public int top;
        @Expose
        public int right;
        @Expose
        public int bottom;

        public Bounds() {
        }

        public Bounds(Rect r) {
            left = r.left;
            top = r.top;
            right = r.right;
            bottom = r.bottom;
        }

        /**
         * For left 0, top 100, right 200, bottom 160: height 60 and area 12000.
         */
        public int getHeight() {
            return bottom - top;
        }

        public int getArea() {
            return (bottom - top) * (right - left);
        }

        public Rect toRect() {
            return new Rect(left, top, right, bottom);
        }

        @Override
        public String toString() {
            return "left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom;
        }
    }

    public static class BoundsDeserializer implements JsonDeserializer<Bounds> {
        /**
         * Reads bounds from a bracketed string in left, top, right, bottom order. A string without
         * a comma gives an all-zero Bounds.
         */
        @Override
        public Bounds deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // "[924,1800][852,1868]"
            String s = json.getAsString();
            Bounds b = new Bounds();

            if (s != null && s.contains(",")) {
                // "[0,10][200,60]" becomes "0,10,200,60,", and split drops the trailing empty
                // item, leaving four numbers.
                String[] as = s.replaceAll("\\[", "").replaceAll("]", ",").split(",");
                b.left = Integer.parseInt(as[0].trim());
                b.top = Integer.parseInt(as[1].trim());
                b.right = Integer.parseInt(as[2].trim());
                b.bottom = Integer.parseInt(as[3].trim());
            }
            return b;
        }
    }

}
