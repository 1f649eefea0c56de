/*
 * Records the pages and actions a user goes through while the service's WeChat mode is on, and
 * hands them to AddShortcutPageController as a ShortcutInfo when key code 12 arrives.
 * startRecording either starts recording at once or first navigates through jumpToTarget.
 * Navigation ends in the launchRecordedApp callback, which sets mIsRecording and records the first
 * page. While recording, onAccessibilityEvent adds a PageRecord through recordEvent for each
 * window change. It also keeps nodePath, the path to the accessibility-focused node, up to date
 * with a short delayed capture, and marks the last record's action from view clicks, selections,
 * touches and back or home keys. recordEvent and onFloatingEvent do nothing while records is null,
 * which is how reset stops them.
 */
package app.shortcut2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.shortcut.AddShortcutPageController;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.prefs.TalkBackPlusStrings;
import app.prefs.floating.node.FloatingNode;
import common.util.EmptyChecks;
import d.b.a.a.b.x1.l.FloatingEvents;
import shared.android.accessibility.service.utils.feedback.EventId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.proxy.ProxyActivity;

/**
 * As a FloatingEvents.Listener, its onFloatingEvent only speaks warnings and always returns false.
 */
public class ShortcutRecorder implements FloatingEvents.Listener {

    private static final String TAG = "RecordShortcut";

    /**
     * Supplies the status bits read here (mask 0x10 marks a forced entry, mask 2 gates the timeout
     * exit), the blocked-package check, the stored page records used for navigation, and the slot
     * for the active controller.
     */
    public ShortcutController shortcutState;

    public TalkBackService service;

    /**
     * 当前应用包名
     */
    public String currentPackage;

    /**
     * 录制开始时的 ActivityName
     */
    public String currentActivity;

    /**
     * 未找到页面记录时，需通过代理页面启动应用
     */
    public boolean proxyLaunchNeeded = false;

    /**
     * 跳转模块实例
     */
    public AutoNavigator autoNavigator;

    /**
     * 录制页面集合
     */
    public List<PageRecord> records;

    /**
     * 录制当前页面
     */
    public PageRecord currentRecord;

    /**
     * Root-first path to the node that last got accessibility focus, rebuilt by captureTask.
     * Records store this list by reference, and addClickRecord and recordViewEvent compare it by
     * identity so the same capture is not stored twice.
     */
    public List<ElementInfo> nodePath;

    /**
     * Runs timeoutTask on the main thread; reset cancels the task and sets this to null.
     */
    public Handler timeoutHandler;


    /**
     * Copies of the events seen since the last touch start, without com.android.systemui events;
     * it is cleared when a touch starts and after each window state change.
     */
    public LinkedList<AccessibilityEvent> eventQueue = new LinkedList<>();

    /**
     * 正在录制
     */
    public boolean mIsRecording = false;

    /**
     * Fires after the auto-exit delay but only acts while status mask 2 is still set; it then
     * drops the recorded data, turns WeChat mode off and clears bit 16 (0x10), the forced-entry
     * bit.
     */
    public Runnable timeoutTask = () -> {
        if ((shortcutState.getStatus() & 2) > 0) {
            AccessibilityUtils.speakText("已自动退出添加快捷模式");
            reset();
            service.setWeChatMode(false);
            shortcutState.clearStatus(16);
        }
    };

    /**
     * The AutoNavigator is created once here; recordEvent checks its isRunning so a package switch
     * does not start a second navigation.
     */
    public ShortcutRecorder(TalkBackService service, ShortcutController shortcutState) {
        this.shortcutState = shortcutState;
        this.service = service;
        autoNavigator = new AutoNavigator(this.service);
    }

    /**
     * Special rules for the current package. They are reloaded when recording starts without
     * forced entry and whenever recordEvent sees a package switch, and onFloatingEvent filters
     * them per activity.
     */
    public List<SpecialRuleItem> shortcuts = new ArrayList<>();

    // 上一次事件的时间
    public long lastEventTime = 0;

    /**
     * 开始录制
     */
    public void startRecording() {
        // 判断当前录制设置 是 强制进入、跳转进入
        boolean isForceIn = (shortcutState.getStatus() & 0x10) > 0;
        // 强制进入录制 10分钟，否则 5分钟后自动退出
        long auto_exit = (isForceIn ? 10 : 5) * 60 * 1000;

        // 获取当前页面包名
        currentPackage = service.getRootPackageName();
        currentActivity = service.getCurrentActivity();
        // records must be non-null before recordEvent runs, or it returns without recording the
        // first page.
        records = new ArrayList<>();

        // A blocked package or a forced entry skips navigation and records the current page
        // straight away; recordEvent(null) is posted to the main thread and, with a null event,
        // passes its WeChat mode check.
        if (shortcutState.isPackageBlocked(currentPackage) || isForceIn) {
            mIsRecording = true;
            AccessibilityUtils.runOnMainThread(() -> {
                recordEvent(null);
            });
        } else {
            // Otherwise the package's rules are loaded, the user is warned if any rule passes both
            // filterFlagOne and filterFlagFour, and jumpToTarget navigates before recording
            // begins.
            shortcuts = SpecialRuleItem.loadRules(service, currentPackage);
            int count = SpecialRuleItem.filterFlagFour(SpecialRuleItem.filterFlagOne(shortcuts)).size();
            if (count > 0) {
                AccessibilityUtils.speakText("该应用可能无法添加快捷键");
            }
            jumpToTarget(currentPackage);
        }
        service.setWeChatMode(true);
        AccessibilityUtils.playEdgeSwipeFocused();
        if (!isForceIn) {
            AccessibilityUtils.speakWithRate("进入添加快捷键模式,可通过单指操作进入到您希望跳转的页面，然后向右向下保存", 2);
        } else {
            AccessibilityUtils.speakWithRate("进入添加快捷键模式", 2);
        }
        service.hideOverlay();
        AddShortcutPageController.setPageTitle(null);

        // The handler uses the main looper, so timeoutTask runs on the main thread; the delay is
        // 10 × 60 × 1000 = 600000 ms for a forced entry and 300000 ms otherwise.
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(timeoutTask, auto_exit);
    }

    /**
     * Only turns WeChat mode back on and announces; records, nodePath and the timeout stay as they
     * were, so recording goes on with the existing list.
     */
    public void resumeRecording() {
        service.setWeChatMode(true);
        AccessibilityUtils.speakWithRate("继续添加快捷键", 2);
        AccessibilityUtils.speakText("可通过单指操作进入到您希望跳转的页面，然后向右向下保存");
        service.hideOverlay();
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Nulling records stops recordEvent and onFloatingEvent from acting, and dropping nodePath
        // keeps an old focus path from being attached to a later record.
        records = null;
        currentRecord = null;
        nodePath = null;
        eventQueue.clear();

        // The pending timeout is cancelled so it cannot fire and announce an exit after the
        // recording was already reset.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
    }

    /**
     * 生成数据
     */
    public void saveRecording() {
        boolean isForceIn = (shortcutState.getStatus() & 0x10) > 0;
        // This log line reports a size of 0 when records is null.
        Log.d("RECORD_TEST", "op: pause, record size: " + (records == null ? 0 : records.size()));
        // Needs at least one record; otherwise it only says that no valid path exists and leaves
        // WeChat mode as it is.
        if (records != null && records.size() > 0) {
            service.setWeChatMode(false);

            for (PageRecord record : records) {
                if (record.hasWebView() && record.getAction() != 0) {
                    break;
                }
            }

            // 获取最后一个page
            final PageRecord lastRecord = records.get(records.size() - 1);
            // Package, version, activity and label of the shortcut come from the last recorded
            // page.
            ShortcutInfo shortcutInfo = new ShortcutInfo();
            shortcutInfo.setPackageName(lastRecord.getPackageName());
            shortcutInfo.setVer(lastRecord.version);
            shortcutInfo.setActivityName(lastRecord.getActivityName());
            shortcutInfo.setAppLabel(lastRecord.getApplicationName());
            // A copy of the list is stored, so later additions to or removals from records do not
            // change it; the PageRecord objects themselves are shared.
            shortcutInfo.setRecordList(new ArrayList<>(records));
            // 找到最后一个操作的节点
            PageRecord lastActionRecord = null;
            // Walks backward to the newest record with a non-zero action; if none has one, the
            // loop ends on records.get(0), whose element name is then used.
            for (int i = (records.size() - 1); i >= 0; i--) {
                lastActionRecord = records.get(i);
                if (lastActionRecord.getAction() != 0) {
                    break;
                }
            }
            // 获取节点中的 contentDescription
            if (lastActionRecord != null) {
                String contentDescription = lastActionRecord.getLastElementName();
                // The element name is preferred; its value is used only when the name is empty
                // according to EmptyChecks.isEmpty.
                if (!EmptyChecks.isEmpty(contentDescription)) {
                    shortcutInfo.setContentDescription(contentDescription);
                } else {
                    contentDescription = lastActionRecord.getLastElementValue();
                    shortcutInfo.setContentDescription(contentDescription);
                }
            }
            // The start package is the text before the first '/' of the activity captured at
            // start, e.g. "com.example.app/.MainActivity" gives "com.example.app"; a value with no
            // '/' is used whole.
            if (this.currentActivity != null) {
                shortcutInfo.setStartActivityName(this.currentActivity);
                String packageName = this.currentActivity.split("/")[0];
                shortcutInfo.setStartPackageName(packageName);
            }
            shortcutInfo.setType(2);

            // When both the element name and its value are empty, a fixed placeholder label is
            // stored instead.
            if (EmptyChecks.isEmpty(shortcutInfo.getContentDescription())) {
                shortcutInfo.setContentDescription("未知");
            }
            service.showOverlay();
            // The overlay is shown again, and the editing page is pushed and registered as the
            // active controller.
            AddShortcutPageController controller = new AddShortcutPageController(service, shortcutInfo);
            shortcutState.setActiveController(controller);
            ControllerManager.getInstance().push(controller, true);
        } else {
            AccessibilityUtils.speakText("无有效的快捷路径");
        }
    }

    /**
     * Called only for touch start and end. A start clears the queue and turns capture on; an end
     * stamps lastEventTime, which recordViewEvent measures selections against.
     */
    public final void updateEventTime(AccessibilityEvent event) {
        // 触摸开始时重新收集事件
        if (event.getEventType() == AccessibilityEvent.TYPE_TOUCH_INTERACTION_START) {
            beginEventCapture();
        } else {
            lastEventTime = event.getEventTime();
        }
    }

    /**
     * 开始录制事件
     */
    public final void beginEventCapture() {
        // Clearing first keeps events from an earlier touch out of this capture; the touch start
        // event itself is then queued at the end of onAccessibilityEvent, making it index 0.
        if (eventQueue != null) {
            eventQueue.clear();
        }
        capturing = true;
    }

    /**
     * 结束事件录制
     */
    public final void endEventCapture() {
        // Called after a window state change has been recorded; with capturing false, nothing is
        // queued again until the next touch start.
        if (eventQueue != null) {
            eventQueue.clear();
        }
        capturing = false;
    }

    /**
     * Breadth-first search from root for any node whose class name contains "WebView", returning
     * on the first match. Nodes are copied with obtain and recycled after their children are
     * queued; a node with no class name is skipped along with its subtree.
     */
    public final boolean containsWebView(AccessibilityNodeInfo root) {
        if (root == null) {
            return false;
        }

        // 借助队列广度遍历节点树
        final LinkedList<AccessibilityNodeInfo> deque = new LinkedList<>();
        deque.offer(AccessibilityNodeInfo.obtain(root));  // 将根节点放入待处理队列

        while (deque.size() > 0) {
            // 从队列中取出一个待处理元素，并从队列中移除
            AccessibilityNodeInfo node = deque.poll();
            // 如果是非法节点，直接略过处理
            if (node == null) {
                continue;
            }
            // 通过类名判断是否为WebView
            CharSequence className = node.getClassName();
            if (className == null) {
                continue;
            }
            if (className.toString().contains("WebView")) {
                return true;
            }
            // 遍历子节点
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (node.getChild(i) != null) {
                    deque.offer(AccessibilityNodeInfo.obtain(node.getChild(i)));    // 子节点加入待处理队列
                }
            }
            // 将node放回缓存池，方便后期复用
            node.recycle();
        }
        return false;
    }

    @Override
    public boolean onFloatingEvent(
            FloatingNode ctx,
            FloatingNode changedCtx,
            long now,
            EventId callback
    ) {
        if (records != null && service.isWeChatMode()) { // 当前是添加快捷模式，且在录制，才提示
            String currentActivity = service.getCurrentActivity();
            // A general warning is spoken when any rule passes filterFlagOne and is kept by
            // excludeFlagFour for this activity. Only when there is none is the page checked for a
            // web view, and the gesture hint is spoken only if no rule passes filterFlagTwo and
            // excludeFlagFour.
            int count = SpecialRuleItem.excludeFlagFour(SpecialRuleItem.filterFlagOne(shortcuts), currentActivity).size();
            if (count > 0) {
                AccessibilityUtils.speakText("该页面中部分功能可能无法添加快捷键");
            } else if (containsWebView(service.getRootInActiveWindow())) { // 该页面包含网页视图
                count = SpecialRuleItem.excludeFlagFour(SpecialRuleItem.filterFlagTwo(shortcuts), currentActivity).size();
                if (count == 0) {
                    AccessibilityUtils.speakWithRate("网页视图，双击激活手势失效，请执行‘向下向右’手势进入功能", 5);
                }
            }
        }
        return false;
    }

    /**
     * 记录当前页面状态
     *
     * @param event
     */
    public void recordEvent(AccessibilityEvent event) {
        // A null event means an explicit call from startRecording or launchRecordedApp; it skips
        // both the WeChat mode check and the package switch handling below.
        if (records == null) {
            return;
        }

        if (!service.isWeChatMode() && event != null) {
            return;
        }

        // 获取当前页面包名
        String activityName = service.getCurrentActivity();
        String packageName = service.getRootPackageName();
        // When a real event shows another package, the recorder navigates there unless
        // AutoNavigator is already running, reloads the rules, warns as startRecording does and
        // takes on the new package; the page is still recorded below.
        if (packageName != null && !packageName.equals(currentPackage)) {
            if (event != null) {
                if (!autoNavigator.isRunning()) {
                    jumpToTarget(packageName);
                }
                shortcuts = SpecialRuleItem.loadRules(service, packageName);
                int count = SpecialRuleItem.filterFlagFour(SpecialRuleItem.filterFlagOne(shortcuts)).size();
                if (count > 0) {
                    AccessibilityUtils.speakText("该应用可能无法添加快捷键");
                }
                currentPackage = packageName;
            }
        }

        // 去除同一页面窗口的冗余数据
        if (records != null && records.size() > 0) {
            PageRecord lastRecord = (PageRecord) records.get(records.size() - 1);
            // A trailing record with no action on the same activity is replaced rather than kept,
            // so three content updates on one screen with no action between them leave a single
            // record.
            if (lastRecord.getAction() == 0
                    && activityName.equals(lastRecord.getActivityName())) {
                records.remove(records.size() - 1);
                Log.d("RECORD_TEST", "op: remove, package: " + packageName + ", record size: " + records.size());
            }
        }

        // The new record becomes both currentRecord and the last entry of records, which later
        // clicks, keys and touches mark.
        currentRecord = new PageRecord();
        if (event != null) {
            currentRecord.setEventType(event.getEventType());
            currentRecord.setEventTime(event.getEventTime());
        }
        currentRecord.setActivityName(activityName);
        currentRecord.setPackageName(packageName);
        records.add(currentRecord);
        Log.d("RECORD_TEST", "op: add, package: " + packageName + ", record size: " + records.size());

        // 应用信息
        PackageManager packageManager = service.getPackageManager();
        // If the package cannot be found, the record keeps no label or version; the stack trace is
        // printed and recording goes on.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();

            String versionName = packageInfo.versionName;
            currentRecord.setVersion(versionName);
            currentRecord.setApplicationName(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Starts with an empty path; a later click action replaces it with nodePath.
        currentRecord.setElementPath(new ArrayList<>());

        // 屏幕分辨率
        try {
            // Uses the display's real size, with no system bars subtracted; any failure leaves
            // width and height unset.
            WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point point = new Point();
            display.getRealSize(point);

            int width = point.x;
            int height = point.y;
            currentRecord.setScreenWidth(width);
            currentRecord.setScreenHeight(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String targetPackage = null;

    /**
     * 跳转到目标应用的页面
     *
     * @param targetPackage
     */
    public final void jumpToTarget(String targetPackage) {
        // Turns recording off until navigation finishes, and launchRecordedApp turns it back on.
        // With a stored page record for the package, AutoNavigator gets it and calls back when
        // done; without one, the callback is called at once and asks for a launch through
        // ProxyActivity. Any exception is only logged and leaves mIsRecording false.
        try {
            // 开始执行跳转的行为
            mIsRecording = false; // 先标识为不是录制，待相应的行为完成后再标识

            // Kept for launchRecordedApp, which passes it to ProxyActivity.
            this.targetPackage = targetPackage;

            PageRecord pageRecord = shortcutState.findPageRecord(targetPackage);
            if (pageRecord != null) {
                proxyLaunchNeeded = false;
                autoNavigator.startRecording(new ArrayList<>(), pageRecord, null, this::launchRecordedApp);
            } else {
                proxyLaunchNeeded = true;
                launchRecordedApp(AutoNavigator.RESULT_SUCCESS, "", null);
            }
        } catch (Exception e) {
            Log.e(TAG, "跳转失败", e);
        }
    }

    /**
     * True from a touch start until the next window state change; events are queued only while it
     * is set.
     */
    public boolean capturing;

    /**
     * Marks the last record with action 2 for a released back key and 3 for a released home key.
     * Unlike onKeyCode it adds no copy, so an earlier action on that record is overwritten. Always
     * returns false.
     */
    public boolean onKeyEvent(KeyEvent event, EventId callback) {
        if (service.isWeChatMode() && event.getAction() == KeyEvent.ACTION_UP
                && records != null && records.size() > 0) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  // keyCode 4
                // The last record is read only when records holds at least one page.
                PageRecord record = records.get(records.size() - 1);
                record.setAction(2); // 返回
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) { // keyCode 3
                PageRecord record = records.get(records.size() - 1);
                record.setAction(3); // 主页
            }
        }
        return false;
    }

    /**
     * 按键事件处理
     *
     * @param keyCode
     * @return
     */
    public boolean onKeyCode(int keyCode) {
        // In debug mode, key 12 is consumed while the tutorial is active, before it can save a
        // recording.
        if (service.isDebugMode()) {
            if (keyCode == 12
                    && service.getShortcutController().getTutorialController().isTutorialActive()) {
                return true;
            }
        }
        if (service.isWeChatMode()) {
            // In WeChat mode, key 12 saves the recording and key 16 stores the focused path; both
            // return true whether or not anything was stored.
            if (keyCode == 12) {  // 结束录制
                // 生成数据
                saveRecording();
                return true;
            } else if (keyCode == 16) { // 使用当前焦点代替默认焦点
                // Key 16 stores the current focus path as a click on the last page with cause 4,
                // then clicks the first node that matches the path's last element. Before the
                // first page is recorded there is no page to store it on.
                if (nodePath != null && nodePath.size() > 0 && records != null && records.size() > 0) {
                    final PageRecord pageRecord = records.get(records.size() - 1);
                    pageRecord.setAction(1);
                    pageRecord.setActionCause(4);
                    pageRecord.setElementPath(nodePath);

                    List<AccessibilityNodeInfo> result = NodeFindUtils.findNodes(nodePath.get(nodePath.size() - 1), service.getRootInActiveWindow(), service);
                    if (result != null && result.size() > 0) {
                        if (result.get(0).isClickable()) {
                            result.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        } else {
                            AccessibilityUtils.clickNode(service, result.get(0));
                        }
                    } else {
                        AccessibilityUtils.speakText("该按钮无法添加快捷键");
                    }
                }
                return true;
            }
        }

        // Other keys are matched by name through the key mapper, and only while recording has at
        // least one page; back and home set actions 2 and 3 and still return false.
        if (service.isWeChatMode() && mIsRecording && records != null && records.size() != 0) {

            String keyName = service.getKeyMapper().getKeyName(keyCode);
            PageRecord pageRecord = records.get(records.size() - 1);

            if (service.getString(TalkBackPlusStrings.shortcut_value_back).equals(keyName)) { // 返回
                // If the last page already has an action, the back or home action goes on a fresh
                // copy. The copy is added to records, so that action is saved as its own step.
                if (pageRecord.getAction() != 0) {
                    PageRecord temp = new PageRecord();
                    temp.setActivityName(pageRecord.getActivityName());
                    temp.setPackageName(pageRecord.getPackageName());
                    temp.setVersion(pageRecord.getVersion());
                    temp.setApplicationName(pageRecord.getApplicationName());
                    temp.setEventTime(pageRecord.getEventTime());
                    temp.setEventType(pageRecord.getEventType());
                    records.add(temp);
                    pageRecord = temp;
                }
                pageRecord.setAction(2);
                return false;

            } else if (service.getString(TalkBackPlusStrings.shortcut_value_home).equals(keyName)) { // 主页
                if (pageRecord.getAction() != 0) {
                    PageRecord temp = new PageRecord();
                    temp.setActivityName(pageRecord.getActivityName());
                    temp.setPackageName(pageRecord.getPackageName());
                    temp.setVersion(pageRecord.getVersion());
                    temp.setApplicationName(pageRecord.getApplicationName());
                    temp.setEventTime(pageRecord.getEventTime());
                    temp.setEventType(pageRecord.getEventType());
                    records.add(temp);
                    pageRecord = temp;
                }
                pageRecord.setAction(3);
                return false;
            }

        }

        return false;
    }

    public boolean onAccessibilityEvent(
            AccessibilityEvent event,
            EventId callback
    ) {
        if (!service.isWeChatMode()) {
            return false;
        }

        if (mIsRecording) {

            // 窗口内容子树变化
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                    && (event.getContentChangeTypes() & AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE) > 0) {
                // Only content changes from the root window's package add a page; the source
                // bounds are only logged.
                if (event.getPackageName() != null && event.getPackageName().toString().equals(service.getRootPackageName())) {
                    recordEvent(event);
                    Rect windowRect = new Rect();
                    AccessibilityNodeInfo node = event.getSource();
                    if (node != null) {
                        node.getBoundsInScreen(windowRect);
                        Log.d(TAG, "bounds-> " + windowRect.toString());
                    } else {
                        Log.d(TAG, "bounds-> null");
                    }

                }
            }

            // 窗口状态变化
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                if (event.getPackageName() != null && event.getPackageName().toString().equals(service.getRootPackageName())) {
                    // Index 1 is checked on the assumption that the queue starts with the touch
                    // start, so the second event is the touch end. The window must then change
                    // within 2000 ms of that touch end for the touch to be stored as a click on
                    // the page it happened on, before the new page is recorded.
                    if (eventQueue.size() > 1 && nodePath != null) {
                        AccessibilityEvent item = eventQueue.get(1);
                        if (item != null && item.getEventType() == AccessibilityEvent.TYPE_TOUCH_INTERACTION_END) {
                            long duration = event.getEventTime() - item.getEventTime();
                            // E.g. touch end at 5000 ms and window change at 6200 ms gives 1200 <
                            // 2000, so the earlier page stores nodePath as a click with cause 3
                            // before the new page is recorded.
                            if (records.size() > 0 && duration < 2000) {
                                final PageRecord record = records.get(records.size() - 1);
                                lastEventTime = event.getEventTime();

                                addClickRecord(nodePath, record);
                            }
                        }
                    }
                    recordEvent(event);
                    endEventCapture();
                }
            }

            // Clicks and selections mark the last record with nodePath, touch start and end only
            // manage capture timing, and focus changes schedule a path capture 50 ms later.
            switch (event.getEventType()) {
                case AccessibilityEvent.TYPE_VIEW_CLICKED:
                case AccessibilityEvent.TYPE_VIEW_SELECTED:
                    recordViewEvent(event);
                    break;

                case AccessibilityEvent.TYPE_TOUCH_INTERACTION_START:
                case AccessibilityEvent.TYPE_TOUCH_INTERACTION_END:
                    updateEventTime(event);
                    break;

                case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                    try {
                        AccessibilityNodeInfo focusedNode = event.getSource();
                        if (focusedNode != null) {
                            // Any error here clears nodePath, so the next click or selection
                            // stores no path rather than an older one.
                            captureNodeDelayed(focusedNode);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "start---------生成路径数据失败");
                        Log.e(TAG, event.toString());
                        Log.e(TAG, "", ex);
                        Log.e(TAG, "-------------------end");
                        nodePath = null;
                    }
                    break;
            }

            if (capturing) {
                if (event.getPackageName() != null && event.getPackageName().toString().equals("com.android.systemui")) {
                    // 不收集 systemui 的事件
                    return false;
                }
                // Events are copied with obtain because the platform may reuse the original event
                // object after this callback returns.
                eventQueue.offer(AccessibilityEvent.obtain(event));
            }
        }
        return false;
    }

    /**
     * Copy of the node waiting for captureTask; it is replaced on each capture request.
     */
    public AccessibilityNodeInfo pendingNode;
    /**
     * Holds the posted captureTask so that a newer focus change can cancel it.
     */
    public Handler captureHandler;
    /**
     * Rebuilds nodePath from pendingNode. When the focused element has no text, the parent's other
     * children whose bounds meet the focused node's bounds, and that hold a labelled node inside
     * those bounds, are attached as children of the parent's ElementInfo.
     */
    public Runnable captureTask = () -> {
        try {
            // A copy is taken first because buildNodePath recycles the node it starts from.
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(pendingNode);
            nodePath = buildNodePath(pendingNode);
            if (nodePath != null && nodePath.size() > 0) {
                ElementInfo current = nodePath.get(nodePath.size() - 1);
                String content = current.extractText();
                if (EmptyChecks.isEmpty(content)) {
                    // 无文本时，收集与当前节点重叠的兄弟节点
                    AccessibilityNodeInfo parent = node.getParent();
                    Rect nodeRec = new Rect();
                    node.getBoundsInScreen(nodeRec);
                    ElementInfo parentV = nodePath.get(nodePath.size() - 2);
                    int size = parent.getChildCount();
                    List<ElementInfo> children = new ArrayList<ElementInfo>();

                    for (int i = 0; i < size - 1; i++) {
                        AccessibilityNodeInfo child = parent.getChild(i);
                        if (child != null && !child.equals(node)) {
                            Rect childRec = new Rect();
                            child.getBoundsInScreen(childRec);

                            if (nodeRec.intersect(childRec)) {
                                ElementInfo childElem = new ElementInfo(child, true, false, nodePath.size() - 2);
                                List<ElementInfo> list = childElem.collectLabeledNodes();
                                for (int j = 0; j < list.size(); j++) {
                                    ElementInfo elem = list.get(j);
                                    ElementInfo.Bounds b = elem.bounds;
                                    Rect weblabled = new Rect(b.left, b.top, b.right, b.bottom);
                                    if (nodeRec.contains(weblabled)) {
                                        children.add(childElem);
                                    }
                                }
                            }
                        }
                    }

                    if (children.size() > 0) {
                        parentV.children = children;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "记录节点信息异常", e);
        }
    };

    /**
     * The 50 ms wait means a burst of focus events leaves only the last one captured, since each
     * request cancels the one before.
     */
    public final void captureNodeDelayed(AccessibilityNodeInfo node) {
        captureNodeAfter(node, 50);
    }

    public final void captureNodeAfter(AccessibilityNodeInfo node, long delay) {
        if (captureHandler != null) {
            captureHandler.removeCallbacks(captureTask);
            captureHandler = null;
        }

        // Copied so the capture keeps its own node whatever happens to the caller's.
        pendingNode = AccessibilityNodeInfo.obtain(node);

        if (delay <= 0) {
            captureTask.run();
        } else {
            Log.d("test_thread start", "" + Thread.currentThread().getId());
            // new Handler() binds to the calling thread's looper, so the task runs on the thread
            // that made the request.
            captureHandler = new Handler();
            captureHandler.postDelayed(captureTask, delay);
        }
    }

    /**
     * Walks from node up through its parents to the active window root, pushing each onto the
     * front so the list runs root first. Depth is 0 for node and grows by one per parent, so the
     * root has the largest depth: button → list → root gives [root(2), list(1), button(0)]. If the
     * root is never matched, the walk ends after the topmost parent.
     */
    public final List<ElementInfo> buildNodePath(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }

        LinkedList<ElementInfo> path = new LinkedList<>();
        int depth = 0;
        AccessibilityNodeInfo current = node;
        while (current != null) {
            if (current == node) {
                path.push(new ElementInfo(current, true, false, depth));
            } else {
                path.push(new ElementInfo(current, false, false, depth));
            }
            if (current.equals(service.getRootInActiveWindow())) {
                break;
            }
            AccessibilityNodeInfo parent = current.getParent();
            depth++;
            if (parent != null) {
                // Each parent is copied before the current node is recycled so the walk still
                // holds a usable reference; the starting node is recycled too.
                parent = AccessibilityNodeInfo.obtain(parent);
            }
            current.recycle();
            current = parent;
        }
        return path;
    }

    /**
     * Called back by AutoNavigator and directly by jumpToTarget. It turns recording back on, posts
     * recordEvent(null) for the first page, and captures the focused node at once instead of
     * waiting for a focus event.
     */
    public final void launchRecordedApp(int result, String error, List<AutomationRecord.AutomationInfo> automationInfos) {
        mIsRecording = true;
        AccessibilityUtils.runOnMainThread(() -> {
            recordEvent(null);
        });
        AccessibilityNodeInfoCompat focused = service.getFocusTracker().findFocusedNode(true);
        if (focused != null) {
            captureNodeAfter(focused.unwrap(), 0);
        }

        // Only the case without a stored page record goes on to launch the app through
        // ProxyActivity.
        if (!proxyLaunchNeeded) {
            return;
        }

        try {
            Intent i = new Intent(service, ProxyActivity.class);
            i.putExtra("targetPackage", targetPackage);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is required to start an activity from a service context, and MULTIPLE_TASK
            // lets it open in a separate task; a failed start speaks a permission hint.
            i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            service.startActivity(i);
            Log.d(TAG, "start app " + targetPackage);
        } catch (Exception ex) {
            AccessibilityUtils.speakText("跳转失败，请到【权限配置设置】中配置【后台弹窗】权限");
        }
    }

    // 点击生成数据
    public final void addClickRecord(List<ElementInfo> path, PageRecord pageRecord) {
        // Returns early when any record already holds this same list object, so one capture is not
        // stored as a click twice; equal but separate lists do not match.
        for (PageRecord record : records) {
            if (record.getElementPath() == path) {
                return;
            }
        }

        // The record gets action 1 with cause 3, and it is appended only when records does not
        // already contain it.
        int index = records.indexOf(pageRecord);
        pageRecord.setElementPath(path);
        pageRecord.setAction(1);
        pageRecord.setActionCause(3);

        if (index == -1) {
            records.add(pageRecord);
        }
        Log.d(TAG, "touch click：" + path.get(path.size() - 1).toString());
    }

    /**
     * Marks the last record as a click on nodePath, with cause 1 for a view click and cause 2 for
     * a selection within 500 ms of lastEventTime. E.g. touch end at 10000 and a selection at 10300
     * give 300 ms, which is stored; at 10600 it is ignored. Nothing happens while records is empty
     * or when a record already holds the current nodePath.
     */
    public final void recordViewEvent(AccessibilityEvent event) {
        if (records != null && records.size() > 0) {
            PageRecord pageRecord = records.get(records.size() - 1);
            for (PageRecord record : records) {
                if (record.getElementPath() == nodePath) {
                    return;
                }
            }

            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                pageRecord.setActionCause(1);
            } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                long duration = event.getEventTime() - lastEventTime;
                if (duration >= 500) { // 0.5s
                    return;
                }
                pageRecord.setActionCause(2);
            }
            pageRecord.setElementPath(nodePath);
            pageRecord.setAction(1);

            final List<ElementInfo> elementInfoList = nodePath;
            if (elementInfoList != null && elementInfoList.size() > 0) {
                String log = event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED ? "view click：" : "view selected：";
                Log.d(TAG, log + elementInfoList.get(elementInfoList.size() - 1).toString());
                ElementInfo.Bounds bounds = elementInfoList.get(elementInfoList.size() - 1).bounds;
                Log.d("ScreenCaptureTest", "send broadcast capture");
            }
        }
    }
}
