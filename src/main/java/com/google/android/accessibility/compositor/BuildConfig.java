package com.google.android.accessibility.compositor;

/**
 * Build-time constants for this library module.
 */
public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.google.android.accessibility.compositor";
  public static final String LIBRARY_PACKAGE_NAME = "com.google.android.accessibility.compositor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "1.0.265.3870dda";
  public static final String PACKAGE_NAME = "com.velsatro.huishuo";
  public static final String PUSH_SERVER = "http://www.server.example:8884";
  public static final String BAS_BASE_URL = "http://www.server.example:8884";
  public static final String REPORT_URL = "http://www.server.example:3008/suggest/index";
  public static final boolean DEBUG = false;
  public static final boolean RECORD_PERSISTENCE = true;

}
