package app.shortcut2;

import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.annotations.Expose;

import java.util.LinkedList;

import common.util.EmptyChecks;

/**
 * 节点特征：描述页面上的一个控件（如应用首页的标志控件），由 gson 从首页配置的 JSON 读出。
 * Only the attributes that are set take part in a match.
 */
public class NodeFeature {

    @Expose
    public String resourceId;
    @Expose
    public String className;
    @Expose
    public String text;
    @Expose
    public String contentDescription;

    /**
     * true: text and description must be equal; false: containing them is enough.
     */
    public boolean exact = true;

    /**
     * Trims the attributes and turns blank ones into null; a feature that names nothing is
     * returned as null, so it never matches every node.
     */
    public static NodeFeature normalize(NodeFeature feature) {
        if (feature == null) {
            return null;
        }
        // Works in place on the given instance. Only the feature's values are trimmed here; the
        // node's id and class are compared untrimmed.
        feature.resourceId = trimToNull(feature.resourceId);
        feature.className = trimToNull(feature.className);
        feature.text = trimToNull(feature.text);
        feature.contentDescription = trimToNull(feature.contentDescription);
        if (feature.resourceId == null && feature.className == null
                && feature.text == null && feature.contentDescription == null) {
            return null;
        }
        return feature;
    }

    /**
     * feature must not be null. The result is a new instance, or null when every attribute is
     * blank.
     */
    public static NodeFeature copy(NodeFeature feature, boolean exact) {
        NodeFeature f = new NodeFeature();
        f.resourceId = feature.resourceId;
        f.className = feature.className;
        f.text = feature.text;
        f.contentDescription = feature.contentDescription;
        f.exact = exact;
        return normalize(f);
    }

    public static String trimToNull(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        return s.isEmpty() ? null : s;
    }

    public boolean matches(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        return matches(node.getViewIdResourceName(), node.getClassName(), node.getText(),
                node.getContentDescription());
    }

    public boolean matches(ElementInfo element) {
        if (element == null) {
            return false;
        }
        return matches(element.resourceId, element.className, element.text,
                element.contentDescription);
    }

    /**
     * Each null attribute of the feature is a wildcard; every set one must match. Id and class are
     * always compared exactly, whatever exact says.
     */
    public final boolean matches(CharSequence id, CharSequence cls, CharSequence txt, CharSequence desc) {
        if (resourceId != null && (id == null || !resourceId.equals(id.toString()))) {
            return false;
        }
        if (className != null && (cls == null || !className.equals(cls.toString()))) {
            return false;
        }
        if (text != null && !textMatches(text, txt)) {
            return false;
        }
        return contentDescription == null || textMatches(contentDescription, desc);
    }

    public final boolean textMatches(String expected, CharSequence actual) {
        // A set text or description never matches a node whose value is null or empty.
        if (EmptyChecks.isEmpty(actual)) {
            return false;
        }
        // Only the node's value is trimmed: with exact false, expected "Home" matches " My Home "
        // but not "home".
        String a = actual.toString().trim();
        return exact ? expected.equals(a) : a.contains(expected);
    }

    /**
     * Breadth-first search of the tree under root for the first node with this feature.
     */
    public AccessibilityNodeInfo findIn(AccessibilityNodeInfo root) {
        if (root == null) {
            return null;
        }
        LinkedList<AccessibilityNodeInfo> queue = new LinkedList<>();
        queue.offer(root);
        while (queue.size() > 0) {
            AccessibilityNodeInfo node = queue.poll();
            // The root itself is tested first, so a matching root is returned. Siblings come
            // before children, so the shallowest match wins.
            if (matches(node)) {
                return node;
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                // Null children are skipped.
                if (child != null) {
                    queue.offer(child);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "NodeFeature{id=" + resourceId + ", class=" + className + ", text=" + text
                + ", desc=" + contentDescription + "}";
    }
}
