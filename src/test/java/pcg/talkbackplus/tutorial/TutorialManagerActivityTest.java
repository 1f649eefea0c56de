package pcg.talkbackplus.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppDatabaseHelper;
import app.prefs.AppContext;
import app.prefs.ViewIds;
import k.a.shortcut.SoundPlayer;
import pcg.talkbackplus.TalkBackService;
import tutorial.ui.TutorialCourse;

import java.util.List;

import org.junit.After;
import server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class TutorialManagerActivityTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<TalkBackService> service;

    /** Runs the accessibility service, with speech ready. */
    private TalkBackService startService() throws Exception {
        // Uncaught exceptions on background threads are only printed, so they do not end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        TestDevice.addLauncher(app);
        // Cleared so this test's application gets a new database helper.
        AppDatabaseHelper.instance = null;
        SoundPlayer.reset();
        // the service syncs and connects push: point it at the stand-in server on this machine
        server = TestDevice.serveApp(app);
        service = Robolectric.buildService(TalkBackService.class);
        // Created, then connected by hand as the system would for an accessibility service. The
        // idle lets posted start-up work run.
        TalkBackService s = service.create().get();
        s.onServiceConnected();
        idle();
        // Reports the speech engine ready, so lessons are actually spoken.
        s.getSpeechController().onInit(TextToSpeech.SUCCESS);
        return s;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
        // Skipped when no service was started or its app context was never set.
        if (service != null && AppContext.getInstance() != null) {
            service.destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so speech queued by the last click is in the list.
     */
    private static List<String> spoken() {
        idle();
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static String lessonTitle(TutorialManagerActivity activity) {
        idle();
        return ((TextView) activity.findViewById(ViewIds.tutorial_course_title)).getText().toString();
    }

    @Test
    public void serviceOffShowsTheAlertThatLeadsToSettings() throws Exception {
        // No service is running here, so the activity must show its alert.
        TutorialManagerActivity activity = Robolectric.buildActivity(TutorialManagerActivity.class).setup().get();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("读屏助手未开启", ((TextView) alert.findViewById(ViewIds.title)).getText().toString());
        alert.findViewById(ViewIds.positive_button).performClick();

        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void courseListOpensALessonThatIsSpokenAndStepsThroughTheCourses() throws Exception {
        startService();
        TutorialManagerActivity activity = Robolectric.buildActivity(TutorialManagerActivity.class).setup().get();
        // With the service running, no alert appears.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        RecyclerView courses = activity.findViewById(ViewIds.list);
        assertEquals(5, courses.getAdapter().getItemCount());
        assertEquals("认识读屏助手", ((TextView) courses.getChildAt(0).findViewById(ViewIds.sub_title)).getText().toString());

        courses.getChildAt(0).performClick();
        // The title has two spaces after the lesson number.
        assertEquals("第1课  认识读屏助手", lessonTitle(activity));
        assertTrue(spoken().get(spoken().size() - 1).startsWith("欢迎使用读屏助手。屏幕的左边缘"));
        activity.findViewById(ViewIds.prev_btn).performClick();
        // At the first lesson, prev speaks a notice and stays put.
        assertEquals("没有上一课", spoken().get(spoken().size() - 1));

        activity.findViewById(ViewIds.next_btn).performClick();
        assertEquals("第2课  常用手势", lessonTitle(activity));
        assertEquals(14, ((RecyclerView) activity.findViewById(ViewIds.course_two_recycler_view)).getAdapter().getItemCount());
        // Three more next clicks go from lesson 2 to lesson 5, the last one.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(ViewIds.next_btn).performClick();
            idle();
        }
        assertEquals("第5课  语音与快捷键盘", lessonTitle(activity));
        activity.findViewById(ViewIds.next_btn).performClick();
        assertEquals("没有下一课", spoken().get(spoken().size() - 1));

        // The first back returns to the course list. Only the second one finishes the activity.
        activity.onBackPressed();
        idle();
        assertEquals(5, ((RecyclerView) activity.findViewById(ViewIds.list)).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void extrasOpenTheGivenLessonWhoseIconHandsItToTheController() throws Exception {
        TalkBackService s = startService();
        // a fresh process: no tutorial screen has loaded the courses yet
        TutorialCourse.courses.clear();
        // course_index is zero-based: 3 opens the fourth lesson, shown as 第4课.
        Intent intent = new Intent(app, TutorialManagerActivity.class)
                .putExtra("course_index", 3).putExtra("instruction_index", 0);
        TutorialManagerActivity activity = Robolectric.buildActivity(TutorialManagerActivity.class, intent).setup().get();
        assertEquals("第4课  调整快捷键", lessonTitle(activity));

        // The icon hands the same two indices to the service's tutorial controller.
        activity.findViewById(ViewIds.course_icon_container).performClick();

        assertEquals(3, s.getShortcutController().getTutorialController().getCourseIndex());
        assertEquals(0, s.getShortcutController().getTutorialController().getInstructionIndex());
    }

    @Test
    public void entryCardAndCourseListOpenTheTutorial() throws Exception {
        // The entry card needs no running service to start the tutorial screen.
        TutorialActivity entry = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        entry.findViewById(ViewIds.study).performClick();
        assertEquals(TutorialManagerActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        startService();
        TutorialCourseListActivity list = Robolectric.buildActivity(TutorialCourseListActivity.class).setup().get();
        idle();
        // Row 2 must start course_index 2 at instruction 0.
        list.list.getChildAt(2).findViewById(ViewIds.right_arrow).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(TutorialManagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("course_index", -1));
        assertEquals(0, started.getIntExtra("instruction_index", -1));
    }
}
