package app.support;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.util.ArrayMap;

import java.lang.reflect.Method;

/**
 * The special permissions the permission screen lists: whether each is granted, and the system
 * screen (or runtime request) that grants it.
 */
public final class PermissionHelper {
    /** The app-ops code some vendor systems use for starting screens from the background. */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;
    /**
     * All runtime requests share this code, so a result handler cannot tell the requests apart by
     * code.
     */
    private static final int REQUEST_CODE = 1;

    private PermissionHelper() {
    }

    /**
     * Each call asks the system afresh. The keys are fixed strings; callers look states up by
     * them.
     */
    public static ArrayMap<String, Boolean> queryPermissionStates(Context context) {
        ArrayMap<String, Boolean> states = new ArrayMap<>();
        states.put("OVERLAY", Settings.canDrawOverlays(context));
        // From Android 11 broad storage access is the all-files-access special permission; before
        // it, the runtime write permission is checked.
        states.put("EXTERNAL_STORAGE", Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Environment.isExternalStorageManager()
                : isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        states.put("PERMISSION_INSTALL_APK", context.getPackageManager().canRequestPackageInstalls());
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        states.put("NOTIFICATION_POLICY_ACCESS", notificationManager.isNotificationPolicyAccessGranted());
        states.put("WRITE_SETTINGS", Settings.System.canWrite(context));
        states.put("PERMISSION_BACKGROUND_ALERT", canStartFromBackground(context));
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        states.put("PERMISSION_IGNORE_BATTERY_OPTIMIZATION",
                powerManager.isIgnoringBatteryOptimizations(context.getPackageName()));
        states.put("PERMISSION_RECORD_AUDIO", isGranted(context, Manifest.permission.RECORD_AUDIO));
        states.put("PERMISSION_READ_PHONE_STATE", isGranted(context, Manifest.permission.READ_PHONE_STATE));
        return states;
    }

    public static void openOverlaySettings(Activity activity) {
        openForPackage(activity, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    public static void openStorageSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openForPackage(activity, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        } else {
            // Before Android 11 read and write are asked in one dialog, while the state above
            // checks only write.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    public static void openInstallSettings(Activity activity) {
        openForPackage(activity, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    }

    public static void openNotificationPolicySettings(Activity activity) {
        // Opened without a package URI: this screen is the list of all apps.
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
    }

    public static void openWriteSettings(Activity activity) {
        openForPackage(activity, Settings.ACTION_MANAGE_WRITE_SETTINGS);
    }

    /** The background pop-up switch sits in the app's details on the systems that have it. */
    public static void openBackgroundAlertSettings(Activity activity) {
        openForPackage(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    public static void openBatteryOptimizationSettings(Activity activity) {
        // The platform requires the manifest to declare REQUEST_IGNORE_BATTERY_OPTIMIZATIONS for
        // this action to open.
        openForPackage(activity, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    }

    public static void openRecordAudioSettings(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
    }

    public static void openPhoneStateSettings(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void openForPackage(Activity activity, String action) {
        // The package URI opens the settings screen on this app's own entry.
        Intent intent = new Intent(action, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Only systems with the background pop-up app-op restrict it; elsewhere a foreground service
     * may start screens freely.
     */
    private static boolean canStartFromBackground(Context context) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        try {
            // checkOpNoThrow is not public API, so it is looked up by reflection. If it is missing
            // or throws, the op is taken as allowed.
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = check.invoke(appOps, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            // A non-Integer result counts as allowed; any other integer mode, including
            // MODE_DEFAULT, counts as denied.
            return !(mode instanceof Integer) || (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return true;
        }
    }
}
