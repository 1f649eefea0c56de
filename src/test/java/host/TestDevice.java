package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.io.IOException;
import java.io.UncheckedIOException;

import app.http.ApiClient;
import device.input.PrefsHelper;
import server.StandInServer;

/** Plays the device's and the host's part for tests: a home screen app and the stand-in server. */
public final class TestDevice {
    /** A device has a launcher (com.example.launcher.Home): the shortcut features read its package. */
    public static void addLauncher(Context context) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /** Starts the stand-in server on free loopback ports and points the app's settings at it. */
    public static StandInServer serveApp(Context context) {
        StandInServer server;
        try {
            server = StandInServer.start(0, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PrefsHelper.getSharedPreferences(context).edit()
                .putString("server_url", server.baseUrl())
                .putString("report_url", server.baseUrl() + "/suggest/index")
                .putString("push_host", "127.0.0.1")
                .putString("push_port", String.valueOf(server.udpPort()))
                .commit();
        ApiClient.init(context);
        return server;
    }
}
