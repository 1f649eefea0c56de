/*
 * Focus node for an option that runs its performAction, then plays a click, on a center double
 * click or on a double click at one of the four edges; the other corner double clicks are left
 * unhandled.
 */
package focus;

import app.accessibility.AccessibilityUtils;
import app.accessibility.TalkBackEvent;
import k.a.shortcut.SoundKey;
import app.prefs.AppContext;

/**
 * 边缘双击监听器
 */
public abstract class EdgeDoubleClickHandler extends FocusNode {

    public EdgeDoubleClickHandler() {
        super(null);
    }

    public abstract boolean performAction();

    public abstract boolean isRightTopEnabled();

    @Override
    public boolean handleEvent(TalkBackEvent event) {
        if (event.equals(TalkBackEvent.EVENT_RIGHT_TOP_DOUBLE_CLICK)) {
            // When enabled, the right-top double click is consumed without any action; when
            // disabled, it matches nothing below and the method returns false.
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
                || event == TalkBackEvent.EVENT_LEFT_DOUBLE_CLICK || event == TalkBackEvent.EVENT_RIGHT_DOUBLE_CLICK) {
            // The result of performAction is ignored; the event is consumed either way.
            performAction();
            AccessibilityUtils.playClick();
            return true;
        }
        return false;
    }

    @Override
    public void speak() {
        super.speak();
        // Follows the inherited announcement with the shortcut-focus sound rather than the
        // list-menu sound.
        AppContext.getInstance().playSound(SoundKey.SHORTCUT_FOCUS);
    }
}
