package com.google.android.accessibility.utils;

import android.app.Activity;
import android.os.Build;

import device.input.DeviceType;

/**
 * What the settings screens need to know about the device they run on.
 */
public final class AccessibilityHelper {

    /** Set by setup: the screen runs on ChromeOS (Android apps on ARC). */
    private static boolean chromeOs;

    private AccessibilityHelper() {
    }

    /** Called by each settings screen once its preferences are loaded. */
    public static void setup(Activity activity) {
        // The activity is not read; the flag is just refreshed on each call.
        chromeOs = DeviceType.isChromeOs();
    }

    /**
     * True on ChromeOS, where the screens drop the options that need phone hardware or touch
     * exploration (vibration, audio focus, proximity, single tap, list menus).
     */
    public static boolean isEnabled() {
        // False until setup has run once.
        return chromeOs;
    }

    /**
     * Whether passwords are spoken only with headphones by the system (Android 8 on), so the
     * option to speak them without headphones applies.
     */
    public static boolean isHeadsetSupported() {
        // Android 8 is API level 26 (O).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
