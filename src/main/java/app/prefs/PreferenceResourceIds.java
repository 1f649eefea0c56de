/*
 * Holds int ids for the app's XML resources so code can refer to them by name. Most ids are
 * written as fixed numbers. Four are read from the generated R.xml class instead.
 */
package app.prefs;

import com.velsatro.huishuo.R;

/**
 * Resource ids of the app's XML resources (R.xml.*).
 */
public final class PreferenceResourceIds {
  /**
   * The fixed numbers rise by one per constant in name order, skipping the four R-backed entries,
   * so this id ends in 688 and verbosity_preferences ends in 700.
   */
  public static final int about_preferences = 2132082688;
  public static final int accessibilityservice = 2132082689;
  public static final int default_key_combo_preferences = 2132082690;
  public static final int developer_preferences = 2132082691;
  public static final int dump_events_preferences = 2132082692;
  /**
   * Read from R.xml, so this value follows whatever the resource build assigns.
   */
  public static final int feedback_preferences = R.xml.feedback_preferences;
  public static final int file_paths = 2132082693;
  public static final int gesture_preferences = 2132082694;
  public static final int key_combo_preferences = 2132082695;
  public static final int network_security_config = 2132082696;
  public static final int normal_other_preferences = R.xml.normal_other_preferences;
  public static final int preferences = 2132082697;
  public static final int selector_preferences = 2132082698;
  public static final int shortcutplus_preferences = R.xml.shortcutplus_preferences;
  public static final int sound_preferences = 2132082699;
  public static final int special_preferences = R.xml.special_preferences;
  /**
   * Last fixed id, one above sound_preferences.
   */
  public static final int verbosity_preferences = 2132082700;
}
