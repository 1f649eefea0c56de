package app.prefs;

import com.velsatro.huishuo.R;

/**
 * Bool ids (R.bool) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class BoolRes {
    /**
     * Each field mirrors the R.bool entry of the same name; to add a flag, add a resource and then
     * a field here with exactly that name.
     */
    public static final int default_fuzzy_input_auto_trigger = R.bool.default_fuzzy_input_auto_trigger;
    public static final int default_fuzzy_input_first_letter_status = R.bool.default_fuzzy_input_first_letter_status;
    public static final int default_screen_record_status = R.bool.default_screen_record_status;
    public static final int default_sort_shortcut_status = R.bool.default_sort_shortcut_status;
    public static final int pref_explore_by_touch_default = R.bool.pref_explore_by_touch_default;
    public static final int pref_speak_passwords_without_headphones_default = R.bool.pref_speak_passwords_without_headphones_default;
    public static final int pref_use_audio_focus_default = R.bool.pref_use_audio_focus_default;
    /**
     * FeedbackController.vibrate passes this as the default when it reads the vibration
     * preference, so it decides whether a fresh install vibrates.
     */
    public static final int pref_vibration_default = R.bool.pref_vibration_default;
}
