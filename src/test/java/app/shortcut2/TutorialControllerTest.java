/*
 * Starts the full service against a local server, connects it by hand, completes speech init and
 * loads the tutorial courses, then closes any tutorial overlay so the test starts with it hidden.
 * The test drives the overlay only through broadcasts and checks whether it shows and what the
 * service speaks; course and step are given as zero-based indexes.
 */
package app.shortcut2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.db.AppDatabaseHelper;
import k.a.shortcut.SoundPlayer;
import pcg.talkbackplus.TalkBackService;
import tutorial.ui.TutorialCourse;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class TutorialControllerTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<TalkBackService> controller;
    private TalkBackService service;

    @Before
    public void setUp() throws Exception {
        // Exceptions on background threads the service starts are printed, so their traces show in
        // the test output.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        TestDevice.addLauncher(app);
        AppDatabaseHelper.instance = null;
        SoundPlayer.reset();
        // the service syncs and connects push: point it at the stand-in server on this machine
        server = TestDevice.serveApp(app);
        controller = Robolectric.buildService(TalkBackService.class);
        service = controller.create().get();
        // Robolectric's create() does not connect an accessibility service, so onServiceConnected
        // is called here, followed by the speech controller's init.
        service.onServiceConnected();
        service.getSpeechController().onInit(TextToSpeech.SUCCESS);
        TutorialCourse.loadCourses(app);
        send(new Intent("pcg.talkbackplus.action.CLOSE_TUTORIAL_OVERLAY"));
    }

    @After
    public void tearDown() {
        controller.destroy();
        if (server != null) {
            server.close();
        }
    }

    /**
     * Broadcasts are delivered through the main looper, so idling right after sending runs the
     * receivers before the caller checks anything.
     */
    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> spoken() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void overlayBroadcastsShowTheOverlayAndSpeakTheStepsPrompt() {
        // The count taken first limits the check to text spoken by the broadcast below.
        int before = spoken().size();
        // course 3, step 2 shows the overlay with its tip: the prompt is spoken
        send(new Intent("pcg.talkbackplus.action.OPEN_TUTORIAL_OVERLAY")
                .putExtra("course_index", 2).putExtra("instruction_index", 1));
        assertTrue(service.getOverlayController().isShowing());
        assertEquals(List.of("请从屏幕下边缘向上滑动，进入添加快捷键模式。"), spoken().subList(before, spoken().size()));

        // step 3 shows the overlay without a tip: nothing more is said
        send(new Intent("pcg.talkbackplus.action.OPEN_TUTORIAL_OVERLAY")
                .putExtra("course_index", 2).putExtra("instruction_index", 2));
        // One entry more than before: the second step's overlay spoke nothing.
        assertEquals(before + 1, spoken().size());

        TutorialController tutorial = service.getShortcutView();
        // The message set on the tutorial controller is spoken when showCurrentMessage runs.
        tutorial.setToastMessage("请您滑动左边缘");
        tutorial.showCurrentMessage();
        assertEquals("请您滑动左边缘", spoken().get(spoken().size() - 1));

        send(new Intent("pcg.talkbackplus.action.CLOSE_TUTORIAL_OVERLAY"));
        assertFalse(service.getOverlayController().isShowing());
    }
}
