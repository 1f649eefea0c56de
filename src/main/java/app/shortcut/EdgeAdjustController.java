/*
 * Runs an adjustment page for the edge shortcut named by sourceKey. It offers a menu of move,
 * delete and cancel, then either swaps that edge's shortcuts with another edge through a
 * long-press-and-drag, or deletes them after a yes/no confirmation. speak() installs the menu and
 * resets mode to normal, and choosing move sets mode to Moving. In Moving mode, handleEvent sets
 * dragging when the user long-taps the same edge, and onMotion follows the finger to choose
 * targetKey and performs the swap when the finger lifts. mode, dragging, targetKey and downX/downY
 * are shared by handleEvent and onMotion, so the long-tap event has to arrive before the drag
 * motion for a swap to happen.
 */
package app.shortcut;

import android.util.Log;
import android.view.MotionEvent;

import app.prefs.TalkBackPlusStrings;
import common.util.EmptyChecks;

import java.util.ArrayList;
import java.util.List;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.accessibility.TalkBackEvent;
import focus.AllEdgeDoubleClickHandler;
import focus.EdgeDoubleClickHandler;
import focus.FocusNode;
import app.shortcut2.ShortcutController;
import app.shortcut2.ShortcutInfo;
import k.a.shortcut.SoundKey;
import pcg.talkbackplus.TalkBackService;

public class EdgeAdjustController extends BaseShortcutPageController {
    private final String TAG = "ShortcutEdgeAdjustController";
    /**
     * Values for mode: normal while the menu is shown, Moving while waiting for the long-tap and
     * drag, Delete while the confirmation pair is shown.
     */
    private final int normal = 0, Moving = 1, Delete = 2;
    public int mode;
    /**
     * Set only by a long tap on the sourceKey edge in Moving mode, and cleared on every ACTION_UP.
     */
    public boolean dragging;
    /**
     * Edge under the finger at its last pause, or null when it was over no edge.
     */
    public String targetKey;
    public String sourceKey;
    /**
     * Last raw finger position, overwritten on every move sample while dragging, so the pause test
     * compares consecutive samples rather than the original touch point.
     */
    public float downX, downY;
    public FocusNode confirmYes;
    public FocusNode confirmNo;
    public List<FocusNode> menuItems;

    public EdgeAdjustController(TalkBackService service, String sourceKey) {
        super(service);
        this.sourceKey = sourceKey;

        // Confirmation choice that deletes the shortcuts of sourceKey; the top-right hint is
        // disabled for both choices.
        confirmYes = new EdgeDoubleClickHandler() {
            @Override
            public boolean isRightTopEnabled() {
                return false;
            }

            @Override
            public boolean performAction() {
                return deleteShortcut(sourceKey);
            }

            public String toString() {
                return "是";
            }
        };
        // Declining clears the selection and passes this controller back to setCurrentPage so the
        // adjustment menu returns.
        confirmNo = new EdgeDoubleClickHandler() {
            @Override
            public boolean isRightTopEnabled() {
                return false;
            }

            @Override
            public boolean performAction() {
                clearSelection();
                setCurrentPage(EdgeAdjustController.this);
                return true;
            }

            public String toString() {
                return "否";
            }
        };

        // Move entry: switches to Moving and speaks the drag instruction, with a toast and a
        // longer hint only for the left edge on the voice page.
        AllEdgeDoubleClickHandler moveItem = new AllEdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                dismiss();   //调用dismiss
                mode = Moving;//切换状态为移动
                if (sourceKey != null && sourceKey.equals("LEFT_EDGE") && service.isWeChatVoicePage()) {
                    service.getShortcutView().setToastMessage("请您双击长按左边缘，并拖动到右边缘位置。");
                    String rate_talkback = "请您双击长按左边缘，并拖动到右边缘位置。" + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                    AccessibilityUtils.speakText(rate_talkback);
                } else {
                    AccessibilityUtils.speakText("双击⻓按需移动的边缘,然后移动到目标位置");
                }
                return true;
            }

            // On the voice page a top-right double click replays the current toast message and
            // consumes the event.
            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatVoicePage()) {
                    service.getShortcutView().showCurrentMessage();
                    return true;
                }
                return false;
            }

            public String toString() {
                return "移动";
            }
        };

        AllEdgeDoubleClickHandler deleteItem = new AllEdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                // mode is set to Delete before the yes/no pair is shown, and nextItem runs once
                // the question has been spoken.
                String confirm = "是否删除" + ShortcutInfo.getEdgeLabel(sourceKey) + "快捷键";
                mode = Delete;
                showConfirm(confirm, confirmYes, confirmNo);
                AccessibilityUtils.speakWithCallback(confirm, status -> nextItem());
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatVoicePage()) {
                    String rate_talkback = "请您通过「向左或者向右滑动」，选中「移动」功能，并双击激活。" + "双击屏幕右上角可以重听。";
                    AccessibilityUtils.speakText(rate_talkback);
                    return true;
                }
                return false;
            }

            public String toString() {
                return "删除";
            }
        };

        // Cancel ends the whole shortcut session through clearState instead of going back to an
        // earlier page.
        AllEdgeDoubleClickHandler cancelItem = new AllEdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                service.getShortcutController().clearState();
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatVoicePage()) {
                    String rate_talkback = "请您通过「向左或者向右滑动」，选中「移动」功能，并双击激活。" + "双击屏幕右上角可以重听。";
                    AccessibilityUtils.speakText(rate_talkback);
                    return true;
                }
                return false;
            }

            public String toString() {
                return "取消";
            }
        };
        // Insertion order sets the swipe order: move, then delete, then cancel.
        menuItems = new ArrayList<>();
        menuItems.add(moveItem);
        menuItems.add(deleteItem);
        menuItems.add(cancelItem);
    }

    /**
     * True while the yes/no pair is the cursor's item list; a null item list gives false.
     */
    public final boolean isYesInMenu() {
        return cursor.getItems() != null && cursor.getItems().contains(confirmYes);
    }

    /**
     * Reference comparison, so this is true only while the cursor holds this exact menuItems list.
     */
    public final boolean isMenuShowing() {
        return cursor.getItems() == menuItems;
    }

    @Override
    public void speak() {
        // Each time the page is spoken the menu is reinstalled and mode goes back to normal,
        // dropping any Moving state left over.
        announcePage();
        setPages(menuItems);
        mode = normal;
        AccessibilityUtils.speakWithCallback("调整" + ShortcutInfo.getEdgeLabel(sourceKey) + "快捷键", status -> {
            // sourceKey is dereferenced directly here, so it must be non-null by the time speak
            // runs.
            if (sourceKey.equals("LEFT_EDGE") && service.isWeChatVoicePage()) {
                service.getShortcutView().setToastMessage("请您通过「向左或者向右滑动」，选中「移动」功能，并双击激活。");
                String rate_talkback = "请您通过「向左或者向右滑动」，选中「移动」功能，并双击激活。" + "双击屏幕右上角可以重听。";
                AccessibilityUtils.speakWithCallback(rate_talkback, status1 -> {
                    nextItemFeedback();
                });
            } else {
                nextItemFeedback();
            }
        });
    }

    @Override
    public boolean handleEvent(TalkBackEvent event) {
        // In Moving mode only a long tap on the source edge starts a drag. For example, with
        // sourceKey "TOP_EDGE", EVENT_LEFT_CLICK_AND_LONG_TAP maps to "LEFT_EDGE", does not match,
        // and falls through to the gesture checks below.
        if (Moving == mode) {
            String edge = null;
            switch (event) {
                case EVENT_LEFT_CLICK_AND_LONG_TAP:
                    edge = "LEFT_EDGE";
                    break;
                case EVENT_TOP_CLICK_AND_LONG_TAP:
                    edge = "TOP_EDGE";
                    break;
                case EVENT_RIGHT_CLICK_AND_LONG_TAP:
                    edge = "RIGHT_EDGE";
                    break;
                case EVENT_BOTTOM_CLICK_AND_LONG_TAP:
                    edge = "BOTTOM_EDGE";
                    break;
                case EVENT_CENTER_CLICK_AND_LONG_TAP:
                    edge = "CENTER_BAN";
                    break;
            }
            if (edge != null && edge.equals(sourceKey)) {
                dragging = true;
                service.dispatchCommand(SoundKey.LONG_CLICK);
                AccessibilityUtils.speakWithRate(
                        "已选中" + ShortcutInfo.getEdgeLabel(sourceKey) + ",移动手指到目标边缘", 0);
                return true;
            }
        }

        // A swipe right is consumed even when neither the menu nor the confirmation is showing.
        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT)) {
            if (isMenuShowing()) {
                nextItemFeedback();
            } else if (isYesInMenu()) {
                nextItem();
            }
            return true;
        }
        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_LEFT)) {
            if (isMenuShowing()) {
                prevItemFeedback();
            } else if (isYesInMenu()) {
                prevItem();
            }
            return true;
        }
        // Every edge and corner double click is reissued as a center double click, so activation
        // works wherever the user double taps.
        switch (event) {
            case EVENT_LEFT_DOUBLE_CLICK:
            case EVENT_TOP_DOUBLE_CLICK:
            case EVENT_RIGHT_DOUBLE_CLICK:
            case EVENT_BOTTOM_DOUBLE_CLICK:
            case EVENT_LEFT_TOP_DOUBLE_CLICK:
            case EVENT_RIGHT_TOP_CLICK:
            case EVENT_RIGHT_BOTTOM_DOUBLE_CLICK:
            case EVENT_LEFT_BOTTOM_DOUBLE_CLICK:
                ControllerManager.getInstance().dispatchEvent(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);
                return true;
        }

        // The down-left center gesture leaves the adjustment at any point.
        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_LEFT)) {
            service.getShortcutController().clearState();
            return true;
        }
        return false;
    }

    @Override
    public void onMotion(MotionEvent event) {
        // Touch motion matters only after move was chosen.
        if (mode != Moving) return;
        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Records the starting point and the edge it lies on, as returned by edgeAt for
                // the raw coordinates.
                targetKey = edgeAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    x = event.getRawX();
                    y = event.getRawY();
                    //手指几乎停住时才判断所在边缘
                    if (Math.abs(x - downX) < 3 && Math.abs(y - downY) < 3) {
                        Log.d(TAG, "move x:" + event.getRawX() + " y:" + event.getRawY());
                        String moveToEdge = edgeAt(x, y);
                        //在其他边缘位置时播放
                        if (moveToEdge != null && !moveToEdge.equals(targetKey) && !moveToEdge.equals(sourceKey)) {
                            service.dispatchCommand(SoundKey.LONG_CLICK);
                            AccessibilityUtils.speakWithRate("将" + ShortcutInfo.getEdgeLabel(sourceKey) + "与" + ShortcutInfo.getEdgeLabel(moveToEdge) + "快捷键位置交换", 0);
                        } else if (moveToEdge == null && targetKey != null) {
                            AccessibilityUtils.speakWithRate("取消移动", 0);
                        }
                        // Remembering the edge stops the same announcement from repeating on the
                        // next pause over it.
                        targetKey = moveToEdge;
                    }
                    // The reference point advances on every sample, not only on pauses.
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Lifting with no target, or on the source edge itself, cancels and ends the
                    // session.
                    if (EmptyChecks.isEmpty(targetKey) || targetKey.equals(sourceKey)) {
                        AccessibilityUtils.speakWithRate("取消移动操作", 0);
                        service.getShortcutController().clearState();
                    } else {
                        int index = findSwapIndex(sourceKey, targetKey);
                        // A negative index counts as failure; the session then stays open and only
                        // dragging is reset below.
                        if (index > -1) {
                            //替换位置
                            service.dispatchCommand(SoundKey.SUCCESS);
                            AccessibilityUtils.speakWithRate("位置调整完成", 0);
                            if (sourceKey != null && sourceKey.equals("LEFT_EDGE") && service.isWeChatVoicePage()) {
                                // Moves the window sub-state on only when the left edge was moved
                                // on the voice page.
                                service.setWindowSubState(3);
                            }
                            service.getShortcutController().clearState();
                        } else
                            AccessibilityUtils.speakWithRate("位置调整失败", 0);
                    }
                }
                // Reset on every lift, so each new attempt needs a fresh long tap on the source
                // edge.
                dragging = false;
                break;
        }
    }

    /**
     * In debug mode this returns 1 without touching any positions, so the success path runs;
     * otherwise it returns exchangePositions' result for the current root package.
     */
    public final int findSwapIndex(String sourceKey, String targetKey) {
        if (!service.isDebugMode()) {
            return service.getShortcutController().exchangePositions(sourceKey, targetKey, service.getRootPackageName());
        } else {
            return 1;
        }
    }

    /**
     * The emptiness check looks up edgeAction but the deletion uses sourceKey; the only caller
     * shown passes sourceKey for both. The active controller is cast to ShortcutModeController,
     * which throws if it is another type. The session is cleared and true is returned in every
     * outcome.
     */
    public final boolean deleteShortcut(String edgeAction) {
        clearSelection();
        if (!service.isDebugMode()) {
            ShortcutController controller = service.getShortcutController();
            List<FocusNode> shortcuts = ((ShortcutModeController) controller.getActiveController()).getShortcuts(edgeAction);
            if (shortcuts != null && shortcuts.size() > 0) {
                controller.deleteShortcutsAt(sourceKey, service.getRootPackageName());
                service.dispatchCommand(SoundKey.SHORTCUT_DELETE);
                AccessibilityUtils.speakWithRate("删除成功", 0);
            } else {
                AccessibilityUtils.speakWithRate("边缘快捷键为空，删除失败", 0);
            }
        } else {
            service.dispatchCommand(SoundKey.SHORTCUT_DELETE);
            AccessibilityUtils.speakWithRate("删除成功", 0);
        }
        service.getShortcutController().clearState();
        return true;
    }

    /**
     * Page title string for this controller.
     */
    @Override
    public String toString() {
        return "调整边缘快捷键";
    }

}
