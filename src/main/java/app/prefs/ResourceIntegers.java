/*
 * Holds integer resource identifiers as public constants, one per named integer resource, for
 * other code to look up by name. The values run consecutively from 2131361792 to 2131361816. Each
 * is a compile-time constant except corner_SW, whose value 2131361802 is assigned in the static
 * initializer instead.
 */
package app.prefs;

public final class ResourceIntegers {

   public static final int abc_config_activityDefaultDur = 2131361792;
   public static final int abc_config_activityShortDur = 2131361793;
   public static final int app_bar_elevation_anim_duration = 2131361794;
   public static final int bottom_sheet_slide_duration = 2131361795;
   public static final int cancel_button_image_alpha = 2131361796;
   public static final int config_navAnimTime = 2131361797;
   public static final int config_tooltipAnimTime = 2131361798;
   public static final int corner_NE = 2131361799;
   public static final int corner_NW = 2131361800;
   public static final int corner_SE = 2131361801;
   /**
    * Has no initializer here, so it is not a constant expression: it cannot serve as a switch case
    * label and is read at run time rather than inlined into callers.
    */
   public static final int corner_SW;
   public static final int design_snackbar_text_max_lines = 2131361803;
   public static final int design_tab_indicator_anim_duration_ms = 2131361804;
   public static final int google_play_services_version = 2131361805;
   public static final int hide_password_duration = 2131361806;
   public static final int mr_controller_volume_group_list_animation_duration_ms = 2131361807;
   public static final int mr_controller_volume_group_list_fade_in_duration_ms = 2131361808;
   public static final int mr_controller_volume_group_list_fade_out_duration_ms = 2131361809;
   public static final int mr_update_routes_delay_ms = 2131361810;
   public static final int mtrl_btn_anim_delay_ms = 2131361811;
   public static final int mtrl_btn_anim_duration_ms = 2131361812;
   public static final int mtrl_chip_anim_duration = 2131361813;
   public static final int mtrl_tab_indicator_anim_duration_ms = 2131361814;
   public static final int show_password_duration = 2131361815;
   public static final int status_bar_notification_info_maxnum = 2131361816;

   static {
      // Runs once when the class is initialized and fills the gap between corner_SE (2131361801)
      // and design_snackbar_text_max_lines (2131361803).
      corner_SW = 2131361802;
   }
}
