/*
 * Gathers the shortcuts stored for the foreground app, runs them, edits them, and ranks them
 * against fuzzy keyboard taps and voice results. getActionMap merges user and default shortcut
 * rows into lists keyed by screen position; clearState, onTouchKeyboard and onFuzzyInputResult
 * wrap that map in a ShortcutModeController. runShortcut picks a launch path by shortcut type
 * (scheme intent, step replay through AutoNavigator, node click or proxy activity), updates the
 * use count and then leaves shortcut mode. The `state` bit set gates gesture recording and the
 * virtual keyboard. keyboardCache holds normalized labels per package; cacheShortcuts,
 * reloadKeyboard and loadPredictions fill it, and refreshFuzzyKeyboard and matchCandidates read
 * it.
 */
package app.shortcut2;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.Uri;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velsatro.db.model.DefaultShortcut;
import com.velsatro.db.model.DefaultShortcutExtra;
import com.velsatro.db.model.HomeRule;
import com.velsatro.db.model.ShortcutHome;
import com.velsatro.db.model.UserShortcut;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.db.dao.DefaultShortcutDao;
import app.db.dao.ShortcutHomeDao;
import app.db.dao.UserShortcutDao;
import app.pinyin.PinyinDictionary;
import app.pinyin.PinyinUtil;
import app.prefs.BoolRes;
import app.prefs.TalkBackPlusStrings;
import app.prefs.floating.node.FloatingNode;
import app.shortcut.BaseShortcutPageController;
import app.shortcut.ShortcutModeController;
import k.a.shortcut.SoundKey;
import app.support.LocalConfig;
import app.support.LogCollector;
import common.util.EmptyChecks;
import shared.android.accessibility.common.lib.util.log.Logger;
import shared.android.accessibility.service.utils.feedback.EventId;
import focus.FocusNode;
import focus.ItemNode;
import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.proxy.ProxyActivity;
import pcg.talkbackplus.shortcut.edit.EditDescriptionOverlay;
import pcg.talkbackplus.tutorial.TutorialManagerActivity;
import draletec.OverlayController;
import draletec.DraleTecOverlay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理快捷键：查询、执行、编辑，以及模糊输入和语音识别结果的匹配。
 */
public class ShortcutManagerImp implements ShortcutController {

    public static final String TAG = "ShortcutManagerImp";

    // 是否显示手势录制区域
    private static final int STATUS_GESTURE_RECORDE_ZONE_SHOW = 1;
    // 是否显示添加快捷键窗口
    private static final int STATUS_ADD_SHORTCUT_WINDOW_SHOW = 1 << 2;
    // 模糊输入键盘是否已打开
    public static final int STATUS_FUZZY_INPUT = 1 << 3;


    /**
     * Default shortcut rows; rows whose ShortcutInfo has isAppDefault() true are updated here, and
     * all other rows go to userShortcutDao.
     */
    public DefaultShortcutDao systemShortcutDao;
    public UserShortcutDao userShortcutDao;
    public ShortcutHomeDao homeShortcutDao;

    /**
     * Replays recorded page steps; its isRunning() backs isRunning() and stopVoiceInput(), and it
     * sees every accessibility event before the recorder does.
     */
    public AutoNavigator autoNavigator;

    public TalkBackService service;
    public ShortcutRecorder recorder;

    public FocusNode activeController;   //当前活动的方位视图集合
    /**
     * Bit set of the STATUS_* flags (values 1, 4 and 8, so no two share a bit); read by
     * handleTouch, onTouchKeyboard and toggleFuzzyInput.
     */
    public int state;

    /**
     * Filled on first use by getHomePackages and then reused, so launchers installed later are not
     * picked up by that method.
     */
    public List<String> homePackages;
    public List<String> excludedPackages;

    public EditDescriptionOverlay editOverlay;

    // keyBoard {package_name, {shortcut, {fuzzy_input_corpus}}}
    public Map<String, Map<FocusNode, List<String>>> keyboardCache = new ConcurrentHashMap<>();
    /**
     * Receives motion events only while STATUS_GESTURE_RECORDE_ZONE_SHOW is set and the current
     * controller is a BaseShortcutPageController.
     */
    public FeedbackProcessor touchHandler;

    /**
     * Given its corpus and keyboard geometry by refreshFuzzyKeyboard and one touch point per
     * finger lift by onTouchKeyboard; clearFuzzyResults resets it.
     */
    public FuzzyInputDecoder keyboardPredictor;
    /**
     * origin[1] is used as the keyboard's top edge in screen coordinates; toggleFuzzyInput sets it
     * and refreshFuzzyKeyboard reads it again from the overlay view.
     */
    public DraleTecOverlay.VirtualKeyboardSize keyboardSize;

    /**
     * Starts with three empty position lists; getActionMap builds its own fresh map rather than
     * filling this one.
     */
    public ArrayMap<String, List<FocusNode>> edgeShortcuts = new ArrayMap();

    // 教学模块
    public TutorialController tutorialController;

    /**
     * The DAOs, recorder and overlays must exist before any shortcut call, so all are built here;
     * the recorder and edit overlay receive this instance, and edits report back through
     * onEditFinished.
     */
    public ShortcutManagerImp(TalkBackService service) {
        // Created only for whatever its constructor does; the instance is not kept.
        new PinyinDictionary();
        this.service = service;
        autoNavigator = new AutoNavigator(service);
        systemShortcutDao = new DefaultShortcutDao(service.getApplicationContext());
        userShortcutDao = new UserShortcutDao(service.getApplicationContext());
        homeShortcutDao = new ShortcutHomeDao(service.getApplicationContext());
        recorder = new ShortcutRecorder(service, this);

        // Fills the launcher package cache up front so isPackageBlocked does not query the package
        // manager later.
        getHomePackages();
        excludedPackages = AccessibilityUtils.getSystemPackageNames(service);
        editOverlay = new EditDescriptionOverlay(service, this, this::onEditFinished);
        touchHandler = new FeedbackProcessor(service);
        keyboardPredictor = new FuzzyInputDecoder();
        edgeShortcuts.put("RIGHT_EDGE", new ArrayList<>());
        edgeShortcuts.put("LEFT_EDGE", new ArrayList<>());
        edgeShortcuts.put("CENTER_BAN", new ArrayList<>());

        tutorialController = new TutorialController(service);
    }

    /**
     * 执行结果回调
     *
     * @param flag   跳转结果
     * @param result 跳转过程的描述
     */
    public void onJumpResult(int flag, String result) {
        // Maps the three navigator result codes to spoken messages; any other flag is silent.
        // Success and abort use speakWithRate with rate 0, failure uses plain speakText.
        if (flag == AutoNavigator.RESULT_SUCCESS) {
            AccessibilityUtils.speakWithRate("跳转完成", 0);
        } else if (flag == AutoNavigator.RESULT_ABORTED) {
            AccessibilityUtils.speakWithRate("跳转中断", 0);
        } else if (flag == AutoNavigator.RESULT_FAILURE) {
            AccessibilityUtils.speakText("跳转失败");
        }
    }


    @Override
    public int getStatus() {
        // The status bit set (STATUS_* flags).
        return state;
    }

    @Override
    public void setStatus(int state) {
        // Sets bits with OR; earlier flags stay on until cleared by clearStatus or overwritten by
        // replaceStatus.
        this.state |= state;
    }

    @Override
    public void replaceStatus(int state) {
        // Overwrites the whole status bit set; replaceStatus(0) clears every flag.
        this.state = state;
    }

    @Override
    public TutorialController getTutorialController() {
        return tutorialController;
    }

    @Override
    public FocusNode getActiveController() {
        return activeController;
    }

    @Override
    public ArrayMap<String, List<FocusNode>> getActionMap() {
        // Empty string when the active window has no root node, which then becomes the key for
        // both DAO queries.
        String pn = getForegroundPackage();
        // 上下左右+中间
        ArrayMap<String, List<FocusNode>> map = new ArrayMap<>();
        // All five positions are always present, even when empty, so callers such as
        // onTouchKeyboard and onFuzzyInputResult can read "CENTER_BAN" without a null check.
        map.put("RIGHT_EDGE", new ArrayList<>());
        map.put("LEFT_EDGE", new ArrayList<>());
        map.put("TOP_EDGE", new ArrayList<>());
        map.put("BOTTOM_EDGE", new ArrayList<>());
        map.put("CENTER_BAN", new ArrayList<>());


        List<DefaultShortcut> defaultShortcuts
                = systemShortcutDao.queryByAppName(pn);

        // Moves rows whose app_name equals the foreground package to the front; List.sort is
        // stable, so other rows keep their query order. Example: [other, pn, other] becomes [pn,
        // other, other].
        defaultShortcuts.sort((o1, o2) -> {
            if (o1.app_name.equals(pn))
                return -1;
            if (o2.app_name.equals(pn))
                return 1;
            return 0;
        });

        // A homepage record is created only for ordinary apps; launchers (isPackageBlocked) and
        // system packages (isExcludedPackage) are skipped. The null check must come first, because
        // isExcludedPackage calls contains on its argument.
        if (pn != null && !isPackageBlocked(pn) && !isExcludedPackage(pn)) {
            userShortcutDao.getOrCreateHomepage(pn);
        }
        List<UserShortcut> userShortcuts = userShortcutDao.queryShortcutsByPackage(pn);
        userShortcuts.forEach(desc -> {
            ShortcutInfo shortcutInfo = new ShortcutInfo();
            shortcutInfo.setId(desc.id);
            shortcutInfo.setType(desc.type);
            shortcutInfo.setPackageName(desc.app_name);
            shortcutInfo.setAppLabel(desc.app_label);
            shortcutInfo.setActivityName(desc.activity_name);
            shortcutInfo.setRecordList(parseSteps(desc.data));
            // The stored content description wins; the shortcut name is the fallback when it is
            // empty.
            shortcutInfo.setContentDescription(EmptyChecks.isEmpty(desc.content_desc) ? desc.name : desc.content_desc);
            shortcutInfo.setStartPackageName(desc.start_package_name);
            shortcutInfo.setStartActivityName(desc.start_activity_name);
            shortcutInfo.setWeight(desc.weight);
            shortcutInfo.setUseCount(desc.use_count);
            shortcutInfo.setFailTime(desc.fail_time);
            ItemNode itemNode = new ItemNode(shortcutInfo, this, service);
            itemNode.setTitle(desc.position);
            // A user row with a null position is dropped; a position outside the five preset keys
            // gets a new list, so the map can hold more than five keys.
            List<FocusNode> node = map.get(desc.position);
            if (desc.position != null) {
                if (node == null) {
                    node = new ArrayList<>();
                    map.put(desc.position, node);
                }
                node.add(itemNode);
            }
        });

        // Default shortcuts are appended after the user shortcuts in each position list, so user
        // entries come first unless clearState re-sorts them.
        defaultShortcuts.forEach(desc -> {
            ShortcutInfo shortcutInfo = new ShortcutInfo();
            shortcutInfo.setId(desc.id);
            shortcutInfo.setType(desc.type);
            shortcutInfo.setAppDefault(true);
            shortcutInfo.setPackageName(desc.app_name);
            shortcutInfo.setAppLabel(desc.app_label);

            // Type 1 data is a URI for startSchemeActivity; types 2 and 8 are JSON step lists for
            // jumpBySteps; any other type leaves both schema and steps unset.
            if (desc.type == 1) {
                shortcutInfo.setSchema(desc.data);
            } else if (desc.type == 2 || desc.type == 8) {
                shortcutInfo.setRecordList(parseSteps(desc.data));
            }
            shortcutInfo.setContentDescription(EmptyChecks.isEmpty(desc.content_desc) ? desc.name : desc.content_desc);
            DefaultShortcutExtra extra = desc.getExtra();
            if (extra != null) {
                // A non-empty extra.shortcut_name replaces the description chosen above; weight
                // and use count also come from the extra, so they stay at defaults when there is
                // no extra row.
                if (!EmptyChecks.isEmpty(extra.shortcut_name)){
                    shortcutInfo.setContentDescription(extra.shortcut_name);
                }
                shortcutInfo.setWeight(extra.weight);
                shortcutInfo.setUseCount(extra.use_count);
            }
            ItemNode itemNode = new ItemNode(shortcutInfo, this, service);
            // A default shortcut goes to RIGHT_EDGE unless its extra row gives a non-empty
            // position.
            itemNode.setTitle("RIGHT_EDGE");
            if (extra != null && !EmptyChecks.isEmpty(extra.position))
                itemNode.setTitle(extra.position);
            List<FocusNode> node = map.getOrDefault(itemNode.getTitle(), null);
            if (node == null) {
                node = new ArrayList<>();
                map.put(itemNode.getTitle(), node);
            }
            node.add(itemNode);
        });

        return map;
    }

    /**
     * Runs on a new thread so the 100 ms pause does not block the caller; it then moves
     * accessibility focus to a copy of the stored node, clicks it and speaks completion. Only an
     * interrupted sleep reaches the failure message.
     */
    public void performNodeClick(ShortcutInfo shortcutInfo){
        new Thread(()->{
            try {
                Thread.sleep(100);
                AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(shortcutInfo.getNode());
                node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                AccessibilityUtils.clickNode(service, node);
                AccessibilityUtils.speakText("跳转完成");
            } catch (InterruptedException e) {
                Log.e(TAG, "跳转失败", e);
                AccessibilityUtils.speakText("跳转失败");
            }
        }).start();
    }



    /**
     * The three recording calls forward to the recorder and do nothing when it is null.
     */
    @Override
    public void startRecording() {
        if (recorder != null) {
            recorder.startRecording();
        }
    }

    @Override
    public void resetRecording() {
        if (recorder != null) {
            recorder.reset();
        }
    }

    @Override
    public void resumeRecording() {
        if (recorder != null) {
            recorder.resumeRecording();
        }
    }

    @Override
    public void setActiveController(FocusNode controller) {
        this.activeController = controller;
    }

    @Override
    public void clearStatus(int state) {
        // Clears only the given bits. Example: state 13 (1|4|8) with clearStatus(4) leaves 9.
        this.state &= ~state;
    }

    /**
     * Resolves the default activity for MAIN/HOME, that is, the current launcher. Its package
     * marks the home screen, which switches matching to nickname tactic 2, turns off prefix
     * matching and loads home predictions.
     */
    public final String getHomePackage() {
        PackageManager pm = service.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        android.content.pm.ResolveInfo resolveInfo = pm.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * Unlike getHomePackage, lists every activity that can handle HOME; the settings package is
     * left out so it is not treated as a launcher.
     */
    public final List<String> getHomePackages() {
        if (homePackages == null) {
            List<String> home = new ArrayList<>();
            PackageManager pm = service.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : resolveInfos) {
                if (!info.activityInfo.packageName.equals("com.android.settings"))
                    home.add(info.activityInfo.packageName);
            }
            homePackages = home;
        }
        return homePackages;
    }

    @Override
    public boolean isPackageBlocked(String packageName) {
        // True only for launcher packages from getHomePackages.
        return getHomePackages().indexOf(packageName) > -1;
    }

    @Override
    public int deleteShortcutsAt(String position, String packageName) {
        // Clears both tables at the position; the result is 0 whatever the DAOs did.
        userShortcutDao.removeByPosition(position, packageName);
        systemShortcutDao.markDeleted(position, packageName);
        return 0;
    }

    @Override
    public int moveShortcuts(List<ShortcutInfo> shortcuts, String position) {
        // Each shortcut goes to the table chosen by isAppDefault, carrying its current weight
        // along with the new position; returns 0 regardless.
        shortcuts.forEach(item -> {
            if (item.isAppDefault()) {
                systemShortcutDao.updateWeightAndPosition(item.getId(), position, item.getWeight());
            } else {
                userShortcutDao.updatePositionAndWeight(item.getId(), position, item.getWeight());
            }
        });
        return 0;
    }

    @Override
    public int exchangePositions(String fromPosition, String toPosition, String packageName) {
        userShortcutDao.exchangePosition(fromPosition, toPosition, packageName);
        systemShortcutDao.exchangePosition(fromPosition, toPosition, packageName);
        return 0;
    }

    @Override
    public boolean saveUserShortcut(ShortcutInfo shortcutInfo, String path) {
        // The path argument becomes the stored position; every other field comes from the
        // ShortcutInfo.
        return buildUserShortcut(shortcutInfo.getRecordList(), shortcutInfo.getContentDescription(),
                shortcutInfo.getPackageName(), shortcutInfo.getAppLabel(),
                shortcutInfo.getVer(), shortcutInfo.getActivityName(), shortcutInfo.getStartPackageName(),
                shortcutInfo.getStartActivityName(), path);
    }

    @Override
    public int deleteShortcuts(List<ShortcutInfo> shortcuts) {
        // User rows are deleted, while default rows are only marked with user_status -1. The
        // return value is the list size, not a count of changed rows.
        shortcuts.forEach(i -> {
            if (!i.isAppDefault()) {
                userShortcutDao.deleteByKey(i.getId());
            } else {
                ContentValues values = new ContentValues();
                values.put("user_status", -1);
                systemShortcutDao.updateById(i.getId(), values);
            }
        });
        return shortcuts.size();
    }

    @Override
    public boolean renameShortcut(ShortcutInfo shortcutInfo, String name) {
        // An empty name is rejected with false and nothing is written; otherwise the table is
        // picked by isAppDefault.
        if (EmptyChecks.isEmpty(name)) {
            return false;
        }
        if (shortcutInfo.isAppDefault()) {
            systemShortcutDao.updateShortcutName(shortcutInfo.getId(), name);
        } else {
            userShortcutDao.updateContentDesc(shortcutInfo.getId(), name);
        }
        return true;
    }


    @Override
    public void onAction(String action, Intent intent) {

    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event, EventId callback) {
        // Consumed only when a recorder exists and it consumes the key.
        return recorder != null && recorder.onKeyEvent(event, callback);
    }

    @Override
    public boolean onFloatingEvent(
            FloatingNode current, FloatingNode prev, long debounceTime, EventId callback) {
        // Forwards to the recorder but always returns false, so the floating event is never
        // reported as consumed.
        if (recorder != null) {
            recorder.onFloatingEvent(current, prev, debounceTime, callback);
        }
        return false;
    }

    @Override
    public void exitShortcutMode() {
        // Every overlay part is hidden before the state reset, so no panel stays on screen after
        // the mode ends.
        OverlayController overlay = service.getOverlayController();
        overlay.hideVoiceView();
        overlay.hideDockPanels();
        overlay.hideKeyboard();
        overlay.hideMenu();
        overlay.hideConfirm();
        service.setWeChatMode(false);

        activeController = null;
        // Clears every status flag, including the fuzzy keyboard and gesture zone bits.
        this.replaceStatus(0);
        // Empties the keyboard cache for the last package recorded by cacheShortcuts, which may
        // differ from the current foreground app.
        resetCache();
        AccessibilityUtils.speakText("快捷模式已退出");
        service.dispatchCommand(SoundKey.EXIT_SHORTCUT_MODE);
        Logger.flush();
    }

    /**
     * Replaces the cached labels with an empty map. For the launcher, loadPredictions refills it
     * through a callback, so the cache is empty until that read finishes. currentPackage starts as
     * "", so before any cacheShortcuts call the "" key is reset.
     */
    public void resetCache() {
        String pn = currentPackage;
        keyboardCache.put(pn, new HashMap<>());
        if (pn.equals(getHomePackage())) {
            loadPredictions();
        }
    }

    @Override
    public boolean isRunning() {
        return autoNavigator != null && autoNavigator.isRunning();
    }

    @Override
    public boolean handleKeyCode(int keyCode) {
        // Keys go first to the edit overlay, then the recorder, then the navigator; the first
        // handler that accepts the key stops the chain.
        if (editOverlay != null && editOverlay.handleKey(keyCode)) {
            return true;
        }
        if (recorder != null && recorder.onKeyCode(keyCode)) {
            return true;
        }
        return autoNavigator != null && autoNavigator.sendCommand(keyCode);
    }

    @Override
    public void editShortcut(ShortcutInfo shortcut) {

        // The flag stays set until onEditFinished clears it; the main overlay is hidden so the
        // edit overlay alone takes input.
        this.setStatus(STATUS_ADD_SHORTCUT_WINDOW_SHOW);
        service.hideOverlay();
        editOverlay.show(shortcut);
    }

    public final void onEditFinished(boolean isResult) {
        // A false argument means the edit was saved and plays the success sound; true means it was
        // cancelled.
        if (!isResult) {
            service.dispatchCommand(SoundKey.SUCCESS);
            AccessibilityUtils.speakWithRate("修改成功", 0);
        } else {
            AccessibilityUtils.speakWithRate("已取消编辑", 0);
        }
        // Rebuilds the controller from the database before the overlay is shown again, so the
        // edited name is in the fresh lists.
        clearState();
        clearStatus(STATUS_ADD_SHORTCUT_WINDOW_SHOW);
        service.showOverlay();
    }

    public void jumpByAppShortcut(ShortcutInfo shortcutInfo) {
        // Starts from the start package's home record; when none is stored, the app is simply
        // launched through the proxy.
        List<PageRecord> pageRecords = new ArrayList<>();
        PageRecord firstRecord = findPageRecord(shortcutInfo.getStartPackageName());
        if (firstRecord != null) {
            long startTime = System.currentTimeMillis();
            // An empty list goes in, and the callback receives the records the navigator produced,
            // which the failure and timeout reports store.
            autoNavigator.startRecording(pageRecords, firstRecord, shortcutInfo.getAppLabel(),
                    ((flag, result, records) -> {
                        long lastTime = System.currentTimeMillis() - startTime;
                        if (flag == AutoNavigator.RESULT_FAILURE) {
                            AutomationRecord.saveAutomationFailed(service, shortcutInfo, records, lastTime);
                            // Unlike jumpBySteps, the failure count is written for default
                            // shortcuts too; from the third failure on, the user is told to re-add
                            // the shortcut.
                            userShortcutDao.updateFailTime(shortcutInfo.getId(), shortcutInfo.incrementFailTime());
                            if (shortcutInfo.getFailTime() >= 3) {
                                AccessibilityUtils.speakText("该快捷键可能已失效，请重新进行添加");
                            }
                        }
                        if (flag == AutoNavigator.RESULT_SUCCESS) {
                            AccessibilityUtils.speakText("跳转完成");
                            if (!shortcutInfo.isAppDefault()) {
                                userShortcutDao.updateFailTime(
                                        shortcutInfo.getId(), shortcutInfo.resetFailTime());
                            }
                            // Successful runs that took more than 10 000 ms are still saved as
                            // timeouts.
                            if (lastTime > 10000) {
                                AutomationRecord.saveAutomationTimeout(service, shortcutInfo, records, lastTime);
                            }
                        }
                        onJumpResult(flag, result);
                    }));
        } else {
            AccessibilityUtils.startAppViaProxy(service, shortcutInfo.getStartPackageName());
        }
    }

    /**
     * 按录制的步骤逐页跳转，失败时尝试返回应用首页。
     */
    public final void jumpBySteps(ShortcutInfo shortcutInfo) {
        try {
            List<PageRecord> records = shortcutInfo.getRecordList();
            // Called before any step is grouped or replayed.
            service.prepareNavigation();
            LinkedList<PageRecord> queue = new LinkedList<>(records);
            String lastPackage = null;
            List<AutoNavigator.AppSteps> groups = new ArrayList<>();
            // 按应用把连续的步骤分组，每组以该应用的首页开始
            for (PageRecord record : queue) {
                // Type 8 shortcuts force mode 1 on every step, the same mode findPageRecord sets
                // on home records.
                if (shortcutInfo.getType() == 8) {
                    record.setMode(1);
                }
                String packageName = record.getPackageName();
                AutoNavigator.AppSteps group;
                // Consecutive steps of one app share a group that starts at that app's home
                // record, which may be null. Example: packages A, A, B, A give three groups: A
                // (two steps), B, A.
                if (!packageName.equals(lastPackage)) {
                    PageRecord home = findPageRecord(packageName);
                    group = new AutoNavigator.AppSteps(packageName, home);
                    groups.add(group);
                    lastPackage = packageName;
                } else {
                    group = groups.get(groups.size() - 1);
                }
                group.addRecord(record);
            }
            long startTime = System.currentTimeMillis();
            autoNavigator.navigate(groups, (flag, result, steps) -> {
                long lastTime = System.currentTimeMillis() - startTime;
                // Failure reporting: the attempt is saved with its elapsed time, and the fail
                // count is raised only for user shortcuts.
                if (flag == AutoNavigator.RESULT_FAILURE) {
                    AutomationRecord.saveAutomationFailed(service, shortcutInfo, steps, lastTime);
                    if (!shortcutInfo.isAppDefault()) {
                        userShortcutDao.updateFailTime(shortcutInfo.getId(), shortcutInfo.incrementFailTime());
                    }
                    String tip;
                    // Uses the count after the increment, so the third failure of a user shortcut
                    // gives the warning; default shortcuts keep their current count.
                    if (shortcutInfo.getFailTime() >= 3) {
                        tip = "该快捷键可能已失效，请重新进行添加。";
                    } else {
                        tip = "跳转失败。";
                    }
                    // For a launcher the global Home action is enough; for other apps the
                    // navigator is started again toward the app's home record, and the final
                    // message depends on that second result.
                    if (isPackageBlocked(shortcutInfo.getPackageName())) {
                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                        AccessibilityUtils.speakText(tip + "已返回"
                                + AccessibilityUtils.getAppName(service, shortcutInfo.getPackageName()) + "首页");
                    } else {
                        PageRecord homeRecord = findPageRecord(shortcutInfo.getPackageName());
                        ArrayList<PageRecord> homeRecords = new ArrayList<>();
                        // Copied into a variable that the lambda can capture, since tip is
                        // assigned in two branches and so is not effectively final.
                        String failTip = tip;
                        this.autoNavigator.startRecording(homeRecords, homeRecord, shortcutInfo.getPackageName(),
                                (backFlag, backResult, backRecords) -> {
                                    String message = failTip;
                                    if (backFlag == AutoNavigator.RESULT_FAILURE) {
                                        message = message + "返回首页失败";
                                    } else if (backFlag == AutoNavigator.RESULT_SUCCESS) {
                                        message = message + "已返回"
                                                + AccessibilityUtils.getAppName(service, shortcutInfo.getPackageName()) + "首页";
                                    }
                                    AccessibilityUtils.speakText(message);
                                });
                    }
                }
                if (flag == AutoNavigator.RESULT_SUCCESS) {
                    AccessibilityUtils.speakText("跳转完成");
                    if (!shortcutInfo.isAppDefault()) {
                        userShortcutDao.updateFailTime(shortcutInfo.getId(), shortcutInfo.resetFailTime());
                    }
                    if (lastTime > 10000) {
                        AutomationRecord.saveAutomationTimeout(service, shortcutInfo, steps, lastTime);
                    }
                }
                onJumpResult(flag, result);
                // Tutorial step: on the contact page with the scan shortcut, sub-state 2 starts
                // and the part-three instruction is both shown and spoken.
                if (service.isWeChatContactPage() && shortcutInfo.getContentDescription() != null
                        && shortcutInfo.getContentDescription().equals("扫一扫")) {
                    service.setWindowSubState(2);
                    service.getShortcutView().setToastMessage("第2部分已完成，进入第3部分，调整整个边缘快捷键，以移动为例，请您使用返回手势回到微信首页，执行「向右向上」手势，进入快捷模式。");
                    AccessibilityUtils.speakText("第2部分已完成，进入第3部分，调整整个边缘快捷键，以移动为例，请您使用返回手势回到微信首页，执行「向右向上」手势，进入快捷模式。");
                }
                // Tutorial end: on the main page with the moments shortcut, both window states
                // reset to -1 and the tutorial screen opens at course 4, instruction 0.
                if (service.isWeChatMainPage() && shortcutInfo.getContentDescription() != null
                        && shortcutInfo.getContentDescription().equals("朋友圈")) {
                    service.setWindowSubState(-1);
                    service.setWindowState(-1);
                    Intent intent = new Intent(service, TutorialManagerActivity.class);
                    intent.putExtra("course_index", 4);
                    intent.putExtra("instruction_index", 0);
                    // NEW_TASK is needed because the activity is started from a service context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    service.startActivity(intent);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "跳转失败", e);
            if (!shortcutInfo.isAppDefault()) {
                // Here the count is raised in memory on every failure but written, with the
                // warning, only once it reaches 2. Example: a count of 1 becomes 2, is saved, and
                // the warning is spoken.
                if (shortcutInfo.incrementFailTime() >= 2) {
                    userShortcutDao.updateFailTime(shortcutInfo.getId(), shortcutInfo.getFailTime());
                    AccessibilityUtils.speakText("该快捷键可能已失效，请重新进行添加");
                } else {
                    AccessibilityUtils.speakText("跳转失败");
                }
            } else {
                AccessibilityUtils.speakText("跳转失败");
            }
        }
    }

    public void startSchemeActivity(String schema, String packageName) {
        try {
            // The package restriction applies only when one is given; otherwise any app that
            // handles the URI can open. NEW_TASK is required from a service, and a launch error
            // (for example no matching activity) ends in the spoken failure.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
            if (!EmptyChecks.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
            Log.d(TAG, "start app by schema");
            AccessibilityUtils.speakWithRate("跳转完成", 5);
        } catch (Exception e) {
            Log.e(TAG, "跳转失败", e);
            AccessibilityUtils.speakText("跳转失败");
        }
    }

    /**
     * 通过代理 Activity 启动目标应用
     *
     * @param info
     */
    public void startProxyActivity(ShortcutInfo info) {
        try {
            // The target package goes as the "targetPackage" extra, and NEW_TASK with
            // MULTIPLE_TASK opens the proxy in a new task. A failed start asks the user to grant
            // the background pop-up permission.
            Intent intent = new Intent(service, ProxyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("targetPackage", info.getPackageName());
            service.startActivity(intent);
        } catch (Exception e) {
            AccessibilityUtils.speakText("跳转失败，请到【权限配置设置】中配置【后台弹窗】权限");
        }
        // Runs whether or not the launch worked: when the tutorial can trigger shortcuts, the
        // tutorial ends here and both window states reset to -1.
        if (service.canTriggerShortcut()) {
            service.getShortcutView().setToastMessage("教程结束，欢迎使用慧说读屏。");
            AccessibilityUtils.speakText("教程结束，欢迎使用慧说读屏。");
            service.setWindowSubState(-1);
            service.setWindowState(-1);
        }
    }


    @Override
    public boolean handleTouch(MotionEvent event) {
        // Touch is enabled in the config on ACTION_DOWN and disabled on ACTION_UP; other actions
        // leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                service.getConfig().setTouchEnabled(false);

                break;

            case MotionEvent.ACTION_DOWN:
                service.getConfig().setTouchEnabled(true);
                break;
        }
        TutorialController sm = getTutorialController();
        // The tutorial sees every event before the controller checks.
        sm.handleTouchEvent(event);
        FocusNode current = ControllerManager.getInstance().getCurrentController();
        if (current == null) return false;
        if (current instanceof BaseShortcutPageController) {
             // Gesture recording needs both the page controller type and the recording-zone flag
             // that enterShortcutMode sets. The method returns false in every case, so events are
             // never consumed.
             if ((getStatus() & STATUS_GESTURE_RECORDE_ZONE_SHOW) == STATUS_GESTURE_RECORDE_ZONE_SHOW) {
                // 是否显示手势快捷键的录制区域
                touchHandler.onMotionEvent(event);
                ((BaseShortcutPageController) current).onMotion(event);
            }
        }
        return false;
    }

    public final boolean buildUserShortcut(List<PageRecord> pageRecords, String desc,
                                            String packageName, String packageLabel, String version, String activityName,
                                            String startPackage, String startActivity,
                                            String position) {
        // A null or empty step list inserts nothing and still returns true.
        if (pageRecords != null
                && pageRecords.size() > 0) {
            // The last step describes the target: its last element text, or that element's value
            // when the text is empty, becomes content_desc, while the caller's description is
            // stored as name.
            PageRecord record = pageRecords.get(pageRecords.size() - 1);
            UserShortcut shortcut = new UserShortcut();
            shortcut.activity_name = activityName;
            shortcut.app_label = packageLabel;
            shortcut.app_name = packageName;
            String contentDes = record.getLastElementText();
            shortcut.content_desc = EmptyChecks.isEmpty(contentDes) ? record.getLastElementValue() : contentDes;
            shortcut.position = position;
            shortcut.name = desc;
            shortcut.ver = version;
            shortcut.time = System.currentTimeMillis();
            // 从哪个页面开始执行
            shortcut.start_activity_name = startActivity;
            shortcut.start_package_name = startPackage;
            GsonBuilder builder = new GsonBuilder();
            // Only @Expose fields are written; parseSteps reads with a plain Gson, so fields left
            // out here come back unset.
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            shortcut.data = gson.toJson(pageRecords);
            return userShortcutDao.insert(shortcut);
        }
        return true;
    }

    /**
     * The TypeToken keeps the List element type so Gson builds PageRecord objects; a null string
     * yields null, which findPageRecord checks.
     */
    public List<PageRecord> parseSteps(String data) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<PageRecord>>() {
        }.getType();
        List<PageRecord> target = gson.fromJson(data, type);
        return target;
    }


    @Override
    public void runShortcut(ShortcutInfo shortcutInfo) {
        // A null shortcut only speaks "invalid shortcut", then still hides the overlay and leaves
        // shortcut mode.
        if (shortcutInfo != null) {
            AccessibilityUtils.speakText("准备跳转到" + shortcutInfo.getContentDescription());
            // In debug mode the tutorial takes the shortcut and the early return skips the use
            // count, hiding the overlay and leaving the mode.
            if (service.isDebugMode()) {
                tutorialController.onShortcutTriggered(shortcutInfo);
                return;
            } else {
                // Types 1 scheme, 2 and 8 steps, 4 app home, 5 node click, 7 proxy launch; any
                // other type launches nothing but is still counted.
                switch (shortcutInfo.getType()) {
                    case 1:
                        startSchemeActivity(shortcutInfo.getSchema(), shortcutInfo.getPackageName());
                        break;
                    case 2:
                    case 8:
                        jumpBySteps(shortcutInfo);
                        break;
                    case 4:
                        jumpByAppShortcut(shortcutInfo);
                        break;
                    case 5:
                        performNodeClick(shortcutInfo);
                        break;
                    case 7:
                        startProxyActivity(shortcutInfo);
                        break;
                }
            }
            // 快捷键统计
            if (shortcutInfo.getId() > 0) {
                if (shortcutInfo.isAppDefault()) {
                    systemShortcutDao.updateUseCount(shortcutInfo.getId(), shortcutInfo.getUseCount() + 1);
                } else {
                    userShortcutDao.updateUseCount(shortcutInfo.getId(), shortcutInfo.getUseCount() + 1);
                }
                LogCollector.uploadLog("SHORTCUT_USE_COUNT", shortcutInfo);
            }
        } else {
            AccessibilityUtils.speakText("无效的快捷键");
        }
        // Runs right after dispatch, while a step replay may still be going on in the navigator.
        service.hideOverlay();
        exitShortcutMode();
    }

    @Override
    public boolean handleAccessibilityEvent(AccessibilityEvent event, EventId callback) {
        // Events are ignored while the keyguard is locked, so nothing is replayed or recorded on
        // the lock screen.
        if (service.isKeyguardLocked()) {
            return false;
        }
        // The navigator sees each event without consuming it; the recorder and then the tutorial
        // may consume it.
        autoNavigator.onAccessibilityEvent(event);
        if (recorder != null && recorder.onAccessibilityEvent(event, callback)) {
            return true;
        }
        if (tutorialController.handleAccessibilityEvent(event, callback)) {
            return true;
        }
        return false;
    }

    @Override
    public void clearState() {
        // Rebuilds the lists from the database, so any change to the shortcut tables since the
        // last call shows up here.
        ArrayMap<String, List<FocusNode>> actionMap = getActionMap();
        Resources res = service.getResources();
        boolean isStatus = LocalConfig.getBoolean(res.getString(TalkBackPlusStrings.pref_sort_shortcut_key),
                res.getBoolean(BoolRes.default_sort_shortcut_status));
        if (isStatus) {
            for (Map.Entry<String, List<FocusNode>> entry : actionMap.entrySet()) {
                // Two stable sorts: the second one (weight, descending) keeps the use-count order
                // among equal weights. Example: A(w1,u5), B(w1,u9), C(w2,u0) end as C, B, A.
                entry.getValue().sort((i1, i2) -> (((ItemNode) i2).getEntry().getUseCount() - ((ItemNode) i1).getEntry().getUseCount()));
                entry.getValue().sort((i1, i2) -> (((ItemNode) i2).getEntry().getWeight() - ((ItemNode) i1).getEntry().getWeight()));
            }
        }
        // The new controller is both kept here and made current in ControllerManager.
        activeController = new ShortcutModeController(service, actionMap);
        ControllerManager.getInstance().setCurrent(activeController);

    }

    /**
     * Package last cached by cacheShortcuts; resetCache reads it.
     */
    public String currentPackage = "";

    public void cacheShortcuts() {
        // when back to window, rebuild cache of current app.
        String pn = currentPackage = getForegroundPackage();
        // Entries are added to any cache already held for the package rather than replacing it.
        Map<FocusNode, List<String>> cache = keyboardCache.get(pn);
        if (cache == null)
            cache = new HashMap<>();
        // refetch of shortcuts

        ArrayMap<String, List<FocusNode>> map = getActionMap();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<FocusNode> nodes = map.get(key);
            for (FocusNode node : nodes) {
                ItemNode focusNode = (ItemNode) node;
                // Each stored shortcut gets one label, its normalized description; unlike
                // loadPredictions, no nicknames are added.
                String text = normalizeLabel(focusNode.getEntry()
                        .getContentDescription());
                List<String> label = new ArrayList<>();
                label.add(text);
                cache.put(focusNode, label);
            }
        }
        keyboardCache.put(pn, cache);
    }

    public final String normalizeLabel(String code) {
        String input;
        // convert code to [a-z] characters,
        // might be a translation of original code.
        if (service.isFuzzyFirstLetterOn()) {
            // The service setting chooses first letters only or full pinyin.
            input = PinyinUtil.toInitials(code);
        } else {
            input = PinyinUtil.toPinyin(code);
        }
        // Lowercases, then removes every run of characters outside a-z. Example: an intermediate
        // "Sao-Yi 2" becomes "saoyi"; an empty conversion returns "".
        if (!EmptyChecks.isEmpty(input)) {
            return input.toLowerCase().replaceAll("[^a-z]+", "");
        }
        return "";
    }

    public final String getForegroundPackage() {
        AccessibilityNodeInfo node = service.getRootInActiveWindow();
        // Returns "" when there is no root window or no package name, so callers never get null.
        if (node != null && node.getPackageName() != null && node.getPackageName() != "") {
            return node.getPackageName() + "";
        }
        return "";
    }

    public final List<FocusNode> matchCandidates(
            List<Pair<String, Double>> candidates, Map<FocusNode, List<String>> map, int tactics) {
        // Ranks cached nodes whose labels contain a candidate word, keeping parallel lists of
        // nodes and their candidate scores. A match is appended when the list is empty or its
        // score is below the last kept score; a score equal to the last one goes through the
        // tactic tie rules; a higher score is not added.
        List<FocusNode> result = new ArrayList<>(10);
        Set<FocusNode> keys = map.keySet();
        int count = 0;
        List<Double> weight = new ArrayList<Double>(10);
        for (Pair<String, Double> word : candidates) {
            // The limit is checked once per candidate word, so a single word that matches many
            // nodes can take the result past ten.
            if (count >= 10) {
                // stop once 10 matches were collected.
                break;
            }
            Log.d(TAG, "current fuzzy input result: [" + word.first + "]" +
                    ", weight: [" + word.second + "]");

            // Nodes that are not ItemNode are skipped, because the tie rules read each node's
            // ShortcutInfo.
            for (FocusNode item : keys) {
                List<String> value = map.get(item);
                if (!(item instanceof ItemNode)) continue;
                for (String element : value) {
                    // A node is kept once, under the first candidate that matches it.
                    if (element.contains(word.first) && !result.contains(item)) {

                        int i = result.size();
                        if (i <= 0) {
                            count++;
                            result.add(item);
                            weight.add(word.second);
                            break;
                        }

                        double prev = weight.get(i - 1);
                        if (prev > word.second) {
                            count++;
                            result.add(item);
                            weight.add(word.second);
                            break;
                        }

                        // Tie rules among entries with equal scores: tactic 0 appends; tactic 1
                        // puts the new node before the first one with a longer description; tactic
                        // 2 puts it before the first one whose nickname weight is lower; otherwise
                        // it is appended. Example (tactic 1): [X (length 4, 0.5)] plus Y (length
                        // 2, 0.5) becomes [Y, X].
                        if (weight.get(i - 1).equals(word.second)) {
                            ItemNode itemNode = (ItemNode) item;
                            ShortcutInfo shortcutInfo = itemNode.getEntry();
                            for (int index = 0; index < i; index++) {
                                if (weight.get(index).equals(word.second)) {
                                    ShortcutInfo record = ((ItemNode) result.get(index)).getEntry();
                                    if (tactics == 0) {
                                        count++;
                                        result.add(item);
                                        weight.add(word.second);
                                        break;
                                    } else if (tactics == 1) {
                                        int l = record.getContentDescription().length();
                                        if (shortcutInfo.getContentDescription().length() < l) {
                                            count++;
                                            result.add(index, item);
                                            weight.add(index, word.second);
                                            break;
                                        }
                                    } else if (tactics == 2) {
                                        int priority = NicknameManager.getInstance(service)
                                                .getWeight(record.getPackageName(), word.first);
                                        int currentPriority =
                                                NicknameManager.getInstance(service)
                                                        .getWeight(shortcutInfo.getPackageName(), word.first);
                                        if (currentPriority > priority) {
                                            count++;
                                            result.add(index, item);
                                            weight.add(index, word.second);
                                            break;
                                        }
                                    }

                                    // Reached when no tie rule inserted the node earlier, so a
                                    // tied node is always added somewhere.
                                    if (index == i - 1) {
                                        count++;
                                        result.add(item);
                                        weight.add(word.second);
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }



    /**
     * 判断是否为系统界面或需要排除的应用。
     *
     * @return true if excluded.
     */
    public final boolean isExcludedPackage(String pn) {
        // Any package name containing "system.ui" is excluded before the system package list is
        // checked.
        if (pn.contains("system.ui")) {
            return true;
        }
        if (excludedPackages != null) {
            return excludedPackages.contains(pn);
        }
        return false;
    }



    public ShortcutModeController onTouchKeyboard(MotionEvent event) {
        // Acts only on finger lift while the fuzzy keyboard flag is set; other events return null.
        if ((state & STATUS_FUZZY_INPUT) == STATUS_FUZZY_INPUT) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                MotionEvent.obtain(event);
                float x = event.getRawX();
                float y = event.getRawY();

                System.out.println("x, y: " + x + ", " + y);
                // Touches within 10% of screen height above the keyboard top are pushed down by
                // that amount. Example: screenHeight 2000 gives 200; with the top at 1400, y 1300
                // becomes 1500 and counts, while y 1150 is rejected.
                float thr = DraleTecOverlay.screenHeight * 0.1f;
                int[] origin = keyboardSize.origin;
                // 键盘上边缘附近的触点下移到键盘内
                if (y > origin[1] - thr && y < origin[1]) {
                    y += thr;
                }
                if (y > keyboardSize.origin[1]) {

                    // Each accepted tap adds to the decoder's input, and getSuggestions ranks
                    // words using all taps since the last reset.
                    keyboardPredictor.addTouchPoint(new PointF(x, y));
                    List<Pair<String, Double>> result
                            = keyboardPredictor.getSuggestions();

                    Log.d(TAG, "result size: [" + result.size() + "]");
                    System.out.println("==========result=============");
                    String pn = getForegroundPackage();
                    Map<FocusNode, List<String>> cand = keyboardCache.get(pn);
                    // With no cache for the package the tap is still recorded in the decoder, but
                    // no controller is returned.
                    if (cand == null) {
                        return null;
                    }
                    ArrayMap<String, List<FocusNode>> map = getActionMap();
                    // CENTER_BAN always exists in getActionMap's result; its stored entries are
                    // replaced by the matches. The launcher uses nickname tactic 2 and other apps
                    // length tactic 1. The returned controller is not registered here.
                    List<FocusNode> page = map.get("CENTER_BAN");
                    page.clear();
                    if (pn.equals(getHomePackage())){
                        page.addAll(matchCandidates(result, cand, 2));
                    }else {
                        page.addAll(matchCandidates(result, cand, 1));
                    }
                    for (Object i : page) {
                        System.out.println(" --- controller: " + ((ItemNode) i).getEntry().getContentDescription());
                    }
                    System.out.println("=======================");
                    return new ShortcutModeController(service, map);
                } else {
                    System.out.println("input location is not in keyboard");
                }
            }
        }
        return null;
    }

    public void reloadKeyboard() {
        // The package is taken before the asynchronous read, so the page results are stored under
        // the app that was in front when the reload started.
        String pn = getForegroundPackage();
        // Page shortcuts from the reader are stored first; cacheShortcuts then adds the stored
        // shortcuts into the same map if that app is still in front. It runs even when the read
        // returns null.
        ShortcutReader.readPageShortcuts(service, result -> {
            if (result != null) {
                Map<FocusNode, List<String>> map = new HashMap<>();
                for (Object i : result) {
                    String text = normalizeLabel(((ItemNode) i).getEntry().getContentDescription());
                    List<String> label = new ArrayList<>();
                    label.add(text);
                    map.put(((FocusNode) i), label);
                }
                keyboardCache.put(pn, map);
            }
            cacheShortcuts();
        });
    }


    /**
     * Writes the dictated text, the package and one line of labels per cached node to the log
     * collector; a key mapped to null makes requireNonNull throw.
     */
    public final void logVoiceResult(String result, Map<FocusNode, List<String>> map, String pn) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("voice dictation [").append(result).append("]: \n\r");
        buffer.append("current package [").append(pn).append("]: \n\r");
        Set<FocusNode> keys = map.keySet();
        for (FocusNode k : keys) {
            for (String s : Objects.requireNonNull(map.get(k))) {
                buffer.append(" ").append(s);
            }
            buffer.append("\n\r");
        }
        LogCollector.log(buffer.toString());
    }

    public void loadPredictions() {
        // Home screen labels are the package's nicknames plus the normalized description, stored
        // under the launcher package once the asynchronous read finishes.
        ShortcutReader.readHomeShortcuts(service, result -> {
            if (result != null) {
                Map<FocusNode, List<String>> map = new HashMap<>();
                for (Object i : result) {
                    String s = normalizeLabel(((ItemNode) i).getEntry().getContentDescription());
                    List<String> str = NicknameManager.getInstance(service).getNicknames(((ItemNode) i).getEntry().getPackageName());
                    str.add(s);
                    map.put((FocusNode) i, str);
                }
                keyboardCache.put(getHomePackage(), map);

            }
        });
    }

    /**
     * 语音输入结束，处理识别的文字
     *
     * @param result     识别结果
     * @param audioInput 识别出的文字
     */
    public void onFuzzyInputResult(List<Pair<String, Double>> result, String audioInput) {
        // Null or empty recognition results only ask the user to speak again.
        if (result != null && result.size() > 0) {
            String pn = getForegroundPackage();
            Map<FocusNode, List<String>> map = keyboardCache.get(pn);
            // Returns without speaking when no labels are cached for the foreground package.
            if (map == null) {
                return;
            }
            ArrayMap<String, List<FocusNode>> actionMap = getActionMap();
            List<FocusNode> page = actionMap.get("CENTER_BAN");
            page.clear();
            // Same tactic choice as onTouchKeyboard: nickname priority on the launcher, shorter
            // description elsewhere.
            if (pn.equals(getHomePackage())){
                page.addAll(matchCandidates(result, map, 2));
            }else {
                page.addAll(matchCandidates(result, map, 1));
            }
            FocusNode node = new ShortcutModeController(service, actionMap);
            // The new controller is pushed even when nothing matched, so the spoken hint below
            // plays with that controller current.
            ControllerManager.getInstance().push(node, false);
            if (page.size() > 0) {
                ((ShortcutModeController) node).updateCenterBanPage();
            } else {
                AccessibilityUtils.speakText("识别结果:" + audioInput);
                if (service.canTriggerShortcut()) {
                    AccessibilityUtils.speakText("当前页面未找到该功能入口,您可以再次三指点击屏幕，重新进行语音输入");
                } else {
                    AccessibilityUtils.speakText("当前页面未找到该功能入口");
                }
                // Only the top candidate word is logged, together with every cached label.
                logVoiceResult(result.get(0).first, map, pn);
            }
        } else {
            AccessibilityUtils.speakText("请您重新输入，未听清您的说话内容");
        }
    }

    public AutoNavigator getAutoNavigator() {
        return autoNavigator;
    }

    public void clearFuzzyResults() {
        this.keyboardPredictor.reset();
    }

    /**
     * Toggles only the fuzzy-input bit and keeps the other flags; opening also shows the keyboard,
     * stores its size and rebuilds the decoder corpus.
     */
    public void toggleFuzzyInput(List<Object> result) {
        Log.d(TAG, "to trigger fuzzy input and draw a virtual keyboard");
        int state = getStatus();
        System.out.println("triggerFuzzyInput: " + state);
        if ((state & STATUS_FUZZY_INPUT) == 0) {
            this.replaceStatus(state | STATUS_FUZZY_INPUT);
            this.keyboardSize = service.getOverlayController().showKeyboard();
            refreshFuzzyKeyboard();
            System.out.println("virtual keyboard size: height, " + keyboardSize.height
                    + "; width, " + keyboardSize.width
                    + "; location, " + keyboardSize.origin[0]
                    + "; location, " + keyboardSize.origin[1]);
        } else {
            this.replaceStatus(state & ~STATUS_FUZZY_INPUT);
            service.getOverlayController().hideKeyboard();
        }
    }

    /**
     * 根据当前应用缓存的快捷键构建模糊输入语料
     */
    public final void refreshFuzzyKeyboard() {
        String pn = getForegroundPackage();
        Map<FocusNode, Integer> available = new HashMap<>();

        double total = 0;
        Map<FocusNode, List<String>> map = keyboardCache.get(pn);
        if (map == null) {
            map = new HashMap<>();
        }
        Set<FocusNode> set = map.keySet();
        for (FocusNode i : set) {
            List<String> value = map.get(i);
            int score = ((ItemNode) i).getEntry().getUseCount();
            // The total includes nodes later found unusable, so the usable weights can add up to
            // less than 1.
            total += ((score > 0) ? score : 1);
            // 只有所有语料都非空时才可用
            boolean available1 = true;
            for (String str : value) {
                if (EmptyChecks.isEmpty(str)) {
                    available1 = false;
                    break;
                }
            }
            if (available1) {
                available.put(i, score);
            }
        }

        Set<Pair<List<String>, Double>> result = new HashSet<>();
        Set<FocusNode> available1 = available.keySet();

        for (FocusNode k : available1) {
            if (available.get(k) == null) {
                continue;
            }
            double weight = 1.0 / total;
            int use = available.get(k);
            if (use != 0) {
                weight = use / total;
            }
            result.add(new Pair<>(map.get(k), weight));
        }
        // Geometry is read again from the overlay view, replacing the size stored by
        // toggleFuzzyInput.
        keyboardSize = service.getOverlayController()
                .getOverlayView().getVirtualKeyboardSize();
        // Launcher labels include nicknames, so matching is not restricted to prefixes there;
        // other apps use prefix matching.
        if (pn.equals(getHomePackage())){
            this.keyboardPredictor.setPrefixMatch(false);
        }else {
            this.keyboardPredictor.setPrefixMatch(true);
        }
        this.keyboardPredictor.setKeyboard(keyboardSize);
        this.keyboardPredictor.setCorpus(result);
    }


    public void enterShortcutMode() {
        service.dispatchCommand(SoundKey.ENTER_SHORTCUT_MODE);
        // Enables gesture recording in handleTouch; exitShortcutMode clears it with the rest of
        // the state.
        setStatus(STATUS_GESTURE_RECORDE_ZONE_SHOW);
        if (service.isDebugMode()) {
            tutorialController.replayStep();
        } else {
            clearState();
        }
    }

    /**
     * 读取应用首页的记录及其识别规则
     */
    @Override
    public PageRecord findPageRecord(String packageName) {
        ShortcutHome home = homeShortcutDao.queryByPackageName(packageName);
        if (home != null) {
            Gson gson = new Gson();
            PageRecord record = new PageRecord();
            int type = home.type;
            if (type != 0 && type != 1) {
                if (type == 8) {
                    List<PageRecord> list = parseSteps(home.data);
                    if (list == null || list.size() <= 0) {
                        return null;
                    }
                    record = list.get(0);
                    record.buildChains();
                }
            } else {
                record.setFeature(NodeFeature.normalize(gson.fromJson(home.data, NodeFeature.class)));
            }
            record.setPackageName(packageName);
            record.setActivityName(home.activity_name);
            record.setVersion(home.ver);
            record.setMode(1);
            List<HomeRuleItem> rules = new ArrayList<>();
            List<HomeRule> homeRules = home.homeRules;
            if (homeRules != null) {
                // Each rule is parsed on its own; a rule that fails to parse is logged and
                // skipped, and the rest are kept.
                homeRules.forEach(rule -> {
                    try {
                        HomeRuleItem item = new HomeRuleItem();
                        long id = rule.id;
                        long homepageId = rule.homepage_id;
                        long time = rule.time;
                        item.type = rule.type;
                        int ruleType = rule.type;
                        // Types 0 and 1 hold a list of features (null entries dropped, others
                        // copied); type 8 holds one page whose element path and target chain
                        // identifier are kept; other types keep only the type.
                        if (ruleType != 0 && ruleType != 1) {
                            if (ruleType == 8) {
                                PageRecord page = gson.fromJson(rule.data, PageRecord.class);
                                page.buildChains();
                                item.path = page.getElementPath();
                                item.setIdentifier(page.getTargetChain().identifier);
                            }
                        } else {
                            List<NodeFeature> features = gson.fromJson(rule.data,
                                    new TypeToken<List<NodeFeature>>() {
                                    }.getType());
                            item.features = new ArrayList<>();
                            features.forEach(feature -> {
                                if (feature != null) {
                                    item.features.add(NodeFeature.copy(feature, false));
                                }
                            });
                        }
                        rules.add(item);
                    } catch (Exception e) {
                        Log.e(TAG, "首页规则反序列化失败", e);
                    }
                });
            }
            record.setHomeRules(rules);
            return record;
        }
        return null;
    }

    public void stopVoiceInput() {
        // Releases the wait gate only while a navigation is running; otherwise nothing happens.
        if (autoNavigator.isRunning()) {
            AutoNavigator.WaitGate.sendSignal();
        }
    }
}
