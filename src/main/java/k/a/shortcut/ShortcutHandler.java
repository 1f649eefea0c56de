/*
 * Carries out the action the user mapped to a gesture. dispatchGesture looks up the gesture's
 * value in GestureMapping, and performShortcut compares it with the known shortcut value strings.
 * Depending on the match, it hides the overlay, shows a tutorial, deletes a shortcut, opens the
 * main activity, or opens or closes the shortcut keyboard. Overlay and keyboard work is posted to
 * the main looper. A three-finger triple tap also closes the keyboard and starts voice input.
 */
package k.a.shortcut;

import android.os.Handler;
import android.os.Looper;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.accessibility.TalkBackEvent;
import focus.FocusNode;
import app.shortcut.ShortcutModeController;
import app.shortcut2.ShortcutManagerImp;
import app.prefs.TalkBackPlusStrings;

import java.util.ArrayList;

import pcg.talkbackplus.TalkBackService;

public class ShortcutHandler {

  public final TalkBackService service;
  public final GestureMapping gestureMapping;
  /**
   * Shared singleton; reset clears it together with the gesture mapping.
   */
  public static ShortcutHandler instance;

  public ShortcutHandler(TalkBackService service, GestureMapping mapping) {
    this.service = service;
    this.gestureMapping = mapping;
  }

  /**
   * The service argument is used only when the instance is created.
   */
  public static ShortcutHandler getInstance(TalkBackService service) {
    if (instance == null) {
      synchronized (ShortcutHandler.class) {
        if (instance == null) {
          instance = new ShortcutHandler(service, GestureMapping.getInstance(service));
        }
      }
    }
    return instance;
  }

  public static void reset() {
    instance = null;
    GestureMapping.reset();
  }

  public void dispatchGesture(TalkBackEvent event) {
    performShortcut(gestureMapping.getShortcutValue(event), event);
  }

  // Mode bit 8 marks the shortcut keyboard as shown.
  public void performShortcut(String value, TalkBackEvent gesture) {
    // Voice input is stopped before any branch, so every gesture ends it, even an unassigned one.
    service.stopVoiceInput();
    // value must not be null; each comparison reads the service's string resource.
    if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_unassigned))) {
      // Nothing is mapped to the gesture; only the three-finger tap at the end still acts.
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_shut_shortcut))) {
      // Nothing happens if the overlay is not showing.
      if (service.getOverlayController().isShowing()) {
        new Handler(Looper.getMainLooper()).post(() -> {
          AccessibilityUtils.setVoiceEnabled(false);
          service.hideOverlay();
          service.getShortcutController().exitShortcutMode();
         });
      }
      return;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_add_shortcut))) {
      // Acts only when the current controller is a ShortcutModeController; other controllers
      // ignore this value.
      FocusNode node = ControllerManager.getInstance().getCurrentController();
      if (node instanceof ShortcutModeController) {
        ((ShortcutModeController)node).showWeChatScanTutorial();
      }
      return;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_backward))) {
      ShortcutManagerImp controller = (ShortcutManagerImp) service.getShortcutController();
      // A new ShortcutModeController is built over the manager's action map on each call rather
      // than reused.
      ShortcutModeController shortcut = new ShortcutModeController(service, controller.getActionMap());
      shortcut.deleteShortcut();
      return;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_open_draletec_app))) {
      ShortcutManagerImp controller = (ShortcutManagerImp) service.getShortcutController();
      ShortcutModeController shortcut = new ShortcutModeController(service, controller.getActionMap());
      shortcut.openMainActivity();
      return;
    }
    else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_show_keyboard))) {
      new Handler(Looper.getMainLooper()).post(() -> {
        ShortcutManagerImp controller = (ShortcutManagerImp) service.getShortcutController();
        // Bit 8 of getStatus marks the keyboard as shown, so it is only opened when that bit is
        // clear.
        if ((controller.getStatus() & ShortcutManagerImp.STATUS_FUZZY_INPUT) == 0) {
          service.getOverlayController().refresh();
          ShortcutModeController shortcut = new ShortcutModeController(service, controller.getActionMap());
          // The new controller is made current before the keyboard is toggled open.
          ControllerManager.getInstance().setCurrent(shortcut);
          controller.toggleFuzzyInput(new ArrayList<>());
          AccessibilityUtils.speakWithRate("键盘已展开", 0);

          // The toast and spoken guide run only when the service's main-page check passes.
          if (service.isWeChatMainPage()) {
            service.getShortcutView().setToastMessage("快捷键盘占据屏幕下方三分之一的位置。您可以触摸快捷键盘，帮助您更好的确定键盘的位置。快捷键盘支持命令首字母及全拼。双击屏幕中间，即可进行下一步。");
            AccessibilityUtils.speakText("快捷键盘占据屏幕下方三分之一的位置。您可以触摸快捷键盘，帮助您更好的确定键盘的位置。快捷键盘支持命令首字母及全拼。双击屏幕中间，即可进行下一步。" + service.getString(TalkBackPlusStrings.tutorial_listen_again));
          }
        }
      });
      return;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_hide_keyboard))) {
      ShortcutManagerImp controller = (ShortcutManagerImp) service.getShortcutController();
      // Unlike the show branch, the status is read on the calling thread before posting. This
      // branch does not return, so the three-finger check below still runs.
      if ((controller.getStatus() & ShortcutManagerImp.STATUS_FUZZY_INPUT) != 0) {
        new Handler(Looper.getMainLooper()).post(() -> {
          //close fuzzy keyboard
          controller.toggleFuzzyInput(new ArrayList<>());
          // State is cleared after the toggle, and then the overlay is redrawn.
          controller.clearState();
          service.getOverlayController().refresh();
          AccessibilityUtils.speakWithRate("键盘已收起", 0);
        });
      }
    }

    // Reached only for unassigned, hide-keyboard and unrecognised values, because every other
    // branch has already returned.
    if (gesture == TalkBackEvent.EVENT_THREE_FINGERS_THREE_TOUCH) {

      // After 400 ms on the main thread, an open keyboard is closed and the overlay refreshed
      // before voice input starts.
      new Handler(Looper.getMainLooper()).postDelayed(() -> {
        ShortcutManagerImp controller = (ShortcutManagerImp) service.getShortcutController();
        if ((controller.getStatus() & ShortcutManagerImp.STATUS_FUZZY_INPUT) != 0) {
          controller.toggleFuzzyInput(new ArrayList<>());
        }
        service.getOverlayController().refresh();
        service.startVoiceInput();
      }, 400);
    }
  }
}
