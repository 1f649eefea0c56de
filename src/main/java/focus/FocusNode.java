package focus;

import java.util.List;

import app.accessibility.AccessibilityUtils;
import app.accessibility.TalkBackEvent;

/**
 * A node that can hold the overlay's focus: controllers, their option pages and shortcut items.
 * ControllerManager hands overlay events to the focused nodes through handleEvent and calls speak
 * when a node gains focus.
 */
public abstract class FocusNode {
    public FocusNode parent;
    /**
     * May stay null for a leaf; reset checks for that.
     */
    public List<FocusNode> children;

    public FocusNode(FocusNode parent) {
        this.parent = parent;
    }

    public FocusNode getParent() {
        return parent;
    }

    public void setParent(FocusNode parent) {
        this.parent = parent;
    }

    /**
     * Returns true when the event was consumed, so no later node receives it.
     */
    public boolean handleEvent(TalkBackEvent event) {
        // The default consumes nothing, so the event goes on to later nodes.
        return false;
    }

    /**
     * Called when the node gains focus; announces the node by its text.
     */
    public void speak() {
        AccessibilityUtils.speakText(toString());
    }

    /**
     * Resets the subtree depth first; an override that skips super leaves the children unreset.
     */
    public void reset() {
        if (children != null) {
            for (FocusNode child : children) {
                child.reset();
            }
        }
    }
}
