package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
            // Port 0 for both sockets lets the system pick free ports, so runs on one machine do
            // not collide. The real ports are read back through baseUrl() and udpPort().
            server = StandInServer.start(0, 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // commit() writes synchronously, so the settings are stored before ApiClient.init runs on
        // the next line.
        PrefsHelper.getSharedPreferences(context).edit()
                .putString("server_url", server.baseUrl())
                .putString("report_url", server.baseUrl() + "/suggest/index")
                .putString("push_host", "127.0.0.1")
                .putString("push_port", String.valueOf(server.udpPort()))
                .commit();
        ApiClient.init(context);
        return server;
    }

    /** The result the system's screen-capture consent screen returns when the user agrees. */
    public static Intent screenCaptureGrant() {
        Binder projection = new Binder();
        // attachInterface makes queryLocalInterface on this binder return the Default stub. Code
        // that turns the extra into an IMediaProjection then gets a working object without a
        // system service behind it.
        projection.attachInterface(new IMediaProjection.Default(), IMediaProjection.Stub.DESCRIPTOR);
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection);
    }

    /** Installs an app (version 3.1) with the given label. */
    public static void install(Context context, String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "3.1";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // loadLabel returns nonLocalizedLabel when it is set, so no label resource is needed.
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    /** A default-shortcut row as the server holds it: an active URI shortcut of the app. */
    public static Map<String, Object> shortcutRow(int id, String pkg, String name) {
        // LinkedHashMap keeps the fields in insertion order when the row is serialized.
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", id);
        s.put("status", 2);
        s.put("type", 1);
        s.put("app_name", pkg);
        s.put("name", name);
        s.put("data", pkg + "://" + name);
        return s;
    }

    /** Runs the main looper until the condition holds, for at most 10 s, and asserts it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock. With 20 ms sleeps this gives roughly 500 polls before
        // giving up.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked again after the loop. A condition met on the last poll passes,
        // and a timeout fails here.
        assertTrue(done.getAsBoolean());
    }
}
