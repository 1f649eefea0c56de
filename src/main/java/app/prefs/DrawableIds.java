/*
 * Maps drawable resource names to int ids: one public static final int per drawable, with no
 * methods and no state beyond these constants. The ids form one unbroken run from 2131230727 to
 * 2131231194, rising by one per field in declaration order, so no two fields share a value. Most
 * fields get their value as a constant expression at the declaration. Twenty are blank finals
 * filled in by the static block at the end. Callers only read the fields. Java initializes the
 * class, and so assigns those twenty, before a read from another class returns.
 */
package app.prefs;

// Drawable resource ids.
public final class DrawableIds {

	/**
	 * Lowest id in the class. Each later field is one above the field before it, so a field k
	 * places below this one holds 2131230727 + k. For example, abc_btn_check_material, three
	 * places down, holds 2131230727 + 3 = 2131230730. The run stays unbroken only while a field
	 * added in the middle comes with every following id shifted up by one.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=2131230727;
	/**
	 * Fields like this one, given a constant expression at the declaration, are compile-time
	 * constants. Java copies their values into any class that uses them when that class is
	 * compiled. A changed number here reaches such a class only once it is recompiled as well.
	 */
	public static final int abc_action_bar_item_background_material=2131230728;
	public static final int abc_btn_borderless_material=2131230729;
	public static final int abc_btn_check_material=2131230730;
	public static final int abc_btn_check_material_anim=2131230731;
	/**
	 * The suffixes _000 and _015 belong to adjacent ids, 2131230732 and 2131230733. The numbers
	 * inside these names do not carry into the values, and the same holds for the radio pair and
	 * the _00001/_00012 switch pair just below.
	 */
	public static final int abc_btn_check_to_on_mtrl_000=2131230732;
	public static final int abc_btn_check_to_on_mtrl_015=2131230733;
	public static final int abc_btn_colored_material=2131230734;
	public static final int abc_btn_default_mtrl_shape=2131230735;
	public static final int abc_btn_radio_material=2131230736;
	public static final int abc_btn_radio_material_anim=2131230737;
	public static final int abc_btn_radio_to_on_mtrl_000=2131230738;
	public static final int abc_btn_radio_to_on_mtrl_015=2131230739;
	public static final int abc_btn_switch_to_on_mtrl_00001=2131230740;
	public static final int abc_btn_switch_to_on_mtrl_00012=2131230741;
	public static final int abc_cab_background_internal_bg=2131230742;
	public static final int abc_cab_background_top_material=2131230743;
	public static final int abc_cab_background_top_mtrl_alpha=2131230744;
	public static final int abc_control_background_material=2131230745;
	public static final int abc_dialog_material_background=2131230746;
	public static final int abc_edit_text_material=2131230747;
	public static final int abc_ic_ab_back_material=2131230748;
	public static final int abc_ic_ab_back_mtrl_am_alpha=2131230749;
	public static final int abc_ic_arrow_drop_right_black_24dp=2131230750;
	public static final int abc_ic_clear_material=2131230751;
	public static final int abc_ic_commit_search_api_mtrl_alpha=2131230752;
	public static final int abc_ic_go_search_api_material=2131230753;
	public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230754;
	public static final int abc_ic_menu_cut_mtrl_alpha=2131230755;
	public static final int abc_ic_menu_overflow_material=2131230756;
	public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230757;
	public static final int abc_ic_menu_selectall_mtrl_alpha=2131230758;
	public static final int abc_ic_menu_share_mtrl_alpha=2131230759;
	public static final int abc_ic_search_api_material=2131230760;
	public static final int abc_ic_star_black_16dp=2131230761;
	public static final int abc_ic_star_black_36dp=2131230762;
	public static final int abc_ic_star_black_48dp=2131230763;
	public static final int abc_ic_star_half_black_16dp=2131230764;
	public static final int abc_ic_star_half_black_36dp=2131230765;
	public static final int abc_ic_star_half_black_48dp=2131230766;
	public static final int abc_ic_voice_search_api_material=2131230767;
	public static final int abc_item_background_holo_dark=2131230768;
	public static final int abc_item_background_holo_light=2131230769;
	public static final int abc_list_divider_material=2131230770;
	public static final int abc_list_divider_mtrl_alpha=2131230771;
	public static final int abc_list_focused_holo=2131230772;
	public static final int abc_list_longpressed_holo=2131230773;
	public static final int abc_list_pressed_holo_dark=2131230774;
	public static final int abc_list_pressed_holo_light=2131230775;
	public static final int abc_list_selector_background_transition_holo_dark=2131230776;
	public static final int abc_list_selector_background_transition_holo_light=2131230777;
	public static final int abc_list_selector_disabled_holo_dark=2131230778;
	public static final int abc_list_selector_disabled_holo_light=2131230779;
	public static final int abc_list_selector_holo_dark=2131230780;
	public static final int abc_list_selector_holo_light=2131230781;
	public static final int abc_menu_hardkey_panel_mtrl_mult=2131230782;
	public static final int abc_popup_background_mtrl_mult=2131230783;
	public static final int abc_ratingbar_indicator_material=2131230784;
	public static final int abc_ratingbar_material=2131230785;
	public static final int abc_ratingbar_small_material=2131230786;
	public static final int abc_scrubber_control_off_mtrl_alpha=2131230787;
	public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230788;
	public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230789;
	public static final int abc_scrubber_primary_mtrl_alpha=2131230790;
	public static final int abc_scrubber_track_mtrl_alpha=2131230791;
	public static final int abc_seekbar_thumb_material=2131230792;
	public static final int abc_seekbar_tick_mark_material=2131230793;
	public static final int abc_seekbar_track_material=2131230794;
	public static final int abc_spinner_mtrl_am_alpha=2131230795;
	public static final int abc_spinner_textfield_background_material=2131230796;
	public static final int abc_switch_thumb_material=2131230797;
	public static final int abc_switch_track_mtrl_alpha=2131230798;
	public static final int abc_tab_indicator_material=2131230799;
	public static final int abc_tab_indicator_mtrl_alpha=2131230800;
	public static final int abc_text_cursor_material=2131230801;
	public static final int abc_text_select_handle_left_mtrl_dark=2131230802;
	public static final int abc_text_select_handle_left_mtrl_light=2131230803;
	public static final int abc_text_select_handle_middle_mtrl_dark=2131230804;
	public static final int abc_text_select_handle_middle_mtrl_light=2131230805;
	public static final int abc_text_select_handle_right_mtrl_dark=2131230806;
	public static final int abc_text_select_handle_right_mtrl_light=2131230807;
	public static final int abc_textfield_activated_mtrl_alpha=2131230808;
	public static final int abc_textfield_default_mtrl_alpha=2131230809;
	public static final int abc_textfield_search_activated_mtrl_alpha=2131230810;
	public static final int abc_textfield_search_default_mtrl_alpha=2131230811;
	public static final int abc_textfield_search_material=2131230812;
	public static final int abc_vector_test=2131230813;
	public static final int action_back_arrow=2131230814;
	public static final int action_back_arrow_white=2131230815;
	public static final int action_user_icon=2131230816;
	/**
	 * Blank final: its value, 2131230817, is assigned in the static block, filling the slot
	 * between action_user_icon (2131230816) and avd_hide_password (2131230818). Because it is not
	 * a constant expression, it cannot serve as a switch case label or an annotation element. It
	 * is read from this class at run time instead of being copied into callers when they compile.
	 */
	public static final int app_icon;
	public static final int avd_hide_password=2131230818;
	public static final int avd_show_password=2131230819;
	public static final int back_enable_selector=2131230820;
	/**
	 * Blank final set to 2131230821 in the static block, between back_enable_selector (2131230820)
	 * and bg_close (2131230822).
	 */
	public static final int background_tutorial;
	public static final int bg_close=2131230822;
	public static final int bg_ok=2131230823;
	/**
	 * Blank final set to 2131230824 in the static block, one above bg_ok (2131230823) and one
	 * below btn_checkbox_checked_mtrl (2131230825).
	 */
	public static final int bottom_up;
	public static final int btn_checkbox_checked_mtrl=2131230825;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131230826;
	public static final int btn_checkbox_unchecked_mtrl=2131230827;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131230828;
	public static final int btn_radio_off_mtrl=2131230829;
	public static final int btn_radio_off_to_on_mtrl_animation=2131230830;
	public static final int btn_radio_on_mtrl=2131230831;
	public static final int btn_radio_on_to_off_mtrl_animation=2131230832;
	/**
	 * The three numbered fields hold 2131230833 + n for n = 0, 1, 2, and the two named variants
	 * follow at 2131230836 and 2131230837.
	 */
	public static final int cast_ic_notification_0=2131230833;
	public static final int cast_ic_notification_1=2131230834;
	public static final int cast_ic_notification_2=2131230835;
	public static final int cast_ic_notification_connecting=2131230836;
	public static final int cast_ic_notification_on=2131230837;
	public static final int common_full_open_on_phone=2131230838;
	/**
	 * Twenty consecutive ids, 2131230839 to 2131230858, in the order icon then text, dark then
	 * light. Each group has a plain field followed by disabled, focused, normal and pressed. The
	 * last field, common_google_signin_btn_text_light_pressed, is 2131230839 + 19 = 2131230858.
	 */
	public static final int common_google_signin_btn_icon_dark=2131230839;
	public static final int common_google_signin_btn_icon_dark_disabled=2131230840;
	public static final int common_google_signin_btn_icon_dark_focused=2131230841;
	public static final int common_google_signin_btn_icon_dark_normal=2131230842;
	public static final int common_google_signin_btn_icon_dark_pressed=2131230843;
	public static final int common_google_signin_btn_icon_light=2131230844;
	public static final int common_google_signin_btn_icon_light_disabled=2131230845;
	public static final int common_google_signin_btn_icon_light_focused=2131230846;
	public static final int common_google_signin_btn_icon_light_normal=2131230847;
	public static final int common_google_signin_btn_icon_light_pressed=2131230848;
	public static final int common_google_signin_btn_text_dark=2131230849;
	public static final int common_google_signin_btn_text_dark_disabled=2131230850;
	public static final int common_google_signin_btn_text_dark_focused=2131230851;
	public static final int common_google_signin_btn_text_dark_normal=2131230852;
	public static final int common_google_signin_btn_text_dark_pressed=2131230853;
	public static final int common_google_signin_btn_text_light=2131230854;
	public static final int common_google_signin_btn_text_light_disabled=2131230855;
	public static final int common_google_signin_btn_text_light_focused=2131230856;
	public static final int common_google_signin_btn_text_light_normal=2131230857;
	public static final int common_google_signin_btn_text_light_pressed=2131230858;
	/**
	 * Sits alone between the two twenty-field sign-in groups at 2131230859, which is why the
	 * second group starts 21 rather than 20 above the first.
	 */
	public static final int common_ic_googleplayservices=2131230859;
	/**
	 * Mirrors the group above in the same order, 2131230860 to 2131230879. Each field here is its
	 * common_google_signin counterpart plus 21; for example, text_light_pressed is 2131230858 + 21
	 * = 2131230879.
	 */
	public static final int common_plus_signin_btn_icon_dark=2131230860;
	public static final int common_plus_signin_btn_icon_dark_disabled=2131230861;
	public static final int common_plus_signin_btn_icon_dark_focused=2131230862;
	public static final int common_plus_signin_btn_icon_dark_normal=2131230863;
	public static final int common_plus_signin_btn_icon_dark_pressed=2131230864;
	public static final int common_plus_signin_btn_icon_light=2131230865;
	public static final int common_plus_signin_btn_icon_light_disabled=2131230866;
	public static final int common_plus_signin_btn_icon_light_focused=2131230867;
	public static final int common_plus_signin_btn_icon_light_normal=2131230868;
	public static final int common_plus_signin_btn_icon_light_pressed=2131230869;
	public static final int common_plus_signin_btn_text_dark=2131230870;
	public static final int common_plus_signin_btn_text_dark_disabled=2131230871;
	public static final int common_plus_signin_btn_text_dark_focused=2131230872;
	public static final int common_plus_signin_btn_text_dark_normal=2131230873;
	public static final int common_plus_signin_btn_text_dark_pressed=2131230874;
	public static final int common_plus_signin_btn_text_light=2131230875;
	public static final int common_plus_signin_btn_text_light_disabled=2131230876;
	public static final int common_plus_signin_btn_text_light_focused=2131230877;
	public static final int common_plus_signin_btn_text_light_normal=2131230878;
	public static final int common_plus_signin_btn_text_light_pressed=2131230879;
	public static final int design_bottom_navigation_item_background=2131230880;
	public static final int design_fab_background=2131230881;
	public static final int design_ic_visibility=2131230882;
	public static final int design_ic_visibility_off=2131230883;
	public static final int design_password_eye=2131230884;
	public static final int design_snackbar_background=2131230885;
	public static final int dialog_shape=2131230886;
	public static final int dock_bottom_background=2131230887;
	public static final int dock_left_background=2131230888;
	public static final int dock_right_background=2131230889;
	/**
	 * double_down, double_up, down_and_left, down_and_right and edge_swipe are five blank finals
	 * in a row. The static block sets them to 2131230890 through 2131230894, between
	 * dock_right_background (2131230889) and editor_close (2131230895).
	 */
	public static final int double_down;
	public static final int double_up;
	public static final int down_and_left;
	public static final int down_and_right;
	public static final int edge_swipe;
	public static final int editor_close=2131230895;
	public static final int editor_delete=2131230896;
	public static final int editor_keyboard=2131230897;
	public static final int ex1=2131230898;
	public static final int ex2=2131230899;
	public static final int form_password=2131230900;
	public static final int form_user=2131230901;
	public static final int ic_arrow_down_24dp=2131230902;
	public static final int ic_audiotrack_dark=2131230903;
	public static final int ic_audiotrack_light=2131230904;
	public static final int ic_baseline_arrow_back_24=2131230905;
	public static final int ic_clear=2131230906;
	public static final int ic_dialog_close_dark=2131230907;
	public static final int ic_dialog_close_light=2131230908;
	public static final int ic_down_right_arrow=2131230909;
	/**
	 * Frames _00 to _15 take sixteen ids, 2131230910 to 2131230925, so _05 is 2131230910 + 5 =
	 * 2131230915. The expand frames that follow sit exactly 16 higher, from 2131230926 to
	 * 2131230941.
	 */
	public static final int ic_group_collapse_00=2131230910;
	public static final int ic_group_collapse_01=2131230911;
	public static final int ic_group_collapse_02=2131230912;
	public static final int ic_group_collapse_03=2131230913;
	public static final int ic_group_collapse_04=2131230914;
	public static final int ic_group_collapse_05=2131230915;
	public static final int ic_group_collapse_06=2131230916;
	public static final int ic_group_collapse_07=2131230917;
	public static final int ic_group_collapse_08=2131230918;
	public static final int ic_group_collapse_09=2131230919;
	public static final int ic_group_collapse_10=2131230920;
	public static final int ic_group_collapse_11=2131230921;
	public static final int ic_group_collapse_12=2131230922;
	public static final int ic_group_collapse_13=2131230923;
	public static final int ic_group_collapse_14=2131230924;
	public static final int ic_group_collapse_15=2131230925;
	public static final int ic_group_expand_00=2131230926;
	public static final int ic_group_expand_01=2131230927;
	public static final int ic_group_expand_02=2131230928;
	public static final int ic_group_expand_03=2131230929;
	public static final int ic_group_expand_04=2131230930;
	public static final int ic_group_expand_05=2131230931;
	public static final int ic_group_expand_06=2131230932;
	public static final int ic_group_expand_07=2131230933;
	public static final int ic_group_expand_08=2131230934;
	public static final int ic_group_expand_09=2131230935;
	public static final int ic_group_expand_10=2131230936;
	public static final int ic_group_expand_11=2131230937;
	public static final int ic_group_expand_12=2131230938;
	public static final int ic_group_expand_13=2131230939;
	public static final int ic_group_expand_14=2131230940;
	public static final int ic_group_expand_15=2131230941;
	public static final int ic_launcher_background=2131230942;
	public static final int ic_launcher_foreground=2131230943;
	public static final int ic_media_pause_dark=2131230944;
	public static final int ic_media_pause_light=2131230945;
	public static final int ic_media_play_dark=2131230946;
	public static final int ic_media_play_light=2131230947;
	public static final int ic_media_stop_dark=2131230948;
	public static final int ic_media_stop_light=2131230949;
	/**
	 * Dark and light alternate for each frame number NN from 00 to 30. The dark id is 2131230950 +
	 * 2·NN and the light id is one more, so frame 12 gives 2131230974 and 2131230975. Sixty-two
	 * ids in all, ending at 2131231011.
	 */
	public static final int ic_mr_button_connected_00_dark=2131230950;
	public static final int ic_mr_button_connected_00_light=2131230951;
	public static final int ic_mr_button_connected_01_dark=2131230952;
	public static final int ic_mr_button_connected_01_light=2131230953;
	public static final int ic_mr_button_connected_02_dark=2131230954;
	public static final int ic_mr_button_connected_02_light=2131230955;
	public static final int ic_mr_button_connected_03_dark=2131230956;
	public static final int ic_mr_button_connected_03_light=2131230957;
	public static final int ic_mr_button_connected_04_dark=2131230958;
	public static final int ic_mr_button_connected_04_light=2131230959;
	public static final int ic_mr_button_connected_05_dark=2131230960;
	public static final int ic_mr_button_connected_05_light=2131230961;
	public static final int ic_mr_button_connected_06_dark=2131230962;
	public static final int ic_mr_button_connected_06_light=2131230963;
	public static final int ic_mr_button_connected_07_dark=2131230964;
	public static final int ic_mr_button_connected_07_light=2131230965;
	public static final int ic_mr_button_connected_08_dark=2131230966;
	public static final int ic_mr_button_connected_08_light=2131230967;
	public static final int ic_mr_button_connected_09_dark=2131230968;
	public static final int ic_mr_button_connected_09_light=2131230969;
	public static final int ic_mr_button_connected_10_dark=2131230970;
	public static final int ic_mr_button_connected_10_light=2131230971;
	public static final int ic_mr_button_connected_11_dark=2131230972;
	public static final int ic_mr_button_connected_11_light=2131230973;
	public static final int ic_mr_button_connected_12_dark=2131230974;
	public static final int ic_mr_button_connected_12_light=2131230975;
	public static final int ic_mr_button_connected_13_dark=2131230976;
	public static final int ic_mr_button_connected_13_light=2131230977;
	public static final int ic_mr_button_connected_14_dark=2131230978;
	public static final int ic_mr_button_connected_14_light=2131230979;
	public static final int ic_mr_button_connected_15_dark=2131230980;
	public static final int ic_mr_button_connected_15_light=2131230981;
	public static final int ic_mr_button_connected_16_dark=2131230982;
	public static final int ic_mr_button_connected_16_light=2131230983;
	public static final int ic_mr_button_connected_17_dark=2131230984;
	public static final int ic_mr_button_connected_17_light=2131230985;
	public static final int ic_mr_button_connected_18_dark=2131230986;
	public static final int ic_mr_button_connected_18_light=2131230987;
	public static final int ic_mr_button_connected_19_dark=2131230988;
	public static final int ic_mr_button_connected_19_light=2131230989;
	public static final int ic_mr_button_connected_20_dark=2131230990;
	public static final int ic_mr_button_connected_20_light=2131230991;
	public static final int ic_mr_button_connected_21_dark=2131230992;
	public static final int ic_mr_button_connected_21_light=2131230993;
	public static final int ic_mr_button_connected_22_dark=2131230994;
	public static final int ic_mr_button_connected_22_light=2131230995;
	public static final int ic_mr_button_connected_23_dark=2131230996;
	public static final int ic_mr_button_connected_23_light=2131230997;
	public static final int ic_mr_button_connected_24_dark=2131230998;
	public static final int ic_mr_button_connected_24_light=2131230999;
	public static final int ic_mr_button_connected_25_dark=2131231000;
	public static final int ic_mr_button_connected_25_light=2131231001;
	public static final int ic_mr_button_connected_26_dark=2131231002;
	public static final int ic_mr_button_connected_26_light=2131231003;
	public static final int ic_mr_button_connected_27_dark=2131231004;
	public static final int ic_mr_button_connected_27_light=2131231005;
	public static final int ic_mr_button_connected_28_dark=2131231006;
	public static final int ic_mr_button_connected_28_light=2131231007;
	public static final int ic_mr_button_connected_29_dark=2131231008;
	public static final int ic_mr_button_connected_29_light=2131231009;
	public static final int ic_mr_button_connected_30_dark=2131231010;
	public static final int ic_mr_button_connected_30_light=2131231011;
	/**
	 * Same layout as the connected frames, starting right after them. A connecting field equals
	 * its connected counterpart plus 62, so connecting_00_dark is 2131230950 + 62 = 2131231012 and
	 * connecting_30_light is 2131231073.
	 */
	public static final int ic_mr_button_connecting_00_dark=2131231012;
	public static final int ic_mr_button_connecting_00_light=2131231013;
	public static final int ic_mr_button_connecting_01_dark=2131231014;
	public static final int ic_mr_button_connecting_01_light=2131231015;
	public static final int ic_mr_button_connecting_02_dark=2131231016;
	public static final int ic_mr_button_connecting_02_light=2131231017;
	public static final int ic_mr_button_connecting_03_dark=2131231018;
	public static final int ic_mr_button_connecting_03_light=2131231019;
	public static final int ic_mr_button_connecting_04_dark=2131231020;
	public static final int ic_mr_button_connecting_04_light=2131231021;
	public static final int ic_mr_button_connecting_05_dark=2131231022;
	public static final int ic_mr_button_connecting_05_light=2131231023;
	public static final int ic_mr_button_connecting_06_dark=2131231024;
	public static final int ic_mr_button_connecting_06_light=2131231025;
	public static final int ic_mr_button_connecting_07_dark=2131231026;
	public static final int ic_mr_button_connecting_07_light=2131231027;
	public static final int ic_mr_button_connecting_08_dark=2131231028;
	public static final int ic_mr_button_connecting_08_light=2131231029;
	public static final int ic_mr_button_connecting_09_dark=2131231030;
	public static final int ic_mr_button_connecting_09_light=2131231031;
	public static final int ic_mr_button_connecting_10_dark=2131231032;
	public static final int ic_mr_button_connecting_10_light=2131231033;
	public static final int ic_mr_button_connecting_11_dark=2131231034;
	public static final int ic_mr_button_connecting_11_light=2131231035;
	public static final int ic_mr_button_connecting_12_dark=2131231036;
	public static final int ic_mr_button_connecting_12_light=2131231037;
	public static final int ic_mr_button_connecting_13_dark=2131231038;
	public static final int ic_mr_button_connecting_13_light=2131231039;
	public static final int ic_mr_button_connecting_14_dark=2131231040;
	public static final int ic_mr_button_connecting_14_light=2131231041;
	public static final int ic_mr_button_connecting_15_dark=2131231042;
	public static final int ic_mr_button_connecting_15_light=2131231043;
	public static final int ic_mr_button_connecting_16_dark=2131231044;
	public static final int ic_mr_button_connecting_16_light=2131231045;
	public static final int ic_mr_button_connecting_17_dark=2131231046;
	public static final int ic_mr_button_connecting_17_light=2131231047;
	public static final int ic_mr_button_connecting_18_dark=2131231048;
	public static final int ic_mr_button_connecting_18_light=2131231049;
	public static final int ic_mr_button_connecting_19_dark=2131231050;
	public static final int ic_mr_button_connecting_19_light=2131231051;
	public static final int ic_mr_button_connecting_20_dark=2131231052;
	public static final int ic_mr_button_connecting_20_light=2131231053;
	public static final int ic_mr_button_connecting_21_dark=2131231054;
	public static final int ic_mr_button_connecting_21_light=2131231055;
	public static final int ic_mr_button_connecting_22_dark=2131231056;
	public static final int ic_mr_button_connecting_22_light=2131231057;
	public static final int ic_mr_button_connecting_23_dark=2131231058;
	public static final int ic_mr_button_connecting_23_light=2131231059;
	public static final int ic_mr_button_connecting_24_dark=2131231060;
	public static final int ic_mr_button_connecting_24_light=2131231061;
	public static final int ic_mr_button_connecting_25_dark=2131231062;
	public static final int ic_mr_button_connecting_25_light=2131231063;
	public static final int ic_mr_button_connecting_26_dark=2131231064;
	public static final int ic_mr_button_connecting_26_light=2131231065;
	public static final int ic_mr_button_connecting_27_dark=2131231066;
	public static final int ic_mr_button_connecting_27_light=2131231067;
	public static final int ic_mr_button_connecting_28_dark=2131231068;
	public static final int ic_mr_button_connecting_28_light=2131231069;
	public static final int ic_mr_button_connecting_29_dark=2131231070;
	public static final int ic_mr_button_connecting_29_light=2131231071;
	public static final int ic_mr_button_connecting_30_dark=2131231072;
	public static final int ic_mr_button_connecting_30_light=2131231073;
	/**
	 * The disabled and disconnected pairs continue the run at 2131231074 to 2131231077, right
	 * after the last connecting frame.
	 */
	public static final int ic_mr_button_disabled_dark=2131231074;
	public static final int ic_mr_button_disabled_light=2131231075;
	public static final int ic_mr_button_disconnected_dark=2131231076;
	public static final int ic_mr_button_disconnected_light=2131231077;
	public static final int ic_mr_button_grey=2131231078;
	/**
	 * The three chip ids, 2131231079 to 2131231081, follow ic_mr_button_grey (2131231078) with no
	 * gap.
	 */
	public static final int ic_mtrl_chip_checked_black=2131231079;
	public static final int ic_mtrl_chip_checked_circle=2131231080;
	public static final int ic_mtrl_chip_close_circle=2131231081;
	public static final int ic_plusone_medium_off_client=2131231082;
	public static final int ic_plusone_small_off_client=2131231083;
	public static final int ic_plusone_standard_off_client=2131231084;
	public static final int ic_plusone_tall_off_client=2131231085;
	/**
	 * Blank final set to 2131231086 in the static block, between ic_plusone_tall_off_client
	 * (2131231085) and ic_up_right_arrow (2131231087).
	 */
	public static final int ic_stat_info;
	public static final int ic_up_right_arrow=2131231087;
	public static final int ic_vol_type_speaker_dark=2131231088;
	public static final int ic_vol_type_speaker_group_dark=2131231089;
	public static final int ic_vol_type_speaker_group_light=2131231090;
	public static final int ic_vol_type_speaker_light=2131231091;
	public static final int ic_vol_type_tv_dark=2131231092;
	public static final int ic_vol_type_tv_light=2131231093;
	public static final int icon=2131231094;
	public static final int item_right_arrow=2131231095;
	public static final int keyboard=2131231096;
	/**
	 * left_and_right and left_up_corner_down are both blank finals. The static block gives them
	 * 2131231097 and 2131231098, the two slots between keyboard (2131231096) and logo1
	 * (2131231099).
	 */
	public static final int left_and_right;
	public static final int left_up_corner_down;
	public static final int logo1=2131231099;
	public static final int menu_divider=2131231100;
	/**
	 * The mr_ fields here are separate ids from the ic_mr_button_ frames above:
	 * mr_button_connected_dark is 2131231101, not any value from the 2131230950 to 2131231077
	 * range.
	 */
	public static final int mr_button_connected_dark=2131231101;
	public static final int mr_button_connected_light=2131231102;
	public static final int mr_button_connecting_dark=2131231103;
	public static final int mr_button_connecting_light=2131231104;
	public static final int mr_button_dark=2131231105;
	public static final int mr_button_light=2131231106;
	public static final int mr_dialog_close_dark=2131231107;
	public static final int mr_dialog_close_light=2131231108;
	public static final int mr_dialog_material_background_dark=2131231109;
	public static final int mr_dialog_material_background_light=2131231110;
	public static final int mr_group_collapse=2131231111;
	public static final int mr_group_expand=2131231112;
	public static final int mr_media_pause_dark=2131231113;
	public static final int mr_media_pause_light=2131231114;
	public static final int mr_media_play_dark=2131231115;
	public static final int mr_media_play_light=2131231116;
	public static final int mr_media_stop_dark=2131231117;
	public static final int mr_media_stop_light=2131231118;
	public static final int mr_vol_type_audiotrack_dark=2131231119;
	public static final int mr_vol_type_audiotrack_light=2131231120;
	public static final int mtrl_snackbar_background=2131231121;
	public static final int mtrl_tabs_default_indicator=2131231122;
	public static final int my_report=2131231123;
	public static final int navigation_empty_icon=2131231124;
	public static final int next_icon=2131231125;
	/**
	 * Twelve consecutive ids, 2131231126 to 2131231137, ending at
	 * notify_panel_notification_icon_bg.
	 */
	public static final int notification_action_background=2131231126;
	public static final int notification_bg=2131231127;
	public static final int notification_bg_low=2131231128;
	public static final int notification_bg_low_normal=2131231129;
	public static final int notification_bg_low_pressed=2131231130;
	public static final int notification_bg_normal=2131231131;
	public static final int notification_bg_normal_pressed=2131231132;
	public static final int notification_icon_background=2131231133;
	public static final int notification_template_icon_bg=2131231134;
	public static final int notification_template_icon_low_bg=2131231135;
	public static final int notification_tile_bg=2131231136;
	public static final int notify_panel_notification_icon_bg=2131231137;
	public static final int permission=2131231138;
	public static final int places_ic_clear=2131231139;
	public static final int places_ic_search=2131231140;
	public static final int powered_by_google_dark=2131231141;
	public static final int powered_by_google_light=2131231142;
	public static final int preference_list_divider_material=2131231143;
	public static final int prev_icon=2131231144;
	/**
	 * Seventeen consecutive ids, 2131231145 to 2131231161, ending with
	 * quantum_ic_volume_up_white_24.
	 */
	public static final int quantum_ic_accessibility_new_white_24=2131231145;
	public static final int quantum_ic_alarm_white_24=2131231146;
	public static final int quantum_ic_arrow_back_white_24=2131231147;
	public static final int quantum_ic_arrow_downward_white_24=2131231148;
	public static final int quantum_ic_arrow_upward_white_24=2131231149;
	public static final int quantum_ic_cancel_white_24=2131231150;
	public static final int quantum_ic_chevron_left_vd_theme_24=2131231151;
	public static final int quantum_ic_chevron_right_vd_theme_24=2131231152;
	public static final int quantum_ic_close_white_24=2131231153;
	public static final int quantum_ic_music_note_white_24=2131231154;
	public static final int quantum_ic_phone_white_24=2131231155;
	public static final int quantum_ic_usb_vd_theme_24=2131231156;
	public static final int quantum_ic_vibration_white_24=2131231157;
	public static final int quantum_ic_volume_down_white_24=2131231158;
	public static final int quantum_ic_volume_mute_white_24=2131231159;
	public static final int quantum_ic_volume_off_white_24=2131231160;
	public static final int quantum_ic_volume_up_white_24=2131231161;
	public static final int reset=2131231162;
	/**
	 * right_and_down, right_and_left and right_and_up are three blank finals. The static block
	 * sets them to 2131231163, 2131231164 and 2131231165, between reset (2131231162) and
	 * shape_border_top (2131231166).
	 */
	public static final int right_and_down;
	public static final int right_and_left;
	public static final int right_and_up;
	public static final int shape_border_top=2131231166;
	/**
	 * Starts a run of ten draletec_ ids, 2131231167 to 2131231176, two of which are blank finals.
	 * The run comes after shape_border_top instead of where an alphabetical sort would place it,
	 * so the ids follow declaration order rather than name order.
	 */
	public static final int draletec_about=2131231167;
	/**
	 * This field and the next one are blank finals set to 2131231168 and 2131231169 in the static
	 * block. They sit between draletec_about (2131231167) and draletec_boot (2131231170).
	 */
	public static final int draletec_back;
	public static final int draletec_back_2;
	/**
	 * Resumes the constant-expression fields at 2131231170, directly after the two blank finals
	 * filled by the static block.
	 */
	public static final int draletec_boot=2131231170;
	public static final int draletec_custom=2131231171;
	public static final int draletec_options=2131231172;
	public static final int draletec_report=2131231173;
	public static final int draletec_shortcutmag=2131231174;
	public static final int draletec_tutorial=2131231175;
	public static final int draletec_user_center=2131231176;
	public static final int splash_background=2131231177;
	/**
	 * Blank final set to 2131231178 in the static block, between splash_background (2131231177)
	 * and title_background (2131231179).
	 */
	public static final int three_fingers_touch;
	public static final int title_background=2131231179;
	/**
	 * Blank final set to 2131231180 in the static block. Its neighbour
	 * title_container_background_2 (2131231181) is a compile-time constant, so of the two only the
	 * _2 field can be used as a switch case label.
	 */
	public static final int title_container_background;
	public static final int title_container_background_2=2131231181;
	public static final int toast_shape=2131231182;
	public static final int tooltip_frame_dark=2131231183;
	public static final int tooltip_frame_light=2131231184;
	public static final int tutorial_grid_item_background=2131231185;
	public static final int tutorial_home=2131231186;
	public static final int tutorial_main_menu_item_background=2131231187;
	public static final int voice_ani=2131231188;
	public static final int voice_input=2131231189;
	/**
	 * Blank final set to 2131231190 in the static block. Here blank and constant fields alternate:
	 * volume_boot 2131231190, volume_control 2131231191, volume_control_boot 2131231192.
	 */
	public static final int volume_boot;
	public static final int volume_control=2131231191;
	/**
	 * Blank final set to 2131231192 in the static block, the last of the twenty.
	 */
	public static final int volume_control_boot;
	public static final int wechat_circle=2131231193;
	/**
	 * Highest id. 2131231194 − 2131230727 + 1 = 468, one id for each field declared above.
	 */
	public static final int wechat_logo_icon=2131231194;

	// These ids are set at class load, so they are not compile-time constants.
	static {
		// Java requires each blank final above to be assigned exactly once in this block. Deleting
		// an assignment is a compile error because the field is no longer definitely assigned.
		// Adding an initializer at a field's declaration while keeping its line here is also a
		// compile error. Assignments follow the fields' declaration order, so values rise down the
		// block.
		app_icon=2131230817;
		background_tutorial=2131230821;
		bottom_up=2131230824;
		double_down=2131230890;
		double_up=2131230891;
		down_and_left=2131230892;
		down_and_right=2131230893;
		edge_swipe=2131230894;
		// Values here rise but jump, for example from edge_swipe's 2131230894 to 2131231086. The
		// gaps are the compile-time constant fields declared in between.
		ic_stat_info=2131231086;
		left_and_right=2131231097;
		left_up_corner_down=2131231098;
		right_and_down=2131231163;
		right_and_left=2131231164;
		right_and_up=2131231165;
		draletec_back=2131231168;
		draletec_back_2=2131231169;
		three_fingers_touch=2131231178;
		title_container_background=2131231180;
		volume_boot=2131231190;
		// Until this block has run, all twenty blank finals hold 0. Java runs it once, during
		// class initialization, and finishes it before a first read of any of these fields from
		// another class returns.
		volume_control_boot=2131231192;
	}

}
