package app.common.core.access.prefs;

import com.velsatro.huishuo.R;

/**
 * Array ids (R.array: string and integer arrays) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class ArrayResourceIds {
    /**
     * Each field is named exactly as its array resource, so renaming or deleting the resource
     * stops the build here.
     */
    public static final int can_page_next = R.array.can_page_next;
    public static final int gesture_detection_pattern = R.array.gesture_detection_pattern;
    /**
     * The shortcut and sound entries, keys and values are separate array resources; the
     * talkbackplus_ sets are distinct from the unprefixed ones with the same suffix.
     */
    public static final int pref_shortcut_entries = R.array.pref_shortcut_entries;
    public static final int pref_shortcut_keys = R.array.pref_shortcut_keys;
    public static final int pref_shortcut_values = R.array.pref_shortcut_values;
    public static final int selector_shortcut_values = R.array.selector_shortcut_values;
    public static final int selector_shortcuts = R.array.selector_shortcuts;
    public static final int talkbackplus_pref_shortcut_entries = R.array.talkbackplus_pref_shortcut_entries;
    public static final int talkbackplus_pref_shortcut_keys = R.array.talkbackplus_pref_shortcut_keys;
    public static final int talkbackplus_pref_shortcut_values = R.array.talkbackplus_pref_shortcut_values;
    public static final int talkbackplus_pref_sound_keys = R.array.talkbackplus_pref_sound_keys;
    public static final int talkbackplus_pref_sound_values = R.array.talkbackplus_pref_sound_values;
    public static final int view_actionable_pattern = R.array.view_actionable_pattern;
    public static final int view_clicked_pattern = R.array.view_clicked_pattern;
    public static final int view_focused_or_selected_pattern = R.array.view_focused_or_selected_pattern;
    public static final int view_long_clicked_pattern = R.array.view_long_clicked_pattern;
}
