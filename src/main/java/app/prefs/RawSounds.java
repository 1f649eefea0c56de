package app.prefs;

import com.velsatro.huishuo.R;

/**
 * Raw resource ids (R.raw: sounds and data files) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class RawSounds {
    /**
     * FeedbackFactory.forSound takes these ids. FeedbackController loads each one into its
     * SoundPool the first time it is played, so a new sound needs only its raw file and a field
     * here with the same name.
     */
    public static final int click = R.raw.click;
    public static final int click_focus = R.raw.click_focus;
    public static final int delete = R.raw.delete;
    public static final int dong = R.raw.dong;
    public static final int edge_bottom_top = R.raw.edge_bottom_top;
    public static final int edge_swipe = R.raw.edge_swipe;
    public static final int empty = R.raw.empty;
    public static final int empty_last = R.raw.empty_last;
    public static final int empty_unclickable = R.raw.empty_unclickable;
    public static final int enter_hierarchy = R.raw.enter_hierarchy;
    public static final int enter_shortcut = R.raw.enter_shortcut;
    public static final int exit = R.raw.exit;
    public static final int exit_hierarchy = R.raw.exit_hierarchy;
    public static final int jump_shortcut = R.raw.jump_shortcut;
    public static final int kou = R.raw.kou;
    public static final int list_menu = R.raw.list_menu;
    public static final int long_click = R.raw.long_click;
    public static final int new_tutorial = R.raw.new_tutorial;
    public static final int sou = R.raw.sou;
    public static final int sou_next = R.raw.sou_next;
    public static final int start_voice_dict = R.raw.start_voice_dict;
    public static final int succeed = R.raw.succeed;
    public static final int touch_edge = R.raw.touch_edge;
    public static final int typing = R.raw.typing;
}
