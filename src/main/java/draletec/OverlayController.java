/*
 * Owns the full-screen accessibility overlay window and drives the sub-views inside it. The
 * constructor adds a DraleTecOverlay to the WindowManager and prepares the dock layout params. The
 * show and hide methods then toggle the overlay's keyboard image, voice animation, menu, confirm
 * dialog, mask and dock panels. Most view changes are posted through
 * AccessibilityUtils.runOnMainThread. isShowing, ensureShown, showVoiceResult and the dock-panel
 * adapter and hide calls act on the calling thread instead. The menu and the confirm dialog share
 * one mask view, so showing either sets it VISIBLE and hiding either sets it GONE.
 */
package draletec;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.util.List;

import app.accessibility.AccessibilityUtils;
import app.accessibility.EventThread;
import app.shortcut2.ShortcutAdapter;
import app.ui.shortcut.ConfirmDialogView;
import app.ui.shortcut.ShortcutMenuView;

import pcg.talkbackplus.TalkBackService;

public class OverlayController {
    static {
        Integer.valueOf("OVERLAY_OP_MUTEX".hashCode());
    }

    public WindowManager windowManager;
    /**
     * Both param sets span AccessibilityUtils.screenWidth by screenHeight as read at construction;
     * this class adds no window with dockParams.
     */
    public WindowManager.LayoutParams mainParams, dockParams;
    public DraleTecOverlay overlayView;
    /**
     * Written through setAnimating; a background thread clears it 200 ms after showOverlay hides
     * the overlay.
     */
    public boolean animating;



    public OverlayController(TalkBackService mContext, EventThread eventThread) {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        //初始化主体参数
        mainParams = new WindowManager.LayoutParams(
                (int)AccessibilityUtils.screenWidth,
                (int)AccessibilityUtils.screenHeight,
                0,
                0,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT
        );
        // Top-left gravity makes the zero x and y offsets the screen origin, so a screen-sized
        // window covers the whole display.
        mainParams.gravity = Gravity.LEFT | Gravity.TOP;

        overlayView = new DraleTecOverlay(mContext, eventThread);

        //初始化悬浮窗
        windowManager.addView(overlayView, mainParams);

        //初始化dock参数
        dockParams = new WindowManager.LayoutParams((int) AccessibilityUtils.screenWidth,
                (int) AccessibilityUtils.screenHeight,
                0,
                0,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        // Unlike mainParams, this uses TYPE_APPLICATION_OVERLAY and leaves out FLAG_NOT_FOCUSABLE
        // and FLAG_ALT_FOCUSABLE_IM.
        dockParams.gravity = Gravity.LEFT | Gravity.TOP;

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // showOverlay only hides, so if the newly added overlay reports VISIBLE, construction ends
        // with it hidden and with the keyboard and voice views gone.
        showOverlay();

    }

    /**
     * Assigns the flag and returns the new value; the anonymous thread in showOverlay passes
     * OverlayController.this as the controller.
     */
    public static boolean setAnimating(OverlayController controller, boolean b) {
        return controller.animating = b;
    }


    /**
     * 显示确认框
     * @param msg 确认框消息
     */
    public void showConfirmDialog(final String msg) {
        // Inside the posted block the mask is shown first, then the title is set, then the overlay
        // attaches the dialog and show() displays it.
        AccessibilityUtils.runOnMainThread(()->{
            ConfirmDialogView confirm = getOverlayView().getConfirmDialog();
            getOverlayView().getMaskView().setVisibility(View.VISIBLE);
            confirm.setTitle(msg);
            getOverlayView().showConfirmDialog(confirm);
            confirm.show();
        });
    }

    /**
     * 若悬浮窗正在显示，则将其隐藏并收起键盘和语音视图
     */
    public void showOverlay() {
        // When the overlay is already hidden nothing happens, and animating is left untouched.
        if(isShowing()) {
            overlayView.hide();
            hideKeyboard();
            hideVoiceView();
            // Sleeps 200 ms before clearing animating; if the thread is interrupted, the stack
            // trace is printed and the flag stays as it was.
            new Thread(){
                public void run(){
                    try{
                        Thread.sleep(200);
                        setAnimating(OverlayController.this, false);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 隐藏Dock操作区
     */
    public void hideDockPanels() {
        AccessibilityUtils.runOnMainThread(()->{
            // Hides every panel in the list, whatever its direction.
            getOverlayView().getDockPanelList().forEach(dockPanel -> dockPanel.hide());
        });
    }

    public void hideKeyboard() {
        AccessibilityUtils.runOnMainThread(()->{
            // GONE also frees the image's layout space; showKeyboard makes it VISIBLE again.
            getOverlayView().getKeyboardView().setVisibility(View.GONE);
        });
    }

    /**
     * 隐藏语音输入图标
     */

    public void hideVoiceView() {
        AccessibilityUtils.runOnMainThread(()->{
            getOverlayView().getVoiceAniView().setVisibility(View.GONE);
            getOverlayView().stopVoiceAnimation();
        });
    }

    /**
     * 判断智能主题控制浮窗是否处于正常显示状态
     * @return true：正常显示 false:不显示
     */
    public boolean isShowing() {
        // Reads the visibility directly on the calling thread; INVISIBLE and GONE both count as
        // not showing.
        return (overlayView.getVisibility() == View.VISIBLE);
    }

    public void ensureShown() {
        // Runs on the calling thread and calls show() only while isShowing is false, so a repeat
        // call does nothing.
        if (!isShowing()) overlayView.show();
    }

    public DraleTecOverlay.VirtualKeyboardSize showKeyboard() {
        // The y offset runs from one full view height (1f) down to 0f while x stays at 0, so the
        // keyboard slides up into place over 100 ms.
        Animation animationDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF,
                0f,Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,0f);
        animationDown.setDuration(100);
        animationDown.setInterpolator(new DecelerateInterpolator());
        AccessibilityUtils.runOnMainThread(()->{
            // 40% of DraleTecOverlay.screenHeight, truncated to int; for example, 2340 gives 936.
            int keyboardHeight = (int)(DraleTecOverlay.screenHeight * 0.4f);
            ImageView keyboard = getOverlayView().getKeyboardView();
            keyboard.getLayoutParams().height = keyboardHeight;
            keyboard.setVisibility(View.VISIBLE);
            getOverlayView().getKeyboardView().startAnimation(animationDown);
        });
        // The result comes from the overlay's getVirtualKeyboardSize, not from keyboardHeight, and
        // this line does not wait for the posted block.
        return getOverlayView().getVirtualKeyboardSize();
    }

    /**
     * 显示语音输入视图
     */
    public void showVoiceView() {
        AccessibilityUtils.runOnMainThread(()->{
            getOverlayView().getVoiceAniView().setVisibility(View.VISIBLE);
            getOverlayView().startVoiceAnimation();
        });
    }

    public void showVoiceResult(String result) {
        // Not posted to the main thread; the overlay is called directly on the caller's thread.
        overlayView.setVoiceResult(result);
    }

    /**
     * 隐藏系统菜单
     */
    public void hideMenu() {
        AccessibilityUtils.runOnMainThread(()->{
            // Sets the shared mask GONE even if the confirm dialog is still up.
            getOverlayView().getMenuDialog().hide();
            getOverlayView().getMaskView().setVisibility(View.GONE);
        });

    }

    /**
     * 显示系统菜单
     * @param buttons 文字按钮（List<String>)
     */
    public void showMenu(final List<String> buttons) {
        AccessibilityUtils.runOnMainThread(()->{
            ShortcutMenuView menu = getOverlayView().getMenuDialog();
            // The button list is set before the menu is attached and shown.
            menu.setButtonList(buttons);
            getOverlayView().getMaskView().setVisibility(View.VISIBLE);
            getOverlayView().showMenuDialog(menu);
            menu.show();
        });
    }

    public void hideConfirm() {
        AccessibilityUtils.runOnMainThread(()->{
            getOverlayView().getConfirmDialog().hide();
            getOverlayView().getMaskView().setVisibility(View.GONE);
        });
    }

    /**
     * 隐藏菜单和确认框
     */
    public void clear() {
        // Each hide is posted on its own, and each one sets the shared mask GONE.
        hideMenu();
        hideConfirm();
    }

    /**
     * 清空覆盖层上的面板和弹窗，回到只剩手势层的状态
     */
    public void refresh() {
        hideDockPanels();
        clear();
    }

    public void setMenuFocus(int i) {
        AccessibilityUtils.runOnMainThread(()->{
            // i goes to setFocus as given, with no range check here.
            getOverlayView().getMenuDialog().setFocus(i);
        });
    }

    public DraleTecOverlay getOverlayView() {
        return overlayView;
    }

    /**
     * 更新dock区域
     * @param shortcutAdapter 快捷方式视图适配器
     * @param dockDirection 停靠方向
     */
    public void updateDockPanels(final ShortcutAdapter shortcutAdapter, final int dockDirection) {
        // The panel whose getDirection equals dockDirection gets the adapter on the calling thread
        // and is shown on the main thread; every other panel is hidden directly on the calling
        // thread.
        getOverlayView().getDockPanelList().forEach(dockPanel -> {
            if (dockDirection == dockPanel.getDirection()) {
                dockPanel.setAdapter(shortcutAdapter);

                AccessibilityUtils.runOnMainThread(()->{
                    // The title is shown only outside home mode, for a direction other than 3,
                    // with at least one item. For example, direction 1 with 4 items shows the
                    // title and tints the top slot with getHighlightColor; direction 3 or an empty
                    // adapter hides the title.
                    if (!shortcutAdapter.isHomeMode() &&
                            dockDirection != 3 &&
                            shortcutAdapter.getItemCount() > 0) {
                        dockPanel.getTitleView().setVisibility(View.VISIBLE);
                        dockPanel.getTopSlot().setBackgroundColor(shortcutAdapter.getHighlightColor());
                    } else {
                        dockPanel.getTitleView().setVisibility(View.GONE);
                    }
                    dockPanel.show();
                });
            } else {
                dockPanel.hide();
            }
        });
    }

    /**
     * 将指定位置的确认框按钮高亮
     * @param i 数组索引
     */
    public void setConfirmFocus(int i) {
        AccessibilityUtils.runOnMainThread(()->{
            // i is passed to setFocus unchanged, with no range check here.
            getOverlayView().getConfirmDialog().setFocus(i);
        });
    }
}
