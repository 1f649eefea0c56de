package com.google.android.accessibility.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import device.input.PrefsHelper;

/**
 * Reads and writes settings whose key and default are resources.
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    /** The app's preferences file (see PrefsHelper). */
    public static SharedPreferences getPrefs(Context context) {
        return PrefsHelper.getSharedPreferences(context);
    }

    public static boolean getBoolean(SharedPreferences prefs, Resources res, int keyResId, int defaultBoolResId) {
        // The resource default is used only when the key is absent; a value stored under another
        // type throws ClassCastException.
        return prefs.getBoolean(res.getString(keyResId), res.getBoolean(defaultBoolResId));
    }

    public static String getString(SharedPreferences prefs, Resources res, int keyResId, int defaultStringResId) {
        return prefs.getString(res.getString(keyResId), res.getString(defaultStringResId));
    }

    public static void setBoolean(SharedPreferences prefs, Resources res, int keyResId, boolean value) {
        // apply updates memory at once and writes the file in the background, so readers in this
        // process see the value immediately.
        prefs.edit().putBoolean(res.getString(keyResId), value).apply();
    }
}
