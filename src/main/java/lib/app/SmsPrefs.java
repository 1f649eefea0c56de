package lib.app;

import app.support.LocalConfig;

/**
 * Numbers the SMS sign-in keeps between screens (such as the time the last code was sent), stored
 * in the app's preferences.
 */
public class SmsPrefs {

    /**
     * defValue is returned when the key was never stored.
     */
    public static long get(String key, long defValue) {
        return LocalConfig.getPreferences().getLong(key, defValue);
    }

    public static void put(String key, long value) {
        // apply writes to disk in the background; a get right after already sees the new value.
        LocalConfig.getPreferences().edit().putLong(key, value).apply();
    }
}
