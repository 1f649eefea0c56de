/*
 * Maps each SoundKey to a sound value string read from shared preferences, behind one shared
 * instance from getInstance. The constructor caches the unassigned text, registers a change
 * listener and fills the map through loadSoundMap. After that, the whole map is rebuilt on any
 * preference change. It is also rebuilt when a new Configuration carries a screenLayout different
 * from the last one seen. getSoundValue reads the current map and falls back to the unassigned
 * text for keys with no entry.
 */
package k.a.shortcut;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;

import java.util.HashMap;

import pcg.talkbackplus.TalkBackService;

public class SoundMapping {
    /**
     * reset() clears this, so the next getInstance builds a new mapping.
     */
    public static SoundMapping instance;
    public SharedPreferences prefs;

    /**
     * Replaced by a new map on every loadSoundMap call.
     */
    public HashMap<SoundKey, String> soundKeyMap;

    /**
     * Static, yet written on every construction, so the most recently built instance sets the
     * fallback for all of them.
     */
    public static String unassignedText;
    /**
     * Starts as SCREENLAYOUT_SIZE_UNDEFINED, so the first non-null configuration with any other
     * layout value triggers a reload.
     */
    public int screenLayout = Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
    public TalkBackService service;

    public SoundMapping(TalkBackService service) {
        this.service = service;

        // Cached before the map loads, so getSoundValue has a fallback for unmapped keys.
        unassignedText = this.service.getString(TalkBackPlusStrings.talkbackplus_sound_value_unassigned);

        prefs = PrefsHelper.getSharedPreferences(service);
        // prefListener is already non-null here, because field initializers run before the
        // constructor body even though it is declared further down. Keeping it in a field keeps it
        // reachable, since SharedPreferences holds registered listeners only weakly.
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        loadSoundMap();
    }

    /**
     * Only the first call's service is used; later calls ignore their argument and return the
     * existing instance until reset().
     */
    public static SoundMapping getInstance(TalkBackService service) {
        if (instance == null) {
            synchronized (SoundMapping.class) {
                if (instance == null) {
                    instance = new SoundMapping(service);
                }
            }
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A null configuration or an unchanged screenLayout does nothing; otherwise the map
        // reloads first, and then the new layout is recorded.
        if ((null != newConfig) && (newConfig.screenLayout != screenLayout)) {
            loadSoundMap();
            screenLayout = newConfig.screenLayout;
        }
    }

    public final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            loadSoundMap();
        }

    };

    public String getSoundValue(SoundKey key) {
        // loadSoundMap never puts STOP_VOICE_DICTATION, so that key returns unassignedText.
        String retVal = soundKeyMap.get(key);
        if (retVal == null) {
            return unassignedText;
        }
        return retVal;
    }

    public void loadSoundMap() {
        Log.d("TalkBackPlusSoundMapping", "loadSoundIdToSoundKeyMap");

        // Each entry reads the preference whose name is a resource string and falls back to that
        // key's default resource string when unset. For example, with no stored click sound, CLICK
        // maps to the text of talkbackplus_pref_sound_click_default. 16 of the 17 SoundKey values
        // are filled.
        this.soundKeyMap = new HashMap<>();
        this.soundKeyMap.clear();

        // get values from preferences
        this.soundKeyMap.put(SoundKey.ENTER_SHORTCUT_MODE, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_enter_shortcut_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_enter_shortcut_default)));
        this.soundKeyMap.put(SoundKey.EXIT_SHORTCUT_MODE, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_exit_shortcut_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_exit_shortcut_default)));

        this.soundKeyMap.put(SoundKey.SHORTCUT_FOCUS, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_focus_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_focus_default)));
        this.soundKeyMap.put(SoundKey.SHORTCUT_DELETE, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_delete_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_delete_default)));
        this.soundKeyMap.put(SoundKey.SHORTCUT_EDGE_SWIPE, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_edge_swipe_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_edge_swipe_default)));
        this.soundKeyMap.put(SoundKey.SHORTCUT_TOUCH, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_touch_shortcut_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_touch_shortcut_default)));
        this.soundKeyMap.put(SoundKey.CLICK, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_click_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_click_default)));
        this.soundKeyMap.put(SoundKey.LONG_CLICK, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_long_click_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_long_click_default)));
        this.soundKeyMap.put(SoundKey.CHANGE_PAGE, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_change_page_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_change_page_default)));
        this.soundKeyMap.put(SoundKey.START_VOICE_DICTATION, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_start_voice_dictation_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_start_voice_dictation_default)));
        this.soundKeyMap.put(SoundKey.SHORTCUT_SELECT, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_select_shortcut_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_select_shortcut_default)));
        this.soundKeyMap.put(SoundKey.EMPTY, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_empty_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_empty_default)));

        this.soundKeyMap.put(SoundKey.FUZZY_INPUT, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_fuzzy_input_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_fuzzy_input_default)));
        this.soundKeyMap.put(SoundKey.TOUCH_EDGE, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_touch_edge_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_touch_edge_default)));
        this.soundKeyMap.put(SoundKey.JUMP_SHORTCUT, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_jump_shortcut_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_jump_shortcut_default)));
        this.soundKeyMap.put(SoundKey.SUCCESS, prefs.getString(
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_success_key),
                service.getString(TalkBackPlusStrings.talkbackplus_pref_sound_success_default)));
    }
}
