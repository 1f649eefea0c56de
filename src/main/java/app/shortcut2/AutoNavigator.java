package app.shortcut2;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import app.accessibility.AccessibilityUtils;
import common.util.EmptyChecks;
import pcg.talkbackplus.TalkBackService;

/**
 * 自动跳转：在当前的节点树上按录制的步骤逐页点击，每步之后等待页面变化；也负责打开应用并回到
 * 应用首页（首页记录的特征和规则来自数据库），以及按弹窗、首屏记录关闭弹窗。
 * A run goes on a worker thread and ends with one call of its callback.
 */
public class AutoNavigator {

    private static final String TAG = "AutoNavigator";

    /**
     * Flags passed to Callback.onResult. Every run ends with exactly one of them.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ABORTED = 1;
    public static final int RESULT_FAILURE = 2;

    /** Longest wait for a page to change after a click, back or launch, in ms. */
    public static final long PAGE_CHANGE_TIMEOUT = 3000;
    /** A page counts as settled once no change came for this long, in ms. */
    public static final long PAGE_QUIET_TIME = 300;
    /** Longest wait for a started app to come to the front, in ms. */
    public static final long LAUNCH_TIMEOUT = 10000;
    /** How long a target is looked for on a page before the page is scrolled, in ms. */
    public static final long FIND_TIMEOUT = 2000;
    /**
     * Limits scrolls per step. With FIND_TIMEOUT this allows 6 search windows of 2 s and 5
     * scrolls, plus the page waits after each scroll.
     */
    public static final int MAX_SCROLLS = 5;
    /**
     * Limits rounds in goHome. Each round is a launch, a pop-up click or a Back, and at most two
     * rounds launch the app.
     */
    public static final int MAX_HOME_STEPS = 6;

    public interface Callback {
        /**
         * This is called once, on the run's worker thread. records holds a page dump per step
         * reached, also after failure or abort.
         */
        void onResult(int flag, String result, List<AutomationRecord.AutomationInfo> records);
    }

    /**
     * The steps recorded in one app, run after that app's home page (if a home record is known)
     * was reached.
     */
    public static class AppSteps {
        public String packageName;
        public PageRecord home;
        public List<PageRecord> records = new ArrayList<>();

        public AppSteps(String packageName, PageRecord home) {
            this.packageName = packageName;
            this.home = home;
        }

        public void addRecord(PageRecord record) {
            records.add(record);
        }
    }

    /**
     * Wakes a navigator waiting for the page to change; the service signals it on window content
     * changes.
     */
    public static class WaitGate {
        /**
         * All navigators in the process share this gate. A signal wakes every waiter, and each one
         * checks its own seen count and run id.
         */
        public static final Object LOCK = new Object();
        /**
         * Change this only under LOCK. Callers read the count before they act, so a change that
         * arrives before the wait begins still ends the wait.
         */
        public static long signals = 0;

        public static void sendSignal() {
            synchronized (LOCK) {
                signals++;
                LOCK.notifyAll();
            }
        }

        public static long count() {
            synchronized (LOCK) {
                return signals;
            }
        }

        /**
         * Waits until a signal after the one counted as seen comes or the timeout passes; true
         * when a signal came.
         */
        public static boolean await(long seen, long timeout) throws InterruptedException {
            // The loop absorbs spurious wakeups. The wait ends only when the count has moved or
            // the deadline has passed.
            long end = System.currentTimeMillis() + timeout;
            synchronized (LOCK) {
                while (signals == seen) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        return false;
                    }
                    LOCK.wait(left);
                }
                return true;
            }
        }
    }

    /** Thrown inside a run when it was cancelled by a gesture or a newer run. */
    public static class AbortedException extends Exception {
    }

    public TalkBackService service;
    public final AtomicInteger runId = new AtomicInteger();
    public final AtomicInteger running = new AtomicInteger();

    public AutoNavigator(TalkBackService service) {
        this.service = service;
    }

    public boolean isRunning() {
        return running.get() > 0;
    }

    /**
     * Goes to the home page given by target (opening its app when needed), then runs steps.
     * label names the target in the result text.
     */
    public void startRecording(List<PageRecord> steps, PageRecord target, String label, Callback callback) {
        if (target == null) {
            if (callback != null) {
                callback.onResult(RESULT_FAILURE, "没有首页记录", new ArrayList<>());
            }
            return;
        }
        AppSteps group = new AppSteps(target.getPackageName(), target);
        if (steps != null) {
            steps.forEach(group::addRecord);
        }
        List<AppSteps> groups = new ArrayList<>();
        groups.add(group);
        String name = EmptyChecks.isEmpty(label) ? target.getPackageName() : label;
        start(groups, callback, name);
    }

    /**
     * Replays the recorded steps app by app.
     */
    public void navigate(List<AppSteps> groups, Callback callback) {
        start(groups, callback, null);
    }

    public final void start(List<AppSteps> groups, Callback callback, String label) {
        // The new id makes every older run fail at its next checkCancelled. running is counted
        // before the thread starts, so isRunning is true as soon as start returns.
        final int id = runId.incrementAndGet();
        running.incrementAndGet();
        // A newer run cancels an older one that is still waiting.
        WaitGate.sendSignal();
        new Thread(() -> {
            List<AutomationRecord.AutomationInfo> infos = new ArrayList<>();
            int flag;
            String result;
            try {
                result = run(id, groups, infos);
                if (result == null) {
                    flag = RESULT_SUCCESS;
                    result = label == null ? "跳转完成" : "已到达" + label;
                } else {
                    flag = RESULT_FAILURE;
                }
            } catch (AbortedException | InterruptedException e) {
                flag = RESULT_ABORTED;
                result = "跳转中断";
            } catch (Exception e) {
                Log.e(TAG, "跳转异常", e);
                flag = RESULT_FAILURE;
                result = "跳转异常";
            }
            Log.d(TAG, "result: " + flag + " " + result);
            try {
                if (callback != null) {
                    callback.onResult(flag, result, infos);
                }
            } finally {
                // The run counts until its callback is done, so a run started by the callback
                // keeps isRunning true without a gap.
                running.decrementAndGet();
            }
        }, TAG).start();
    }

    /**
     * Returns null on success, else what went wrong.
     */
    public final String run(int id, List<AppSteps> groups, List<AutomationRecord.AutomationInfo> infos)
            throws AbortedException, InterruptedException {
        // Apps and steps run in order. The first step that fails ends the whole run, and its
        // message becomes the result.
        for (int g = 0; g < groups.size(); g++) {
            AppSteps group = groups.get(g);
            // Later apps are usually opened by the step before; they are reached anew only when
            // they are not in front.
            if (g == 0 || !group.packageName.equals(rootPackage())) {
                String error = reachApp(id, group, infos);
                if (error != null) {
                    return error;
                }
            }
            for (int i = 0; i < group.records.size(); i++) {
                String error = runStep(id, group.records.get(i), infos);
                if (error != null) {
                    return error;
                }
            }
        }
        return null;
    }

    public final String reachApp(int id, AppSteps group, List<AutomationRecord.AutomationInfo> infos)
            throws AbortedException, InterruptedException {
        // With a home record the app must also reach that page. Without one, having the package in
        // front is enough.
        if (group.home != null) {
            return goHome(id, group.home, infos);
        }
        String pkg = group.packageName;
        if (pkg.equals(rootPackage())) {
            return null;
        }
        // A blocked package is not launched. The navigator goes Home and then waits for the
        // package as it would after a launch.
        if (service.getShortcutController().isPackageBlocked(pkg)) {
            // The count is taken before the action, so the change the action causes ends the wait.
            long seen = WaitGate.count();
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
            waitForPageChange(id, seen);
        } else if (!launch(pkg)) {
            return "应用未安装";
        }
        return waitForPackage(id, pkg) ? null : "应用未打开";
    }

    /**
     * Opens the app of the home record if needed, then goes back until its home page shows.
     */
    public final String goHome(int id, PageRecord home, List<AutomationRecord.AutomationInfo> infos)
            throws AbortedException, InterruptedException {
        String pkg = home.getPackageName();
        prepare(home);
        int launches = 0;
        for (int i = 0; i < MAX_HOME_STEPS; i++) {
            checkCancelled(id);
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            // This is checked first, so nothing is done when the home page already shows.
            if (root != null && isHomePage(home, root)) {
                return null;
            }
            // Outside the app, or with no window, the app is relaunched. Each launch uses one of
            // the MAX_HOME_STEPS rounds, and a third launch gives up.
            if (root == null || !pkg.equals(String.valueOf(root.getPackageName()))) {
                if (launches++ >= 2) {
                    break;
                }
                if (!launch(pkg)) {
                    return "应用未安装";
                }
                if (!waitForPackage(id, pkg)) {
                    break;
                }
                dismissPopups(service.getRootInActiveWindow(), pkg);
                continue;
            }
            long seen = WaitGate.count();
            // Inside the app but not on the home page, a dismissed pop-up counts as this round's
            // step; otherwise Back is pressed.
            if (!dismissPopups(root, pkg)) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
            waitForPageChange(id, seen);
        }
        // The page where it gave up goes into the result records.
        infos.add(automationInfo(home, service.getRootInActiveWindow()));
        return "未能回到首页";
    }

    public final String runStep(int id, PageRecord record, List<AutomationRecord.AutomationInfo> infos)
            throws AbortedException, InterruptedException {
        checkCancelled(id);
        prepare(record);
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        // 1 clicks the target, 2 presses Back and 3 presses Home. Any other value only records the
        // page.
        switch (record.getAction()) {
            case 1: {
                AccessibilityNodeInfo target = findWithScroll(id, record);
                // The dump is taken after the search, so it shows the page as scrolled, and it is
                // added even when no target was found.
                infos.add(automationInfo(record, service.getRootInActiveWindow()));
                if (target == null) {
                    return "未找到" + record.getLastElementName();
                }
                long seen = WaitGate.count();
                if (target.isClickable()) {
                    target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                } else {
                    AccessibilityUtils.clickNode(service, target);
                }
                waitForPageChange(id, seen);
                return null;
            }
            case 2:
            case 3: {
                infos.add(automationInfo(record, root));
                long seen = WaitGate.count();
                service.performGlobalAction(record.getAction() == 2
                        ? AccessibilityService.GLOBAL_ACTION_BACK : AccessibilityService.GLOBAL_ACTION_HOME);
                waitForPageChange(id, seen);
                return null;
            }
            default:
                // A page where nothing was done, e.g. the last one of a recording.
                infos.add(automationInfo(record, root));
                return null;
        }
    }

    /**
     * Looks for the step's target, waiting for the page to fill in, dismissing pop-ups and
     * scrolling the page's list.
     */
    public final AccessibilityNodeInfo findWithScroll(int id, PageRecord record)
            throws AbortedException, InterruptedException {
        for (int scrolls = 0; ; scrolls++) {
            long end = System.currentTimeMillis() + FIND_TIMEOUT;
            boolean dismissed = false;
            while (true) {
                checkCancelled(id);
                AccessibilityNodeInfo root = service.getRootInActiveWindow();
                AccessibilityNodeInfo target = findTarget(record, root);
                if (target != null) {
                    return target;
                }
                // Dismissal is tried on every poll until one succeeds, then not again in this
                // scroll round.
                if (!dismissed && root != null) {
                    dismissed = dismissPopups(root, String.valueOf(root.getPackageName()));
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                // The search wakes on the next change or after at most 300 ms, then looks again.
                WaitGate.await(WaitGate.count(), Math.min(left, PAGE_QUIET_TIME));
            }
            if (scrolls >= MAX_SCROLLS) {
                return null;
            }
            AccessibilityNodeInfo scroll = findScrollNode(record, service.getRootInActiveWindow());
            long seen = WaitGate.count();
            // No scrollable list, or one that would not scroll, ends the search with no target.
            if (scroll == null || !scroll.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)) {
                return null;
            }
            waitForPageChange(id, seen);
        }
    }

    /**
     * The node a step acts on: through the record's target chain when it has one, else by its
     * element path.
     */
    public AccessibilityNodeInfo findTarget(PageRecord record, AccessibilityNodeInfo root) {
        if (root == null || record == null) {
            return null;
        }
        if (record.getTargetChain() != null) {
            // The first chain match that has a node wins.
            ElementInfo tree = new ElementInfo(root, true, true, 0);
            for (ElementInfo e : record.getTargetChain().selectAll(tree)) {
                if (e.getNode() != null) {
                    return e.getNode();
                }
            }
            return null;
        }
        ElementInfo last = record.getLastElement();
        if (last == null) {
            return null;
        }
        List<AccessibilityNodeInfo> nodes = NodeFindUtils.findNodes(last, root, service);
        if (nodes == null || nodes.size() == 0) {
            return null;
        }
        // A match whose ancestors also agree is preferred; failing that, the first match is used.
        for (AccessibilityNodeInfo node : nodes) {
            if (last.matchesAncestors(node, root)) {
                return node;
            }
        }
        return nodes.get(0);
    }

    public final AccessibilityNodeInfo findScrollNode(PageRecord record, AccessibilityNodeInfo root) {
        if (root == null) {
            return null;
        }
        if (record.getMainScrollChain() != null) {
            ElementInfo tree = new ElementInfo(root, true, true, 0);
            for (ElementInfo e : record.getMainScrollChain().selectAll(tree)) {
                if (e.getNode() != null) {
                    return e.getNode();
                }
            }
        }
        // With no chain, or no chain match, any scrollable node on the page is used.
        return NodeFindUtils.findScrollableNode(root);
    }

    /**
     * A page is the home page when the record's feature, one of its rules or its target is on
     * it; a record with none of these is recognised by its activity.
     */
    public boolean isHomePage(PageRecord home, AccessibilityNodeInfo root) {
        // A page of another package is never the home page.
        if (root == null || !String.valueOf(root.getPackageName()).equals(home.getPackageName())) {
            return false;
        }
        boolean hasRule = false;
        if (home.getFeature() != null) {
            hasRule = true;
            if (home.getFeature().findIn(root) != null) {
                return true;
            }
        }
        if (home.getHomeRules() != null) {
            for (HomeRuleItem rule : home.getHomeRules()) {
                hasRule = true;
                if (matchesRule(rule, root)) {
                    return true;
                }
            }
        }
        if (home.getTargetChain() != null || home.getLastElement() != null) {
            hasRule = true;
            if (findTarget(home, root) != null) {
                return true;
            }
        }
        // If the record had any check and all of them failed, the page is not home. The activity
        // is used only when the record has no check at all.
        if (hasRule) {
            return false;
        }
        String activity = home.getActivityName();
        String current = service.getCurrentActivity();
        // An empty activity matches any page of the package. Otherwise the current activity must
        // equal or contain it; for example, "MainActivity" matches "app.MainActivity".
        return EmptyChecks.isEmpty(activity)
                || (current != null && (current.equals(activity) || current.contains(activity)));
    }

    public final boolean matchesRule(HomeRuleItem rule, AccessibilityNodeInfo root) {
        // Type 8 rules match on the last element of their path. Every other type needs all of its
        // features found. An empty path or feature list never matches.
        if (rule.type == 8) {
            if (rule.path == null || rule.path.size() == 0) {
                return false;
            }
            List<AccessibilityNodeInfo> nodes =
                    NodeFindUtils.findNodes(rule.path.get(rule.path.size() - 1), root, service);
            return nodes != null && nodes.size() > 0;
        }
        if (rule.features == null || rule.features.size() == 0) {
            return false;
        }
        for (NodeFeature feature : rule.features) {
            if (feature.findIn(root) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Records of the store are found through their selector chains; the element path of every
     * record is linked so that ancestors can be compared.
     */
    public final void prepare(PageRecord record) {
        // Chains are built once for mode 1 records. Links and the hierarchy are redone on every
        // call.
        if (record.getMode() == 1 && !record.isReady()) {
            record.buildChains();
        }
        record.linkElements();
        ElementInfo last = record.getLastElement();
        if (last != null) {
            last.rebuildHierarchy();
        }
    }

    /**
     * Takes a gesture while a run goes on: any gesture stops it.
     */
    public boolean sendCommand(int gestureId) {
        if (!isRunning()) {
            return false;
        }
        // The new id cancels the run at its next check. The signal wakes it from any wait, so it
        // stops at once rather than at a timeout.
        runId.incrementAndGet();
        WaitGate.sendSignal();
        return true;
    }

    /**
     * Page changes wake every waiting navigator, also those of the recorder and the pop-up
     * processor, which get no events of their own.
     */
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event != null
                && (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getEventType() == AccessibilityEvent.TYPE_WINDOWS_CHANGED
                || event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)) {
            WaitGate.sendSignal();
        }
    }

    /**
     * Looks on the current screen for a pop-up or first screen known for its app and clicks its
     * way out; completes with whether one was found.
     */
    public CompletableFuture<Boolean> clickByScreenshot() {
        // This runs on CompletableFuture's default async executor, not on the caller's thread.
        return CompletableFuture.supplyAsync(() -> {
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root == null || root.getPackageName() == null) {
                return false;
            }
            return dismissPopups(root, root.getPackageName().toString());
        });
    }

    /**
     * Clicks the exit of the first known pop-up or first screen whose entry is on the page.
     */
    public boolean dismissPopups(AccessibilityNodeInfo root, String packageName) {
        if (root == null || EmptyChecks.isEmpty(packageName)) {
            return false;
        }
        for (PopoutRecord popout : PopoutRecord.loadPopouts(packageName, service)) {
            if (leave(root, popout.entryPaths, popout.exitPaths)) {
                return true;
            }
        }
        for (ScreenRecord screen : ScreenRecord.loadScreens(service, packageName, service.getCurrentActivity())) {
            if (leave(root, screen.entryPaths, screen.exitPaths)) {
                return true;
            }
        }
        return false;
    }

    public final boolean leave(AccessibilityNodeInfo root, List<ElementInfo> entry, List<ElementInfo> exit) {
        // Both an entry and an exit are required. Only the last element of each path is searched,
        // and the first exit found is clicked.
        if (entry == null || entry.size() == 0 || exit == null || exit.size() == 0) {
            return false;
        }
        List<AccessibilityNodeInfo> found = NodeFindUtils.findNodes(entry.get(entry.size() - 1), root, service);
        if (found == null || found.size() == 0) {
            return false;
        }
        List<AccessibilityNodeInfo> exits = NodeFindUtils.findNodes(exit.get(exit.size() - 1), root, service);
        if (exits == null || exits.size() == 0) {
            return false;
        }
        AccessibilityNodeInfo target = exits.get(0);
        Log.d(TAG, "dismiss pop-up by " + target.getViewIdResourceName());
        if (target.isClickable()) {
            return target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        return AccessibilityUtils.clickNode(service, target);
    }

    public final boolean launch(String packageName) {
        return AccessibilityUtils.launchApp(service, packageName);
    }

    /**
     * Polls at most every 300 ms for up to 10 s. Once the package is in front, it waits for the
     * page to settle before returning true.
     */
    public final boolean waitForPackage(int id, String packageName)
            throws AbortedException, InterruptedException {
        long end = System.currentTimeMillis() + LAUNCH_TIMEOUT;
        while (true) {
            checkCancelled(id);
            if (packageName.equals(rootPackage())) {
                waitForQuiet(id);
                return true;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            WaitGate.await(WaitGate.count(), Math.min(left, PAGE_QUIET_TIME));
        }
    }

    /**
     * Waits for the first change after seen, then until the page is quiet.
     */
    public final void waitForPageChange(int id, long seen) throws AbortedException, InterruptedException {
        // The result of await is ignored. If nothing changes within 3 s the quiet wait still runs,
        // so the worst case is about 6 s.
        WaitGate.await(seen, PAGE_CHANGE_TIMEOUT);
        checkCancelled(id);
        waitForQuiet(id);
    }

    /**
     * Waits until no change came for PAGE_QUIET_TIME, at most PAGE_CHANGE_TIMEOUT.
     */
    public final void waitForQuiet(int id) throws AbortedException, InterruptedException {
        long end = System.currentTimeMillis() + PAGE_CHANGE_TIMEOUT;
        // Each round waits up to 300 ms for a change. The loop ends at the first quiet 300 ms or
        // after 3 s, about 3.3 s at most.
        while (System.currentTimeMillis() < end && WaitGate.await(WaitGate.count(), PAGE_QUIET_TIME)) {
            checkCancelled(id);
        }
        checkCancelled(id);
    }

    /**
     * A run's id stays current only until the next start or gesture.
     */
    public final void checkCancelled(int id) throws AbortedException {
        if (id != runId.get()) {
            throw new AbortedException();
        }
    }

    public final String rootPackage() {
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        return root == null || root.getPackageName() == null ? null : root.getPackageName().toString();
    }

    /**
     * The layout is the XML dump of root at the moment of this call.
     */
    public final AutomationRecord.AutomationInfo automationInfo(PageRecord record, AccessibilityNodeInfo root) {
        AutomationRecord.AutomationInfo info = new AutomationRecord.AutomationInfo();
        info.pageRecord = record;
        StringBuilder sb = new StringBuilder();
        AccessibilityUtils.appendNodeXml(root, 0, sb);
        info.layout = sb.toString();
        return info;
    }
}
