package device.input;

import android.content.Context;
import android.provider.Settings;

public class SettingsReader {

    public static boolean isUserSetupComplete(Context context) {
        // Counts only an exact stored value of 1 as complete; an absent setting reads as 0 and so
        // as not complete.
        return 1 == Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0);
    }

    /**
     * True only when compat mode is enabled and all three animation scales read exactly 0.
     */
    public static boolean areAnimationsDisabled(Context context) {
        return DeviceType.isCompatModeEnabled() && (
                Settings.Global.getFloat(context.getContentResolver(), Settings.Global.WINDOW_ANIMATION_SCALE, -1f) == 0f &&
                        Settings.Global.getFloat(context.getContentResolver(), Settings.Global.TRANSITION_ANIMATION_SCALE, -1f) == 0f &&
                        Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, -1f) == 0f);
    }

    public static int getGlobalInt(Context context, String settingName) {
        // Returns -1 when the setting is absent, so a missing scale never counts as disabled.
        return Settings.Global.getInt(context.getContentResolver(), settingName, -1);
    }

}
