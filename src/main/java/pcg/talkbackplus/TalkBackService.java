package pcg.talkbackplus;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.tencent.bugly.crashreport.CrashReport;
import com.velsatro.app.MainActivity;

import common.util.EmptyChecks;
import shared.android.accessibility.common.lib.util.log.Logger;
import app.prefs.AppContext;
import app.prefs.BoolRes;
import app.prefs.TalkBackPlusStrings;
import shared.android.accessibility.service.core.config.Config;
import shared.android.accessibility.service.utils.feedback.EventId;
import app.support.LogCollector;
import app.support.SystemManager;
import app.events.ActionReceiver;
import app.model.PushUuid;
import app.pinyin.PinyinUtil;

import app.accessibility.AccessibilityUtils;
import plus.accessibility.CommandDispatcher;
import app.accessibility.ControllerManager;
import app.accessibility.EventThread;
import app.accessibility.IntentResultReceiver;
import plus.accessibility.PackageReceiver;
import app.accessibility.PageChangeThread;
import plus.accessibility.PhoneStateListener;
import app.accessibility.ScreenCapture;
import app.accessibility.SynchronizedResultMap;
import app.core.common.Marker;
import app.capture.PlaceholderThread;
import plus.accessibility.dictation.DictationController;
import keycodes.KeyCodeTable;
import k.a.shortcut.GestureMapping;
import k.a.shortcut.ShortcutHandler;
import k.a.shortcut.SoundKey;
import k.a.shortcut.SoundMapping;
import push.client.PushClientThread;
import app.schedule.AppUpdateTask;
import app.schedule.ListSyncTask;
import app.schedule.RefreshTask;
import app.schedule.ScheduleThread;
import app.shortcut2.NicknameManager;
import app.shortcut2.ShortcutController;
import app.shortcut2.ShortcutManagerImp;
import app.shortcut2.TutorialController;
import app.shortcut2.UselessAlertProcessor;
import draletec.OverlayController;
import draletec.OverlayLayout;
import tutorial.ui.IntentForwardReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TalkBackService extends AppContext implements Marker {
    public static TalkBackService serviceInstance;
    public String currentActivity;
    public Intent captureIntent;
    public List<Listener> listeners = new ArrayList<>();
    public boolean weChatModeOn;

    public static final Integer listenerMutex = "LISTENER_OP_MUTEX".hashCode();
    public boolean screenRecordEnabled;
    public boolean serviceReady = false;

    public DictationController dictationController;

    public boolean buglyReady;
    public LruCache<String, Bitmap> iconCache;
    public ScheduleThread scheduleManager;
    public PushClientThread pushThread;
    public boolean fuzzyInputEnabled;
    public boolean fuzzyInputFirstLetter;

    public PageChangeThread eventMonitor;

    public OverlayController overlayController;
    public ShortcutController shortcutController;
    public EventThread speechController;
    public Rect safeInsets = new Rect();
    public OverlayLayout pendingReceiver;

    public ActionReceiver shortcutReceiver;

    public IntentResultReceiver volumeReceiver;
    public PackageReceiver packageReceiver;
    public IntentForwardReceiver overlayReceiver;
    public BroadcastReceiver unlockReceiver;
    public TelephonyManager telephonyListenerHolder;
    public PhoneStateListener phoneStateListener;
    public String foregroundPackage;
    public CommandDispatcher commandDispatcher;
    public int captureResultCode;
    public ComponentName captureServiceName;
    public UselessAlertProcessor accessibilityHelper;

    public PlaceholderThread wakeController;

    public int windowState = -1;

    public int windowSubState = -1;

    @Override
    public void onCreate() {
        // The static instance is published before super.onCreate() so code reached from the base
        // class's onCreate can already find this context.
        AppContext.instance = this;
        super.onCreate();
        // Each step below is guarded by one catch, so a failure in uuid setup or crash reporting
        // skips creating the shortcut controller; getShortcutController() then throws for the rest
        // of the service's life.
        try {
            PushUuid.initUuid(this);
            initBugly();
            shortcutController = new ShortcutManagerImp(this);
            // Read only once the field is set: the reading thread asks for the shortcut controller.
            ((ShortcutManagerImp) shortcutController).loadPredictions();
            addShortcutController(shortcutController);
            getControllerRegistry().register(shortcutController);
        } catch (Exception ex) {
            Log.e("TalkBackPlusService", "catch service create exception", ex);
        }
    }

    @Override
    public void onServiceConnected() {
        // Published before super.onServiceConnected() so anything the base class triggers can
        // reach serviceInstance.
        serviceInstance = this;
        super.onServiceConnected();

        try {
            AccessibilityUtils.initDisplay(serviceInstance);
            // Reset to -1 so window state left over from an earlier connection is not reused; -1
            // matches none of the WeChat page checks or canTriggerShortcut.
            windowState = -1;

            // The speech thread is built before the overlay, because initOverlay passes
            // speechController to the OverlayController constructor.
            speechController = new EventThread(this);
            accessibilityHelper = new UselessAlertProcessor(this);
            eventMonitor = new PageChangeThread(this, accessibilityHelper);

            eventMonitor.start();
            speechController.start();
            commandDispatcher = new CommandDispatcher(this);
            commandDispatcher.start();

            // Must run after onCreate has set shortcutController, since PackageReceiver and
            // IntentForwardReceiver are built from getShortcutController(), which throws when it
            // is null.
            registerReceivers();
            // Only the default-shortcut update action is forwarded; any other action reaching this
            // listener is ignored.
            shortcutReceiver.addListener((action, intent) -> {
                switch (action) {
                    case "com.velsatro.huishuo.action.on_default_shortcut_update":
                        shortcutController.onAction(action, intent);
                        break;
                    default:
                        break;
                }
            });
            // The server's shortcut data is fetched once per connection; its update broadcast
            // reaches the listener above.
            startService(new Intent(this, com.velsatro.ShortcutUpdateService.class));

            try {
                // The app screen is opened only when the device is unlocked; a failure here is
                // logged and does not stop the rest of the setup.
                if (!isKeyguardLocked()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                Log.e("TalkBackPlusService", "打开app失败", ex);
            }

            // Most init steps below check the keyguard themselves and do nothing while locked;
            // initComponents runs them again when the user unlocks.
            initFuzzyDictionary();

            initVoiceDictation();

            initOverlay();

            initScreenRecord();

            initIconCache();

            initSchedule();

            initPush();

            LogCollector.init(serviceInstance,
                              SystemManager.getAndroidId(),
                              "OS:" + SystemManager.getOsVersion() + ", phone:" + SystemManager.getDeviceModel());
        } catch (Exception ex) {
            Log.e("TalkBackPlusService", "catch service connected exception", ex);
        }
    }

    /**
     * Re-runs the initialisers when the user unlocks. Overlay, crash reporting and the schedule
     * guard against double setup; push already started at connect.
     */
    public void initComponents() {
        initBugly();
        initScreenRecord();
        initFuzzyDictionary();
        initVoiceDictation();
        initOverlay();
        initSchedule();
    }

    /**
     * A missing extra counts as 0, so an intent without insets clears that side.
     */
    public void setSafeInsets(Intent data) {
        safeInsets.left = data.getIntExtra("safeInsetLeft", 0);
        safeInsets.top = data.getIntExtra("safeInsetTop", 0);
        safeInsets.right = data.getIntExtra("safeInsetRight", 0);
        safeInsets.bottom = data.getIntExtra("safeInsetBottom", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Capture is released only when queryStatus reports 2.
        if (ScreenCapture.queryStatus() == 2) {
            ScreenCapture.release();
        }

        // Receivers are unregistered before worker threads are stopped, so no broadcast reaches a
        // thread that has already quit.
        unregisterReceivers();
        if (scheduleManager != null) {
            scheduleManager.stopLooper();
        }
        if (eventMonitor != null) {
            eventMonitor.quit();
        }
        if (speechController != null) {
            speechController.quit();
        }
        if (pushThread != null) {
            pushThread.stopClient();
        }
        if (commandDispatcher != null) {
            commandDispatcher.stop();
        }
        if (captureServiceName != null) {
            Intent intent = new Intent();
            intent.setComponent(captureServiceName);
            stopService(intent);
            // Cleared so a later check of captureServiceName does not treat the stopped capture
            // service as running.
            captureServiceName = null;
        }
        if (wakeController != null) {
            wakeController.execute();
            // the call above does not return normally
            throw null;
        }
        Logger.close();
        accessibilityHelper = null;

        if (pendingReceiver != null) {
            pendingReceiver.resetView();
            // the call above does not return normally
            throw null;
        }
        ShortcutHandler.reset();
        DictationController.release();
        ControllerManager.release();
    }

    /**
     * Each receiver is nulled after unregistering, so a second call does not unregister it twice.
     */
    public final void unregisterReceivers() {
        if (shortcutReceiver != null) {
            unregisterReceiver(shortcutReceiver);
            shortcutReceiver = null;
        }
        if (volumeReceiver != null) {
            volumeReceiver.unregister(this);
            volumeReceiver = null;
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        if (overlayReceiver != null) {
            unregisterReceiver(overlayReceiver);
            overlayReceiver = null;
        }
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
    }

    public final void registerReceivers() {
        shortcutReceiver = new ActionReceiver();
        IntentFilter shortcutFilter = new IntentFilter();
        shortcutFilter.addAction("com.velsatro.huishuo.action.on_default_shortcut_update");
        registerReceiver(shortcutReceiver, shortcutFilter);

        // The capture result comes back through this receiver and goes straight to
        // handleCaptureResult, which starts the capture service.
        volumeReceiver = new IntentResultReceiver(this, this::handleCaptureResult);
        volumeReceiver.register(this);

        packageReceiver = new PackageReceiver(this, getShortcutController());
        registerReceiver(packageReceiver, packageReceiver.getFilter());

        // The listener is registered but never removed in unregisterReceivers.
        telephonyListenerHolder = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener(this);
        telephonyListenerHolder.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);

        overlayReceiver = new IntentForwardReceiver(getShortcutController().getTutorialController(), this);
        IntentFilter overlayFilter = new IntentFilter();
        overlayFilter.addAction("pcg.talkbackplus.action.OPEN_TUTORIAL_OVERLAY");
        overlayFilter.addAction("pcg.talkbackplus.action.CLOSE_TUTORIAL_OVERLAY");
        registerReceiver(overlayReceiver, overlayFilter);

        // The steps skipped while locked are run once the user unlocks.
        unlockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initComponents();
            }
        };
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public void initFuzzyDictionary() {
        try {
            if (!isKeyguardLocked()) {
                // The dictionary is read from assets only while unlocked; any failure is logged
                // and the fuzzy flags keep their previous values.
                PinyinUtil.loadDictionary(getAssets().open("duoyinzi_dic.txt"));
                fuzzyInputEnabled = getBooleanPref(TalkBackPlusStrings.pref_fuzzy_input_key, BoolRes.default_fuzzy_input_auto_trigger);
                fuzzyInputFirstLetter = getBooleanPref(TalkBackPlusStrings.pref_fuzzy_input_first_letter_key, BoolRes.default_fuzzy_input_first_letter_status);
                NicknameManager.getInstance(this).reload();
            }
        } catch (Exception ex) {
            Log.e("TalkBackPlusService", "初始化别名字典异常", ex);
        }
    }

    public boolean initBugly() {
        try {
            // Guarded by buglyReady so repeated calls from initComponents set up crash reporting
            // only once. Returns true even when skipped because the device is locked.
            if (!isBuglyReady() && !isKeyguardLocked()) {
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
                strategy.setCrashHandleCallback(new SynchronizedResultMap());
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
                buglyReady = true;
                Log.d("TalkBackPlusService", "init success");
            }
            return true;
        } catch (Exception ex) {
            Log.e("TalkBackPlusService", "init bugly fail", ex);
        }
        return false;
    }

    public void initOverlay() {
        // Created at most once; while the device is locked overlayController stays null, so
        // callers must handle null.
        if (!isKeyguardLocked() && overlayController == null) {
            overlayController = new OverlayController(serviceInstance, speechController);
        }
    }

    public void initPush() {
        try {
            pushThread = new PushClientThread(this);
            pushThread.start();
        } catch (Exception ex) {
            Log.e("TalkBackPlusService", "初始化推送线程异常", ex);
        }
    }

    public void initSchedule() {
        try {
            if (!isKeyguardLocked() && scheduleManager == null) {
                scheduleManager = new ScheduleThread(this);
                scheduleManager.addTask(new ListSyncTask(this));
                scheduleManager.addTask(new RefreshTask(this));
                scheduleManager.addTask(new AppUpdateTask(this));
                scheduleManager.start();
            }
        } catch (Exception ex) {
            Log.e("TalkBackPlusService", "初始化Schedule异常", ex);
        }
    }

    public boolean initScreenRecord() {
        try {
            // Returns false only when locked or on failure. With recording enabled, permission is
            // asked for when none is pending; otherwise capture starts if it is not already
            // running.
            if (isKeyguardLocked()) {
                return false;
            }
            screenRecordEnabled = getBooleanPref(TalkBackPlusStrings.pref_screen_record, BoolRes.default_screen_record_status);
            if (screenRecordEnabled) {
                if (!ScreenCapture.isPermissionGranted()) {
                    ScreenCapture.requestPermission(this);
                } else if (captureServiceName == null) {
                    startCapture();
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("TalkBackPlusService", "请求开启录屏失败", e);
            return false;
        }
    }

    public void initVoiceDictation() {
        try {
            if (isKeyguardLocked()) {
                return;
            }
            dictationController = DictationController.create(this);
            // Runs when dictation delivers results: it hides the voice view and turns every
            // candidate into a scored nickname.
            dictationController.setResultCallback(() -> {
                getOverlayController().hideVoiceView();
                StringBuffer sb = new StringBuffer();

                HashMap<String, List<String>> results = dictationController.getResults();
                for (String key : results.keySet()) {
                    sb.append(results.get(key));
                    Log.d("TalkBackPlusService", "voice dictation result: " + sb.toString());
                }

                ShortcutManagerImp mgr = (ShortcutManagerImp) shortcutController;
                List<Pair<String, Double>> nicknames = new ArrayList<>();
                // Scores fall by 5 for each candidate kept, so earlier results rank higher: the
                // first gets -50, the second -55, the third -60.
                double score = -45;
                String first = "";
                for (String key : results.keySet()) {
                    List<String> list = results.get(key);
                    // first ends up as the top entry of the last key that has a non-empty list,
                    // not of the first key.
                    if (list != null && list.size() > 0) {
                        first = list.get(0);
                    }
                    // A null list for a key passes the guard above but fails here with a
                    // NullPointerException.
                    for (String name : list) {
                        String pinyin = null;
                        if (isFuzzyFirstLetterOn()) {
                            pinyin = PinyinUtil.toInitials(name);
                        } else {
                            pinyin = PinyinUtil.toPinyin(name);
                        }
                        if (!EmptyChecks.isEmpty(pinyin)) {
                            // Letters are lowercased and every run of non-letters is removed, so
                            // "Wei Xin" becomes "weixin".
                            name = pinyin.toLowerCase().replaceAll("[^a-z]+", "");
                            score -= 5;
                            nicknames.add(new Pair<>(name, score));
                        }
                    }
                }
                mgr.onFuzzyInputResult(nicknames, first);
            });
        } catch (Exception ex) {
            Log.e("TalkBackPlusService", "初始化语音失败", ex);
        }
    }

    public void startCapture() {
        Intent intent = new Intent(this, CaptureService.class);
        intent.putExtra("data", captureIntent);
        intent.putExtra("code", captureResultCode);
        // The returned component is kept so onDestroy and the preference handler can stop the
        // service.
        captureServiceName = startForegroundService(intent);
    }

    public final void handleCaptureResult(Intent intent) {
        // A missing result code counts as 0.
        captureResultCode = intent.getIntExtra("resultCode", 0);
        captureIntent = intent.getParcelableExtra("data");

        startCapture();
    }

    /**
     * Throws instead of returning null, so every caller assumes onCreate finished without error.
     */
    public ShortcutController getShortcutController() {
        if (shortcutController == null) {
            throw new RuntimeException("shortcutController has not been initialized");
        }
        return shortcutController;
    }

    public void showOverlay() {
        getShortcutController().setStatus(1);
        // Overlay work is posted to the main looper because this may be called from worker
        // threads.
        new Handler(getMainLooper())
                .post(
                        () -> {
                            interruptFeedback((EventId) null);
                            if (overlayController != null) {
                                overlayController.ensureShown();
                            } else {
                                Log.e("overlay controller", "null overlay controller");
                            }
                        });
    }

    public void hideOverlay() {
        getShortcutController().clearStatus(1);
        new Handler(getMainLooper())
                .post(
                        () -> {
                            if (overlayController != null) {
                                overlayController.showOverlay();
                            }
                            setOverlayHidden(true);
                        });
    }

    public OverlayController getOverlayController() {
        return overlayController;
    }

    public void addListener(Listener listener) {
        synchronized (listenerMutex) {
            this.listeners.add(listener);
        }
    }

    public Config getConfig() {
        return getConfigManager().getConfig();
    }

    public boolean removeListener(Listener listener) {
        synchronized (listenerMutex) {
            return this.listeners.remove(listener);
        }
    }

    public boolean isServiceReady() {
        return serviceReady;
    }

    public void setWindowState(int ws) {
        this.windowState = ws;
    }

    public void setWindowSubState(int windowSubState) {
        this.windowSubState = windowSubState;
    }

    public boolean isWeChatSearchPage() {
        // All WeChat page checks need both state values and an activity name containing the WeChat
        // package; a -1 state never matches.
        return this.windowState == 2 && this.windowSubState == 3
                && getCurrentActivity() != null && getCurrentActivity().contains("com.tencent.mm");
    }

    public boolean isWeChatContactPage() {
        return this.windowState == 2 && this.windowSubState == 1
                && getCurrentActivity() != null && getCurrentActivity().contains("com.tencent.mm");
    }

    public boolean isWeChatVoicePage() {
        return this.windowState == 2 && this.windowSubState == 2
                && getCurrentActivity() != null && getCurrentActivity().contains("com.tencent.mm");
    }

    public boolean isWeChatListPage() {
        return this.windowState == 2 && this.windowSubState == 0
                && getCurrentActivity() != null && getCurrentActivity().contains("com.tencent.mm");
    }

    public boolean isWeChatChatPage() {
        return this.windowState == 3 && this.windowSubState == 0
                && getCurrentActivity() != null && getCurrentActivity().contains("com.tencent.mm");
    }

    /**
     * Matches any sub-state while the window state is 3.
     */
    public boolean isWeChatMainPage() {
        return this.windowState == 3 && getCurrentActivity() != null && getCurrentActivity().contains("com.tencent.mm");
    }

    public boolean isWeChatMode() {
        return weChatModeOn;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public boolean handleAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START) {
            System.currentTimeMillis();
        }

        if (event.getEventType() == AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START) {
            AccessibilityUtils.setVoiceEnabled(false);
        }

        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                || event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getEventType() == AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
            setWindowsChanged(true);
        }
        // serviceReady is what the overlay reads as "a soft keyboard is shown".
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getEventType() == AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
            serviceReady = isInputWindowShown();
        }
        // Logs every event except those from the system UI package, including events with no
        // package name.
        if (event.getPackageName() == null ||
                (event.getPackageName() != null &&
                        !event.getPackageName().toString().equals("com.android.systemui"))) {
            Log.d("event_test", event.toString());
        }
        if (event.getPackageName() != null &&
                event.getPackageName().toString().equals("com.alibaba.android.rimet")) {
            if (event.getClassName() != null) {
                Logger.log("activity_name", "class: " + event.getClassName().toString() + " " + AccessibilityEvent.eventTypeToString(event.getEventType()));
            }
        }
        // The foreground activity is tracked only while KeyCodeTable is disabled.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                && event.getPackageName() != null
                && event.getClassName() != null && !KeyCodeTable.isEnabled()) {

            String pkg = event.getPackageName().toString();

            // Only application windows from other packages count as foreground, so system UI and
            // this app's own windows never replace it.
            if (!pkg.equals("com.android.systemui")
                    && !pkg.equals(getApplicationContext().getPackageName())) {
                AccessibilityNodeInfo source = event.getSource();
                if (source != null) {
                    AccessibilityWindowInfo win = source.getWindow();
                    if (win != null) {
                        if (win.getType() == AccessibilityWindowInfo.TYPE_APPLICATION) {
                            foregroundPackage = pkg;
                        }
                    }
                }
            }

            ComponentName flatten = new ComponentName(event.getPackageName().toString(),
                    event.getClassName().toString());

            // A class that is not a real activity, such as a dialog or view, gives null here. Then
            // the package is used as the activity name, but only when the current name no longer
            // contains the foreground package.
            ActivityInfo ac = getActivityInfo(flatten);

            if (ac != null) {
                String name = flatten.flattenToShortString();
                Logger.log("activity_name", "name: " + name + " " + String.valueOf(event.getEventType()));

                setCurrentActivity(name);
                getServiceInfo();
            } else if (getCurrentActivity() != null) {
                if (foregroundPackage != null && !getCurrentActivity().contains(foregroundPackage)) {
                    setCurrentActivity(foregroundPackage);
                }
            }
        }

        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            ((ShortcutManagerImp) shortcutController).stopVoiceInput();
            int flag = event.getContentChangeTypes() & AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE;
        }

        if (eventMonitor != null) {
            eventMonitor.onAccessibilityEvent(event);
        }

        if (accessibilityHelper != null) {
            accessibilityHelper.process(event, null);
        }

        // getShortcutController() throws rather than returning null, so the null check never takes
        // effect.
        return (getShortcutController() != null && getShortcutController().handleAccessibilityEvent(event, null));
    }

    public void setWeChatMode(boolean result) {
        weChatModeOn = result;

        ShortcutController sc = getShortcutController();
        if (result) {
            sc.setStatus(2);
        } else {
            sc.clearStatus(2);
        }
    }

    public String getRootPackageName() {
        // The root node is fetched twice; it can turn null between the calls, which would throw.
        if (getRootInActiveWindow() != null) {
            // Concatenation turns a null package name into the string "null".
            return "" + getRootInActiveWindow().getPackageName();
        }
        return null;
    }

    public void dispatchCommand(SoundKey key) {
        if (commandDispatcher != null) {
            commandDispatcher.dispatch(key);
        }
    }

    public boolean isFuzzyInputEnabled() {
        return fuzzyInputEnabled;
    }

    public boolean isFuzzyFirstLetterOn() {
        return fuzzyInputFirstLetter;
    }

    public boolean canTriggerShortcut() {
        // All three conditions must hold; shortcutController is used directly and is not checked
        // for null here.
        return windowState == 4
                && this.getCurrentActivity() != null
                && shortcutController.isPackageBlocked(this.getRootPackageName());
    }

    public boolean isKeyguardLocked() {
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Any failure reading the keyguard is treated as locked, so setup steps are skipped
            // instead of running on a locked device.
            return mKeyguardManager.isKeyguardLocked();
        } catch (Exception ex) {
            return true;
        }
    }

    public boolean isBuglyReady() {
        return buglyReady;
    }

    public void startVoiceInput() {
        // Locks on the class, so starting and stopping voice input never overlap, even across
        // instances.
        synchronized (TalkBackService.class) {
            ShortcutController ctrl = shortcutController;
            if (ctrl != null) {
                List<String> results = new ArrayList<>();
                // The overlay controller is null while locked, and these calls would throw then.
                getOverlayController().showVoiceView();
                getOverlayController().showVoiceResult("");
                if (canTriggerShortcut()) {
                    AccessibilityUtils.speakWithRate("请在播报结束后说话", TextToSpeech.QUEUE_FLUSH);
                    this.getShortcutView().setToastMessage("凑近手机屏幕，说出「微信」快捷指令。");
                    AccessibilityUtils.speakWithCallback("凑近手机屏幕，说出「微信」快捷指令。" + this.getString(TalkBackPlusStrings.tutorial_listen_again), errorCode -> {
                        try {
                            // A short pause after the prompt finishes before listening starts.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Dictation starts only when the speech callback reports code 4; any other
                        // code asks the user to trigger voice input again.
                        if (errorCode == 4) {
                            dictationController.start();
                        } else {
                            AccessibilityUtils.speakWithRate("请您重新三指点击屏幕激活语音输入," +
                                    "凑近手机屏幕，说出「微信」快捷指令。" + this.getString(TalkBackPlusStrings.tutorial_listen_again), TextToSpeech.QUEUE_FLUSH);
                        }
                    });
                } else {
                    dispatchCommand(SoundKey.START_VOICE_DICTATION);
                    AccessibilityUtils.playGestureDetection();
                    dictationController.start();
                }
            }
        }
    }

    public void stopVoiceInput() {
        synchronized (TalkBackService.class) {
            // dictationController is set only by initVoiceDictation while unlocked, so this throws
            // if that never ran.
            dictationController.stop();
            dispatchCommand(SoundKey.STOP_VOICE_DICTATION);
            getOverlayController().hideVoiceView();
        }
    }

    public ActivityInfo getActivityInfo(ComponentName flatten) {
        try {
            return getPackageManager().getActivityInfo(flatten, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void onReady() {

    }

    public TutorialController getShortcutView() {
        if (shortcutController != null) {
            return shortcutController.getTutorialController();
        }
        return null;
    }

    public Bitmap getIcon(String packageName) {
        if (iconCache == null || packageName == null) {
            return null;
        }
        return iconCache.get(packageName);
    }

    public final void initIconCache() {
        if (iconCache == null) {
            // Holds at most 10 entries, counted by item, not by bytes. A miss builds the icon
            // bitmap through create.
            iconCache = new LruCache<String, Bitmap>(10) {
                @Override
                public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }

                @Override
                public Bitmap create(String key) {
                    Drawable icon = AccessibilityUtils.getAppIcon(AppContext.getInstance(), key);

                    Bitmap bitmap = null;
                    if (icon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) icon).getBitmap();
                    } else if (icon instanceof AdaptiveIconDrawable) {
                        bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        icon.draw(canvas);
                    }

                    return bitmap;
                }
            };
        }
    }

    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (getResources().getString(TalkBackPlusStrings.pref_screen_record).equals(key)) {
            screenRecordEnabled = getBooleanPref(TalkBackPlusStrings.pref_screen_record, BoolRes.default_screen_record_status);
            // Turning recording on goes through the same permission and start path as at connect.
            // Turning it off stops the service and clears captureServiceName, as onDestroy does.
            if (screenRecordEnabled) {
                initScreenRecord();
            } else {
                if (captureServiceName != null) {
                    Intent intent = new Intent();
                    intent.setComponent(captureServiceName);
                    stopService(intent);
                    captureServiceName = null;
                }
            }
        }
        if (getResources().getString(TalkBackPlusStrings.pref_fuzzy_input_key).equals(key)) {
            fuzzyInputEnabled = getBooleanPref(TalkBackPlusStrings.pref_fuzzy_input_key, BoolRes.default_fuzzy_input_auto_trigger);
        }
        if (getResources().getString(TalkBackPlusStrings.pref_fuzzy_input_first_letter_key).equals(key)) {
            fuzzyInputFirstLetter = getBooleanPref(TalkBackPlusStrings.pref_fuzzy_input_first_letter_key, BoolRes.default_fuzzy_input_first_letter_status);
            // The nickname list is refreshed only when the first-letter preference changes, since
            // that changes how names are turned into pinyin.
            if (AppContext.getInstance() != null) {
                NicknameManager.getInstance(this).refresh();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GestureMapping.getInstance(this).onConfigurationChanged(newConfig);
        SoundMapping.getInstance(this).onConfigurationChanged(newConfig);
    }

    @Override
    public boolean handleKeyCode(int keyCode) {
        if (shortcutController.handleKeyCode(keyCode)) {
            return true;
        }
        return false;
    }

    public interface Listener {

    }
}
