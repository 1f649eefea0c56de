package device.input;

import android.os.Build;

/**
 * The platform levels that DeviceType, SettingsReader and KeyDispatcher switch on: each answers
 * whether the running Android release has that behaviour.
 */
public final class CompatMode {

    /**
     * Static checks only; each compares SDK_INT with one fixed level, so its answer stays the same
     * for the life of the process.
     */
    private CompatMode() {
    }

    /** Android 7 on. */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Android 8 on. */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 9 on. */
    public static boolean isOn() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Android 10 on. */
    public static boolean isFlagSet() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
