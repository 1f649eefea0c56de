/*
 * Focus node for an option that runs its performAction, then plays a click, on a center double
 * click or on a double click at any of the four edges or four corners. Subclasses supply the
 * action and say whether the right-top corner is reserved.
 */
package focus;

import app.accessibility.AccessibilityUtils;
import app.accessibility.TalkBackEvent;

/**
 * 边缘双击监听器2-支持双击右上等所有边缘
 */
public abstract class AllEdgeDoubleClickHandler extends FocusNode {

    public AllEdgeDoubleClickHandler() {
        super(null);
    }

    public abstract boolean performAction();

    public abstract boolean isRightTopEnabled();

    @Override
    public boolean handleEvent(TalkBackEvent event) {
        if (event.equals(TalkBackEvent.EVENT_RIGHT_TOP_DOUBLE_CLICK)) {
            // When enabled, the right-top double click is consumed here without running the
            // action. When disabled, it falls through to the corner list below and triggers the
            // action like any other corner.
            if (isRightTopEnabled()){
                return true;
            }
        }

        if (event.equals(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK)) {
            performAction();
            AccessibilityUtils.playClick();
            return true;
        }

        if (event == TalkBackEvent.EVENT_BOTTOM_DOUBLE_CLICK || event == TalkBackEvent.EVENT_TOP_DOUBLE_CLICK
                || event == TalkBackEvent.EVENT_LEFT_DOUBLE_CLICK || event == TalkBackEvent.EVENT_RIGHT_DOUBLE_CLICK
                || event == TalkBackEvent.EVENT_LEFT_BOTTOM_DOUBLE_CLICK || event == TalkBackEvent.EVENT_LEFT_TOP_DOUBLE_CLICK
                || event == TalkBackEvent.EVENT_RIGHT_BOTTOM_DOUBLE_CLICK || event == TalkBackEvent.EVENT_RIGHT_TOP_DOUBLE_CLICK) {
            performAction();
            AccessibilityUtils.playClick();
            return true;
        }
        return false;
    }

    @Override
    public void speak() {
        // Adds the list-menu sound after the inherited announcement.
        super.speak();
        AccessibilityUtils.playListMenu();
    }
}
