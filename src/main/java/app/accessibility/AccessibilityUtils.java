/*
 * Static helpers for an accessibility service: speech output, sound and pattern feedback, gesture
 * taps, app launching, package lookups, screen metrics and dumping a node tree as XML. initDisplay
 * must run first, because it stores the TalkBackService in a static field. That field is
 * dereferenced by runOnMainThread, the speak methods and dispatchFocusAction. initDisplay also
 * loads the SoundPool once and records screen size, density and bar heights. Speech and feedback
 * calls fetch controllers from that service and post the actual work to its main looper, so they
 * return before anything is heard. The cue methods from playClick down to announceCanPageNext pair
 * a sound resource with a pattern resource, pass them to dispatchFocusAction and return an ID
 * identifying the cue.
 */
package app.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.bugly.crashreport.CrashReport;

import app.common.core.access.prefs.ArrayResourceIds;
import app.prefs.AppContext;
import app.prefs.FeedbackController;
import app.prefs.FeedbackFactory;
import app.prefs.RawSounds;
import device.input.speech.SpeechController;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.proxy.ProxyActivity;

public class AccessibilityUtils {
    /**
     * Full real display size in pixels from getRealSize, which includes the system bar areas; 0
     * until initDisplay runs.
     */
    public static float screenHeight;
    public static float screenWidth;
    /**
     * Physical pixels per inch along each axis, used by initDisplay to turn pixel lengths into
     * millimetres.
     */
    public static float xdpi;
    public static float ydpi;
    /**
     * Heights in pixels read from the platform's dimension resources; 0 when the resource isn't
     * found.
     */
    public static float statusBarHeight;
    public static float navigationBarHeight;
    public static boolean speaking = false;
    /**
     * Recent log lines, oldest first, trimmed to 100 entries by addRecentLog.
     */
    public static Deque<String> logs = new LinkedList<>();

    static {
        Integer.valueOf(0);
        new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                speaking = false;
            }

            @Override
            public void onError(String utteranceId) {
                speaking = false;
            }
        };
        Thread.UncaughtExceptionHandler handler = (t, e) -> {
            if (AppContext.getInstance() != null) {
                AppContext.getInstance().disableSelf();
            }
        };
    }

    /**
     * Created and loaded by the first initDisplay call; playSound dereferences it, so it can't be
     * used before that.
     */
    public static SoundPool soundPool = null;
    /**
     * Set by initDisplay only when it is given a TalkBackService; most methods here dereference it
     * without a null check, speakThroughService being the exception.
     */
    public static TalkBackService talkBackService;

    /**
     * Calling it again refreshes the screen metrics but keeps the existing SoundPool and its
     * loaded sounds.
     */
    public static void initDisplay(Context context) {
        if (context instanceof TalkBackService) {
            talkBackService = (TalkBackService) context;
        }
        // The null check makes sound loading happen once per process; the sound IDs returned by
        // load are not kept.
        if (soundPool == null) {
            //音频效果初始化
            soundPool = new SoundPool.Builder().build();
            soundPool.load(context, RawSounds.sou, 1);
            soundPool.load(context, RawSounds.sou_next, 1);
            soundPool.load(context, RawSounds.dong, 1);
            soundPool.load(context, RawSounds.kou, 1);
            soundPool.load(context, RawSounds.click, 1);
            soundPool.load(context, RawSounds.empty_unclickable, 1);
            soundPool.load(context, RawSounds.empty_last, 1);
            soundPool.load(context, RawSounds.enter_hierarchy, 1);
            soundPool.load(context, RawSounds.exit_hierarchy, 1);
        }

        // getRealSize reports the whole display including status and navigation bars, not just the
        // app window.
        Point p = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(p);
        screenHeight = p.y;
        screenWidth = p.x;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        xdpi = displayMetrics.xdpi;
        ydpi = displayMetrics.ydpi;
        navigationBarHeight = getNavigationBarHeight(context);
        float navigationBarHeightM = inchesToMillimeters(navigationBarHeight / ydpi);
        float screenWidthM = inchesToMillimeters(screenWidth / xdpi);
        float screenHeightM = inchesToMillimeters(screenHeight / ydpi);
        statusBarHeight = getStatusBarHeight(context);
        float statusBarHeightM = inchesToMillimeters(statusBarHeight / ydpi);
    }

    /**
     * The change lands on the main thread after this returns; if the service has no feedback
     * controller at that moment, nothing happens.
     */
    public static void setVoiceEnabled(boolean enable) {
        runOnMainThread(() -> {
            FeedbackController rvh = talkBackService.getFeedbackController();
            if (rvh == null) {
                return;
            }
            rvh.setVoiceEnabled(enable);
        });
    }

    // Sends a sound, a pattern or both; -1 leaves that part out
    public static boolean dispatchFocusAction(int soundId, int t) {
        // The controller is read on the calling thread, and a null controller means nothing is
        // posted; otherwise the feedback goes out later on the main thread, and the method returns
        // false on both paths, so the result says nothing about delivery.
        FeedbackController rvh = talkBackService.getFeedbackController();
        if (rvh == null) {
            return false;
        }
        runOnMainThread(() -> {
            FeedbackController.FeedbackSink sink = rvh.getFeedbackSink();
            // Case choice, e.g. playSucceed passes (sound, -1) and gets sound only,
            // playGestureDetection passes (-1, pattern) and gets pattern only, and playClick
            // passes both and reaches the last branch.
            if (t == -1 && soundId != -1) {
                sink.send(null, FeedbackFactory.forSound(soundId));
            } else if (soundId == -1 && t != -1) {
                sink.send(null, FeedbackFactory.forPattern(t));
            } else {
                FeedbackFactory.Item.Builder builder = FeedbackFactory.forSound(soundId);
                builder.setPattern(t);
                sink.send(null, builder);
            }
        });
        return false;
    }

    /**
     * Speaks at once on the calling thread instead of posting, and does nothing when the service
     * or its speech controller is missing.
     */
    public static void speakThroughService(String description) {
        AppContext service = talkBackService;
        if (service != null && service.getSpeechController() != null) {
            talkBackService.getSpeechController().speakNow(description, 0, 0, null, null);
        }
    }

    /**
     * Uses speed 1 and pitch 0, the same values speakText uses, and attaches the callback to the
     * utterance.
     */
    public static void speakWithCallback(String description, SpeechController.UtteranceCallback callback) {
        speakWithRateAndPitch(description, 1, 0, callback);
    }

    public static void speakText(String description) {
        speakWithRate(description, 1);
    }

    /**
     * Accepts only strings of base64 letters, digits, '+', '/' and whitespace with optional
     * trailing '=' padding. At least one whitespace-separated block must be longer than 25
     * characters. A 30-letter run passes, "abc def" fails on length and "abc-def" fails the
     * pattern. An empty string fails because the pattern needs at least one character.
     */
    public static boolean looksLikeBase64Token(String token) {
        if (!Pattern.matches("^[A-Za-z0-9+/\\s]+=*$", token)) {
            return false;
        }

        // Leading whitespace yields an empty first block, which just counts as length 0.
        String blocks[] = token.split("\\s+");
        for (String block : blocks) {
            int size = block.length();
            if (size > 25) {
                return true;
            }
        }

        return false;
    }

    public static void speakWithRate(String description, int speed) {
        speakWithRateAndPitch(description, speed, 0);
    }

    public static void speakWithRateAndPitch(String description, int speed, int pitch) {
        speakWithRateAndPitch(description, speed, pitch, null);
    }

    /**
     * The options are built on the calling thread and captured by the posted runnable;
     * talkBackService is dereferenced here before posting, so it must already be set.
     */
    public static void speakWithRateAndPitch(String description, int speed, int pitch, SpeechController.UtteranceCallback callback) {
        SpeechController.SpeakOptions params = SpeechController.SpeakOptions.create();
        params.setFlags(4096);
        params.setPitch(pitch);
        params.setSpeed(speed);
        params.setCallback(callback);

        SpeechController tts = talkBackService.getSpeechController();
        // If the service has no speech controller, the feedback controller's one is used instead,
        // and nothing is spoken when both are absent. Any exception is logged and sent to the
        // crash reporter rather than escaping into the main looper.
        runOnMainThread(() -> {
            try {
                if (tts != null) {
                    tts.speak(description, null, params);
                } else {
                    FeedbackController rvh = talkBackService.getFeedbackController();
                    if (rvh == null) {
                        return;
                    }
                    rvh.getSpeechController().speak(description, null, params);
                }
            } catch (Exception e) {
                Log.e("Utility", "enqueue speak error", e);
                CrashReport.postCatchedException(e);
            }
        });
    }

    /**
     * Collects the names of packages whose application flags carry FLAG_SYSTEM, in the order the
     * package manager lists them.
     */
    public static List<String> getSystemPackageNames(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfos) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                packageNameList.add(packageInfo.packageName);
            }
        }
        return packageNameList;
    }

    /**
     * Returns false for a null argument, a package that isn't installed (the lookup exception is
     * printed) or one without a launch intent; true only means startActivity returned without
     * throwing.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (packageName == null || context == null) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        Intent resolveIntent = manager.getLaunchIntentForPackage(packageName);
        if (resolveIntent == null) {
            return false;
        }
        // NEW_TASK lets a non-activity context such as a service start the activity, and with
        // MULTIPLE_TASK the launch asks for a new task rather than reusing one.
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(resolveIntent);
        return true;
    }

    /**
     * Any failure, including an unknown package, yields an empty string instead of an exception.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(packageName, 0).applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Dividing by 0.03937008 inches per millimetre equals multiplying by 25.4, so 2 inches give
     * about 50.8 mm.
     */
    public static float inchesToMillimeters(float inches) {
        return inches / 0.03937008f;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 3 dp at
     * density 1.5 is 4.5 + 0.5 = 5.0, giving 5 instead of 4.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources()
                .getDisplayMetrics()
                .density;
        return (int) (dp * density + 0.5f);
    }

    public static void noOpToggle(boolean init) {
        // do nothing
    }

    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Logs before and after the lookup; on an unknown package or a failed icon load it logs the
     * exception and returns null.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Log.d("GET_APP_ICON", "START " + packageName);
        try {
            PackageManager am = context.getPackageManager();
            ApplicationInfo info = am.getPackageInfo(packageName, 0).applicationInfo;

            Drawable icon = info.loadIcon(am);

            Log.d("GET_APP_ICON", "END " + packageName);
            return icon;
        } catch (Exception e) {
            Log.e("GET_APP_ICON", "获取app图标异常：" + packageName, e);
            return null;
        }
    }

    /**
     * Starts ProxyActivity with the package in the "targetPackage" extra instead of launching the
     * app directly; whether the package exists isn't checked here. It returns false only when
     * startActivity throws, and then speaks a prompt pointing the user to a background pop-up
     * permission setting.
     */
    public static boolean startAppViaProxy(Context context, String packageName) {
        boolean isRunning = true;
        try {
            Intent proxyIntent = new Intent(context, ProxyActivity.class);
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            proxyIntent.putExtra("targetPackage", packageName);
            context.startActivity(proxyIntent);
            Log.d("Utility", "start app " + packageName);
        } catch (Exception e) {
            isRunning = false;
            AccessibilityUtils.speakText("跳转失败，请到【权限配置设置】中配置【后台弹窗】权限");
        }
        return isRunning;
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs on a later loop
     * turn and never inline; talkBackService must be set.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(talkBackService.getMainLooper())
                .post(runnable);
    }

    /**
     * Gives the node accessibility focus and then taps the centre of its screen bounds by gesture,
     * without looking for a clickable ancestor.
     */
    public static boolean clickNode(final AccessibilityService service, final AccessibilityNodeInfo targetNode) {
        return clickNodeWithFallback(service, targetNode, false);
    }

    /**
     * With searchClickableParent the click goes through ACTION_CLICK on a node; without it, a
     * gesture tap is dispatched at the node's position.
     */
    public static boolean clickNodeWithFallback(
            final AccessibilityService service,
            final AccessibilityNodeInfo targetNode, boolean searchClickableParent) {
        if (searchClickableParent) {
            // The walk starts from a copy of the target, so the target itself is clicked if
            // clickable. It stops at the active window's root, which is not tried. It returns
            // false when no clickable node is met.
            AccessibilityNodeInfo parent = AccessibilityNodeInfo.obtain(targetNode);
            while (!service.getRootInActiveWindow().equals(parent) && parent != null) {
                if (parent.isClickable()) {
                    return parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                } else {
                    parent = parent.getParent();
                }
            }
            return false;
        }

        Rect outBounds = new Rect();
        targetNode.getBoundsInScreen(outBounds);
        // The return value comes from the tap alone; the focus action only runs first.
        boolean succ = targetNode.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        // Example: bounds (100, 200)-(300, 260) give a centre of (200, 230), so the two strokes
        // land at x 199 and x 201.
        succ = tapAt(
                service,
                outBounds.centerX(),
                outBounds.centerY()
        );
        return succ;
    }

    /**
     * Returns whether dispatchGesture accepted the gesture, not whether it finished; completion
     * and cancellation are only logged.
     */
    public static boolean tapAt(final AccessibilityService service, float x, float y) {
        AccessibilityService.GestureResultCallback gestureResultCallback = new AccessibilityService.GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                Log.d("DISPATCH", "gesture completed");
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
                Log.d("DISPATCH", "gesture cancelled");
            }
        };
        return service.dispatchGesture(
                buildTwoPointGesture(x - 1, y, x + 1, y),
                gestureResultCallback,
                null
        );
    }

    /**
     * Both strokes start at time 0 and last 100 ms, so the two points are pressed together; each
     * path moves one pixel up from its start.
     */
    public static GestureDescription buildTwoPointGesture(float x1, float y1, float x2, float y2) {
        Path clickPath1 = new Path();
        clickPath1.moveTo(x1, y1);
        clickPath1.lineTo(x1, y1 - 1);
        Path clickPath2 = new Path();
        clickPath2.moveTo(x2, y2);
        clickPath2.lineTo(x2, y2 - 1);
        GestureDescription.StrokeDescription clickStroke1 =
                new GestureDescription.StrokeDescription(clickPath1, 0, 100);
        GestureDescription.StrokeDescription clickStroke2 =
                new GestureDescription.StrokeDescription(clickPath2, 0, 100);
        GestureDescription.Builder clickBuilder = new GestureDescription.Builder();
        clickBuilder.addStroke(clickStroke1);
        clickBuilder.addStroke(clickStroke2);
        return clickBuilder.build();
    }

    /**
     * getIdentifier gives 0 when the named platform dimension doesn't exist, which leaves the
     * height at 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Dispatches through AppContext.getInstance() instead of talkBackService. x sits one pixel
     * inside the right edge, so screenWidth must hold the value from initDisplay; otherwise x
     * would be -1.
     */
    public static boolean tapAtRightEdge(int y) {
        GestureDescription.Builder builder = new GestureDescription.Builder();
        Path path = new Path();
        path.moveTo(screenWidth - 1, y);
        // The path has only a start point, so the stroke is a 100 ms press at one spot.
        builder.addStroke(new GestureDescription.StrokeDescription(path, 0, 100));
        GestureDescription gestureDescription = builder.build();
        return AppContext.getInstance().dispatchGesture(gestureDescription, new AccessibilityService.GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
            }
        }, null);
    }

    /**
     * Appends the node and all its descendants as nested <node> elements, each attribute followed
     * by a space. A childless node closes itself with "/>"; otherwise its children go between ">"
     * and "</node>". A null node appends nothing.
     */
    public static void appendNodeXml(AccessibilityNodeInfo nodeInfo, int index, StringBuilder sb) {
        if (nodeInfo == null) {
            return;
        }
        sb.append("<node ");
        appendIntAttribute("index", index, sb);
        appendCharSequenceAttribute("text", nodeInfo.getText(), sb);
        appendStringAttribute("resource-id", nodeInfo.getViewIdResourceName(), sb);
        appendCharSequenceAttribute("class", nodeInfo.getClassName(), sb);
        appendCharSequenceAttribute("package", nodeInfo.getPackageName(), sb);
        appendCharSequenceAttribute("content-desc", nodeInfo.getContentDescription(), sb);
        appendBooleanAttribute("checkable", nodeInfo.isCheckable(), sb);
        appendBooleanAttribute("checked", nodeInfo.isChecked(), sb);
        appendBooleanAttribute("clickable", nodeInfo.isClickable(), sb);
        appendBooleanAttribute("enabled", nodeInfo.isEnabled(), sb);
        appendBooleanAttribute("focusable", nodeInfo.isFocusable(), sb);
        appendBooleanAttribute("focused", nodeInfo.isFocused(), sb);
        appendBooleanAttribute("scrollable", nodeInfo.isScrollable(), sb);
        appendBooleanAttribute("long-clickable", nodeInfo.isLongClickable(), sb);
        appendBooleanAttribute("password", nodeInfo.isPassword(), sb);
        appendBooleanAttribute("selected", nodeInfo.isSelected(), sb);
        appendBooleanAttribute("editable", nodeInfo.isEditable(), sb);
        appendBooleanAttribute("accessibilityFocused", nodeInfo.isAccessibilityFocused(), sb);
        appendBooleanAttribute("dismissable", nodeInfo.isDismissable(), sb);

        Rect rect = new Rect();
        nodeInfo.getBoundsInScreen(rect);
        // Example: a rect (0, 63)-(1080, 200) is written as bounds="[0,63][1080,200]".
        sb.append("bounds=\"");
        sb.append('[')
                .append(rect.left)
                .append(',')
                .append(rect.top)
                .append(']');
        sb.append('[')
                .append(rect.right)
                .append(',')
                .append(rect.bottom)
                .append(']');
        sb.append('\"');

        if (nodeInfo.getChildCount() == 0) {
            sb.append("/>");
        } else {
            sb.append(">");

            // Null children are skipped, but each child keeps its position i as its index, so
            // indexes may have gaps.
            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                if (nodeInfo.getChild(i) != null) {
                    appendNodeXml(nodeInfo.getChild(i), i, sb);
                }
            }

            sb.append("</node>");
        }
    }

    /**
     * A null value still writes the attribute, with empty quotes.
     */
    public static void appendStringAttribute(String key, String value, StringBuilder sb) {
        sb.append(key);
        sb.append("=\"");
        sb.append(value == null ? "" : escapeXml(value));
        sb.append("\" ");
    }

    public static void appendIntAttribute(String key, int value, StringBuilder sb) {
        sb.append(key);
        sb.append("=\"");
        sb.append(value);
        sb.append("\" ");
    }

    public static void appendCharSequenceAttribute(String key, CharSequence value, StringBuilder sb) {
        sb.append(key);
        sb.append("=\"");
        sb.append(value == null ? "" : escapeXml(value));
        sb.append("\" ");
    }

    public static void appendBooleanAttribute(String key, boolean value, StringBuilder sb) {
        sb.append(key);
        sb.append("=\"");
        sb.append(value ? "true" : "false");
        sb.append("\" ");
    }

    /**
     * The ampersand is replaced before the other entities, so the entities those steps add aren't
     * escaped a second time. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Newlines and
     * '#' become spaces, while '\r' and other control characters pass through.
     */
    public static String escapeXml(Object text) {
        if (text == null) return "";
        String str;
        if (text instanceof String) {
            str = (String) text;
        } else {
            str = text.toString();
        }
        return str
                .replace("\n", " ")
                .replace("&", "&amp;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("#", " ");
    }

    /**
     * SoundPool.play takes the sound ID that load returns; this plays at full volume on both
     * channels, priority 1, no loop, normal rate.
     */
    public static void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    /**
     * Like the other cue methods below, it returns the sound resource ID whatever happens to the
     * feedback.
     */
    public static int playClick() {
        dispatchFocusAction(RawSounds.click, ArrayResourceIds.view_clicked_pattern);
        return RawSounds.click;
    }

    public static int playClickFocus() {
        dispatchFocusAction(RawSounds.click_focus, ArrayResourceIds.view_actionable_pattern);
        return RawSounds.click_focus;
    }

    public static int playLongClick() {
        dispatchFocusAction(RawSounds.long_click, ArrayResourceIds.view_long_clicked_pattern);
        return RawSounds.long_click;
    }

    public static int playListMenu() {
        dispatchFocusAction(RawSounds.list_menu, ArrayResourceIds.view_actionable_pattern);
        return RawSounds.list_menu;
    }

    public static int playEdgeSwipeActionable() {
        dispatchFocusAction(RawSounds.edge_swipe, ArrayResourceIds.view_actionable_pattern);
        return RawSounds.edge_swipe;
    }

    public static int playEdgeSwipeFocused() {
        dispatchFocusAction(RawSounds.edge_swipe, ArrayResourceIds.view_focused_or_selected_pattern);
        return RawSounds.edge_swipe;
    }

    /**
     * Pattern-only cue: the sound is -1, so the returned value is the pattern resource ID.
     */
    public static int playGestureDetection() {
        dispatchFocusAction(-1, ArrayResourceIds.gesture_detection_pattern);
        return ArrayResourceIds.gesture_detection_pattern;
    }

    public static int playEnterShortcut() {
        dispatchFocusAction(RawSounds.enter_shortcut, ArrayResourceIds.view_actionable_pattern);
        return RawSounds.enter_shortcut;
    }

    public static int playJumpShortcut() {
        dispatchFocusAction(RawSounds.jump_shortcut, ArrayResourceIds.view_actionable_pattern);
        return RawSounds.jump_shortcut;
    }

    public static int playExit() {
        dispatchFocusAction(RawSounds.exit, ArrayResourceIds.view_clicked_pattern);
        return RawSounds.exit;
    }

    /**
     * From here through playEmpty only a sound is sent, since the pattern is -1.
     */
    public static int playSucceed() {
        dispatchFocusAction(RawSounds.succeed, -1);
        return RawSounds.succeed;
    }

    public static int playDelete() {
        dispatchFocusAction(RawSounds.delete, -1);
        return RawSounds.delete;
    }

    public static int playTouchEdge() {
        dispatchFocusAction(RawSounds.touch_edge, -1);
        return RawSounds.touch_edge;
    }

    public static int playStartVoiceDict() {
        dispatchFocusAction(RawSounds.start_voice_dict, -1);
        return RawSounds.start_voice_dict;
    }

    public static int playTyping() {
        dispatchFocusAction(RawSounds.typing, -1);
        return RawSounds.typing;
    }

    public static int playEmpty() {
        dispatchFocusAction(RawSounds.empty, -1);
        return RawSounds.empty;
    }

    public static int announceCanPageNext() {
        dispatchFocusAction(RawSounds.edge_bottom_top, ArrayResourceIds.can_page_next);
        return RawSounds.edge_bottom_top;
    }

    /**
     * When the deque already holds 100 entries, the oldest is polled first, so additions through
     * this method keep it at 100; for example the 101st call drops the first entry.
     */
    public static void addRecentLog(String log) {
        int maxSize = 100;
        if (logs.size() == maxSize) {
            logs.poll();
        }
        logs.add(log);
    }
}
