/*
 * Maps gestures to the shortcut values the user chose in shared preferences. loadGestureMap reads
 * one preference per supported gesture, falling back to each one's default string, and keeps the
 * context it is given. getShortcutValue looks up a gesture, and getDisplayTitle gives preference
 * titles for two gestures. getInstance creates a single process-wide instance, and reset drops it;
 * ShortcutHandler calls reset when it resets.
 */
package k.a.shortcut;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.accessibility.TalkBackEvent;
import base.talkback.core.service.common.PrefMapping;
import app.prefs.TalkBackPlusStrings;

import java.util.HashMap;

import pcg.talkbackplus.TalkBackService;

public class GestureMapping extends PrefMapping {

  /**
   * Filled only by loadGestureMap; it is null until that has run, so lookups need a prior load.
   */
  public HashMap<TalkBackEvent, String> gestureToKey;

  /**
   * Plain static field without volatile, which getInstance reads outside the lock.
   */
  public static GestureMapping instance;

  /**
   * Set by loadGestureMap and read by getDisplayTitle; the constructor shown does not assign it.
   */
  public Context context;

  public GestureMapping(Context context) {
    super(context);
  }

  /**
   * The service passed in is used only by the call that creates the instance; later calls return
   * the existing one.
   */
  public static GestureMapping getInstance(TalkBackService service) {
    if (instance == null) {
      synchronized (GestureMapping.class) {
        if (instance == null) {
          instance = new GestureMapping(service);
        }
      }
    }
    return instance;
  }

  /**
   * The next getInstance call builds a new mapping from the service it is given.
   */
  public static void reset() {
    instance = null;
  }

  public String getShortcutValue(TalkBackEvent g) {
    // Gestures with no entry, such as the three-finger triple tap, map to the parent's unassigned
    // text, so callers get that text instead of null.
    String value = gestureToKey.get(g);
    if (value == null) {
      value = PrefMapping.unassignedText;
    }
    return value;
  }

  @Override
  public String getDisplayTitle(Object gesture) {
    // The argument must be a TalkBackEvent, or the cast throws ClassCastException.
    TalkBackEvent g = (TalkBackEvent) gesture;
    String title = null;
    // Only these two gestures have titles; any other returns null. RIGHT_LEFT gets a title here
    // but has no entry in gestureToKey.
    if (g == TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_UP)
       title= context.getString(TalkBackPlusStrings.title_pref_shortcut_right_and_up);
    else if (g == TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_LEFT)
       title= context.getString(TalkBackPlusStrings.title_pref_shortcut_right);
    return title;
  }

  @Override
  public void loadGestureMap(SharedPreferences pref, Context context) {
    Log.d("TalkBackPlusGestureMapping", "loadGestureIdToActionKeyMapHook");
    this.context = context;
    // A new map replaces the old one on every load, so a reload drops entries from earlier loads.
    gestureToKey = new HashMap<TalkBackEvent, String>();
    gestureToKey.clear();
    // Each entry reads the stored value under the gesture's key string and uses the default string
    // when that key is absent; twelve gestures are loaded this way.
    gestureToKey.put(TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_UP,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_up_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_up_default)));
    gestureToKey.put(TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_DOWN,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_down_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_down_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_LEFT,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_left_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_left_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_BOTTOM_GESTURE_UP,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_bottom_gesture_up_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_bottom_gesture_up_default)));
    gestureToKey.put(TalkBackEvent.EVENT_LEFT_TOP_CORNER_GESTURE_DOWN,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_left_top_corner_gesture_down_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_left_top_corner_gesture_down_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_UP,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_up_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_up_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_DOWN,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_down_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_down_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_UP,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_up_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_up_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_UP_LEFT,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_left_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_left_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_UP_RIGHT,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_right_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_right_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_DOWN,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_down_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_down_default)));
    gestureToKey.put(TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_RIGHT,
      pref.getString(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_right_key), context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_right_default)));
  }
}
