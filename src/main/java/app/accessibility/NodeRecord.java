/*
 * Wraps an AccessibilityNodeInfo together with display text and child records, and keeps answering
 * after the node is released. Each text getter reads the live node and stores the value in a cache
 * field. Once nodeInfo is null the record counts as cleaned: getters return the last cached value,
 * actions return false and bounds come back empty. Equality and hash follow the wrapped node while
 * it exists, and a static table maps action constants to Chinese labels.
 */
package app.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.HashMap;
import java.util.List;

public class NodeRecord {
    static {
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * Keys are AccessibilityNodeInfo action constants; an action not listed has no entry, so get
     * returns null for it.
     */
    public static SparseArray<String> actionNames = new SparseArray<>();

    static {
        actionNames.put(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, "无障碍Focus");
        actionNames.put(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, "清除无障碍Focus");
        actionNames.put(AccessibilityNodeInfo.ACTION_CLEAR_FOCUS, "清除Focus");
        actionNames.put(AccessibilityNodeInfo.ACTION_CLEAR_SELECTION, "清除选择");
        actionNames.put(AccessibilityNodeInfo.ACTION_CLICK, "点击");
        actionNames.put(AccessibilityNodeInfo.ACTION_COLLAPSE, "折叠");
        actionNames.put(AccessibilityNodeInfo.ACTION_COPY, "拷贝");
        actionNames.put(AccessibilityNodeInfo.ACTION_CUT, "剪切");
        actionNames.put(AccessibilityNodeInfo.ACTION_DISMISS, "关闭");
        actionNames.put(AccessibilityNodeInfo.ACTION_EXPAND, "展开");
        actionNames.put(AccessibilityNodeInfo.ACTION_FOCUS, "Focus");
        actionNames.put(AccessibilityNodeInfo.ACTION_LONG_CLICK, "长按");
        actionNames.put(AccessibilityNodeInfo.ACTION_PASTE, "粘贴");
        actionNames.put(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, "向后滚动");
        actionNames.put(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, "向前滚动");
        actionNames.put(AccessibilityNodeInfo.ACTION_SELECT, "设置文本");
    }

    public AccessibilityNodeInfo nodeInfo;
    public CharSequence primaryText;
    public CharSequence secondaryText;
    public List<NodeRecord> children;

    // 缓存预留
    public CharSequence textCache;
    public CharSequence contentDescriptionCache;
    public CharSequence hintTextCache;

    public CharSequence getContentDescription() {
        if (isCleaned()) {
            return contentDescriptionCache;
        }

        contentDescriptionCache = nodeInfo.getContentDescription();
        return contentDescriptionCache;
    }

    public CharSequence getHintText() {
        if (isCleaned()) {
            return hintTextCache;
        }

        hintTextCache = nodeInfo.getHintText();
        return hintTextCache;
    }

    public CharSequence getText() {
        if (isCleaned()) {
            return textCache;
        }

        textCache = nodeInfo.getText();
        return textCache;
    }

    /**
     * Logs a warning with both texts every time it finds the node gone, so each getter or action
     * call on a cleaned record logs once.
     */
    public boolean isCleaned() {
        if (nodeInfo == null) {
            Log.w("CleanedRecord", "isCleaned: " + primaryText + " " + secondaryText);
        }
        return nodeInfo == null;
    }

    public boolean isClickable() {
        if (isCleaned()) {
            return false;
        }
        return nodeInfo.isClickable();
    }

    /**
     * Two live records are equal when their nodes are equal, even if the records are distinct
     * objects. A live record never equals a cleaned one. Two cleaned records are equal only when
     * they are the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Class<? extends NodeRecord> oClass = ((NodeRecord) o).getClass();
        if (NodeRecord.class != oClass) {
            return false;
        }

        // 都为null比较指针
        if (nodeInfo != null &&
                ((NodeRecord) o).nodeInfo != null) {
            return nodeInfo.equals(((NodeRecord) o).nodeInfo);
        } else if (nodeInfo != null || ((NodeRecord) o).nodeInfo != null) {
            return false;
        }

        return this == o;
    }

    public boolean isEditable() {
        if (isCleaned()) {
            return false;
        }
        return nodeInfo.isEditable();
    }

    /**
     * When the record is garbage collected, the wrapped node is recycled and the reference
     * cleared.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (nodeInfo != null) {
            nodeInfo.recycle();
            nodeInfo = null;
        }
    }

    /**
     * Consistent with equals: the node's hash while the node is present, the identity hash once
     * cleaned.
     */
    @Override
    public int hashCode() {
        if (nodeInfo != null) {
            return nodeInfo.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Goes through the getters, so printing a live record also refreshes its text and description
     * caches.
     */
    @Override
    public String toString() {
        return getText() + " --- " + getContentDescription();
    }

    public boolean performAction(int action) {
        if (isCleaned()) {
            return false;
        }

        return nodeInfo.performAction(action);
    }

    public boolean performActionWithArgs(int action, Bundle args) {
        if (isCleaned()) {
            return false;
        }

        return nodeInfo.performAction(action, args);
    }

    /**
     * A cleaned record empties the caller's rect instead of leaving its old values.
     */
    public void getBoundsInScreen(Rect outBounds) {
        if (isCleaned()) {
            outBounds.setEmpty();
            return;
        }
        nodeInfo.getBoundsInScreen(outBounds);
    }
}
