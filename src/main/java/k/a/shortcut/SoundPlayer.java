/*
 * Turns sound preference values into sounds. playSound and resolveSound look up a SoundKey's
 * chosen value in SoundMapping. toSoundId compares that value with the numbered sound value
 * strings and plays the matching sound, returning its id, while toSoundResource returns the
 * matching resource id without playing anything. Both return -1 for the unassigned value or any
 * unknown string. getInstance creates one shared instance, and reset drops it along with the
 * mapping.
 */
package k.a.shortcut;

import app.accessibility.AccessibilityUtils;
import app.common.core.access.prefs.ArrayResourceIds;
import app.prefs.RawSounds;
import app.prefs.TalkBackPlusStrings;

import pcg.talkbackplus.TalkBackService;

public class SoundPlayer {

  public final TalkBackService service;
  public final SoundMapping soundMapping;
  /**
   * Plain static singleton; PreferenceDialog also reaches it through getInstance.
   */
  public static SoundPlayer instance;

  public SoundPlayer(TalkBackService service, SoundMapping mapping) {
    this.service = service;
    this.soundMapping = mapping;
  }

  /**
   * The service is used only when the instance is first built; later calls return the existing
   * player.
   */
  public static SoundPlayer getInstance(TalkBackService service) {
    if (instance == null) {
      synchronized (SoundPlayer.class) {
        if (instance == null) {
          instance = new SoundPlayer(service, SoundMapping.getInstance(service));
        }
      }
    }
    return instance;
  }

  public static void reset() {
    instance = null;
    // The next getInstance call builds a new player and a new mapping.
    SoundMapping.reset();
  }

  /**
   * Plays the key's sound and discards the returned id.
   */
  public void playSound(SoundKey soundKey) {
    toSoundId(soundMapping.getSoundValue(soundKey), soundKey);
  }

  /**
   * Returns the resource for the key's sound, or -1 when none applies.
   */
  public int resolveSound(SoundKey soundKey) {
    return toSoundResource(soundMapping.getSoundValue(soundKey), soundKey);
  }

  /**
   * value must not be null. Each branch reads the string resource again, so a match can take up to
   * fifteen lookups.
   */
  public int toSoundResource(String value, SoundKey key) {
    if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_unassigned))) {
      return -1;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_1))) {
      return RawSounds.typing;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_2))) {
      return RawSounds.delete;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_3))) {
      return RawSounds.edge_swipe;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_4))) {
      return RawSounds.enter_shortcut;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_5))) {
      return RawSounds.exit;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_6))) {
      return RawSounds.click_focus;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_7))) {
      return RawSounds.long_click;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_8))) {
      return RawSounds.touch_edge;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_9))) {
      return RawSounds.start_voice_dict;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_10))) {
      // Value 10 is resolved from GestureIds, unlike the others, which come from RawSounds.
      return ArrayResourceIds.gesture_detection_pattern;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_11))) {
      return RawSounds.succeed;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_12))) {
      return RawSounds.edge_bottom_top;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_13))) {
      return RawSounds.empty;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_14))) {
      return RawSounds.jump_shortcut;
    }
    // Reached for any string not listed above.
    return -1;
  }


  /**
   * Must stay in step with toSoundResource, so that the same value string selects the same sound
   * in both.
   */
  public int toSoundId(String value, SoundKey key) {
    int soundId = -1;
    // The unassigned value plays nothing.
    if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_unassigned))) {
      soundId = -1;
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_1))) {
      soundId = AccessibilityUtils.playTyping();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_2))) {
      soundId = AccessibilityUtils.playDelete();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_3))) {
      soundId = AccessibilityUtils.playEdgeSwipeActionable();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_4))) {
      soundId = AccessibilityUtils.playEnterShortcut();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_5))) {
      soundId = AccessibilityUtils.playExit();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_6))) {
      soundId = AccessibilityUtils.playClickFocus();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_7))) {
      soundId = AccessibilityUtils.playLongClick();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_8))) {
      soundId = AccessibilityUtils.playTouchEdge();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_9))) {
      soundId = AccessibilityUtils.playStartVoiceDict();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_10))) {
      // Value 10 plays the gesture detection sound, while its counterpart in toSoundResource
      // returns an ArrayResourceIds id.
      soundId = AccessibilityUtils.playGestureDetection();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_11))) {
      soundId = AccessibilityUtils.playSucceed();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_12))) {
      // Value 12 calls announceCanPageNext, while toSoundResource maps the same value to
      // edge_bottom_top.
      soundId = AccessibilityUtils.announceCanPageNext();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_13))) {
      soundId = AccessibilityUtils.playEmpty();
    } else if (value.equals(service.getString(TalkBackPlusStrings.talkbackplus_sound_value_14))) {
      soundId = AccessibilityUtils.playJumpShortcut();
    }
    // The id is whatever the chosen play method returned, or -1 when nothing matched.
    return soundId;
  }
}
