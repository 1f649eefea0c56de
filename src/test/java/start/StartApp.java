package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import app.prefs.AppContext;
import app.prefs.ViewIds;
import pcg.talkbackplus.TalkBackService;
import server.StandInServer;
import host.TestDevice;

/**
 * Starts the app on this machine, with Robolectric as the Android host: `mvn -q -B test -Dtest=StartApp`.
 * It starts the stand-in server and points the app's settings at it, runs the manifest's launcher
 * activity, follows it to the screen it opens (on a first start the permission screen with the
 * privacy dialog; it agrees and continues there as a user would, reaching the home menu), connects
 * the accessibility service as Android does (create, then onServiceConnected), and writes what each
 * screen shows, as a view tree and a PNG, under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {
    /**
     * Relative to the working directory, which is the module root under mvn.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        // The result is not checked; if the folder is missing, the first PrintWriter throws
        // FileNotFoundException.
        out.mkdirs();
        // The device's shared storage, which Robolectric does not set up by itself.
        ShadowEnvironment.addExternalDir(new File(out, "sdcard").getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = TestDevice.serveApp(app);
        server.loadSample();

        // Resolves the manifest's launcher activity. It is null if there is none, and open then
        // fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(launch);
        write("1-launcher", launcher.getWindow().getDecorView());

        // The launcher's timed wait is covered by next, which polls for about five seconds.
        Activity first = open(next(launcher));
        write("2-" + first.getClass().getSimpleName(), first.getWindow().getDecorView());
        Activity home = first;
        // Opening MainActivity directly means this is not a first start, so there is no privacy
        // dialog or guide.
        if (!(first instanceof com.velsatro.app.MainActivity)) {
            // First start: the privacy dialog is on top; agree, close the tip, continue, confirm the guide.
            Dialog privacy = ShadowDialog.getLatestDialog();
            write("3-privacy-dialog", privacy.getWindow().getDecorView());
            click(privacy.findViewById(ViewIds.positive_button));
            // getShownDialogs also lists dialogs that are already closed, hence the isShowing
            // check.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    d.dismiss();
                }
            }
            click(first.findViewById(ViewIds.confirm_btn));
            // The missing-permission notice sits on the setup guide; confirm both, top first.
            java.util.List<Dialog> shown = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
            java.util.Collections.reverse(shown);
            for (Dialog d : shown) {
                if (d.isShowing()) {
                    click(d.findViewById(ViewIds.confirm_button));
                }
            }
            home = open(next(first));
        }
        write("4-" + home.getClass().getSimpleName(), home.getWindow().getDecorView());

        // The device's home screen app, which the service looks up when it is created.
        TestDevice.addLauncher(app);
        TalkBackService service = Robolectric.buildService(TalkBackService.class).create().get();
        // onServiceConnected is protected, so it is reached by reflection. invoke still runs the
        // service's override.
        Method connected = android.accessibilityservice.AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        // Runs what the connection posted to the main thread before the result is written.
        shadowOf(Looper.getMainLooper()).idle();
        try (PrintWriter w = new PrintWriter(new File(out, "5-service.txt"), "UTF-8")) {
            // True only if the connected service registered itself as the app context.
            w.println("TalkBackService connected: " + (AppContext.getInstance() == service));
        }
        System.out.println("start: screens written to " + out.getAbsolutePath());
        server.close();
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component. An implicit intent has none and fails with a
        // NullPointerException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen that the activity opened (the launcher opens one after its one-second wait). */
    private Intent next(Activity from) throws InterruptedException {
        // Up to 50 checks 100 ms apart, about five seconds. Idling first lets work posted from
        // other threads run and start the next screen.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void write(String name, View root) throws Exception {
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            dump(root, "", w);
        }
        // A window that was never laid out has zero size, and createBitmap rejects that. Such
        // screens get only the text dump.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream f = new FileOutputStream(new File(out, name + ".png"))) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
        }
    }

    private void dump(View v, String indent, PrintWriter w) {
        // A hidden or gone view is skipped along with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids that have no resource entry.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // a generated id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getContentDescription() != null) {
            line.append(" [").append(v.getContentDescription()).append(']');
        }
        w.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level is indented two more spaces.
                dump(g.getChildAt(i), indent + "  ", w);
            }
        }
    }
}
