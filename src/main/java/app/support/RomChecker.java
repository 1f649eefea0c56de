package app.support;

import android.os.Build;

import java.util.Locale;

/**
 * Tells which phone maker's system the app runs on, for the permission setup hints: where the
 * self-start and battery settings of an app are found differs between makers.
 */
public class RomChecker {

    /**
     * Xiaomi's system (MIUI, also on Redmi and POCO phones) lists "自启动" and "省电策略" in the
     * app's details page.
     */
    public static boolean hasAutoStartInAppDetails() {
        String manufacturer = manufacturer();
        // contains rather than equals, so a maker string that includes one of these names also
        // matches.
        return manufacturer.contains("xiaomi") || manufacturer.contains("redmi")
                || manufacturer.contains("poco");
    }

    /**
     * Huawei's and Honor's systems control background starts under "应用启动管理", reached from the
     * app's power usage details.
     */
    public static boolean hasLaunchManagement() {
        String manufacturer = manufacturer();
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }

    private static String manufacturer() {
        // Locale.ROOT keeps lowercasing independent of the device language; a null maker gives an
        // empty string, which matches nothing.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
