package app.prefs;

import com.velsatro.huishuo.R;

/**
 * Layout ids (R.layout) under the names of their resources. Every name the code gives this kind of holder points
 * here; a field holds exactly its R value.
 */
public final class LayoutRes {
    /**
     * Each field mirrors the R.layout entry of the same name, and code reaches layouts only
     * through these fields. A new layout file needs a field here with exactly its name. The values
     * are assigned by the build, so keep them in memory only and never store them.
     */
    public static final int activity_about_us = R.layout.activity_about_us;
    public static final int activity_custom = R.layout.activity_custom;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_main = R.layout.activity_main;
    public static final int activity_node_analyze = R.layout.activity_node_analyze;
    public static final int activity_permission = R.layout.activity_permission;
    public static final int activity_privacy_policy = R.layout.activity_privacy_policy;
    public static final int activity_report = R.layout.activity_report;
    public static final int activity_safe_screen = R.layout.activity_safe_screen;
    public static final int activity_screen_capture = R.layout.activity_screen_capture;
    public static final int activity_shortcut_manager = R.layout.activity_shortcut_manager;
    public static final int activity_splash = R.layout.activity_splash;
    public static final int activity_tutorial = R.layout.activity_tutorial;
    public static final int activity_tutorial_course_list = R.layout.activity_tutorial_course_list;
    public static final int activity_tutorial_manager = R.layout.activity_tutorial_manager;
    public static final int course_list_item = R.layout.course_list_item;
    public static final int course_two_gesture_item = R.layout.course_two_gesture_item;
    public static final int dialog_edit = R.layout.dialog_edit;
    public static final int dialog_normal_layout = R.layout.dialog_normal_layout;
    public static final int dialog_preference = R.layout.dialog_preference;
    public static final int dialog_private_policy = R.layout.dialog_private_policy;
    public static final int dialog_shortcut_confirm = R.layout.dialog_shortcut_confirm;
    public static final int dialog_shortcut_menu = R.layout.dialog_shortcut_menu;
    public static final int dialog_smart = R.layout.dialog_smart;
    public static final int draletec_overlay = R.layout.draletec_overlay;
    public static final int fm_shortcut_app = R.layout.fm_shortcut_app;
    public static final int fm_tutorial_course_five = R.layout.fm_tutorial_course_five;
    public static final int fm_tutorial_course_four = R.layout.fm_tutorial_course_four;
    public static final int fm_tutorial_course_list = R.layout.fm_tutorial_course_list;
    public static final int fm_tutorial_course_one = R.layout.fm_tutorial_course_one;
    public static final int fm_tutorial_course_three = R.layout.fm_tutorial_course_three;
    public static final int fm_tutorial_course_two = R.layout.fm_tutorial_course_two;
    public static final int fm_tutorial_instruction = R.layout.fm_tutorial_instruction;
    public static final int fragment_home = R.layout.fragment_home;
    public static final int fragment_login = R.layout.fragment_login;
    public static final int fragment_node_analyze = R.layout.fragment_node_analyze;
    public static final int fragment_phone_code_check = R.layout.fragment_phone_code_check;
    public static final int fragment_phone_input = R.layout.fragment_phone_input;
    public static final int fragment_register = R.layout.fragment_register;
    public static final int fragment_sqlite = R.layout.fragment_sqlite;
    public static final int fragment_user_info = R.layout.fragment_user_info;
    public static final int node_analyze_item = R.layout.node_analyze_item;
    public static final int option_list_item = R.layout.option_list_item;
    public static final int preference_list_item = R.layout.preference_list_item;
    public static final int primary_list_group = R.layout.primary_list_group;
    public static final int primary_list_item = R.layout.primary_list_item;
    public static final int shortcut_app_item = R.layout.shortcut_app_item;
    public static final int shortcut_home_item = R.layout.shortcut_home_item;
    public static final int widget_action_bar = R.layout.widget_action_bar;
    public static final int widget_dock_panel = R.layout.widget_dock_panel;
}
