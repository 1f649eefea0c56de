/*
 * Sends wake-lock events to a logging service when logging is enabled. The log level is read once
 * through getVersion and cached in cachedVersion. logWakeLockEvent checks that level, builds a
 * WakeLockEvent for selected event types, and sends it to WakeLockConstants.LOGGING_SERVICE as an
 * Intent extra through startService.
 */
package wakelock.stats;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.stats.WakeLockEvent;

import ads.webview.FeatureChecker;
import ads.webview.ProcessUtils;

import java.util.List;

public class WakeLockTracker
{

    public WakeLockTracker()
    {
    }

    public static int getVersion()
    {
        int i;
        try
        {
            // The config value is read only when FeatureChecker.isAvailable is true. Otherwise, or
            // if reading throws SecurityException, logging is off.
            i = FeatureChecker.isAvailable() ? WakeLockConfig.LOG_LEVEL.get().intValue() : WakeLockConstants.LOG_LEVEL_OFF;
        }
        catch(SecurityException securityexception)
        {
            return WakeLockConstants.LOG_LEVEL_OFF;
        }
        return i;
    }

    public static boolean isEnabled(Context context)
    {
        // Computed on the first call and reused afterwards, so later config changes have no effect
        // in this process.
        if(cachedVersion == null)
            cachedVersion = Integer.valueOf(getVersion());
        return cachedVersion.intValue() != WakeLockConstants.LOG_LEVEL_OFF;
    }

    public static WakeLockTracker getInstance()
    {
        return INSTANCE;
    }

    public void logWakeLockEvent(Context context, String s, int i, String s1, String s2, int j, List<String> list)
    {
        // Passes 0 for the trailing long.
        logWakeLockEvent(context, s, i, s1, s2, j, list, 0L);
    }

    public void logWakeLockEvent(Context context, String s, int i, String s1, String s2, int j, List<String> list, long l)
    {
        if(!isEnabled(context))
            return;
        if(TextUtils.isEmpty(s))
        {
            Log.e(TAG, (new StringBuilder("missing wakeLock key. ")).append(s).toString());
            return;
        }
        long l1 = System.currentTimeMillis();
        // Only event types 7, 8, 10 and 11 are sent; any other type returns without logging.
        if(7 == i || 8 == i || 10 == i || 11 == i)
        {
            WakeLockEvent wakelockevent = new WakeLockEvent(l1, i, s1, j, list, s, SystemClock.elapsedRealtime(), ProcessUtils.getDeviceState(context), s2, context.getPackageName(), ProcessUtils.getPowerLevel(context), l);
            try
            {
                // A failure to start the service is reported with Log.wtf and is not rethrown, so
                // it does not reach the caller.
                context.startService((new Intent()).setComponent(WakeLockConstants.LOGGING_SERVICE).putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", wakelockevent));
            }
            catch(Exception exception)
            {
                Log.wtf(TAG, exception);
            }
        }
    }

    public static String TAG;
    public static WakeLockTracker INSTANCE = new WakeLockTracker();
    public static Integer cachedVersion;

    static 
    {
        TAG = "WakeLockTracker";
        cachedVersion = null;
    }
}
