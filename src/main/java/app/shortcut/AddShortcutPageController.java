/*
 * Runs the add-shortcut flow as a focus node. The user swipes along an edge to pick where a
 * recorded shortcut goes, then answers a yes/no confirm dialog; answering no opens a two-item menu
 * for changing either the target or the edge. The mode field gates edge gestures, and edgeName
 * carries the chosen edge into the save. The static pageTitle keeps the last chosen edge, so a
 * later speak() can jump straight to confirmation. The options are anonymous
 * EdgeDoubleClickHandlers whose performAction drives the flow, while center left/right swipes move
 * the inherited cursor through whichever option list is showing.
 */
package app.shortcut;

import android.content.pm.PackageManager;
import android.util.Log;

import app.accessibility.AccessibilityUtils;
import app.accessibility.TalkBackEvent;
import focus.EdgeDoubleClickHandler;
import focus.FocusNode;
import k.a.shortcut.SoundKey;
import app.shortcut2.ShortcutController;
import app.shortcut2.ShortcutInfo;
import app.prefs.TalkBackPlusStrings;
import common.util.EmptyChecks;
import pcg.talkbackplus.TalkBackService;

import java.util.ArrayList;
import java.util.List;

public class AddShortcutPageController extends BaseShortcutPageController {
    public ShortcutInfo shortcut;
    public String edgeName;
    /**
     * Stays the empty string when the package label lookup throws, so the spoken prompts then just
     * omit the app name.
     */
    public String appLabel = "";
    public List<FocusNode> confirmOptions = new ArrayList<>();
    public List<FocusNode> modifyOptions = new ArrayList<>();
    /**
     * 0 accepts edge-selection swipes in handleEvent. Answering no sets 2, which blocks them while
     * the modify menu is open, and both modify options set it back to 0.
     */
    public int mode;

    public AddShortcutPageController(TalkBackService service, ShortcutInfo shortcutInfo) {
        super(service);
        this.shortcut = shortcutInfo;

        try {
            PackageManager pm = service.getPackageManager();
            this.appLabel = pm.getPackageInfo(shortcutInfo.getStartPackageName(), 0).applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            Log.e("BaseShortcutPageController", "获取app名称失败", e);
        }

        // The yes entry: showConfirm puts it at index 0, and isConfirmPage looks for this exact
        // node to recognise the dialog.
        confirmOptions.add(new EdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                ShortcutController shortcutController = service.getShortcutController();
                // Saved with saveUserShortcut after resetRecording; failure only
                // speaks an error and leaves the overlay open.
                shortcutController.resetRecording();
                boolean saved = shortcutController.saveUserShortcut(shortcut, edgeName);
                if (saved) {
                    service.dispatchCommand(SoundKey.SUCCESS);
                    AccessibilityUtils.speakText("已将" + shortcut.getContentDescription() + "添加至" + appLabel + ShortcutInfo.getEdgeLabel(edgeName) + "位置");
                    service.hideOverlay();
                    service.getShortcutController().exitShortcutMode();
                    // Tutorial step: only when service.isWeChatListPage() holds and the
                    // description equals this literal does a save also move the window to
                    // sub-state 1; the null check guards the equals call.
                    if (service.isWeChatListPage() && shortcut.getContentDescription() != null && shortcut.getContentDescription().equals("扫一扫")) {
                        service.getShortcutView().setToastMessage("第1部分已完成，进入第2部分，使用快捷键，请您执行返回手势回到微信首页，执行「向右向上」手势，进入快捷模式。");
                        AccessibilityUtils.speakText("第1部分已完成，进入第2部分，使用快捷键，请您执行返回手势回到微信首页，执行「向右向上」手势，进入快捷模式。");
                        service.setWindowSubState(1);
                    }
                } else {
                    AccessibilityUtils.speakText("快捷键保存失败");
                }
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                return false;
            }

            @Override
            public String toString() {
                return "是";
            }
        });

        // The no entry: sets mode 2 and replaces the confirm items with the modify menu. setPages
        // resets the cursor to -1, so nextItemFeedback lands on index 0 and highlights the first
        // menu entry.
        confirmOptions.add(new EdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                mode = 2;
                setPages(modifyOptions);
                nextItemFeedback();
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                return false;
            }

            @Override
            public String toString() {
                return "否";
            }
        });

        // Goes back to choosing the target: recording resumes and the overlay closes, and mode 0
        // lets edge swipes through again afterwards.
        modifyOptions.add(new EdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                service.getShortcutController().resumeRecording();
                dismiss();
                mode = 0;
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                return false;
            }

            // Becomes the visible menu text, because setPages turns each modify option into a
            // label through toString.
            @Override
            public String toString() {
                return "修改目标功能";
            }
        });

        // Keeps the same target and asks for a new edge. setCurrentPage(this) registers this
        // controller as the focus node again, and mode 0 lets the next edge swipe overwrite
        // edgeName.
        modifyOptions.add(new EdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                dismiss();
                setCurrentPage(AddShortcutPageController.this);
                mode = 0;
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                return false;
            }

            @Override
            public String toString() {
                return "修改添加位置";
            }
        });
    }

    public final boolean isConfirmPage() {
        // showConfirm wraps the options in a fresh list, so the list's identity can't be compared;
        // instead the code checks whether it contains the yes node. The null check is needed
        // because dismiss clears the items.
        return cursor.getItems() != null && cursor.getItems().contains(confirmOptions.get(0));
    }

    public final boolean isModifyPage() {
        // Reference equality works because setPages hands the modifyOptions list itself to the
        // cursor.
        return cursor.getItems() == modifyOptions;
    }

    @Override
    public void speak() {
        if (service.isWeChatListPage()) {
            service.getShortcutView().setToastMessage("请您滑动「左边缘」，将微信扫一扫添加到微信app的左边缘。");
            AccessibilityUtils.speakText("请您滑动「左边缘」，将微信扫一扫添加到微信app的左边缘。" + service.getString(TalkBackPlusStrings.tutorial_listen_again));
            return;
        }
        // Reuses the edge remembered in the static pageTitle only when no edge has been picked on
        // this instance. It then shows the dialog, and nextItem in the speech callback moves the
        // cursor from -1 to yes at index 0. Otherwise it asks for an edge swipe and reopens edge
        // selection.
        if (!EmptyChecks.isEmpty(getPageTitle()) && EmptyChecks.isEmpty(edgeName)) {
            edgeName = getPageTitle();
            String msg = "是否要将快捷方式添加至" + appLabel + ShortcutInfo.getEdgeLabel(edgeName);
            showConfirm(msg, confirmOptions.get(0), confirmOptions.get(1));
            AccessibilityUtils.speakWithCallback(msg, done -> nextItem());
        } else {
            AccessibilityUtils.speakText("通过单指滑动四个边缘，选择快捷键添加位置");
            mode = 0;
        }
    }

    /**
     * Static, so the edge chosen on one controller carries over to later instances until
     * setPageTitle overwrites it.
     */
    public static String pageTitle;

    public static void setPageTitle(String pageTitle) {
        AddShortcutPageController.pageTitle = pageTitle;
    }

    public static String getPageTitle() {
        return pageTitle;
    }

    @Override
    public boolean handleEvent(TalkBackEvent event) {
        // Edge swipes are read only in mode 0. Mode is not changed when the dialog opens, so
        // another edge swipe while it is up overwrites edgeName and shows the dialog again. Events
        // other than the six listed leave valid false and fall through to the checks below.
        if (mode == 0) {
            boolean valid = true;
            switch (event) {
                case EVENT_RIGHT_GESTURE_UP:
                case EVENT_RIGHT_GESTURE_DOWN:
                    edgeName = "RIGHT_EDGE";
                    break;
                case EVENT_LEFT_GESTURE_UP:
                case EVENT_LEFT_GESTURE_DOWN:
                    edgeName = "LEFT_EDGE";
                    break;
                case EVENT_BOTTOM_GESTURE_LEFT:
                case EVENT_BOTTOM_GESTURE_RIGHT:
                    edgeName = "BOTTOM_EDGE";
                    break;
                default:
                    valid = false;
            }
            if (edgeName != null && valid) {
                if (service.isWeChatListPage()) {
                    if (edgeName.equals("LEFT_EDGE")) {
                        service.getShortcutView().setToastMessage("请您在听到语音后，并选择“是”选项。是否将扫一扫添加至微信左边缘");
                        AccessibilityUtils.speakText("请您在听到语音后，并选择“是”选项。\n" + service.getString(TalkBackPlusStrings.tutorial_listen_again));
                    }
                }

                // Clears any open overlay first and records the edge in the static title. As in
                // speak(), the speech callback then moves the fresh cursor onto the yes entry.
                dismiss();
                setPageTitle(edgeName);
                String msg = "是否要将" + shortcut.getContentDescription() + "添加至" + appLabel + ShortcutInfo.getEdgeLabel(edgeName);
                showConfirm(msg, confirmOptions.get(0), confirmOptions.get(1));
                AccessibilityUtils.speakWithCallback(msg, done -> nextItem());
                return true;
            }
        }

        if (event.equals(TalkBackEvent.EVENT_RIGHT_TOP_DOUBLE_CLICK) && service.isWeChatListPage()) {
            service.getShortcutView().showCurrentMessage();
            AccessibilityUtils.speakText("\n" + service.getString(TalkBackPlusStrings.tutorial_listen_again));
            return true;
        }

        // Center swipes move within the visible list: the modify menu uses menu focus and the
        // confirm dialog uses confirm focus. The event is consumed even when neither list is
        // showing.
        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT)) {
            if (isModifyPage()) {
                nextItemFeedback();
            } else if (isConfirmPage()) {
                nextItem();
            }
            return true;
        }

        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_LEFT)) {
            if (isModifyPage()) {
                prevItemFeedback();
            } else if (isConfirmPage()) {
                prevItem();
            }
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "添加快捷键";
    }
}
