package draletec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.accessibility.EventThread;
import app.accessibility.TalkBackEvent;
import app.db.AppDatabaseHelper;
import app.events.ShortcutDataSync;
import app.model.PackageInfo2;
import app.model.ShortcutRecord;
import k.a.shortcut.ShortcutHandler;
import k.a.shortcut.SoundPlayer;
import pcg.talkbackplus.TalkBackService;
import plus.accessibility.dictation.DictationController;
import host.TestDevice;

/**
 * The service as the overlay tests run it: created under Robolectric, with the parts that
 * onServiceConnected would start for the overlay (display, event thread, dictation, overlay), and
 * a foreground app, since a service that is not bound to the system sees no active window.
 */
public class OverlayTestService extends TalkBackService {
    /**
     * The package the fake active window reports. Saved defaults are filed under this app.
     */
    public static final String APP = "com.example.chat";

    /**
     * Builds the service and starts by hand what onServiceConnected would start for the overlay,
     * in the order those parts need.
     */
    public static OverlayTestService start() {
        // Static controllers and singletons are reset so state from an earlier test does not carry
        // over.
        AppDatabaseHelper.instance = null;
        ControllerManager.release();
        ShortcutHandler.reset();
        SoundPlayer.reset();
        DictationController.release();
        OverlayTestService service = Robolectric.buildService(OverlayTestService.class).get();
        // runs upload their logs: to the stand-in server on this machine
        TestDevice.serveApp(service.getApplicationContext());
        TestDevice.addLauncher(service);
        service.onCreate();
        // the speech engine reports ready, as the system's does after binding
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reports the speech engine as ready, because Robolectric never calls onInit by itself.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Set by hand for code that reaches the service through the static instance.
        TalkBackService.serviceInstance = service;
        AccessibilityUtils.initDisplay(service);
        service.speechController = new EventThread(service);
        service.speechController.start();
        // The thread creates its handler only once it runs. gesture() posts to that handler, so
        // this waits for it.
        await(() -> service.speechController.handler != null);
        service.initVoiceDictation();
        service.initOverlay();
        idle();
        return service;
    }

    /**
     * Crash reporting would send to its server; tests reach no outside host.
     */
    @Override
    public boolean initBugly() {
        // Reports success without starting crash reporting.
        return true;
    }

    @Override
    public AccessibilityNodeInfo getRootInActiveWindow() {
        // A root node carrying only the package name. That is enough for code that asks which app
        // is in front.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(APP);
        return root;
    }

    /**
     * Stores the given default shortcuts (ShortcutRecord JSON) as the server sync does; they land
     * on the right edge.
     */
    public void saveDefaults(String json) {
        // Parsed as a list of ShortcutRecord. Malformed JSON makes Gson throw here.
        List<ShortcutRecord> records = new Gson().fromJson(json, new TypeToken<List<ShortcutRecord>>() {}.getType());
        PackageInfo2 app = new PackageInfo2();
        app.setName(APP);
        app.setLabel("Chat");
        ShortcutDataSync.saveDefaultShortcuts(Collections.singletonList(app), this, records);
    }

    /**
     * Hands an overlay event to the EventThread, as DraleTecOverlay does, and waits until it and
     * what it posted to the main thread have run.
     */
    public void gesture(TalkBackEvent event) {
        speechController.postEvent(event);
        // A one-element array lets the lambda set the flag. Handler runs posts in order, so the
        // marker runs after whatever postEvent had already queued there.
        final boolean[] done = {false};
        speechController.handler.post(() -> done[0] = true);
        await(() -> done[0]);
        idle();
    }

    /**
     * Fingers put down one after another at the given points (x0, y0, x1, y1, ...).
     */
    public static void fingersDown(DraleTecOverlay overlay, float... points) {
        // A trailing unpaired value is ignored.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run from 0 to count - 1, in the order the points are given.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        long down = SystemClock.uptimeMillis();
        for (int n = 1; n <= count; n++) {
            // The first finger sends ACTION_DOWN. Each later finger sends ACTION_POINTER_DOWN with
            // its index shifted in; the third finger, at index 2, gives 5 | (2 << 8) = 0x205.
            int action = n == 1 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_POINTER_DOWN | ((n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            // The nth event carries only the first n pointers of the arrays, and events are 1 ms
            // apart.
            overlay.onTouchEvent(MotionEvent.obtain(down, down + n, action, n, properties, coords,
                    0, 0, 1f, 1f, 0, 0, 0, 0));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: events are handled on the EventThread and
     * their results posted back to the main thread.
     */
    public static boolean await(BooleanSupplier condition) {
        // Up to 200 tries with 10 ms sleeps between them, so at least 2 s before it gives up. An
        // interrupt ends the wait with false.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * One finger drawn through the given points (x0, y0, x1, y1, ...), in raw screen coordinates.
     */
    public static void stroke(DraleTecOverlay overlay, float... points) {
        // Moves are stamped i × 10 ms after the down event, and the up event comes at
        // points.length × 10 ms. For nine points the moves fall at 20 to 160 ms and the up at 180
        // ms.
        long down = SystemClock.uptimeMillis();
        overlay.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            overlay.onTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        // The finger is lifted at the last point pair.
        int last = points.length - 2;
        overlay.onTouchEvent(MotionEvent.obtain(down, down + points.length * 10, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }
}
