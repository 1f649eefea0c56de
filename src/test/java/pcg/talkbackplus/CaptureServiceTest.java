package pcg.talkbackplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import app.accessibility.ScreenCapture;
import host.TestDevice;
import pcg.talkbackplus.view.ScreenCaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureServiceTest {
    private Application app;
    private ServiceController<CaptureService> controller;
    private CaptureService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static instance is cleared so that peekInstance later returns only the capture this
        // test's service creates.
        ScreenCapture.instance = null;
        // Code 0 is RESULT_CANCELED, not the -1 RESULT_OK of a grant, so the service starts
        // without capture and asks for consent.
        controller = Robolectric.buildService(CaptureService.class, new Intent().putExtra("code", 0));
        service = controller.create().startCommand(0, 1).get();
    }

    @After
    public void tearDown() {
        // This releases any capture a test left running so it does not carry into the next test.
        ScreenCapture.release();
    }

    @Test
    public void runsInForegroundAndAsksForConsentWithoutGrant() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("SCREEN_CAPTURE", notification.getChannelId());
        assertEquals(ScreenCaptureActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void capturesNodeSumAndScreenshotThenStops() throws Exception {
        // the user agreed: the service is started with the grant and its capture thread runs
        controller.withIntent(new Intent().putExtra("code", -1).putExtra("data", TestDevice.screenCaptureGrant()))
                .startCommand(0, 2);
        ScreenCapture capture = ScreenCapture.peekInstance();
        // virtualDisplay is set on the capture thread, so it is polled rather than read once.
        assertTrue(await(() -> capture.virtualDisplay != null));
        // Robolectric's virtual display delivers no frames: the thread is handed one as the image
        // listener would, a 4x4 white frame with a black 2x2 square at (1,1)
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        for (int x = 1; x < 3; x++) {
            for (int y = 1; y < 3; y++) {
                frame.setPixel(x, y, Color.BLACK);
            }
        }
        ScreenCapture.ImageInfo info = capture.new ImageInfo();
        info.bitmap = frame;
        // This is posted to the capture handler so the image cache is only touched from its own
        // thread.
        capture.handler.post(() -> capture.addImageInfoToCache(info));

        app.sendBroadcast(new Intent("com.velsatro.huishuo.action.capture_node_image").putExtra("key", "k1")
                .putExtra("left", 1).putExtra("top", 1).putExtra("right", 3).putExtra("bottom", 3));
        Intent sum = awaitBroadcast("com.velsatro.huishuo.action.process_image_result");
        assertEquals("k1", sum.getStringExtra("key"));
        assertEquals(0, sum.getIntExtra("status", -1));
        // The 2x2 black square covers four pixels. Each pixel's ARGB int is summed as a long: 4 ×
        // Color.BLACK = 4 × -16777216 = -67108864.
        assertEquals(4L * Color.BLACK, sum.getLongExtra("sum", 0));
        // a node partly off the screen: only its part on the frame is summed
        app.sendBroadcast(new Intent("com.velsatro.huishuo.action.capture_node_image").putExtra("key", "k3")
                .putExtra("left", 2).putExtra("top", 2).putExtra("right", 6).putExtra("bottom", 6));
        // The filter is by key because the k1 result is still in the recorded broadcasts and would
        // match first.
        Intent partSum = awaitBroadcast("com.velsatro.huishuo.action.process_image_result", "k3");
        assertEquals(0, partSum.getIntExtra("status", -1));
        // The rectangle (2,2)-(6,6) is clipped to the 4x4 frame, leaving (2,2)-(4,4). That is one
        // black pixel at (2,2) and three white ones: -16777216 + 3 × -1 = -16777219.
        assertEquals(Color.BLACK + 3L * Color.WHITE, partSum.getLongExtra("sum", 0));

        app.sendBroadcast(new Intent("com.velsatro.huishuo.action.capture_screen").putExtra("key", "k2"));
        Intent shot = awaitBroadcast("com.velsatro.huishuo.action.capture_screen_result");
        assertEquals(0, shot.getIntExtra("status", -1));
        File file = new File(shot.getStringExtra("path"));
        assertTrue(file.length() > 0);
        // Screenshots go to the app's external files directory "ScreenCapture".
        assertEquals(service.getExternalFilesDir("ScreenCapture"), file.getParentFile());

        app.sendBroadcast(new Intent("com.velsatro.huishuo.action.capture_stop_record"));
        idle();
        assertNull(ScreenCapture.peekInstance());
        app.sendBroadcast(new Intent("com.velsatro.huishuo.action.close_capture_service"));
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // stopSelf is only recorded by Robolectric, so onDestroy has to be driven here before the
        // receiver and foreground state are checked.
        controller.destroy();
        assertNull(service.receiver);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    private Intent awaitBroadcast(String action) {
        return awaitBroadcast(action, null);
    }

    private Intent awaitBroadcast(String action, String key) {
        Intent[] found = {null};
        await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(intent.getAction()) && (key == null || key.equals(intent.getStringExtra("key")))) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The action is used as the failure message so a timeout names the broadcast that never
        // came.
        assertNotNull(action, found[0]);
        return found[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean await(java.util.function.BooleanSupplier condition) {
        // 300 polls of 10 ms each give a budget of about 3 s, plus the time spent idling.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt counts as a timeout.
                return false;
            }
        }
        return false;
    }
}
