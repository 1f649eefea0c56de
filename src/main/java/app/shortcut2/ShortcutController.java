/*
 * Declares the operations the overlay and tutorial use on the shortcut system: editing, renaming,
 * moving, deleting and running shortcuts, recording, per-app page lookup, and a status value that
 * callers read, set, clear or replace. Through the interfaces it extends, it also receives action
 * broadcasts, key events and floating events.
 */
package app.shortcut2;

import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import d.b.a.a.b.x1.l.FloatingEvents;
import device.input.KeyEventListener;
import app.events.ActionReceiver;
import shared.android.accessibility.service.utils.feedback.EventId;

import java.util.List;

import focus.FocusNode;

public interface ShortcutController extends ActionReceiver.ActionListener, KeyEventListener, Marker, FloatingEvents.Listener {

    enum OverlayEventType {
        TYPE_OPEN_CONFIRM_DIALOG,
        TYPE_OPEN_MODIFY_DIALOG,
        TYPE_CLOSE_CONFIRM_DIALOG,
        TYPE_CLOSE_MODIFY_DIALOG,
        TYPE_FOCUS_VIEW,
        TYPE_ON_OPEN_CONFIRM_DIALOG,
        TYPE_ON_OPEN_MODIFY_DIALOG,
        TYPE_ON_CLOSE_CONFIRM_DIALOG,
        TYPE_ON_CLOSE_MODIFY_DIALOG,
        TYPE_FOCUS_CONTROLLER
    }

    /**
     * Declares no methods; UselessAlertProcessor implements it and supplies its own process
     * method.
     */
    interface EventProcessor {
    }

    interface StateListener {
    }

    int deleteShortcutsAt(String position, String packageName);

    int exchangePositions(String fromPosition, String toPosition, String packageName);

    int deleteShortcuts(List<ShortcutInfo> shortcutInfoList);

    int moveShortcuts(List<ShortcutInfo> shortcutInfoList, String position);

    PageRecord findPageRecord(String packageName);

    void setActiveController(FocusNode controller);

    void replaceStatus(int status);

    void editShortcut(ShortcutInfo shortcutInfo);

    boolean handleKeyCode(int keyCode);

    boolean handleTouch(MotionEvent event);

    boolean handleAccessibilityEvent(AccessibilityEvent event, EventId type);

    boolean renameShortcut(ShortcutInfo info, String name);

    /**
     * The tutorial's close action hides the overlay only when this is non-zero.
     */
    int getStatus();

    void clearStatus(int status);

    void runShortcut(ShortcutInfo info);

    public boolean saveUserShortcut(ShortcutInfo info, String position);

    public boolean isPackageBlocked(String packageName);

    void resumeRecording();

    public void setStatus(int status);

    /**
     * The tutorial calls this right after hiding the overlay to leave shortcut mode.
     */
    void exitShortcutMode();

    TutorialController getTutorialController();

    ArrayMap<String, List<FocusNode>> getActionMap();

    /**
     * While this returns true, UselessAlertProcessor leaves dialogs alone.
     */
    boolean isRunning();

    void startRecording();

    void resetRecording();

    FocusNode getActiveController();

    void clearState();
}
