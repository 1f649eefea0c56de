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
                getGlobalFloat(context, Settings.Global.WINDOW_ANIMATION_SCALE) == 0f &&
                        getGlobalFloat(context, Settings.Global.TRANSITION_ANIMATION_SCALE) == 0f &&
                        getGlobalFloat(context, Settings.Global.ANIMATOR_DURATION_SCALE) == 0f);
    }

    public static float getGlobalFloat(Context context, String settingName) {
        // Returns -1 when the setting is absent, so a missing scale never counts as disabled.
        // Scales are stored as decimals such as "0.0", which an integer read would refuse.
        return Settings.Global.getFloat(context.getContentResolver(), settingName, -1f);
    }

}
