package device.input;

import android.content.Context;
import android.content.SharedPreferences;

import app.support.LocalConfig;

/**
 * The app's preferences: the device-protected file that {@link LocalConfig#getPreferences()}
 * opens and that the settings screens write, so every part reads what another part set.
 */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    /** Readies the helper for callers that hold no context of their own. */
    public static void init(Context context) {
        // LocalConfig is set up once; later calls keep the first context.
        if (!LocalConfig.isInitialized()) {
            // The application context, so the static config holds no activity.
            LocalConfig.init(context.getApplicationContext());
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Device-protected storage can be read before the user first unlocks the device after
        // boot.
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(LocalConfig.getPreferencesName(context), Context.MODE_PRIVATE);
    }
}
