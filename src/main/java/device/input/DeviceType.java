/*
 * Classifies the running device from its Context and build properties, and ties those checks to
 * CompatMode state. isStandardPhone rules out watch, ChromeOS-style device names and television UI
 * mode, and isHandheld and fireOs add a CompatMode.isOn check on top of these. The remaining
 * compat accessors forward to a CompatMode query, some of them negated.
 */
package device.input;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

public final class DeviceType {

    public static boolean isHandheld(Context context) {
        return isStandardPhone(context)
                && CompatMode.isOn();
    }

    public static boolean isChromeOs() {
        // matches needs the whole name to fit, with at least one character beside "cheets", so
        // "x_cheets" qualifies but a bare "cheets" does not.
        return Build.DEVICE != null
                && Build.DEVICE.matches(".+_cheets|cheets_.+");
    }

    public static boolean fireOs(Context context) {
        return CompatMode.isOn()
                && !isTelevision(context);
    }

    public static boolean hasFingerprintSensor(Context context) {
        // A null context yields false instead of throwing.
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public static boolean isStandardPhone(Context context) {
        // The context must not be null, because isWatch dereferences it even though isTelevision
        // accepts null.
        return !isWatch(context)
                && !isChromeOs()
                && !isTelevision(context);
    }

    public static boolean isTelevision(Context context) {
        if (context == null) {
            return false;
        }
        UiModeManager mgr = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UI mode service counts as not a television.
        return mgr != null && mgr.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isWatch(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    public static boolean isNotCompatMode() {
        return !CompatMode.isOn();
    }

    public static boolean isCompatMode() {
        return CompatMode.isOn();
    }

    public static boolean isCompatModeEnabled() {
        return CompatMode.isEnabled();
    }

    public static boolean isCompatFlagSet() {
        return CompatMode.isFlagSet();
    }

    public static boolean isCompatModeOn() {
        return CompatMode.isOn();
    }

    public static boolean isCompatModeActive() {
        return CompatMode.isEnabled();
    }

    public static boolean isCompatModeOff() {
        // Negates isAvailable rather than isOn, so it need not equal !isCompatModeOn().
        return !CompatMode.isAvailable();
    }

}
