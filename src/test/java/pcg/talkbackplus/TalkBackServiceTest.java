package pcg.talkbackplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import org.junit.After;
import org.junit.Before;
import server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BooleanSupplier;

import app.accessibility.AccessibilityUtils;
import app.accessibility.EventThread;
import app.accessibility.ScreenCapture;
import app.db.AppDatabaseHelper;
import app.pinyin.PinyinUtil;
import app.prefs.AppContext;
import app.prefs.FeedbackController;
import app.prefs.RawSounds;
import app.prefs.TalkBackPlusStrings;
import app.prefs.floating.node.FloatingNode;
import app.schedule.ScheduleThread;
import app.shortcut2.ShortcutController;
import com.velsatro.app.MainActivity;
import device.input.PrefsHelper;
import device.input.KeyEventListener;
import k.a.shortcut.SoundKey;
import k.a.shortcut.SoundPlayer;
import pcg.talkbackplus.view.ScreenCaptureActivity;
import push.client.PushClientThread;
import shared.android.accessibility.service.utils.feedback.EventId;
import tutorial.ui.TutorialCourse;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class TalkBackServiceTest {
    private StandInServer server;
    private Application app;
    private ServiceController<TalkBackService> controller;
    private TalkBackService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Crash reporting ends the process on an uncaught exception unless a default handler exists.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // a device has a launcher: the shortcut features read its package
        TestDevice.addLauncher(app);
        // The database singleton is cleared so this test does not reuse a helper opened by an
        // earlier one.
        AppDatabaseHelper.instance = null;
        SoundPlayer.reset();
        // no screen-capture grant is left from an earlier test
        ScreenCapture.init(null, 0, null);
        // the service syncs and connects push: point it at the stand-in server on this machine
        server = TestDevice.serveApp(app);
        controller = Robolectric.buildService(TalkBackService.class);
        service = controller.create().get();
        // onServiceConnected is called by hand because buildService only creates the service and
        // does not connect it.
        service.onServiceConnected();
        idle();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
        // AppContext is already null when a test has destroyed the service itself, and destroying
        // twice is avoided.
        if (AppContext.getInstance() != null) {
            destroy();
        }
    }

    /** Ends the service once its schedule thread runs, as a service ends after a while in use. */
    private void destroy() {
        // The service is destroyed only once its schedule handler exists, matching the state of a
        // service that has been in use for a while.
        assertTrue(await(() -> service.scheduleManager.handler != null));
        controller.destroy();
    }

    @Test
    public void connectStartsPartsAndDestroyReleasesThem() throws InterruptedException {
        assertSame(service, AppContext.getInstance());
        // The service state is 1 while connected and 0 after destroy.
        assertEquals(1, AppContext.getServiceState());
        assertTrue(service.getControllerRegistry().listeners.contains(service.getShortcutController()));
        List<BroadcastReceiver> receivers = registeredReceivers();
        assertTrue(receivers.contains(service.shortcutReceiver));
        assertTrue(receivers.contains(service.volumeReceiver));
        assertTrue(receivers.contains(service.packageReceiver));
        assertTrue(receivers.contains(service.overlayReceiver));
        assertTrue(service.speechController.isAlive());
        assertTrue(service.eventMonitor.isAlive());
        assertTrue(service.scheduleManager.isAlive());
        assertNotNull(service.dictationController);
        assertNotNull(service.getOverlayController());
        assertNotNull(service.iconCache);
        // the dictionary loaded, so the fuzzy flags were read (first-letter input is on by default)
        assertTrue(service.fuzzyInputFirstLetter);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // These are kept before destroy because destroy clears the service's fields, as
        // packageReceiver shows.
        EventThread events = service.speechController;
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        BroadcastReceiver packages = service.packageReceiver;
        destroy();
        // The join is bounded so a thread that does not end fails the assertion instead of hanging
        // the run.
        events.join(2000);
        assertFalse(events.isAlive());
        assertFalse(registeredReceivers().contains(packages));
        assertNull(service.packageReceiver);
        assertTrue(shadowOf(tts).isShutdown());
        assertNull(AppContext.getInstance());
        assertEquals(0, AppContext.getServiceState());
    }

    @Test
    public void connectLoadsTheUsualReadingOfPolyphonicCharacters() {
        // 信 reads xin or shen, and no word of the dictionary holds 微信
        assertEquals("weixin", PinyinUtil.toPinyin("微信"));
        assertEquals("wx", PinyinUtil.toInitials("微信"));
    }

    @Test
    public void accessibilityEventsOfEachKind() {
        // Speech is made ready by calling onInit with SUCCESS directly.
        readySpeech();
        // window state: the foreground activity is tracked, and screen-state listeners are told
        List<FloatingNode> screens = new ArrayList<>();
        service.getControllerRegistry().register((current, previous, time, id) -> screens.add(current));
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = "com.example.chat";
        activity.name = "com.example.chat.ChatActivity";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.chat", activity.name));
        // The package part is shortened to "/." because the class name starts with the package
        // name.
        assertEquals("com.example.chat/.ChatActivity", service.getCurrentActivity());
        assertEquals(1, screens.size());

        // windows changed: flagged; no input method window, so no keyboard
        service.serviceReady = true;
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOWS_CHANGED, null, null));
        assertTrue(service.windowsChanged);
        assertFalse(service.serviceReady);

        // touch interaction end: the pop-up check runs
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_TOUCH_INTERACTION_END, "com.example.chat", null));
        // The pop-up check does not finish within a single idle, so its result is polled.
        assertTrue(await(() -> service.accessibilityHelper.lastDismissTime > 0));

        // touch exploration start: voice off, so plain speech is dropped and forced speech is not
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START, null, null));
        idle();
        AccessibilityUtils.speakThroughService("plain");
        int[] status = {0};
        AccessibilityUtils.speakWithCallback("forced", s -> status[0] = s);
        idle();
        List<String> spoken = spoken();
        assertFalse(spoken.contains("plain"));
        assertTrue(spoken.contains("forced"));
        assertEquals(4, status[0]);
    }

    @Test
    public void keysAndGesturesReachListenersThenTheMappedAction() {
        List<Integer> keys = new ArrayList<>();
        service.addShortcutController(new KeyEventListener() {
            @Override
            public boolean isDisabled() {
                return false;
            }

            @Override
            public boolean onKeyEvent(KeyEvent event, EventId eventId) {
                keys.add(event.getKeyCode());
                // Only volume up is consumed. Back reaches the listener too, but onKeyEvent
                // returns false for it.
                return event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP;
            }
        });
        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, keys.size());

        // down-then-left is mapped to back by default; the shortcut features leave it
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_DOWN_AND_LEFT));
        // The mapping is read on each gesture. After this change the same gesture performs home,
        // so the recorded actions are back, then home.
        PrefsHelper.getSharedPreferences(service).edit()
                .putString(service.getString(com.velsatro.huishuo.R.string.pref_shortcut_down_and_left_key),
                        service.getString(TalkBackPlusStrings.shortcut_value_home))
                .commit();
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_DOWN_AND_LEFT));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void soundKeysPlayTheChosenSoundAndVibration() {
        FeedbackController feedback = service.getFeedbackController();
        // the click sound (value 6 by default): a sound and the actionable vibration
        service.playSound(SoundKey.CLICK);
        idle();
        // Playback waits for the load-complete callback, which the shadow sends only when told to.
        shadowOf(feedback.soundPool).notifyResourceLoaded(RawSounds.click_focus, true);
        assertTrue(shadowOf(feedback.soundPool).wasResourcePlayed(RawSounds.click_focus));
        // In a vibration pattern the first value is a delay and the rest alternate on and off:
        // start at once, 15 ms on, 10 ms off, 15 ms on, 40 ms in all.
        assertArrayEquals(new long[]{0, 15, 10, 15}, shadowOf(feedback.vibrator).getPattern());
        // commands are played from the dispatcher's thread; the success sound (value 11) has no vibration
        service.dispatchCommand(SoundKey.SUCCESS);
        // notifyResourceLoaded throws IllegalArgumentException until the sound has been loaded,
        // which happens on the dispatcher's thread. The loop polls until that has happened.
        assertTrue(await(() -> {
            try {
                shadowOf(feedback.soundPool).notifyResourceLoaded(RawSounds.succeed, true);
                return true;
            } catch (IllegalArgumentException notLoadedYet) {
                return false;
            }
        }));
        idle();
        assertTrue(shadowOf(feedback.soundPool).wasResourcePlayed(RawSounds.succeed));
    }

    @Test
    public void preferenceChanges() {
        // Both preferences go in one commit, so the listener sees both changes after a single
        // idle.
        PrefsHelper.getSharedPreferences(service).edit()
                .putBoolean(service.getString(TalkBackPlusStrings.pref_fuzzy_input_key), true)
                .putBoolean(service.getString(TalkBackPlusStrings.pref_screen_record), true)
                .commit();
        idle();
        assertTrue(service.fuzzyInputEnabled);
        // recording on without a grant: the consent screen is opened
        assertEquals(ScreenCaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // No grant arrived in this test, so the capture service name is set by hand to give the
        // off switch a service to stop.
        service.captureServiceName = new ComponentName(service, CaptureService.class);
        PrefsHelper.getSharedPreferences(service).edit()
                .putBoolean(service.getString(TalkBackPlusStrings.pref_screen_record), false)
                .commit();
        idle();
        assertFalse(service.screenRecordEnabled);
        assertEquals(CaptureService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void connectedLockedFinishesStartOnUnlock() {
        // a service started at boot connects while the keyguard is locked
        destroy();
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setKeyguardLocked(true);
        controller = Robolectric.buildService(TalkBackService.class);
        service = controller.create().get();
        service.onServiceConnected();
        idle();
        // No overlay is built while the keyguard is locked.
        assertNull(service.getOverlayController());
        PushClientThread push = service.pushThread;

        shadowOf(keyguard).setKeyguardLocked(false);
        // USER_PRESENT is sent twice. The second unlock must not start parts again: the push
        // thread made while locked and the schedule thread made on the first unlock are both kept.
        send(new Intent(Intent.ACTION_USER_PRESENT));
        ScheduleThread schedule = service.scheduleManager;
        send(new Intent(Intent.ACTION_USER_PRESENT));
        assertNotNull(service.dictationController);
        assertSame(push, service.pushThread);
        assertSame(schedule, service.scheduleManager);
        // right-then-up enters shortcut mode by default
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_UP));
        idle();
        assertTrue(service.getOverlayController().isShowing());
    }

    @Test
    public void screenRecordingTurnsOnAgain() {
        setScreenRecord(true);
        // the user agrees on the consent screen; Android runs the capture service started then
        send(new Intent("com.velsatro.huishuo.action.request_media_permission_result")
                .putExtra("resultCode", -1).putExtra("data", TestDevice.screenCaptureGrant()));
        // Robolectric only records startService, so the capture service is built from the recorded
        // intent, as Android would start it.
        ServiceController<CaptureService> capture =
                Robolectric.buildService(CaptureService.class, startedService(CaptureService.class)).create().startCommand(0, 1);
        setScreenRecord(false);
        assertNotNull(shadowOf(app).getNextStoppedService());
        // The first capture service is destroyed so that turning recording on again has to start a
        // new one.
        capture.destroy();
        setScreenRecord(true);
        // startedService throws unless a new CaptureService start was recorded.
        startedService(CaptureService.class);
    }

    @Test
    public void feedbackSettingsAreFollowed() {
        PrefsHelper.getSharedPreferences(service).edit()
                .putBoolean(service.getString(TalkBackPlusStrings.pref_vibration_key), false).commit();
        service.playSound(SoundKey.CLICK);
        idle();
        assertNull(shadowOf(service.getFeedbackController().vibrator).getPattern());

        // audio focus is on by default: others are turned down while speech is spoken
        readySpeech();
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        service.getSpeechController().speak("spoken", null, null);
        // Tasks run one at a time, up to 100, and stop as soon as focus is requested. A full idle
        // would also finish the speech and abandon focus before the request could be checked.
        for (int i = 0; i < 100 && audio.getLastAudioFocusRequest() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
        assertNull(audio.getLastAbandonedAudioFocusRequest());
        idle();
        // Once speech ends, the same focus request that was granted is abandoned.
        assertSame(audio.getLastAudioFocusRequest().audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void receivedBroadcasts() throws Exception {
        // default-shortcut update goes to the shortcut controller
        ShortcutController real = service.shortcutController;
        List<String> actions = new ArrayList<>();
        // The proxy forwards every call to the real controller and records the action of each
        // onAction call. Proxy works only for interfaces, so this depends on ShortcutController
        // being one.
        service.shortcutController = (ShortcutController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ShortcutController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAction")) {
                        actions.add((String) args[0]);
                    }
                    return method.invoke(real, args);
                });
        send(new Intent("com.velsatro.huishuo.action.on_default_shortcut_update"));
        // The real controller is restored so later broadcasts and teardown do not go through the
        // proxy.
        service.shortcutController = real;
        assertEquals(List.of("com.velsatro.huishuo.action.on_default_shortcut_update"), actions);

        // media permission granted: the capture service is started in the foreground with the grant
        Intent grant = new Intent("grant");
        send(new Intent("com.velsatro.huishuo.action.request_media_permission_result")
                .putExtra("resultCode", -1).putExtra("data", grant));
        Intent started = startedService(CaptureService.class);
        assertEquals(-1, started.getIntExtra("code", 0));
        assertEquals("grant", ((Intent) started.getParcelableExtra("data")).getAction());
        assertNotNull(service.captureServiceName);

        // safe-screen result: the cutout insets
        send(new Intent("com.velsatro.huishuo.action.request_safe_screen_result")
                .putExtra("safeInsetTop", 80).putExtra("safeInsetLeft", 5));
        assertEquals(80, service.safeInsets.top);
        assertEquals(5, service.safeInsets.left);

        // capture and process-image results complete the request waiting for them
        CompletableFuture<Intent> shot = service.volumeReceiver.sendRequest(new Intent("com.velsatro.huishuo.action.capture_screen"));
        CompletableFuture<Intent> sum = service.volumeReceiver.sendRequest(new Intent("com.velsatro.huishuo.action.capture_node_image"));
        idle();
        // A result with an unknown key leaves the request pending.
        send(new Intent("com.velsatro.huishuo.action.capture_screen_result")
                .putExtra("key", "other").putExtra("status", 0));
        assertFalse(shot.isDone());
        send(new Intent("com.velsatro.huishuo.action.capture_screen_result")
                .putExtra("key", keyOf(shot)).putExtra("status", 0).putExtra("path", "/x.jpg"));
        assertEquals("/x.jpg", shot.get().getStringExtra("path"));
        send(new Intent("com.velsatro.huishuo.action.process_image_result")
                .putExtra("key", keyOf(sum)).putExtra("status", 500).putExtra("message", "no capture data"));
        try {
            sum.get();
            throw new AssertionError("failed result completed normally");
        } catch (ExecutionException expected) {
            assertEquals("no capture data", expected.getCause().getMessage());
        }
        // Both entries are removed whether the request completed or failed.
        assertTrue(service.volumeReceiver.pendingResults.isEmpty());

        // tutorial overlay opened and closed (the tutorial screens have loaded the courses)
        TutorialCourse.loadCourses(app);
        send(new Intent("pcg.talkbackplus.action.OPEN_TUTORIAL_OVERLAY")
                .putExtra("course_index", 2).putExtra("instruction_index", 0));
        assertTrue(service.getOverlayController().isShowing());
        send(new Intent("pcg.talkbackplus.action.CLOSE_TUTORIAL_OVERLAY"));
        assertFalse(service.getOverlayController().isShowing());

        // package added: its cached icon is dropped
        service.iconCache.put("com.example.chat", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        assertFalse(service.iconCache.snapshot().containsKey("com.example.chat"));

        // a ringing call stops speech
        readySpeech();
        // Setting the call state to ringing notifies the registered call-state listener on the
        // main looper.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
    }

    private String keyOf(CompletableFuture<Intent> future) {
        // Entries are compared by identity to find the key the receiver chose for this future.
        for (int i = 0; i < service.volumeReceiver.pendingResults.size(); i++) {
            if (service.volumeReceiver.pendingResults.valueAt(i) == future) {
                return service.volumeReceiver.pendingResults.keyAt(i);
            }
        }
        throw new AssertionError("no pending request");
    }

    private void readySpeech() {
        service.getSpeechController().onInit(TextToSpeech.SUCCESS);
    }

    private List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private void setScreenRecord(boolean on) {
        PrefsHelper.getSharedPreferences(service).edit()
                .putBoolean(service.getString(TalkBackPlusStrings.pref_screen_record), on).commit();
        idle();
    }

    private void send(Intent intent) {
        // Broadcasts are delivered on the main looper, so the idle runs the receivers before the
        // caller checks anything.
        app.sendBroadcast(intent);
        idle();
    }

    private Intent startedService(Class<?> type) {
        // This drains the queue of started services and skips the others. Intents read here are
        // consumed, so a later call sees only later starts.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            // An implicit intent has no component.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getName() + " not started");
    }

    private List<BroadcastReceiver> registeredReceivers() {
        List<BroadcastReceiver> list = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            list.add(wrapper.getBroadcastReceiver());
        }
        return list;
    }

    private static AccessibilityEvent event(int type, String pkg, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(pkg);
        event.setClassName(className);
        return event;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 300 polls of 10 ms each give a budget of about 3 s, plus the time spent idling. An interrupt
     * counts as a timeout.
     */
    private static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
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
}
