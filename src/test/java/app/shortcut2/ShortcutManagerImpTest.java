/*
 * Drives the service's shortcut manager through Robolectric. It builds node trees for an inbox
 * page and a chat page, feeds window, focus, click and touch events and gestures to the service,
 * and checks what the recorder captures, what is stored in the database and how stored shortcuts
 * replay. setUp clears static singletons, builds the service, completes speech init and wires the
 * speech thread, alert processor, dictionary and overlay before it reads the manager. show()
 * switches pages by swapping the active root and sending a window change. Runs finish
 * asynchronously, so tests poll with await(), which pumps the main looper, and take the spoken
 * prompts as the sign that a run ended.
 */
package app.shortcut2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velsatro.db.model.AppNickName;
import com.velsatro.db.model.Popout;
import com.velsatro.db.model.ShortcutHome;
import com.velsatro.db.model.UserShortcut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.accessibility.EventThread;
import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;
import app.shortcut.AddShortcutPageController;
import focus.FocusNode;
import focus.ItemNode;
import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.proxy.ProxyActivity;
import server.StandInServer;
import host.TestDevice;

/**
 * Recording and running shortcuts on node trees built as the framework delivers them to the
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutManagerImpTest {
    /**
     * Package put on every node and event; setUp registers its Inbox and Chat activities so the
     * class names that show() sends name real components of the package.
     */
    static final String PKG = "com.example.mail";
    /**
     * Package of the desktop root in the last test, where the manager offers installed apps as
     * candidates.
     */
    static final String LAUNCHER = "com.example.launcher";

    /** Crash reporting would send to its own server; tests reach no outside host. */
    public static class TestService extends TalkBackService {
        @Override
        public boolean initBugly() {
            return true;
        }
    }

    /**
     * Local server for the app's network calls, started in setUp and closed in tearDown; the
     * failure test reads its logs.
     */
    StandInServer server;
    TalkBackService service;
    /**
     * Read from the service after setup and cast, because the tests reach into the
     * implementation's recorder, DAO and keyboard cache.
     */
    ShortcutManagerImp manager;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.serveApp(RuntimeEnvironment.getApplication());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(new ComponentName(PKG, PKG + ".Inbox"));
        shadowOf(pm).addActivityIfNotPresent(new ComponentName(PKG, PKG + ".Chat"));
        TestDevice.addLauncher(RuntimeEnvironment.getApplication());
        // These statics outlive a single test, while Robolectric gives each test a new
        // application; clearing them keeps later lookups from returning instances built on an
        // earlier test's application or database, so rows one test inserts cannot leak into
        // another.
        AppDatabaseHelper.instance = null;
        PopoutRecord.database = null;
        ScreenRecord.database = null;
        SpecialRuleItem.ruleDb = null;
        NicknameManager.instance = null;
        NicknameManager.nicknameRepository = null;
        ControllerManager.release();

        // The service with the parts onServiceConnected starts for shortcuts (no sync or push).
        service = Robolectric.buildService(TestService.class).create().get();
        // The shadow TTS keeps the init listener without calling it; reporting SUCCESS by hand
        // lets the service speak, and its speech then fills the list that spoken() reads.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Code that looks the service up statically finds this instance.
        TalkBackService.serviceInstance = service;
        AccessibilityUtils.initDisplay(service);
        // Set by hand because Robolectric's create() does not call onServiceConnected.
        service.speechController = new EventThread(service);
        service.speechController.start();
        service.accessibilityHelper = new UselessAlertProcessor(service);
        service.initFuzzyDictionary();
        service.initOverlay();
        // Runs the tasks the setup posted to the main looper before the manager is read.
        idle();
        manager = (ShortcutManagerImp) service.getShortcutController();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Advances the paused main looper by 100 ms and runs every task due in that window; tasks
     * delayed longer stay queued, which is why the time-limit test idles five minutes itself.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls up to 200 times, sleeping 50 ms and idling between checks, so a condition gets about
     * 10 s of real time and 20 s of looper time (200 × 100 ms) before the final assertTrue fails
     * the test. Both are needed: background threads move on in real time, while posted callbacks
     * run only when the looper is idled.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds a node of the mail package the way the framework would report it: visible, enabled,
     * focusable exactly when clickable, with null text for containers. Bounds stay empty unless a
     * caller sets them.
     */
    static AccessibilityNodeInfo node(String cls, String text, boolean clickable) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setPackageName(PKG);
        n.setClassName(cls);
        n.setText(text);
        n.setClickable(clickable);
        n.setFocusable(clickable);
        n.setVisibleToUser(true);
        n.setEnabled(true);
        return n;
    }

    /**
     * Attaches the child through the shadow, since the public API has no setter for child nodes,
     * and returns the child so a tree can be built in nested calls.
     */
    static AccessibilityNodeInfo add(AccessibilityNodeInfo parent, AccessibilityNodeInfo child) {
        shadowOf(parent).addChild(child);
        return child;
    }

    /** The inbox: a list of contact rows, each a clickable row holding the name. */
    AccessibilityNodeInfo rowOfLi;

    /**
     * Builds a fresh tree on each call and points rowOfLi at the new second row, so the field
     * refers to the most recently built inbox. Only that row gets bounds, 1080 × 100 pixels from y
     * 200, which gives a tap a point on screen. The title text is what the stored home feature in
     * later tests matches.
     */
    AccessibilityNodeInfo inbox() {
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, false);
        add(root, node("android.widget.TextView", "收件箱", false));
        AccessibilityNodeInfo list = add(root, node("android.widget.ListView", null, false));
        for (String name : new String[]{"张三", "李四"}) {
            AccessibilityNodeInfo row = add(list, node("android.widget.LinearLayout", null, true));
            add(row, node("android.widget.TextView", name, false));
            if (name.equals("李四")) {
                rowOfLi = row;
                row.setBoundsInScreen(new Rect(0, 200, 1080, 300));
            }
        }
        return root;
    }

    /**
     * The chat page has just a title, whose text differs from the inbox title, so it does not
     * match the home feature the later tests store.
     */
    AccessibilityNodeInfo chat() {
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, false);
        add(root, node("android.widget.TextView", "与李四聊天", false));
        return root;
    }

    /**
     * The root is set before the event so that whatever reads the active window while handling the
     * window change sees the new page. The event's class name is the activity, the way the
     * framework reports an activity start. Idling afterwards lets handling posted to the main
     * looper finish before the caller checks anything.
     */
    void show(AccessibilityNodeInfo root, String activity) {
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent e = event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, null);
        e.setClassName(PKG + "." + activity);
        service.onAccessibilityEvent(e);
        idle();
    }

    /**
     * Writes a row with the entity's own insert SQL straight into the app database; the tests seed
     * homes, pop-ups and nicknames this way without going through the DAOs.
     */
    void insert(DbEntity row) {
        DbEntity.SqlStatement st = row.buildInsertStatement();
        AppDatabaseHelper.getInstance(service).getWritableDatabase().execSQL(st.sql, st.args);
    }

    /**
     * Empties the shadow application's queue of started activities, so the next
     * getNextStartedActivity() returns only what a following call starts.
     */
    static void drainStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** On the inbox, the add gesture starts recording and the user moves the focus to 李四's row. */
    void recordTheInboxWithTheFocusOnLi() {
        show(inbox(), "Inbox");
        // Idling after the start lets posted setup finish before the focus event arrives, so the
        // focus lands in the new recording.
        manager.startRecording();
        idle();
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED, rowOfLi));
        idle();
    }

    /**
     * The source is set through the shadow record because the public setter takes a View; the
     * event time is the current clock, as a live event would carry.
     */
    static AccessibilityEvent event(int type, AccessibilityNodeInfo source) {
        AccessibilityEvent e = AccessibilityEvent.obtain(type);
        e.setPackageName(PKG);
        e.setEventTime(System.currentTimeMillis());
        ((ShadowAccessibilityRecord) Shadow.extract(e)).setSourceNode(source);
        return e;
    }

    /**
     * The last TTS instance is the one the service created in setUp, so this lists everything the
     * service has said during the test.
     */
    static List<String> spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        return tts.getSpokenTextList();
    }

    /**
     * Searches each edge's list in the action map for the node whose entry has the given content
     * description. Every node is cast to ItemNode, and an unknown name fails the test with an
     * AssertionError.
     */
    ShortcutInfo userShortcut(String name) {
        for (List<FocusNode> edge : manager.getActionMap().values()) {
            for (FocusNode node : edge) {
                ShortcutInfo info = ((ItemNode) node).getEntry();
                if (name.equals(info.getContentDescription())) {
                    return info;
                }
            }
        }
        throw new AssertionError("no shortcut " + name);
    }

    @Test
    public void recordsTwoPagesSavesThemAndReplaysThemToTheTargetRow() throws Exception {
        recordTheInboxWithTheFocusOnLi();
        // The user double taps the row of 李四; the chat opens.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, rowOfLi));
        show(chat(), "Chat");
        // Right-then-down saves; the user picks the right edge and confirms.
        service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_DOWN);
        idle();
        // The save gesture makes the add page the current controller; edgeName receives the choice
        // the user would make, and the first confirm option is the handler that stores the
        // shortcut.
        AddShortcutPageController page = (AddShortcutPageController) ControllerManager.getInstance().getCurrentController();
        page.edgeName = "RIGHT_EDGE";
        ((focus.EdgeDoubleClickHandler) page.confirmOptions.get(0)).performAction();
        idle();

        // The stored row keeps the edge as position and the recording in data. parseSteps gives
        // one PageRecord per page: first the inbox, with action 1 on the clicked row's text, then
        // the chat. The activity is stored in the short package/.Class form, not as the class name
        // the event carried.
        List<UserShortcut> rows = manager.userShortcutDao.queryShortcutsByPackage(PKG);
        UserShortcut saved = rows.stream().filter(r -> "李四".equals(r.name)).findFirst().get();
        assertEquals("RIGHT_EDGE", saved.position);
        List<PageRecord> steps = manager.parseSteps(saved.data);
        assertEquals(2, steps.size());
        assertEquals(1, steps.get(0).getAction());
        assertEquals("李四", steps.get(0).getLastElementName());
        assertEquals(PKG + "/.Chat", steps.get(1).getActivityName());

        // Later, back on the inbox, the shortcut runs: the row is found and clicked.
        show(inbox(), "Inbox");
        // show() rebuilt the inbox, so the row to watch is the newly built one.
        AccessibilityNodeInfo target = rowOfLi;
        // When the run clicks the row, the listener opens the chat by swapping the root and
        // signals WaitGate, releasing the navigator's wait for the next page so it can check the
        // chat against the last recorded page.
        shadowOf(target).setOnPerformActionListener((action, args) -> {
            shadowOf(service).setRootInActiveWindow(chat());
            AutoNavigator.WaitGate.sendSignal();
            return true;
        });
        manager.runShortcut(userShortcut("李四"));
        // The run is done when the manager has stopped and spoken the completion prompt; a run
        // that ended in failure would speak another prompt and time out here.
        await(() -> !manager.isRunning() && spoken().contains("跳转完成"));
        assertTrue(shadowOf(target).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        // A successful run raises use_count on the stored row from 0 to 1.
        assertEquals(1, manager.userShortcutDao.queryShortcutsByPackage(PKG).stream()
                .filter(r -> "李四".equals(r.name)).findFirst().get().use_count);
    }

    @Test
    public void backOrDownThenRightBeforeAPageIsRecordedLeavesNothingRecorded() throws Exception {
        // An earlier recording, left after the focus moved to a row.
        recordTheInboxWithTheFocusOnLi();
        // Leaving shortcut mode must not carry the old inbox page into the next recording, which
        // the empty-list checks below confirm.
        manager.exitShortcutMode();

        // the app's home page is known, so recording first goes there
        ShortcutHome home = new ShortcutHome();
        home.package_name = PKG;
        home.data = "{\"text\":\"收件箱\"}";
        insert(home);
        // The chat lacks the home's title text, so the recording started here first heads for the
        // inbox and has no page yet.
        show(chat(), "Chat");
        manager.startRecording();
        assertTrue(manager.recorder.records.isEmpty());
        // Back during that first step adds no page, and the service does not consume the key
        // (false), leaving it to the system.
        assertFalse(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(service.isWeChatMode());
        // Down-then-right has no page yet to take the focus as its target.
        service.onGesture(AccessibilityService.GESTURE_SWIPE_DOWN_AND_RIGHT);
        // Still empty: with no recorded page, the gesture has nothing to attach a target to.
        assertTrue(manager.recorder.records.isEmpty());
    }

    @Test
    public void aTapTheAppDoesNotReportAsAClickIsRecordedOnItsPage() throws Exception {
        recordTheInboxWithTheFocusOnLi();
        // The user double taps the row; the app sends no click, only the chat opening.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_TOUCH_INTERACTION_START, null));
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_TOUCH_INTERACTION_END, null));
        show(chat(), "Chat");

        // Without a click event, the first page still gets its click when the window changes,
        // taken from the focused row: action 1 with the row's text, and action 0 on the last page,
        // where nothing was done.
        List<PageRecord> pages = manager.recorder.records;
        assertEquals(2, pages.size());
        assertEquals(1, pages.get(0).getAction());
        assertEquals("李四", pages.get(0).getLastElementName());
        assertEquals(0, pages.get(1).getAction());
    }

    @Test
    public void downThenRightUsesTheFocusAndRecordingEndsAfterItsTimeLimit() throws Exception {
        recordTheInboxWithTheFocusOnLi();
        // Down-then-right takes the focused row as the page's target and clicks it.
        service.onGesture(AccessibilityService.GESTURE_SWIPE_DOWN_AND_RIGHT);
        // The gesture records the page at once, without a window change: action 1 on the focused
        // row with actionCause set to 4, and the service clicks the row itself.
        PageRecord page = manager.recorder.records.get(0);
        assertEquals(1, page.getAction());
        assertEquals(4, page.actionCause);
        assertEquals("李四", page.getLastElementName());
        assertTrue(shadowOf(rowOfLi).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        // Five minutes without saving end the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(spoken().contains("已自动退出添加快捷模式"));
        assertEquals(null, manager.recorder.records);
    }

    @Test
    public void eachShortcutTypeRunsItsWay() throws Exception {
        show(inbox(), "Inbox");
        // Otherwise any activity started earlier would be read below as the intent of the run.
        drainStartedActivities();
        ShortcutInfo info = new ShortcutInfo();
        info.setContentDescription("写邮件");
        info.setPackageName(PKG);

        // 1: a URI scheme opened in the app.
        info.setType(1);
        info.setSchema("mailto:li@example.com");
        // Read right after the call: this type starts its activity within runShortcut, as
        // ACTION_VIEW on the schema, limited to the shortcut's package.
        manager.runShortcut(info);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mailto:li@example.com", view.getDataString());
        assertEquals(PKG, view.getPackage());

        // 7: the app launched through ProxyActivity, which opens its launcher activity.
        info.setType(7);
        // This type starts ProxyActivity rather than the app, passing the package in the
        // targetPackage extra.
        manager.runShortcut(info);
        Intent proxy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), proxy.getComponent().getClassName());
        assertEquals(PKG, proxy.getStringExtra("targetPackage"));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PKG;
        launcher.activityInfo.name = PKG + ".Inbox";
        // Registers the launcher entry for the ACTION_MAIN and CATEGORY_LAUNCHER query limited to
        // the package, which the proxy resolves to find the activity to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), launcher);
        ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class, proxy).create().get();
        assertEquals(PKG + ".Inbox", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After starting the inbox the proxy finishes itself.
        assertTrue(activity.isFinishing());

        // 5: a node read from the page, focused and tapped.
        info.setType(5);
        // This type carries the node itself; the run focuses it and taps it with one dispatched
        // gesture, and the bounds that inbox() gave this row supply the point to tap.
        info.setNode(rowOfLi);
        manager.runShortcut(info);
        await(() -> shadowOf(service).getGesturesDispatched().size() == 1);

        // 4: the app's home, known by its feature: from the chat, back leads there.
        ShortcutHome home = new ShortcutHome();
        home.id = 1;
        home.package_name = PKG;
        home.status = 2;
        home.type = 0;
        home.data = "{\"text\":\"收件箱\"}";
        insert(home);
        show(chat(), "Chat");
        // The chat lacks the home's title text, so the run goes back and waits for the next page.
        info.setType(4);
        info.setStartPackageName(PKG);
        manager.runShortcut(info);
        await(() -> shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        // A gesture while it runs stops it; run again, and this time back shows the inbox.
        assertTrue(service.handleKeyCode(AccessibilityService.GESTURE_SWIPE_UP));
        await(() -> !manager.isRunning() && spoken().contains("跳转中断"));
        manager.runShortcut(info);
        // The second run sends its own back, which brings the total to 2.
        await(() -> shadowOf(service).getGlobalActionsPerformed().size() == 2);
        // The page after back is the inbox; signalling the gate lets the run check it at once.
        shadowOf(service).setRootInActiveWindow(inbox());
        AutoNavigator.WaitGate.sendSignal();
        await(() -> !manager.isRunning() && spoken().contains("跳转完成"));
        // Still 2: once the inbox title matched the home feature, no further back was sent.
        assertEquals(2, shadowOf(service).getGlobalActionsPerformed().size());
    }

    @Test
    public void aRunWhoseTargetIsMissingFailsCountsAndUploadsItsRecord() throws Exception {
        // A recorded shortcut to the row of 王五, who has since left the inbox.
        AccessibilityNodeInfo root = inbox();
        // Index 1 is the list, since the title was added first; the third row added here becomes
        // the target.
        AccessibilityNodeInfo list = root.getChild(1);
        AccessibilityNodeInfo row = add(list, node("android.widget.LinearLayout", null, true));
        add(row, node("android.widget.TextView", "王五", false));
        // Set as the active root without a window event, so buildNodePath reads the row's place in
        // this tree.
        shadowOf(service).setRootInActiveWindow(root);
        PageRecord first = new PageRecord();
        first.setPackageName(PKG);
        first.setActivityName(PKG + "/.Inbox");
        first.setAction(1);
        // The path is taken while the row exists; the inbox shown later has only two rows, so the
        // replay cannot find it.
        first.setElementPath(manager.recorder.buildNodePath(row));
        PageRecord last = new PageRecord();
        last.setPackageName(PKG);
        last.setActivityName(PKG + "/.Chat");
        // Stores the two pages as a shortcut with its app label, version, target and start
        // activities and edge; true means it was saved.
        assertTrue(manager.buildUserShortcut(java.util.Arrays.asList(first, last), "王五", PKG, "Mail", "1.0",
                PKG + "/.Chat", PKG, PKG + "/.Inbox", "RIGHT_EDGE"));

        show(inbox(), "Inbox");
        ShortcutInfo info = userShortcut("王五");
        manager.runShortcut(info);
        // The run fails and, as the prompt says, also fails to return to the home page. fail_time
        // counts the failure, and the record reaches the server's log in the background, so that
        // check is awaited too.
        await(() -> !manager.isRunning() && spoken().contains("跳转失败。返回首页失败"));
        UserShortcut saved = manager.userShortcutDao.queryShortcutsByPackage(PKG).stream()
                .filter(r -> "王五".equals(r.name)).findFirst().get();
        assertEquals(1, saved.fail_time);
        await(() -> server.logs.stream().anyMatch(l -> String.valueOf(l.get("text")).contains("AUTOMATION_FAILED_INFO")));
    }

    @Test
    public void aKnownPopUpIsClosedAfterATouch() throws Exception {
        Popout popout = new Popout();
        popout.id = 1;
        popout.package_name = PKG;
        popout.status = 2;
        // Entry and exit paths are JSON features of the pop-up's text and of its close button;
        // bounds of [0,0][0,0] match these nodes, none of which has bounds set.
        popout.entrypath = "{\"className\":\"android.widget.TextView\",\"text\":\"限时优惠\",\"bounds\":\"[0,0][0,0]\"}";
        popout.exitpath = "{\"className\":\"android.widget.Button\",\"text\":\"关闭\",\"clickable\":true,"
                + "\"focusable\":true,\"bounds\":\"[0,0][0,0]\"}";
        insert(popout);
        AccessibilityNodeInfo root = inbox();
        AccessibilityNodeInfo dialog = add(root, node("android.widget.LinearLayout", null, false));
        add(dialog, node("android.widget.TextView", "限时优惠", false));
        AccessibilityNodeInfo close = add(dialog, node("android.widget.Button", "关闭", true));
        show(root, "Inbox");

        // The end of a touch makes the service look for known pop-ups on the current page; after
        // finding the entry text it clicks the close button asynchronously.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_TOUCH_INTERACTION_END, null));
        await(() -> shadowOf(close).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
    }

    @Test
    public void pageTextsAndLauncherAppsWithNicknamesAreFuzzyCandidates() throws Exception {
        // Texts of the current page become type 5 candidates.
        show(inbox(), "Inbox");
        // The keyboard cache for the current package fills in the background, so the check for the
        // second row's text as a type 5 entry is awaited.
        manager.reloadKeyboard();
        await(() -> manager.keyboardCache.containsKey(PKG) && manager.keyboardCache.get(PKG).keySet().stream()
                .anyMatch(n -> ((ItemNode) n).getEntry().getType() == 5
                        && "李四".equals(((ItemNode) n).getEntry().getContentDescription())));

        // On the launcher, apps are candidates under their names and their nicknames.
        AppNickName nick = new AppNickName();
        nick.id = 1;
        nick.package_name = PKG;
        nick.nickname = "信箱";
        nick.weight = 5;
        insert(nick);
        // The nickname row was written straight to the database, so the manager is reloaded to
        // read it.
        NicknameManager.getInstance(service).reload();
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = PKG;
        app.activityInfo.name = PKG + ".Inbox";
        app.nonLocalizedLabel = "邮件";
        // Registered for the launcher query without a package, which lists launcher apps, with 邮件
        // as this app's label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        AccessibilityNodeInfo desktop = AccessibilityNodeInfo.obtain();
        desktop.setPackageName(LAUNCHER);
        // An empty root in the launcher package makes the desktop the current page, so
        // loadPredictions builds the app candidates under LAUNCHER.
        shadowOf(service).setRootInActiveWindow(desktop);
        manager.loadPredictions();
        await(() -> manager.keyboardCache.getOrDefault(LAUNCHER, java.util.Collections.emptyMap()).keySet().stream()
                .anyMatch(n -> PKG.equals(((ItemNode) n).getEntry().getPackageName())));
        // toKey turns the nickname into the form candidates are matched by; matching it against
        // the launcher candidates finds one entry, the app itself as type 7, reached by its
        // nickname rather than its label.
        String key = NicknameManager.getInstance(service).toKey("信箱");
        List<FocusNode> found = manager.matchCandidates(
                java.util.Collections.singletonList(new android.util.Pair<>(key, -50.0)),
                manager.keyboardCache.get(LAUNCHER), 2);
        assertEquals(1, found.size());
        assertEquals(7, ((ItemNode) found.get(0)).getEntry().getType());
        assertEquals(PKG, ((ItemNode) found.get(0)).getEntry().getPackageName());
    }
}
