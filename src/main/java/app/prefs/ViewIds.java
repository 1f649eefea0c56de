/*
 * Maps Android resource names to the integer ids in the imported R.id class, so other code can
 * read view, menu, navigation and tag ids through this package. Every field is a static final int
 * copied from the R.id field of the same name. The class holds no state of its own and needs no
 * call order: reading a field is all it takes. The 618 fields run in character-code order of their
 * names, so capitals and digits come before the underscore and uppercase comes before lowercase. A
 * new id added to resources does not appear here until a matching field is added by hand.
 */
package app.prefs;

import com.velsatro.huishuo.R;

/**
 * Final, with only static fields, so nothing depends on an instance. A field here is a
 * compile-time constant only when its R.id source is one; then it can be used in switch case
 * labels. Otherwise its value is set when this class is first initialized, and that step evaluates
 * all 618 initializers at once.
 */
public final class ViewIds {
    /**
     * Sorts first because capital S has code 83, below the lowercase a (97) that starts every
     * other name. The same spelling ends action_homeFragment_to_SQLiteFragment, so renaming this
     * resource means updating both fields to keep the names in step.
     */
    public static final int SQLiteFragment = R.id.SQLiteFragment;
    public static final int about_list = R.id.about_list;
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
    /**
     * One of 32 fields, accessibility_custom_action_0 through _31. They are ordered as strings, so
     * _10 to _19 sit between _1 and _2; a new index goes where its string sorts, not where its
     * number would. Nothing here makes the values consecutive. Code that needs the id for index n
     * should build an explicit array from these fields rather than add n to the value of _0.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
    public static final int accessibility_tutorial_tag_touched = R.id.accessibility_tutorial_tag_touched;
    /**
     * action0 precedes actionBar, which precedes action_bar, because the digit 0 is code 48,
     * capital B is 66 and the underscore is 95. actionBar and action_bar are separate fields read
     * from separate R.id entries, so a lookup by one will not find a view that carries the other.
     */
    public static final int action0 = R.id.action0;
    public static final int actionBar = R.id.actionBar;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    /**
     * Its name joins homeFragment and SQLiteFragment, which are also fields here. All three are
     * plain ints, so the compiler cannot tell whether a value names a screen or a move between
     * screens, and passing one where the other is expected still compiles.
     */
    public static final int action_homeFragment_to_SQLiteFragment = R.id.action_homeFragment_to_SQLiteFragment;
    /**
     * Shares homeFragment as its first part with the action above and ends with userInfoFragment,
     * listed further down. A rename of either screen resource leaves this name stale until it is
     * edited to match.
     */
    public static final int action_homeFragment_to_userInfoFragment = R.id.action_homeFragment_to_userInfoFragment;
    public static final int action_image = R.id.action_image;
    /**
     * Named after loginFragment and registerFragment, both listed below. Renaming any of the three
     * resources takes three edits here to keep the names consistent.
     */
    public static final int action_loginFragment_to_registerFragment = R.id.action_loginFragment_to_registerFragment;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    /**
     * Names shortcutAppFragment and shortcutListFragment. Those two sort after shortcut and before
     * shortcut_manager_nav_graph because capitals A (65) and L (76) come before the underscore.
     */
    public static final int action_shortcutAppFragment_to_shortcutListFragment = R.id.action_shortcutAppFragment_to_shortcutListFragment;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int add = R.id.add;
    public static final int adjust_height = R.id.adjust_height;
    public static final int adjust_width = R.id.adjust_width;
    public static final int alertTitle = R.id.alertTitle;
    public static final int android_pay = R.id.android_pay;
    public static final int android_pay_dark = R.id.android_pay_dark;
    public static final int android_pay_light = R.id.android_pay_light;
    public static final int android_pay_light_with_border = R.id.android_pay_light_with_border;
    public static final int app_list = R.id.app_list;
    public static final int app_logo = R.id.app_logo;
    public static final int app_name = R.id.app_name;
    public static final int app_version = R.id.app_version;
    public static final int assigned_combination = R.id.assigned_combination;
    public static final int async = R.id.async;
    public static final int auto = R.id.auto;
    public static final int baseline = R.id.baseline;
    public static final int blocking = R.id.blocking;
    public static final int book_now = R.id.book_now;
    public static final int bottom = R.id.bottom;
    public static final int bottom_dock_panel = R.id.bottom_dock_panel;
    public static final int bottom_edge = R.id.bottom_edge;
    public static final int bottom_padding = R.id.bottom_padding;
    public static final int bottom_slot = R.id.bottom_slot;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int button_divider = R.id.button_divider;
    public static final int button_list = R.id.button_list;
    public static final int buyButton = R.id.buyButton;
    public static final int buy_now = R.id.buy_now;
    public static final int buy_with = R.id.buy_with;
    public static final int buy_with_google = R.id.buy_with_google;
    /**
     * cancel_action, cancel_btn_text, cancel_button and cancel_divider are four unrelated ints as
     * far as this class goes. Passing the text id where the button id is meant still compiles,
     * findViewById then returns whatever view carries that id or null when none does, and a cast
     * to a button type can fail.
     */
    public static final int cancel_action = R.id.cancel_action;
    public static final int cancel_btn_text = R.id.cancel_btn_text;
    public static final int cancel_button = R.id.cancel_button;
    public static final int cancel_divider = R.id.cancel_divider;
    public static final int cancel_search = R.id.cancel_search;
    /**
     * Not every R.id value names a view. An id resource can also key a notification, a menu item
     * or a view tag, and this table stores all of them the same way without recording which use
     * applies.
     */
    public static final int cast_notification_id = R.id.cast_notification_id;
    public static final int center = R.id.center;
    public static final int character = R.id.character;
    /**
     * checkbox, checked and unchecked are three distinct names. Nothing here relates checked to a
     * checked state of a control; each holds only a resource id.
     */
    public static final int checkbox = R.id.checkbox;
    public static final int checked = R.id.checked;
    public static final int chronometer = R.id.chronometer;
    public static final int circle = R.id.circle;
    public static final int classic = R.id.classic;
    public static final int clear = R.id.clear;
    public static final int clear_btn = R.id.clear_btn;
    public static final int clear_keyword = R.id.clear_keyword;
    public static final int code = R.id.code;
    /**
     * column, column_reverse, row, row_reverse, nowrap, wrap, wrap_reverse, flex_start, flex_end
     * and the space_ names match layout attribute values. Each field here is only the resource id
     * of that name, not the value a layout class would compare against.
     */
    public static final int column = R.id.column;
    public static final int column_reverse = R.id.column_reverse;
    public static final int confirm_btn = R.id.confirm_btn;
    public static final int confirm_btn_text = R.id.confirm_btn_text;
    public static final int confirm_button = R.id.confirm_button;
    public static final int confirm_cancel = R.id.confirm_cancel;
    public static final int confirm_dialog_title = R.id.confirm_dialog_title;
    public static final int confirm_list = R.id.confirm_list;
    public static final int confirm_ok = R.id.confirm_ok;
    public static final int confirm_password = R.id.confirm_password;
    public static final int confirm_text = R.id.confirm_text;
    public static final int confirm_title = R.id.confirm_title;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int control_layout = R.id.control_layout;
    public static final int coordinator = R.id.coordinator;
    /**
     * Shares its last_utterance stem with repeat_last_utterance and spell_last_utterance further
     * down. They are still three independent ids with no ordering or grouping beyond the
     * alphabetical position of their names.
     */
    public static final int copy_last_utterance_to_clipboard = R.id.copy_last_utterance_to_clipboard;
    public static final int course_container = R.id.course_container;
    public static final int course_content = R.id.course_content;
    public static final int course_content_container = R.id.course_content_container;
    public static final int course_icon = R.id.course_icon;
    public static final int course_icon_container = R.id.course_icon_container;
    public static final int course_icon_description = R.id.course_icon_description;
    public static final int course_three_content = R.id.course_three_content;
    public static final int course_three_title = R.id.course_three_title;
    public static final int course_two_recycler_view = R.id.course_two_recycler_view;
    public static final int current_page = R.id.current_page;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int custom_action_menu = R.id.custom_action_menu;
    public static final int custom_content = R.id.custom_content;
    public static final int dark = R.id.dark;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    /**
     * Eight stems come as a _btn_text and _button pair: cancel, confirm, delete, edit, move,
     * negative, positive and private_policy. Each pair is two separate ids, so code that updates a
     * label must use the _btn_text field and code that sets a click listener must use the _button
     * field when the layout follows that split.
     */
    public static final int delete_btn_text = R.id.delete_btn_text;
    public static final int delete_button = R.id.delete_button;
    public static final int desc = R.id.desc;
    public static final int desc_1 = R.id.desc_1;
    public static final int desc_2 = R.id.desc_2;
    public static final int desc_3 = R.id.desc_3;
    public static final int desc_container = R.id.desc_container;
    public static final int description = R.id.description;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = R.id.design_navigation_view;
    public static final int dialog_button = R.id.dialog_button;
    public static final int dialog_content = R.id.dialog_content;
    public static final int dialog_progress_msg = R.id.dialog_progress_msg;
    public static final int dialog_progress_text = R.id.dialog_progress_text;
    public static final int dialog_progress_title = R.id.dialog_progress_title;
    public static final int dialog_progressbar = R.id.dialog_progressbar;
    public static final int dialog_second_content = R.id.dialog_second_content;
    public static final int dialog_smart = R.id.dialog_smart;
    public static final int dialog_third_content = R.id.dialog_third_content;
    public static final int dialog_url_view = R.id.dialog_url_view;
    public static final int dim_screen_text = R.id.dim_screen_text;
    public static final int disable_all = R.id.disable_all;
    public static final int disable_dimming = R.id.disable_dimming;
    /**
     * divider1 sorts after divider because a longer name with the same start comes second. The
     * trailing digit belongs to the resource name and implies no numeric sequence with any other
     * field.
     */
    public static final int divider = R.id.divider;
    public static final int divider1 = R.id.divider1;
    public static final int donate_with = R.id.donate_with;
    public static final int donate_with_google = R.id.donate_with_google;
    public static final int edit = R.id.edit;
    public static final int edit_btn_text = R.id.edit_btn_text;
    public static final int edit_button = R.id.edit_button;
    public static final int edit_query = R.id.edit_query;
    public static final int edit_text = R.id.edit_text;
    public static final int editing_menu = R.id.editing_menu;
    /**
     * One of eight edittext_breakout_ fields, which cover copy, cut, paste, select all, moves to
     * beginning and end, and starting and ending selection mode. Their order is alphabetical, not
     * the order in which any menu shows them.
     */
    public static final int edittext_breakout_copy = R.id.edittext_breakout_copy;
    public static final int edittext_breakout_cut = R.id.edittext_breakout_cut;
    public static final int edittext_breakout_end_selection_mode = R.id.edittext_breakout_end_selection_mode;
    public static final int edittext_breakout_move_to_beginning = R.id.edittext_breakout_move_to_beginning;
    public static final int edittext_breakout_move_to_end = R.id.edittext_breakout_move_to_end;
    public static final int edittext_breakout_paste = R.id.edittext_breakout_paste;
    public static final int edittext_breakout_select_all = R.id.edittext_breakout_select_all;
    public static final int edittext_breakout_start_selection_mode = R.id.edittext_breakout_start_selection_mode;
    public static final int email = R.id.email;
    public static final int enable_all = R.id.enable_all;
    public static final int enable_dimming = R.id.enable_dimming;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    /**
     * export_labels, import_labels and revert_import are spread through the table by their first
     * letters. Finding every label-related id therefore means searching by substring, not by
     * reading one block.
     */
    public static final int export_labels = R.id.export_labels;
    public static final int fill = R.id.fill;
    public static final int filled = R.id.filled;
    public static final int fixed = R.id.fixed;
    public static final int flex_end = R.id.flex_end;
    public static final int flex_start = R.id.flex_start;
    public static final int footer = R.id.footer;
    public static final int forever = R.id.forever;
    /**
     * Names ending in _tag, plus the tag_, view_tree_ and transition_ groups below, fit use as
     * keys for View.setTag(int, Object). That method expects keys declared as resource ids so they
     * stay unique, which is why such names sit in R.id beside view ids.
     */
    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
    public static final int fragment_holder = R.id.fragment_holder;
    public static final int frameLayout = R.id.frameLayout;
    public static final int gesture_description = R.id.gesture_description;
    public static final int gesture_icon = R.id.gesture_icon;
    public static final int gesture_title = R.id.gesture_title;
    public static final int ghost_view = R.id.ghost_view;
    public static final int ghost_view_holder = R.id.ghost_view_holder;
    public static final int gone = R.id.gone;
    public static final int google_wallet_classic = R.id.google_wallet_classic;
    public static final int google_wallet_grayscale = R.id.google_wallet_grayscale;
    public static final int google_wallet_monochrome = R.id.google_wallet_monochrome;
    public static final int grayscale = R.id.grayscale;
    /**
     * Six group_ fields: corners, divider, keyboard, language, links and text. Nothing here ties
     * them to the items they might contain.
     */
    public static final int group_corners = R.id.group_corners;
    public static final int group_divider = R.id.group_divider;
    public static final int group_keyboard = R.id.group_keyboard;
    public static final int group_language = R.id.group_language;
    public static final int group_links = R.id.group_links;
    public static final int group_text = R.id.group_text;
    /**
     * header_back, header_title and header_user are three ids. Code that changes one header
     * element must use the matching field, because a wrong choice still compiles.
     */
    public static final int header_back = R.id.header_back;
    public static final int header_title = R.id.header_title;
    public static final int header_user = R.id.header_user;
    public static final int hear_lesson = R.id.hear_lesson;
    public static final int holo_dark = R.id.holo_dark;
    public static final int holo_light = R.id.holo_light;
    /**
     * home and homeFragment are separate entries. homeFragment is the one whose spelling appears
     * in the two action_homeFragment_to_ names above.
     */
    public static final int home = R.id.home;
    public static final int homeFragment = R.id.homeFragment;
    public static final int home_item_container = R.id.home_item_container;
    public static final int home_item_icon = R.id.home_item_icon;
    public static final int home_item_text = R.id.home_item_text;
    public static final int home_list = R.id.home_list;
    public static final int hybrid = R.id.hybrid;
    public static final int icon = R.id.icon;
    public static final int icon_frame = R.id.icon_frame;
    public static final int icon_group = R.id.icon_group;
    public static final int icon_image = R.id.icon_image;
    public static final int icon_only = R.id.icon_only;
    public static final int image = R.id.image;
    public static final int imageView = R.id.imageView;
    public static final int import_labels = R.id.import_labels;
    public static final int info = R.id.info;
    public static final int instruction = R.id.instruction;
    public static final int instructions = R.id.instructions;
    public static final int invisible = R.id.invisible;
    public static final int italic = R.id.italic;
    public static final int item_list = R.id.item_list;
    /**
     * Another candidate tag key. A value stored under it with setTag is read back only by getTag
     * with this same id, so a misspelt replacement key silently reads null.
     */
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int keyboard_view = R.id.keyboard_view;
    public static final int keyword_edit = R.id.keyword_edit;
    public static final int label_dialog_edit_text = R.id.label_dialog_edit_text;
    public static final int label_list = R.id.label_list;
    public static final int label_text = R.id.label_text;
    public static final int label_timestamp = R.id.label_timestamp;
    public static final int labeled = R.id.labeled;
    /**
     * Three labeling_breakout_ fields for add, edit and remove. They sort after labeled because
     * labele and labeli differ at e (101) versus i (105).
     */
    public static final int labeling_breakout_add_label = R.id.labeling_breakout_add_label;
    public static final int labeling_breakout_edit_label = R.id.labeling_breakout_edit_label;
    public static final int labeling_breakout_remove_label = R.id.labeling_breakout_remove_label;
    public static final int language_menu = R.id.language_menu;
    /**
     * largeLabel and smallLabel are apart in the table, at l and s. They are read as two unrelated
     * ids.
     */
    public static final int largeLabel = R.id.largeLabel;
    public static final int layout = R.id.layout;
    public static final int left = R.id.left;
    public static final int left_dock_panel = R.id.left_dock_panel;
    public static final int left_edge = R.id.left_edge;
    public static final int left_slot = R.id.left_slot;
    public static final int lesson_description = R.id.lesson_description;
    public static final int lesson_title = R.id.lesson_title;
    public static final int light = R.id.light;
    public static final int line = R.id.line;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int list = R.id.list;
    public static final int listMode = R.id.listMode;
    public static final int list_button = R.id.list_button;
    public static final int list_item = R.id.list_item;
    /**
     * login, loginDivider, loginFragment, then the login_ names: capitals D (68) and F (70) sort
     * before the underscore (95). loginFragment is the name used in the login-to-register action
     * above.
     */
    public static final int login = R.id.login;
    public static final int loginDivider = R.id.loginDivider;
    public static final int loginFragment = R.id.loginFragment;
    public static final int login_action_bar = R.id.login_action_bar;
    public static final int login_button = R.id.login_button;
    public static final int login_loading = R.id.login_loading;
    public static final int login_loading_container = R.id.login_loading_container;
    /**
     * login, main and shortcut_manager each have a _nav_graph id and a _nav_host_fragment id. A
     * graph id and its host id are separate values, so looking up the host view by the graph id
     * will not find it.
     */
    public static final int login_nav_graph = R.id.login_nav_graph;
    public static final int login_nav_host_fragment = R.id.login_nav_host_fragment;
    public static final int login_wrap = R.id.login_wrap;
    public static final int logo_only = R.id.logo_only;
    public static final int logout = R.id.logout;
    public static final int mainActionBar = R.id.mainActionBar;
    public static final int main_activity = R.id.main_activity;
    public static final int main_nav_graph = R.id.main_nav_graph;
    public static final int main_nav_host_fragment = R.id.main_nav_host_fragment;
    public static final int mask = R.id.mask;
    public static final int masked = R.id.masked;
    /**
     * Holds a resource id, not ViewGroup.LayoutParams.MATCH_PARENT, which is -1; wrap_content
     * likewise is not WRAP_CONTENT, which is -2. Both are int, so passing this field as a width
     * compiles and gives a width equal to the id's value instead of filling the parent.
     */
    public static final int match_parent = R.id.match_parent;
    public static final int media_actions = R.id.media_actions;
    public static final int message = R.id.message;
    public static final int message_line_1 = R.id.message_line_1;
    public static final int mini = R.id.mini;
    public static final int monochrome = R.id.monochrome;
    public static final int move_btn_text = R.id.move_btn_text;
    public static final int move_button = R.id.move_button;
    /**
     * First of 46 consecutive mr_ fields, which run through mr_volume_slider. The group ends at
     * mtrl_ because mr_ and mt differ at r (114) versus t (116).
     */
    public static final int mr_art = R.id.mr_art;
    public static final int mr_cast_checkbox = R.id.mr_cast_checkbox;
    public static final int mr_cast_close_button = R.id.mr_cast_close_button;
    public static final int mr_cast_group_icon = R.id.mr_cast_group_icon;
    public static final int mr_cast_group_name = R.id.mr_cast_group_name;
    public static final int mr_cast_list = R.id.mr_cast_list;
    public static final int mr_cast_meta = R.id.mr_cast_meta;
    public static final int mr_cast_meta_art = R.id.mr_cast_meta_art;
    public static final int mr_cast_meta_subtitle = R.id.mr_cast_meta_subtitle;
    public static final int mr_cast_meta_title = R.id.mr_cast_meta_title;
    public static final int mr_cast_route_icon = R.id.mr_cast_route_icon;
    public static final int mr_cast_route_name = R.id.mr_cast_route_name;
    public static final int mr_cast_stop_button = R.id.mr_cast_stop_button;
    public static final int mr_cast_volume_layout = R.id.mr_cast_volume_layout;
    public static final int mr_cast_volume_slider = R.id.mr_cast_volume_slider;
    public static final int mr_chooser_list = R.id.mr_chooser_list;
    public static final int mr_chooser_route_desc = R.id.mr_chooser_route_desc;
    public static final int mr_chooser_route_icon = R.id.mr_chooser_route_icon;
    public static final int mr_chooser_route_name = R.id.mr_chooser_route_name;
    public static final int mr_chooser_title = R.id.mr_chooser_title;
    public static final int mr_close = R.id.mr_close;
    public static final int mr_control_divider = R.id.mr_control_divider;
    public static final int mr_control_playback_ctrl = R.id.mr_control_playback_ctrl;
    public static final int mr_control_subtitle = R.id.mr_control_subtitle;
    public static final int mr_control_title = R.id.mr_control_title;
    public static final int mr_control_title_container = R.id.mr_control_title_container;
    public static final int mr_custom_control = R.id.mr_custom_control;
    public static final int mr_default_control = R.id.mr_default_control;
    public static final int mr_dialog_area = R.id.mr_dialog_area;
    public static final int mr_dialog_header_name = R.id.mr_dialog_header_name;
    public static final int mr_expandable_area = R.id.mr_expandable_area;
    public static final int mr_group_expand_collapse = R.id.mr_group_expand_collapse;
    public static final int mr_group_volume_route_name = R.id.mr_group_volume_route_name;
    public static final int mr_group_volume_slider = R.id.mr_group_volume_slider;
    public static final int mr_media_main_control = R.id.mr_media_main_control;
    public static final int mr_name = R.id.mr_name;
    public static final int mr_picker_close_button = R.id.mr_picker_close_button;
    public static final int mr_picker_list = R.id.mr_picker_list;
    public static final int mr_picker_route_icon = R.id.mr_picker_route_icon;
    public static final int mr_picker_route_name = R.id.mr_picker_route_name;
    public static final int mr_playback_control = R.id.mr_playback_control;
    public static final int mr_title_bar = R.id.mr_title_bar;
    public static final int mr_volume_control = R.id.mr_volume_control;
    public static final int mr_volume_group_list = R.id.mr_volume_group_list;
    public static final int mr_volume_item_icon = R.id.mr_volume_item_icon;
    public static final int mr_volume_slider = R.id.mr_volume_slider;
    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    public static final int multiply = R.id.multiply;
    public static final int name = R.id.name;
    /**
     * A candidate tag key like the other _tag names. If it is used with setTag, replacing it with
     * an id declared only in a layout still compiles, since both are plain ints.
     */
    public static final int nav_controller_view_tag = R.id.nav_controller_view_tag;
    public static final int nav_host_fragment_container = R.id.nav_host_fragment_container;
    public static final int nav_register = R.id.nav_register;
    public static final int navigation_header_container = R.id.navigation_header_container;
    public static final int navigation_reminder = R.id.navigation_reminder;
    /**
     * negative_btn_text and negative_button form one of the eight text-and-button pairs. The same
     * split applies to positive_ further down.
     */
    public static final int negative_btn_text = R.id.negative_btn_text;
    public static final int negative_button = R.id.negative_button;
    /**
     * next, next_btn, next_icon, next_screen and next_text have counterparts prev_btn, prev_icon,
     * prev_text, previous_page and previous_screen. The prev_ and previous_ spellings sort into
     * different spots, so the counterparts are not adjacent.
     */
    public static final int next = R.id.next;
    public static final int next_btn = R.id.next_btn;
    public static final int next_icon = R.id.next_icon;
    public static final int next_screen = R.id.next_screen;
    public static final int next_text = R.id.next_text;
    public static final int no_packages_message = R.id.no_packages_message;
    /**
     * Five node_ fields: empty, item_text, item_type, list and text. They are ids only, and
     * nothing here sets which one a list adapter fills.
     */
    public static final int node_empty = R.id.node_empty;
    public static final int node_item_text = R.id.node_item_text;
    public static final int node_item_type = R.id.node_item_type;
    public static final int node_list = R.id.node_list;
    public static final int node_text = R.id.node_text;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    /**
     * Four notification_ fields. These and cast_notification_id are unrelated ints despite the
     * shared word.
     */
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int notification_suspended = R.id.notification_suspended;
    public static final int nowrap = R.id.nowrap;
    public static final int object = R.id.object;
    public static final int off = R.id.off;
    public static final int offButton = R.id.offButton;
    public static final int on = R.id.on;
    public static final int option_item_icon = R.id.option_item_icon;
    public static final int option_item_text = R.id.option_item_text;
    public static final int outline = R.id.outline;
    /**
     * package_label_info_count, package_label_info_text, package_list and no_packages_message
     * share the package stem but not a prefix. The last of them sorts under n instead.
     */
    public static final int package_label_info_count = R.id.package_label_info_count;
    public static final int package_label_info_text = R.id.package_label_info_text;
    public static final int package_list = R.id.package_list;
    public static final int packed = R.id.packed;
    public static final int page = R.id.page;
    public static final int paragraph = R.id.paragraph;
    public static final int parallax = R.id.parallax;
    public static final int parent = R.id.parent;
    public static final int parentLayout = R.id.parentLayout;
    public static final int parentPanel = R.id.parentPanel;
    public static final int parent_matrix = R.id.parent_matrix;
    public static final int part_subtitle = R.id.part_subtitle;
    public static final int password = R.id.password;
    public static final int pause_feedback = R.id.pause_feedback;
    public static final int percent = R.id.percent;
    public static final int permission_list = R.id.permission_list;
    public static final int person_name = R.id.person_name;
    public static final int phone = R.id.phone;
    public static final int pin = R.id.pin;
    /**
     * First of eight place_autocomplete_ fields, which run through place_autocomplete_separator.
     * They are held as ids only, and the table defines no order of use among them.
     */
    public static final int place_autocomplete_clear_button = R.id.place_autocomplete_clear_button;
    public static final int place_autocomplete_powered_by_google = R.id.place_autocomplete_powered_by_google;
    public static final int place_autocomplete_prediction_primary_text = R.id.place_autocomplete_prediction_primary_text;
    public static final int place_autocomplete_prediction_secondary_text = R.id.place_autocomplete_prediction_secondary_text;
    public static final int place_autocomplete_progress = R.id.place_autocomplete_progress;
    public static final int place_autocomplete_search_button = R.id.place_autocomplete_search_button;
    public static final int place_autocomplete_search_input = R.id.place_autocomplete_search_input;
    public static final int place_autocomplete_separator = R.id.place_autocomplete_separator;
    public static final int position_container = R.id.position_container;
    public static final int position_dialog_title = R.id.position_dialog_title;
    public static final int positive_btn_text = R.id.positive_btn_text;
    public static final int positive_button = R.id.positive_button;
    public static final int practice = R.id.practice;
    public static final int practice_area = R.id.practice_area;
    public static final int preference_list = R.id.preference_list;
    public static final int preference_text = R.id.preference_text;
    public static final int prev_btn = R.id.prev_btn;
    public static final int prev_icon = R.id.prev_icon;
    public static final int prev_text = R.id.prev_text;
    public static final int previous_page = R.id.previous_page;
    public static final int previous_screen = R.id.previous_screen;
    public static final int private_policy_btn_text = R.id.private_policy_btn_text;
    public static final int private_policy_button = R.id.private_policy_button;
    public static final int production = R.id.production;
    public static final int progress = R.id.progress;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int pseudo_web_special_content = R.id.pseudo_web_special_content;
    public static final int quick_navigation = R.id.quick_navigation;
    public static final int radio = R.id.radio;
    public static final int radio_button = R.id.radio_button;
    /**
     * read_from_current and read_from_top are two separate ids. Which one a handler receives
     * decides the branch it takes, so they must not be swapped.
     */
    public static final int read_from_current = R.id.read_from_current;
    public static final int read_from_top = R.id.read_from_top;
    public static final int recycler_view = R.id.recycler_view;
    /**
     * register, registerFragment, then register_loading, register_loading_container,
     * register_password and register_wrap. Capital F (70) sorts before the underscore.
     * registerFragment is the destination named in the login action above.
     */
    public static final int register = R.id.register;
    public static final int registerFragment = R.id.registerFragment;
    public static final int register_loading = R.id.register_loading;
    public static final int register_loading_container = R.id.register_loading_container;
    public static final int register_password = R.id.register_password;
    public static final int register_wrap = R.id.register_wrap;
    public static final int repeat_last_utterance = R.id.repeat_last_utterance;
    public static final int reportActionBar = R.id.reportActionBar;
    public static final int reset_shortcut = R.id.reset_shortcut;
    public static final int revert_import = R.id.revert_import;
    public static final int right = R.id.right;
    public static final int right_arrow = R.id.right_arrow;
    public static final int right_dock_panel = R.id.right_dock_panel;
    public static final int right_edge = R.id.right_edge;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int right_slot = R.id.right_slot;
    public static final int row = R.id.row;
    public static final int row_reverse = R.id.row_reverse;
    public static final int sandbox = R.id.sandbox;
    public static final int satellite = R.id.satellite;
    public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
    public static final int save_overlay_view = R.id.save_overlay_view;
    public static final int screen = R.id.screen;
    public static final int screen_search = R.id.screen_search;
    /**
     * scrollIndicatorDown, scrollIndicatorUp, scrollView, scrollable: capital I (73) and V (86)
     * sort before lowercase a (97), so scrollable comes last.
     */
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int scrollable = R.id.scrollable;
    /**
     * First of eleven search_ fields, which run through search_voice_btn. Related names
     * cancel_search, clear_keyword, keyword_edit and screen_search sit elsewhere under their own
     * first letters.
     */
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_result = R.id.search_result;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    /**
     * seek_bar_level and seekbar differ only by an underscore and are separate ids. seek_bar_level
     * sorts first because at the fifth character the underscore (95) is below b (98).
     */
    public static final int seek_bar_level = R.id.seek_bar_level;
    public static final int seekbar = R.id.seekbar;
    public static final int seekbar_breakout_set_level = R.id.seekbar_breakout_set_level;
    public static final int seekbar_value = R.id.seekbar_value;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int selected = R.id.selected;
    public static final int selectionDetails = R.id.selectionDetails;
    public static final int send_msg = R.id.send_msg;
    public static final int shortcut = R.id.shortcut;
    public static final int shortcutAppFragment = R.id.shortcutAppFragment;
    public static final int shortcutListFragment = R.id.shortcutListFragment;
    public static final int shortcut_manager_nav_graph = R.id.shortcut_manager_nav_graph;
    public static final int shortcut_manager_nav_host_fragment = R.id.shortcut_manager_nav_host_fragment;
    /**
     * show_message_checkbox and show_warning_checkbox are two ids. Reading the wrong one's checked
     * state still compiles.
     */
    public static final int show_message_checkbox = R.id.show_message_checkbox;
    public static final int show_warning_checkbox = R.id.show_warning_checkbox;
    public static final int slide = R.id.slide;
    public static final int smallLabel = R.id.smallLabel;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int space_around = R.id.space_around;
    public static final int space_between = R.id.space_between;
    public static final int space_evenly = R.id.space_evenly;
    public static final int spacer = R.id.spacer;
    public static final int special_effects_controller_view_tag = R.id.special_effects_controller_view_tag;
    public static final int spell_last_utterance = R.id.spell_last_utterance;
    public static final int spinner = R.id.spinner;
    /**
     * splash, splash_description, splash_logo and splash_title are four ids, and split_action_bar
     * follows them because spla sorts before spli.
     */
    public static final int splash = R.id.splash;
    public static final int splash_description = R.id.splash_description;
    public static final int splash_logo = R.id.splash_logo;
    public static final int splash_title = R.id.splash_title;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int spread = R.id.spread;
    public static final int spread_inside = R.id.spread_inside;
    /**
     * src_atop, src_in, src_over and multiply match PorterDuff.Mode constant names, but here they
     * are int ids. Code that needs a PorterDuff.Mode cannot take them, because that type is an
     * enum.
     */
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int start_lesson = R.id.start_lesson;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int stretch = R.id.stretch;
    public static final int strict_sandbox = R.id.strict_sandbox;
    public static final int study = R.id.study;
    public static final int sub_title = R.id.sub_title;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int suggestions_breakout_anchor = R.id.suggestions_breakout_anchor;
    public static final int suggestions_breakout_suggestions = R.id.suggestions_breakout_suggestions;
    public static final int summaryListHeader = R.id.summaryListHeader;
    public static final int summaryListItem = R.id.summaryListItem;
    public static final int switchWidget = R.id.switchWidget;
    public static final int switch_input_method = R.id.switch_input_method;
    /**
     * tabMode and listMode are apart in the table. Both are plain resource ids with no relation to
     * any mode constant of a tab or list class.
     */
    public static final int tabMode = R.id.tabMode;
    public static final int table = R.id.table;
    /**
     * First of nine tag_ fields, which run through tag_unhandled_key_listeners. Like the other
     * tag-style names, each is a distinct key, and data stored under one cannot be read back with
     * another.
     */
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_state_description = R.id.tag_state_description;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    public static final int talkback_settings = R.id.talkback_settings;
    public static final int terrain = R.id.terrain;
    public static final int test = R.id.test;
    public static final int test_btn = R.id.test_btn;
    /**
     * text, text2, textSpacerNoButtons, textSpacerNoTitle, textView6, text_input_password_toggle,
     * textinput_counter: capitals S (83) and V (86) come before the underscore (95), which comes
     * before lowercase i (105).
     */
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int textView6 = R.id.textView6;
    public static final int text_input_password_toggle = R.id.text_input_password_toggle;
    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;
    public static final int textinput_helper_text = R.id.textinput_helper_text;
    public static final int time = R.id.time;
    public static final int timer = R.id.timer;
    /**
     * title, titleDividerNoCustom, title_group, title_template: capital D (68) sorts before the
     * underscore. title_group and title_template then differ at g versus t.
     */
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_group = R.id.title_group;
    public static final int title_template = R.id.title_template;
    public static final int toolbar = R.id.toolbar;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int top_edge = R.id.top_edge;
    public static final int top_slot = R.id.top_slot;
    public static final int top_text = R.id.top_text;
    public static final int touch_outside = R.id.touch_outside;
    /**
     * Five transition_ fields, from current_scene to transform. They are tag-style names, kept as
     * ids like every other entry.
     */
    public static final int transition_current_scene = R.id.transition_current_scene;
    public static final int transition_layout_save = R.id.transition_layout_save;
    public static final int transition_position = R.id.transition_position;
    public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    public static final int transition_transform = R.id.transition_transform;
    public static final int tts_settings = R.id.tts_settings;
    /**
     * Five tutorial_ fields: back, course_title, guide, introduction and toolbar. tutorial_toolbar
     * and toolbar are separate ids.
     */
    public static final int tutorial_back = R.id.tutorial_back;
    public static final int tutorial_course_title = R.id.tutorial_course_title;
    public static final int tutorial_guide = R.id.tutorial_guide;
    public static final int tutorial_introduction = R.id.tutorial_introduction;
    public static final int tutorial_toolbar = R.id.tutorial_toolbar;
    public static final int unchecked = R.id.unchecked;
    public static final int underline = R.id.underline;
    public static final int uniform = R.id.uniform;
    public static final int unlabeled = R.id.unlabeled;
    public static final int up = R.id.up;
    public static final int update_btn = R.id.update_btn;
    public static final int userInfoFragment = R.id.userInfoFragment;
    public static final int username = R.id.username;
    public static final int view_offset_helper = R.id.view_offset_helper;
    public static final int view_pager = R.id.view_pager;
    /**
     * Three view_tree_ fields for lifecycle owner, saved state registry owner and view model store
     * owner. They fit the tag-key use described for the _tag names.
     */
    public static final int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;
    public static final int view_tree_saved_state_registry_owner = R.id.view_tree_saved_state_registry_owner;
    public static final int view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;
    /**
     * Six viewpager_breakout_ fields: next_page, page_down, page_left, page_right, page_up and
     * prev_page. As everywhere in this class, there is no numeric link between them.
     */
    public static final int viewpager_breakout_next_page = R.id.viewpager_breakout_next_page;
    public static final int viewpager_breakout_page_down = R.id.viewpager_breakout_page_down;
    public static final int viewpager_breakout_page_left = R.id.viewpager_breakout_page_left;
    public static final int viewpager_breakout_page_right = R.id.viewpager_breakout_page_right;
    public static final int viewpager_breakout_page_up = R.id.viewpager_breakout_page_up;
    public static final int viewpager_breakout_prev_page = R.id.viewpager_breakout_prev_page;
    /**
     * Not View.VISIBLE, which is 0; invisible and gone likewise are not View.INVISIBLE (4) or
     * View.GONE (8). setVisibility takes an int, so passing one of these ids compiles, but 0, 4
     * and 8 are the only visibility values View defines.
     */
    public static final int visible = R.id.visible;
    public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
    public static final int voice_ani_view = R.id.voice_ani_view;
    public static final int volume_item_container = R.id.volume_item_container;
    public static final int web = R.id.web;
    /**
     * Six web_breakout_ fields for next and previous control, list and section. web_breakout_
     * sorts before web_container because b (98) is below c (99).
     */
    public static final int web_breakout_next_control = R.id.web_breakout_next_control;
    public static final int web_breakout_next_list = R.id.web_breakout_next_list;
    public static final int web_breakout_next_section = R.id.web_breakout_next_section;
    public static final int web_breakout_prev_control = R.id.web_breakout_prev_control;
    public static final int web_breakout_prev_list = R.id.web_breakout_prev_list;
    public static final int web_breakout_prev_section = R.id.web_breakout_prev_section;
    /**
     * web_container, web_control, web_heading, web_landmark, web_list and then webview: the
     * underscore (95) sorts below v (118), so webview comes after every web_ name.
     */
    public static final int web_container = R.id.web_container;
    public static final int web_control = R.id.web_control;
    public static final int web_heading = R.id.web_heading;
    public static final int web_landmark = R.id.web_landmark;
    public static final int web_list = R.id.web_list;
    public static final int webview = R.id.webview;
    public static final int wide = R.id.wide;
    public static final int word = R.id.word;
    public static final int wrap = R.id.wrap;
    public static final int wrap_content = R.id.wrap_content;
    /**
     * Last entry. wrap_reverse follows wrap_content because r (114) is above c (99), so a new id
     * that sorts after it goes below this line, before the closing brace.
     */
    public static final int wrap_reverse = R.id.wrap_reverse;
}
