package pcg.talkbackplus.shortcut.edit;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.accessibility.AccessibilityUtils;
import app.shortcut2.ShortcutInfo;
import app.shortcut2.ShortcutManagerImp;
import pcg.talkbackplus.TalkBackService;

/**
 * Window for renaming one shortcut: a text field with the current name, a save and a cancel
 * button. While it is open, the right-then-down gesture saves (as when recording a shortcut) and
 * the down-then-left gesture cancels. The callback gets true when the edit was cancelled.
 */
public class EditDescriptionOverlay {

    public interface Callback {
        void onFinished(boolean cancelled);
    }

    public TalkBackService service;
    public ShortcutManagerImp controller;
    public Callback callback;
    public WindowManager windowManager;
    public LinearLayout rootView;
    public EditText editText;
    public ShortcutInfo shortcut;
    /**
     * Set before the window is added on the main thread, so handleKey takes the save and cancel
     * gestures as soon as show() returns.
     */
    public boolean showing;

    public EditDescriptionOverlay(TalkBackService service, ShortcutManagerImp controller, Callback callback) {
        this.service = service;
        this.controller = controller;
        this.callback = callback;
    }

    public void show(ShortcutInfo shortcutInfo) {
        this.shortcut = shortcutInfo;
        showing = true;
        AccessibilityUtils.runOnMainThread(() -> {
            // Views are built once and reused for every later show(); buildViews also sets
            // windowManager.
            if (rootView == null) {
                buildViews();
            }
            editText.setText(shortcutInfo.getContentDescription());
            // Adding a view that is already attached makes WindowManager throw, so a second show()
            // while open only refills the text.
            if (rootView.getParent() == null) {
                windowManager.addView(rootView, buildParams());
            }
            editText.requestFocus();
            AccessibilityUtils.speakText("编辑快捷键名称，当前名称" + shortcutInfo.getContentDescription()
                    + "，输入新名称后向右向下保存，向下向左取消");
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Takes the save and cancel gestures while the window is open; other gestures stay with the
     * service so the user can move around the window.
     */
    public boolean handleKey(int gestureId) {
        if (!showing) {
            return false;
        }
        if (gestureId == AccessibilityService.GESTURE_SWIPE_RIGHT_AND_DOWN) {
            // Both touch views, so they run on the main thread; returning true keeps the service
            // from acting on the gesture too.
            AccessibilityUtils.runOnMainThread(this::save);
            return true;
        }
        if (gestureId == AccessibilityService.GESTURE_SWIPE_DOWN_AND_LEFT) {
            AccessibilityUtils.runOnMainThread(this::cancel);
            return true;
        }
        return false;
    }

    /**
     * An empty name is refused and the window stays open.
     */
    public void save() {
        if (!showing) {
            return;
        }
        String name = editText.getText().toString().trim();
        // A false result keeps the window open for another try; the shortcut object changes only
        // after the rename succeeds.
        if (!controller.renameShortcut(shortcut, name)) {
            AccessibilityUtils.speakText("名称不能为空");
            return;
        }
        shortcut.setContentDescription(name);
        close(false);
    }

    public void cancel() {
        if (showing) {
            close(true);
        }
    }

    public void close(boolean cancelled) {
        // Cleared first so that a later save() or cancel(), from a button or a gesture, returns
        // early. close() itself does not check it, so calling it directly runs the callback again.
        showing = false;
        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        if (callback != null) {
            callback.onFinished(cancelled);
        }
    }

    public void buildViews() {
        Context context = service;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int pad = AccessibilityUtils.dpToPx(context, 16f);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setPadding(pad, pad, pad, pad);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("快捷键名称");
        rootView.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button saveButton = new Button(context);
        saveButton.setText("保存");
        saveButton.setOnClickListener((View v) -> save());
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener((View v) -> cancel());
        // Width 0 with weight 1 gives each button half of the row.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(saveButton, half);
        // A separate copy so the two buttons do not share one params object.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(half));
        rootView.addView(buttons);
    }

    /**
     * Focusable, unlike the gesture overlay, so the input method can type into the field.
     */
    public WindowManager.LayoutParams buildParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        // Asks for the keyboard to show when the window takes focus.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        return params;
    }
}
