/*
 * Turns every touch on a full-screen overlay into accessibility events that are posted to an
 * EventThread, and draws the touch trails, the screen zones and the current event name. The
 * constructor measures the real screen size and sets the static zone edges that all the static
 * classifiers and onDraw read, so no classifier gives meaningful zones until an overlay has been
 * built. onTouchEvent first lets the shortcut controller take the event, then updates per-pointer
 * trail paths, then either handles a downward swipe (service ready) or runs the full state
 * machine. That state machine covers move-and-click, long-press exploration, stroke sampling,
 * three-finger touch, edge double and triple clicks and two-finger double click, and it uses
 * static flags shared by every instance. Strokes end in recognizeGesture and recognizeSegments,
 * which turn the sampled points into one or two direction segments and look the pair up in
 * GESTURE_TABLE; anything they do not resolve goes to the GestureDetector.
 */
package draletec;

import android.content.Context;
import android.gesture.GesturePoint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.prefs.AppContext;
import app.prefs.LayoutRes;
import app.prefs.ViewIds;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.accessibility.EventThread;
import app.accessibility.NodeRecord;
import app.accessibility.TalkBackEvent;

import k.a.shortcut.SoundKey;
import app.shortcut.ShortcutModeController;
import app.shortcut2.ShortcutManagerImp;
import app.ui.shortcut.ConfirmDialogView;
import app.ui.shortcut.ShortcutMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.view.ShortcutDockPanel;

/**
 * Most touch-state flags and all zone edges below are static, so they are shared by every instance
 * of this view and keep their values between touches unless a handler resets them.
 */
public class DraleTecOverlay extends ConstraintLayout {
    //存储用户按下的时间，为双击做标记（最多记录两次）
    //一次，不算双击。两次，看时间差
    public long[] pressTimes = new long[2];
    /**
     * Set during ACTION_MOVE once a single finger has moved more than 50 px from the last sampled
     * point; it makes ACTION_UP run recognizeGesture, and it is cleared on a new press, on a
     * second finger and when a long press starts.
     */
    public boolean mGesture;

    public TalkBackService service;
    public EventThread eventListener;

    /**
     * Stops the keyboard-edge notice from repeating while the finger stays inside the edge band;
     * it is cleared when the finger leaves the band or lifts.
     */
    public boolean isKeyboardEdgeTouched = false;

    /**
     * Last event this view classified; onTouchEvent resets it to EVENT_NONE at the start of every
     * call, and onDraw prints it.
     */
    public TalkBackEvent currentEvent;
    public LayoutInflater inflater;
    public View voiceAniView;
    // gesture
    public  final static TalkBackEvent[][] GESTURE_TABLE  = new TalkBackEvent[][]{
            {TalkBackEvent.EVENT_CENTER_GESTURE_LEFT,TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_RIGHT,TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_UP,TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_DOWN},//0
            {TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_LEFT,TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT,TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_UP,TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_DOWN},//1
            {TalkBackEvent.EVENT_CENTER_GESTURE_UP_LEFT,TalkBackEvent.EVENT_CENTER_GESTURE_UP_RIGHT,TalkBackEvent.EVENT_CENTER_GESTURE_UP,TalkBackEvent.EVENT_CENTER_GESTURE_UP_DOWN},//2
            {TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_LEFT,TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_RIGHT,TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_UP,TalkBackEvent.EVENT_CENTER_GESTURE_DOWN},//3
    };

    /**
     * Wall-clock milliseconds at the last single-finger press; ACTION_MOVE measures the 300 ms
     * move-and-click delay and the 450 ms long-press delay from it.
     */
    public long touchDownTime, currentTime;
    /**
     * Set when one finger has been held for more than 450 ms; endLongPressExploration only ends
     * exploration while this is true and isFling is false.
     */
    public static boolean isLongClick;
    /**
     * View-relative coordinates of the last point that counted toward the 50 px stroke-sampling
     * step.
     */
    public float lastMoveX, lastMoveY;

    /**
     * Set when one finger has moved more than 10 px after 80 ms without becoming a long press;
     * cleared on a new press and when a long press starts.
     */
    public static boolean isFling;

    // dialog & dock views
    public ConfirmDialogView confirmDialog;
    public ShortcutMenuView menuDialog;
    /**
     * Fixed-size list built with Arrays.asList in the constructor, so callers can read or replace
     * entries but cannot add or remove panels.
     */
    public List<ShortcutDockPanel> dockPanels;
    public ShortcutDockPanel leftDockPanel;
    public ShortcutDockPanel rightDockPanel;
    public ShortcutDockPanel bottomDockPanel;

    // virtual keyboard
    public ImageView keyboardView;

    // mask
    public FrameLayout maskView;

    /**
     * Set by the delayed double-click runnable; nothing in this class clears it.
     */
    public static boolean isDoubleClickFired;
    public static boolean isTripleClickFired;
    // 记录三指触发状态，防止重复执行
    public static volatile boolean isThreeFingersTriggered;

    /**
     * Armed on a press that comes within 300 ms of the previous press; ACTION_MOVE can then turn
     * it into an active move-and-click.
     */
    public static boolean isMoveAndClickPending;
    /**
     * True from the moment a move-and-click event is dispatched until the finger lifts, which
     * keeps the same touch from dispatching it again and suppresses long-press detection.
     */
    public static boolean isMoveAndClickActive;
    /**
     * While true, ACTION_MOVE stops sampling stroke points, so a move-and-click touch never
     * becomes a drawn gesture.
     */
    public static boolean isRecognized;
    /**
     * Set and cleared inside the same ACTION_UP block around the two-finger double-click dispatch.
     */
    public static boolean isTwoFingerDoubleClick;
    /**
     * Set when a second pointer goes down and cleared on the next first-finger press; it turns off
     * single-finger logic such as long press, fling and stroke sampling.
     */
    public static boolean isMultiFingerDown;
    public static boolean isMultiTouchConfirmed;
    /**
     * Marks that the multi-finger touch moved more than 10 px; a pointer lift then resets
     * lastUpTime to 0 instead of counting a tap.
     */
    public static boolean isMultiTouchGesture;
    public static boolean isKeyboardShown;
    /**
     * Armed on each press while the service is ready, so the downward two-finger event fires at
     * most once per press.
     */
    public static boolean isTwoFingerDownPending;

    public ArrayList<Long> moveTimestamps = new ArrayList<>(100);
    /**
     * Cleared on each press and given the start point when move-and-click is armed.
     */
    public final ArrayList<GesturePoint> tapPoints = new ArrayList<>(100);
    public final ArrayList<GesturePoint> moveClickPoints = new ArrayList<>(10);

    // 手势轨迹
    public Path touchPath = new Path();
    /**
     * Stroke samples in view coordinates; the press adds the first point, moves add points spaced
     * more than 50 px apart, and the lift may add the final point before recognizeGesture reads
     * the list.
     */
    public final ArrayList<GesturePoint> mFingerPoints = new ArrayList<>(100);
    /**
     * Rebuilt by recognizeSegments with a circle at each key point, plus a polyline when there are
     * three key points; onDraw strokes it in red.
     */
    public Path recognizedPath = new Path();
    /**
     * One trail per pointer id; a new first-finger press clears the map, and onDraw strokes every
     * entry.
     */
    public Map<Integer, Path> pointerPaths = new ArrayMap<>();

    /**
     * Printed two lines below the event names in onDraw; the initial empty string still adds the
     * two line breaks.
     */
    public String voiceResult = "";

    /**
     * Returning true for every event, ACTION_DOWN included, means child views such as the dock
     * panels, keyboard image and mask never get touch streams through normal dispatch;
     * onTouchEvent of this view handles them all.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截所有事件
        return true;
    }

    public void setGestureListener(GestureListener listener) {
    }

    /**
     * Screen-pixel geometry of the virtual keyboard area; origin holds the top-left corner as {x,
     * y}.
     */
    public static class VirtualKeyboardSize {
        public int height;
        public int width;

        public int[] origin;
    }


    /**
     * Uses the vertical physical dpi divided by 160 instead of the logical density, and adds 0.5
     * before truncating to round positive values; for example ydpi 480 gives 3.0, so 75 dip
     * becomes 225 px.
     */
    public static int dipToPxY(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().ydpi/160f;
        return (int) (dip * density + 0.5f);
    }
    /**
     * Divides by the logical density and rounds by adding 0.5; for example 1080 px at density 2.75
     * gives 392.7 + 0.5, which truncates to 393 dp.
     */
    public static int pxToDp(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (px / displayMetrics.density + 0.5f);
    }

    // 添加回调接口
    public interface GestureListener {
    }

    /**
     * Built from the same EventThread as this view; its static currentType is also printed by
     * onDraw.
     */
    public GestureHandler gestureListener;

    /**
     * Receives the events that the custom logic does not consume, and is given every event that
     * reaches the end of onTouchEvent.
     */
    public GestureDetector gestureDetector; // 声明手势检测器对象

    /**
     * The constructor makes these equal to the matching corner values; they stay 0 until an
     * overlay is constructed, and the last one built sets them for all.
     */
    public static float leftBoundX, rightBoundX, topBoundY;

    // 屏幕的宽高
    public static int screenWidth;
    public static int screenHeight;
    // 方向
    public static float leftCornerX;
    public static float rightCornerX;
    public static float topCornerY;
    public static float bottomCornerY;
    /**
     * 75 dip in each axis, converted with dipToPxX and dipToPxY from the physical dpi values.
     */
    public static float cornerWidth,cornerHeight;
    public static float bottomBoundY;
    /**
     * Last point added to mFingerPoints; since it is static and not reset on a press, the first
     * sample of a new touch is compared with where the previous stroke ended.
     */
    public static float lastPathX;
    public static float lastPathY;



    /**
     * The context must be the service type it is cast to, or the constructor throws a
     * ClassCastException; the voice animation view must also hold an AnimatedVectorDrawable.
     */
    public DraleTecOverlay(Context context,EventThread listener) {
        super(context);
        // A ViewGroup skips onDraw by default, so this is needed for the trails, zones and text to
        // be drawn.
        setWillNotDraw(false);

        // 初始化核心服务和 UI 加载
        this.service = (TalkBackService) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated layout to this view is what lets the findViewById calls below
        // find the mask, dock panels, keyboard and voice views.
        inflater.inflate(LayoutRes.draletec_overlay, this, true);

        maskView = findViewById(ViewIds.mask);
        voiceAniView = findViewById(ViewIds.voice_ani_view);
        // Keeps the overlay itself out of the accessibility node tree, and it is neither clickable
        // nor focusable.
        this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.setClickable(false);
        this.setFocusable(false);

        // 初始化手势点击监听器对象和手势检测器
        this.eventListener = listener;
        gestureListener = new GestureHandler(listener,context);
        // The detector is built on the application context from AppContext, not on the context
        // passed in.
        gestureDetector= new GestureDetector(AppContext.getInstance(), gestureListener);


        //获取屏幕真实尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the status and navigation bars, so the zones are measured
        // against the full physical screen.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // 打印屏幕高度到日志中
        Log.d("screen height = ","   "+screenHeight);
        Log.d("screen width = ","   "+screenWidth);
        Log.d("screen height (dp)= ","   "+pxToDp(context,screenHeight));
        Log.d("screen width (dp)= ","   "+pxToDp(context,screenWidth));
        cornerWidth = dipToPxX(context,75f);
        cornerHeight = dipToPxY(context,75f);
        Log.d("screen cornerValue x+y","X="+cornerWidth+"  Y="+cornerHeight);

        // 定义屏幕的边界和角落
        leftBoundX = leftCornerX = cornerWidth;
        topBoundY = topCornerY = cornerHeight;
        bottomBoundY = bottomCornerY = screenHeight  - cornerHeight;
        rightBoundX = rightCornerX =  screenWidth - cornerWidth;

        voiceAniView.setVisibility(GONE);

        // dock panels
        leftDockPanel = findViewById(ViewIds.left_dock_panel);
        rightDockPanel = findViewById(ViewIds.right_dock_panel);
        bottomDockPanel = findViewById(ViewIds.bottom_dock_panel);
        dockPanels = Arrays.asList(leftDockPanel, rightDockPanel, bottomDockPanel);

        // virtual keyboard
        ImageView keyboard = findViewById(ViewIds.keyboard_view);
        keyboard.setVisibility(GONE);
        keyboardView = keyboard;

        // mask & dialogs
        maskView.setVisibility(GONE);
        confirmDialog = new ConfirmDialogView(context);
        // FrameLayout params with CENTER gravity, because the dialogs are added to the FrameLayout
        // mask, where they sit centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        confirmDialog.setLayoutParams(params);

        menuDialog = new ShortcutMenuView(context);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        menuDialog.setLayoutParams(params2);

        // 重新启动动画以循环播放
        getVoiceAnimatedDrawable().registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                // 视图仍可见时重新启动动画
                if (voiceAniView.getVisibility() == VISIBLE) {
                    getVoiceAnimatedDrawable().start();
                }
            }
        });
    }

    /**
     * 根据触点所在的屏幕区域返回点击和长按事件
     * @param x     当前点击的坐标x
     * @param y     当前点击的坐标y
     * @return      触发的事件
     */
    public static TalkBackEvent getClickAndLongTapEvent(float x, float y) {
        // （中间）
        if (x >= leftBoundX && x <= rightBoundX && y >= topBoundY && y <= bottomBoundY) {
            Log.d("context","--------NONE");
            return TalkBackEvent.EVENT_CENTER_CLICK_AND_LONG_TAP;
        }
        // （左边）
        if (x < leftBoundX && y > topBoundY && y < bottomBoundY) {
            Log.d("context","--------LEFT");
            return TalkBackEvent.EVENT_LEFT_CLICK_AND_LONG_TAP;
        }
        // （右边）
        if (x > rightBoundX && y > topCornerY && y < bottomCornerY) {
            Log.d("context","--------RIGHT");
            return TalkBackEvent.EVENT_RIGHT_CLICK_AND_LONG_TAP;
        }
        // （上面）
        if (y < topBoundY && x > leftBoundX && x < rightBoundX) {
            Log.d("context","--------TOP");
            return TalkBackEvent.EVENT_TOP_CLICK_AND_LONG_TAP;
        }
        // （下面）
        if (y > bottomCornerY && x > leftBoundX && x < rightBoundX) {
            Log.d("context","--------BOTTOM");
            return TalkBackEvent.EVENT_BOTTOM_CLICK_AND_LONG_TAP;
        }
        return TalkBackEvent.EVENT_NONE;
    }


    // 获取状态栏高度
    private int getStatusBarHeight() {
        // Looks up the platform status bar dimension by name and returns 0 when the resource id is
        // not found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 隐藏覆盖层
     */
    public void hide() {
        // INVISIBLE keeps the overlay in the layout, so it keeps its size and position but is not
        // drawn.
        setVisibility(INVISIBLE);
    }


    /**
     * Resets the single touch path and drops every per-pointer trail, then asks for a redraw so
     * the old trails disappear.
     */
    public void clearPaths() {
        touchPath.reset();
        pointerPaths.clear();
        invalidate();
    }

    /**
     * 显示覆盖层，并根据当前前台应用刷新快捷方式控制器的状态
     */
    public void show() {
        // When there is no active window root, the controller is left unchanged and the overlay
        // only becomes visible.
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root != null) {
            // Concatenating with an empty string turns a null package name into the text "null"
            // rather than throwing.
            String packageName = "" + root.getPackageName();
            ShortcutManagerImp controller = (ShortcutManagerImp) service.getShortcutController();
            // Apps that are not blocked get the keyboard reloaded, while blocked ones only get
            // their shortcuts cached.
            if (!controller.isPackageBlocked(packageName)) {
                controller.reloadKeyboard();
            } else {
                controller.cacheShortcuts();
            }
            if (service.isFuzzyInputEnabled()) {
                // Fuzzy input is toggled only while its status bit is clear, so calling show again
                // does not switch it back off.
                if ((controller.getStatus() & ShortcutManagerImp.STATUS_FUZZY_INPUT) == 0) {
                    controller.toggleFuzzyInput(new ArrayList<>());
                }
            }
        }
        setVisibility(VISIBLE);
    }


    /**
     * 获取确认弹窗
     *
     * @return 确认弹窗
     */
    public ConfirmDialogView getConfirmDialog() {
        return confirmDialog;
    }

    /**
     * 获取停靠面板列表
     *
     * @return 停靠面板列表
     */
    public List<ShortcutDockPanel> getDockPanelList() {
        return dockPanels;
    }

    /**
     * 获取虚拟键盘
     */
    public ImageView getKeyboardView() {
        return keyboardView;
    }

    /**
     * 获取遮罩窗口
     */
    public FrameLayout getMaskView() {
        return maskView;
    }

    /**
     * 获取菜单弹窗
     */
    public ShortcutMenuView getMenuDialog() {
        return menuDialog;
    }

    /**
     * 虚拟键盘尺寸缓存
     */
    public VirtualKeyboardSize virtualKeyboardSizeCache = null;

    /**
     * 获取虚拟键盘尺寸
     */
    public VirtualKeyboardSize getVirtualKeyboardSize() {
        // 键盘占屏幕底部 40% 的高度
        if (virtualKeyboardSizeCache == null) {
            // Locks on the VirtualKeyboardSize class object, which every overlay instance shares.
            synchronized (VirtualKeyboardSize.class) {
                if (virtualKeyboardSizeCache == null) {
                    virtualKeyboardSizeCache = new VirtualKeyboardSize();
                    virtualKeyboardSizeCache.height = (int) (screenHeight * 0.4f);
                    virtualKeyboardSizeCache.width = screenWidth;

                    virtualKeyboardSizeCache.origin = new int[2];
                    virtualKeyboardSizeCache.origin[0] = 0;
                    virtualKeyboardSizeCache.origin[1] = screenHeight - virtualKeyboardSizeCache.height;
                }
            }
        }
        return virtualKeyboardSizeCache;
    }


    /**
     * 获取语音命令输入背景框
     */
    public View getVoiceAniView() {
        return voiceAniView;
    }

    /**
     * Casts the view and its drawable, so it throws if the voice view is not an ImageView holding
     * an AnimatedVectorDrawable.
     */
    public AnimatedVectorDrawable getVoiceAnimatedDrawable() {
        ImageView imageView = (ImageView) voiceAniView;
        return (AnimatedVectorDrawable) imageView.getDrawable();
    }

    public void startVoiceAnimation() {
        getVoiceAnimatedDrawable().start();
    }

    public void stopVoiceAnimation() {
        getVoiceAnimatedDrawable().stop();
    }

    /**
     * 高亮区域的画笔和矩形
     */
    public Paint highlightPaint;
    public Rect highlightRect;


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (highlightRect != null) {
            canvas.drawRect(highlightRect, highlightPaint);
        }

        if (!AccessibilityUtils.isFeatureEnabled()) {
            return;
        }

        // 用于画手势轨迹
        Paint fullPathBrush = new Paint();
        // Uses the float form of Color.argb: 60% opaque white.
        fullPathBrush.setColor(Color.argb(0.6f, 1.0f, 1.0f, 1.0f));
        fullPathBrush.setStyle(Paint.Style.STROKE);
        fullPathBrush.setStrokeWidth(6);
        for (Map.Entry<Integer,Path> pathEntry : pointerPaths.entrySet()){
            canvas.drawPath(pathEntry.getValue(), fullPathBrush);
        }

        // Outlines the four corner areas (top-left, top-right, bottom-right, bottom-left) and then
        // the centre area, using the zone edges from the constructor.
        canvas.drawRect(0,0, (int)leftBoundX,topBoundY,fullPathBrush);
        canvas.drawRect(rightBoundX,0, screenWidth,topCornerY,fullPathBrush);
        canvas.drawRect(rightCornerX,bottomCornerY, screenWidth,screenHeight,fullPathBrush);
        canvas.drawRect(0,(int)bottomBoundY, (int)leftBoundX,screenHeight,fullPathBrush);
        canvas.drawRect(leftBoundX,topBoundY, rightCornerX,bottomCornerY,fullPathBrush);

        // 用于画被识别的那个笔画
        Paint recognizedPathBrush = new Paint();

        recognizedPathBrush.setColor(Color.RED);
        recognizedPathBrush.setStyle(Paint.Style.STROKE);
        recognizedPathBrush.setStrokeWidth(7);
        canvas.drawPath(recognizedPath, recognizedPathBrush);

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(50f);
        textPaint.setAntiAlias(true); // 启用抗锯齿，使边缘更平滑
        textPaint.setColor(Color.YELLOW);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(4f);

        // The text joins the GestureHandler type and this view's current event with no separator,
        // and the voice result goes two lines below; EVENT_NONE and null are skipped.
        String displayText = "";
        // 判断条件：不为 null，且不等于 EVENT_NONE
        if (GestureHandler.currentType != null
                && GestureHandler.currentType != TalkBackEvent.EVENT_NONE
        ) {
            // 此时执行拼接逻辑
            displayText += GestureHandler.currentType.toString();
            Log.d("canvas", "type1= " + currentEvent);
        }
        if (currentEvent != null
                && currentEvent != TalkBackEvent.EVENT_NONE
        ) {
            // 此时执行拼接逻辑
            displayText += currentEvent.toString();
            Log.d("canvas", "type2= " + currentEvent);
        }

        if (voiceResult != null) {
            displayText +=  "\n\n" + voiceResult;
        }

        // The wrap width is the centre width less 20 px; with the 1080-wide example that is 855 -
        // 225 - 20 = 610 px.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                displayText,
                    0,
                    displayText.length(),
                    textPaint,
                    (int)(rightCornerX - leftCornerX - 20) //指定文本的最大宽度
                );

        StaticLayout staticLayout = builder.build();

        // 2. 保存画布状态
        canvas.save();

        // 3. 移动画布到你想要开始画字的地方 (X, Y)
        canvas.translate(leftCornerX + 10, 1600);

        // 4. 绘制 StaticLayout
        staticLayout.draw(canvas);

        // 5. 恢复画布状态
        canvas.restore();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        if(service.isServiceReady()){
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    // 处理滑出事件
                    if (event.getRawY() < topBoundY && event.getRawX() < leftBoundX) {
                        dispatchEvent(TalkBackEvent.EVENT_LEFT_TOP_CLICK);
                    } else if (event.getRawY() < topCornerY && event.getRawX() > rightBoundX) {
                        dispatchEvent(TalkBackEvent.EVENT_RIGHT_TOP_CLICK);
                    }
                    break;
            }
        }

        return super.onGenericMotionEvent(event);
    }


    /**
     * Cleared and given only the current event on each onTouchEvent call, so it never holds more
     * than one event.
     */
    public VelocityTracker velocityTracker = null;

    /**
     * Holds the down time of the touch that started the current two-finger tap round, set through
     * setTouchDownTime; 0 means no round is open.
     */
    public long lastUpTime = 0;
    /**
     * Counts pointer lifts that were not part of a moving multi-finger gesture; more than one
     * inside the 300 ms round means a two-finger double click.
     */
    public byte tapCount = 0;
    public int moveCount = 0;

    // 边缘双击、三击计数
    public Handler handler = new Handler();
    public int clickCount = 0;
    public long lastClickTime = 0;

    /**
     * Wall-clock time of the last press, used to check whether a tap was short enough to count
     * toward double and triple clicks.
     */
    public long pressTime = 0;//按下的时刻

    /**
     * Raw screen coordinates of the last press; moves and lifts measure their drift from this
     * point.
     */
    public float downX;

    public float downY;

    // 键盘展开时的滑动起点和终点
    public float twoFingerDownX;
    public float twoFingerDownY;
    public float twoFingerUpX;
    public float twoFingerUpY;

    /**
     * @param event The motion event
     * @return      True if the event was handled, false otherwise
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (service.getShortcutController().handleTouch(event)) {
            return true;
        }
        Log.d("keyboard:","true or false: "+ service.isServiceReady());
        float currentX = event.getRawX(); // 触摸点X坐标
        float currentY = event.getRawY(); // 触摸点Y坐标
        // Readiness of the service is also stored as the keyboard-shown flag, which
        // hideSoftKeyboard and clickNode read.
        boolean isKeyboardShow = service.isServiceReady();
        // 记录键盘是否已经展开的标记
        // 并且重置当前动作为 None
        isKeyboardShown = isKeyboardShow;
        currentEvent = TalkBackEvent.EVENT_NONE;
        GestureHandler.currentType = TalkBackEvent.EVENT_NONE;
        long timeStamp = event.getEventTime(); //时间戳
        float x = event.getX(); //触点横坐标值
        float y = event.getY(); //触点纵坐标值

        // 创建或重置 VelocityTracker
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);

        // Masking the action separates secondary pointer down and up from the first pointer; a new
        // pointer's trail begins with a zero-length line so it shows as a dot at once.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_POINTER_DOWN): {
                Path path = new Path();
                int id = event.getPointerId(event.getActionIndex());
                path.moveTo(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                path.lineTo(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
                pointerPaths.put(id, path);
                Log.d("OverlayView", "down action index:" + event.getActionIndex() + ", point count:" + event.getPointerCount());
                break;
            }
            case (MotionEvent.ACTION_POINTER_UP): {
                int id = event.getPointerId(event.getActionIndex());
                // A lifted pointer gets a small circle marking where it ended, but only if it has
                // a trail.
                if (pointerPaths.containsKey(id))
                    pointerPaths.get(id).addCircle(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()), 4, Path.Direction.CW);
                Log.d("OverlayView", "up point index:" + event.getActionIndex() + ", point count:" + event.getPointerCount());
                break;
            }
        }

        // This switch compares the unmasked action, which matches DOWN, MOVE and UP for the first
        // or last pointer, so a new first-finger press clears all old trails before it starts its
        // own.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                clearPaths();
                Path path = new Path();
                int id = event.getPointerId(0);
                pointerPaths.put(id, path);
                path.moveTo(event.getX(), event.getY());
                path.lineTo(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchPath.lineTo(event.getX(), event.getY());
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int id = event.getPointerId(i);
                    if (pointerPaths.containsKey(id)) {
                        pointerPaths.get(id).lineTo(event.getX(i), event.getY(i));
                    }
                }
                // postInvalidate asks for a redraw after each move so the trails grow live.
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchPath.addCircle(event.getRawX(), event.getRawY(), 4, Path.Direction.CW);
                int id = event.getPointerId(0);
                if (pointerPaths.containsKey(id))
                    pointerPaths.get(id).addCircle(event.getX(0), event.getY(0), 4, Path.Direction.CW);
                Log.d("OverlayView", "up point index:" + event.getActionIndex() + ", point count:" + event.getPointerCount());
                break;
            }
        }

        // In the ready branch the only gesture is a mainly vertical downward drag between press
        // and lift; for example dx = 20, dy = 300 dispatches EVENT_TWO_FINGERS_GESTURE_DOWN, while
        // dy = -300 or dx = 400 dispatches nothing.
        if (service.isServiceReady()) {
            switch ((event.getAction())) {
                case MotionEvent.ACTION_DOWN: {
                    twoFingerDownX = event.getRawX();
                    twoFingerDownY = event.getRawY();
                    isTwoFingerDownPending = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float x1 = event.getRawX();
                    float y1 = event.getRawY();
                    twoFingerUpX = x1;
                    twoFingerUpY = y1;

                    float dx = x1 - twoFingerDownX;
                    float dy = y1 - twoFingerDownY;

                    // 以竖直方向为主的向下滑动
                    if (Math.abs(dy) > Math.abs(dx)) {
                        if (isTwoFingerDownPending && dy > 0) {
                            Log.d("keyboard", "gesture down in keyboard ");
                            dispatchEvent(TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_DOWN);
                            isTwoFingerDownPending = false;
                        }
                    }
                    break;
                }

            }
        } else {


            // Full gesture state machine, used while the service is not ready.
            switch (event.getAction() & MotionEvent.ACTION_MASK) //这里用ACTION_MASK而不是ACTION，是为了和ACTION_POINTER分开，兼容多点事件
            {
                case MotionEvent.ACTION_DOWN: {
                    Log.d("onTouchEvent", "ACTION_DOWN:" + System.currentTimeMillis());
                    long nowTime = System.currentTimeMillis();

                    isMoveAndClickPending = false;
                    isRecognized = false;
                    isMoveAndClickActive = false;
                    moveClickPoints.clear();
                    tapPoints.clear();

                    // After the shift, pressTimes[0] is the previous press; for example a previous
                    // press at uptime 10,000 ms and this press at 10,200 ms give 10,000 >= 9,900,
                    // which arms move-and-click.
                    System.arraycopy(pressTimes, 1, pressTimes, 0, pressTimes.length - 1);
                    pressTimes[pressTimes.length - 1] = SystemClock.uptimeMillis();
                    Log.d("double tap", "mShortcut = " + (pressTimes[0] >= SystemClock.uptimeMillis() - 550));
                    Log.d("double tap", "mGesture = " + mGesture);
                    // 上一次按下在 300ms 内，进入 move and click 状态
                    if (pressTimes[0] >= SystemClock.uptimeMillis() - 300 && !mGesture) {
                        Log.d("move ", "action down : move and click!");
                        isMoveAndClickPending = true;
                        //记录时间和坐标和当前时间
                        moveClickPoints.add(new GesturePoint(event.getRawX(), event.getRawY(), System.currentTimeMillis()));
                        tapPoints.add(new GesturePoint(event.getRawX(), event.getRawY(), System.currentTimeMillis()));// 记录起始点
                        pressTimes = null;
                        pressTimes = new long[2];
                    }
                    Log.d("TOUCH EXPLORATION", "onTouch: ACTION_DOWN");
                    touchDownTime = System.currentTimeMillis();
                    isLongClick = false;
                    currentEvent = TalkBackEvent.EVENT_NONE;
                    // The stroke-sampling origin uses view coordinates, unlike downX and downY,
                    // which are raw screen coordinates.
                    lastMoveX = x;
                    lastMoveY = y;

                    mGesture = false;
                    mFingerPoints.clear();

                    mFingerPoints.add(new GesturePoint(x, y, timeStamp));
                    pressTime = System.currentTimeMillis();//按下的时刻
                    //记录触屏的起始点
                    downX = event.getRawX();
                    downY = event.getRawY();

                    // 超过 300ms 则开始新一轮的双指连击计数
                    if (lastUpTime == 0 || event.getEventTime() - lastUpTime > 300) {
                        setTouchDownTime(event.getDownTime());
                    }
                    //重置状态
                    moveCount = 0;
                    isMultiFingerDown = false;
                    isFling = false;
                    isTripleClickFired = false;
                    isMultiTouchConfirmed = false;
                    isMultiTouchGesture = false;
                    isThreeFingersTriggered = false; // 重置三指状态
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    Log.d("onTouchEvent", "ACTION_POINTER_DOWN" + System.currentTimeMillis());
                    isMultiFingerDown = true;
                    mGesture = false;
                    mFingerPoints.clear();


                    // Fires only when the third pointer lands, with exactly three down; the flag,
                    // reset on the next first-finger press, keeps it to once per touch.
                    if (event.getPointerCount() == 3) {
                        if (!isThreeFingersTriggered) { // 防抖
                            isThreeFingersTriggered = true;
                            currentEvent = TalkBackEvent.EVENT_THREE_FINGERS_THREE_TOUCH;
                            dispatchEvent(currentEvent);
                            Log.d("onTouchEvent", "EVENT_THREE_FINGERS_THREE_TOUCH");
                        }
                    }
                    Log.d("RECO", "ACTION_POINTER_DOWN" + System.currentTimeMillis());
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    Log.d("onTouchEvent", "ACTION_POINTER_UP:" + System.currentTimeMillis());
                    // A lift from a multi-finger touch that did not move counts as a tap; after a
                    // moving multi-finger gesture the round is closed instead.
                    if (!isMultiTouchGesture) {
                        tapCount++;
                    } else {
                        lastUpTime = 0;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    Log.d("onTouchEvent", "ACTION_MOVE:" + System.currentTimeMillis());

                    Log.d("RECO", "DX= " + (event.getRawX() - downX) + "     DY= " + (event.getRawY() - downY));
                    velocityTracker.computeCurrentVelocity(1000);
                    //当前设备是否是debug状态，如果是，是否指引展示过了
                    if (!service.isDebugMode() || service.getShortcutController().getTutorialController().isTutorialActive()) {
                        float touchY = event.getRawY();
                        VirtualKeyboardSize size = getVirtualKeyboardSize();
                        // 触碰键盘边缘的检测，仅在虚拟键盘可见且单指触屏时
                        if (keyboardView.getVisibility() == View.VISIBLE && size != null && !isMultiFingerDown) {
                            // The edge band is 30 px above and below the keyboard's top; with
                            // origin y 1440 it spans 1410 to 1470, and the click and spoken notice
                            // play once per entry into the band.
                            if (touchY >= size.origin[1] - 30f && touchY <= size.origin[1] + 30f) {
                                if (!isKeyboardEdgeTouched) {
                                    AccessibilityUtils.playClick();
                                    AccessibilityUtils.speakWithRate("触碰到键盘边缘", 0);
                                    // 标记为已触发播放
                                    isKeyboardEdgeTouched = true;
                                }
                            } else {
                                // 重置标记，允许下次触发
                                isKeyboardEdgeTouched = false;
                            }
                        }
                    }

                    float NowX = event.getRawX();
                    float NowY = event.getRawY();

                    // Move and Click logic
                    if (isMoveAndClickPending && !isMultiFingerDown && !isLongClick && !isMoveAndClickActive) {
                        double dx1 = NowX - downX;
                        double dy1 = NowY - downY;
                        // 计算移动的位置
                        double moveDistance = Math.hypot(dx1, dy1);
                        // 如果Move状态下移动距离小于50 且 当前时间距离 touchDownTime 大于 300ms, 则认为是 Move and Click 状态
                        if (moveDistance < 50 && System.currentTimeMillis() - touchDownTime > 300) {
                            Log.d("moveandclick", "识别成功！");
                            Log.d("timeadd", "add time！" + moveTimestamps.size());
                            // 开启Move and Click状态
                            isRecognized = true;
                            isMoveAndClickActive = true;
                            currentEvent = getClickAndLongTapEvent(event.getRawX(), event.getRawY());
                            dispatchEvent(currentEvent);
                        } else {
                            isMoveAndClickActive = false;
                        }
                    }

                    moveCount++;

                    // A multi-finger touch that has drifted more than 10 px from the first press
                    // (three-finger touches excepted) is marked as a gesture and handed to the
                    // GestureDetector at once, skipping the rest of this move handling.
                    if (!isThreeFingersTriggered && isMultiFingerDown && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > 10) {
                        isMultiTouchGesture = true;
                        isMultiTouchConfirmed = true;

                        Log.d("RECO", "MTWOFONGERSCONFIRMED = " + isMultiTouchConfirmed);
                        return gestureDetector.onTouchEvent(event);
                    }

                    // Samples stroke points only after 50 px of travel from the last sample, and
                    // only for single-finger touches not taken by move-and-click; the 1 px check
                    // then skips duplicates of the last recorded point.
                    if (!isMultiFingerDown && !isRecognized && Math.hypot(lastMoveX - x, lastMoveY - y) > 50) {
                        mGesture = true;
                        lastMoveX = x;
                        lastMoveY = y;

                        // 相邻两个点间的间隔不小于1像素，才记录触点
                        float dx = Math.abs(x - lastPathX);
                        float dy = Math.abs(y - lastPathY);
                        if (dx >= 1 || dy >= 1) {
                            lastPathX = x;
                            lastPathY = y;
                            mFingerPoints.add(new GesturePoint(x, y, timeStamp));
                            Log.d("RECO", "THE FIRST POINT!");
                        }
                    }

                    Log.d("TOUCH EXPLORATION", "onTouch: ACTION_MOVE");
                    currentTime = System.currentTimeMillis();
                    long duration = currentTime - touchDownTime;

                    // With no active move-and-click, holding one finger more than 450 ms starts
                    // touch exploration at the raw position and cancels stroke recognition. A
                    // shorter touch that moved more than 10 px after 80 ms is marked as a fling
                    // instead.
                    if (!isMoveAndClickActive) {
                        if (duration > 450 && !isMultiFingerDown) {
                            isLongClick = true;
                            isFling = false;
                            Log.d("onDouble", "onTouch: isLongClick=" + isLongClick);
                            ControllerManager.getInstance().startTouchExploration(currentX, currentY);
                            currentEvent = TalkBackEvent.TOUCH_EXPLORATION;
                            mGesture = false;
                        } else if (!isMultiFingerDown && duration > 80 && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > 10) {
                            isFling = true;
                            Log.d("RECO", "FLING!" + isLongClick);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Log.d("onTouchEvent", "ACTION_UP");
                    isKeyboardEdgeTouched = false;
                    // A single-finger stroke goes to recognition and returns here, so the click
                    // counting, exploration ending and two-finger check below do not run for that
                    // lift.
                    if (!isMultiFingerDown) {
                        if (mGesture) {
                            // 动作识别实现

                            //记录触点
                            float dx = Math.abs(x - lastPathX);//相邻两点间的距离差
                            float dy = Math.abs(y - lastPathY);
                            if (dx >= 1 || dy >= 1) {
                                mFingerPoints.add(new GesturePoint(x, y, timeStamp));//up时漏掉的点
                            }
                            // 手势识别
                            boolean r =recognizeGesture(event);
                            return r;
                        }   else {
                            ShortcutManagerImp controller2 = (ShortcutManagerImp) service.getShortcutController();
                            // With fuzzy input on, a lift at or below the keyboard's top sends the
                            // fuzzy-input command, and stops here only when the service's
                            // chat-page check is true. Otherwise the keyboard controller may
                            // return a mode controller to switch to, which also ends handling.
                            if (((controller2.getStatus()) & ShortcutManagerImp.STATUS_FUZZY_INPUT) != 0) {
                                float touchY = event.getRawY();
                                VirtualKeyboardSize size = getVirtualKeyboardSize();

                                if (size != null) {
                                    if (touchY >= size.origin[1]) {
                                        service.dispatchCommand(SoundKey.FUZZY_INPUT);
                                        if (service.isWeChatChatPage()) {
                                            return true;
                                        }
                                    }

                                    ShortcutModeController c = controller2.onTouchKeyboard(event);
                                    if (c != null) {
                                        ControllerManager.getInstance().switchController(c);
                                        c.updateCenterBanPage();
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                    // 三触监听
                    if (getTripleClickEvent(event.getRawX(), event.getRawY()) != TalkBackEvent.EVENT_NONE) {
                        if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) {
                            // Removing all pending callbacks cancels a queued double-click
                            // decision, so a third tap turns a pending double into a triple.
                            handler.removeCallbacksAndMessages(null);
                            // 按下到抬起的时间 大于 系统定义的双击时间间隔
                            if (System.currentTimeMillis() - pressTime > ViewConfiguration.getDoubleTapTimeout()) {
                                // 点击次数置0，当前操作时间间隔置0
                                clickCount = 0;
                                lastClickTime = 0;
                                endLongPressExploration();
                                return gestureDetector.onTouchEvent(event);
                            } else {
                                // Example with a 300 ms double-tap timeout: quick taps at 0, 200
                                // and 400 ms count 1, 2 (double queued) and 3, and the third lift
                                // removes the queued double and dispatches the triple. With only
                                // two taps the double fires 300 ms after the second lift.
                                if (clickCount > 0 && (System.currentTimeMillis() - lastClickTime) < ViewConfiguration.getDoubleTapTimeout()) {
                                    clickCount++;
                                } else {
                                    clickCount = 1;
                                }
                                lastClickTime = System.currentTimeMillis();
                                if (clickCount == 3) {
                                    isTripleClickFired = true;
                                    Log.d("1622", "   triple！");
                                    currentEvent = getTripleClickEvent(event.getRawX(), event.getRawY());
                                    dispatchEvent(currentEvent);
                                } else if (clickCount == 2) {
                                    // 等待双击间隔，未出现第三次点击时才算双击
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            isDoubleClickFired = true;
                                            currentEvent = getDoubleClickEvent(currentX, currentY);
                                            dispatchEvent(currentEvent);
                                            Log.d("1622", "   double！");
                                        }
                                    }, ViewConfiguration.getDoubleTapTimeout());
                                }
                            }
                        }
                    }

                    // Every lift that reaches this point ends an exploration started by a long
                    // press, unless the touch became a fling.
                    endLongPressExploration();

                    if (isMoveAndClickActive) {
                        isMoveAndClickActive = false;
                        moveTimestamps.clear(); // 清空队列以便重新开始检测
                    }

                    // 双指双击监听
                    if (tapCount > 1 && event.getEventTime() - lastUpTime < 300) {
                        isTwoFingerDoubleClick = true;
                        currentEvent = TalkBackEvent.EVENT_TWO_FINGERS_DOUBLE_CLICK;
                        dispatchEvent(currentEvent);
                        Log.d("onTouchEvent", "EVENT_TWO_FINGERS_DOUBLE_CLICK");

                        lastUpTime = 0;
                        isTwoFingerDoubleClick = false;
                    }
                    break;
                }
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Same zone tests as getClickAndLongTapEvent, but the centre and the corners both give
     * EVENT_NONE, which onTouchEvent uses to ignore taps outside the edge zones.
     */
    public static TalkBackEvent getTripleClickEvent(float x, float y) {
        // （中间）
        if (x >= leftBoundX && x <= rightBoundX && y >= topBoundY && y <= bottomBoundY) {
            Log.d("context","--------NONE");
            return TalkBackEvent.EVENT_NONE;
        }
        // （左边）
        if (x < leftBoundX && y > topBoundY && y < bottomBoundY) {
            Log.d("context","--------LEFT");
            return TalkBackEvent.EVENT_LEFT_TRIPLE_CLICK;
        }
        // （右边）
        if (x > rightBoundX && y > topCornerY && y < bottomCornerY) {
            Log.d("context","--------RIGHT");
            return TalkBackEvent.EVENT_RIGHT_TRIPLE_CLICK;
        }
        // （上面）
        if (y < topBoundY && x > leftBoundX && x < rightBoundX) {
            Log.d("context","--------TOP");
            return TalkBackEvent.EVENT_TOP_TRIPLE_CLICK;
        }
        // （下面）
        if (y > bottomCornerY && x > leftBoundX && x < rightBoundX) {
            Log.d("context","--------BOTTOM");
            return TalkBackEvent.EVENT_BOTTOM_TRIPLE_CLICK;
        }
        return TalkBackEvent.EVENT_NONE;
    }

    /**
     * Same zone layout as getTripleClickEvent, returning the double-click event for each side and
     * EVENT_NONE for the centre and corners.
     */
    public static TalkBackEvent getDoubleClickEvent(float x, float y) {
        // （中间）
        if (x >= leftBoundX && x <= rightBoundX && y >= topBoundY && y <= bottomBoundY) {
            Log.d("context","--------NONE");
            return TalkBackEvent.EVENT_NONE;
        }
        // （左边）
        if (x < leftBoundX && y > topBoundY && y < bottomBoundY) {
            Log.d("context","--------LEFT");
            return TalkBackEvent.EVENT_LEFT_DOUBLE_CLICK;
        }
        // （右边）
        if (x > rightBoundX && y > topCornerY && y < bottomCornerY) {
            Log.d("context","--------RIGHT");
            return TalkBackEvent.EVENT_RIGHT_DOUBLE_CLICK;
        }
        // （上面）
        if (y < topBoundY && x > leftBoundX && x < rightBoundX) {
            Log.d("context","--------TOP");
            return TalkBackEvent.EVENT_TOP_DOUBLE_CLICK;
        }
        // （下面）
        if (y > bottomCornerY && x > leftBoundX && x < rightBoundX) {
            Log.d("context","--------BOTTOM");
            return TalkBackEvent.EVENT_BOTTOM_DOUBLE_CLICK;
        }
        return TalkBackEvent.EVENT_NONE;
    }

    /**
     * Replaces whatever the mask holds with the given dialog; the mask's visibility is not changed
     * here.
     */
    public void showConfirmDialog(ConfirmDialogView confirmDialogView) {
        maskView.removeAllViews();
        maskView.addView(confirmDialogView);
    }

    public void showMenuDialog(ShortcutMenuView shortcutMenuView) {
        maskView.removeAllViews();
        maskView.addView(shortcutMenuView);
    }

    /**
     * Horizontal twin of dipToPxY, using the physical x dpi; for example xdpi 420 gives 2.625, so
     * 75 dip becomes 197 px.
     */
    public static int dipToPxX(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().xdpi/160f;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Ends the touch exploration that a held finger started, unless the touch turned into a fling.
     */
    private void endLongPressExploration() {
        // When exploration is ended, the shown event is set to TOUCH_EXPLORATION.
        if (isLongClick && !isFling) {
            Log.d("TOUCH EXPLORATION", "onTouch: ACTION_UP");
            ControllerManager.getInstance().endTouchExploration();
            Log.d("touch ex", "end!");
            currentEvent = TalkBackEvent.TOUCH_EXPLORATION;
        }
    }

    /**
     * Opens a new two-finger tap round: stores the given down time as the round start and resets
     * the pointer-lift count.
     */
    public final void setTouchDownTime(long downtime) {
        lastUpTime = downtime;
        tapCount = 0;// 重置点击次数
    }

    /**
     * 按方向突变把触点序列切分为若干笔画的端点，再交给笔画识别
     */
    public final boolean recognizeGesture(MotionEvent event) {
        if (mFingerPoints.size() < 2) {
            return true;
        }
        ArrayList<PointF> keyPoints = new ArrayList<>();
        PointF segmentStart = new PointF(mFingerPoints.get(0).x, mFingerPoints.get(0).y);
        keyPoints.add(segmentStart);
        PointF current = new PointF();
        int count = 0;
        float sumDirX = 0f;
        float sumDirY = 0f;
        float lastLength = 0f;
        for (int i = 1; i < mFingerPoints.size(); i++) {
            current = new PointF(mFingerPoints.get(i).x, mFingerPoints.get(i).y);
            if (count > 0) {
                // 沿平均方向推算出的点，当前点落在其反方向时视为拐点
                float avgDirX = sumDirX / count;
                float avgDirY = sumDirY / count;
                PointF projected = new PointF(lastLength * avgDirX + segmentStart.x, lastLength * avgDirY + segmentStart.y);
                float offsetX = current.x - projected.x;
                float offsetY = current.y - projected.y;
                float offsetLength = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                if (avgDirX * (offsetX / offsetLength) + avgDirY * (offsetY / offsetLength) < 0f) {
                    keyPoints.add(projected);
                    sumDirX = 0f;
                    sumDirY = 0f;
                    segmentStart = projected;
                    count = 0;
                }
            }
            float dx = current.x - segmentStart.x;
            float dy = current.y - segmentStart.y;
            lastLength = (float) Math.sqrt(dx * dx + dy * dy);
            count++;
            sumDirX += dx / lastLength;
            sumDirY += dy / lastLength;
        }
        // The last sample always ends the final segment, so a stroke with no turn gives exactly
        // two key points.
        keyPoints.add(current);
        return recognizeSegments(event, keyPoints);
    }

    public void hideSoftKeyboard() {
        // Acts only when the service was ready at the last touch; it prepares the keyboard switch
        // and then sets show mode 1 on the soft keyboard controller.
        if (isKeyboardShown) {
            service.prepareKeyboardSwitch();
            AppContext.getInstance().getSoftKeyboardController().setShowMode(1);
        }
    }

    /**
     * 根据笔画端点识别一笔或两笔手势
     */
    public final boolean recognizeSegments(MotionEvent event, ArrayList<PointF> points) {
        Log.d("path size", "path size = " + points.size());
        recognizedPath.reset();
        for (int i = 0; i < points.size(); i++) {
            recognizedPath.addCircle(points.get(i).x, points.get(i).y, 9f, Path.Direction.CW);
        }
        if (points.size() == 2) {
            PointF start = points.get(0);
            PointF end = points.get(1);
            int direction = getDirection(end.x - start.x, end.y - start.y);
            if (direction == 0) {
                Log.d("RECO", "LEFT!");
            } else if (direction == 1) {
                Log.d("RECO", "RIGHT!");
            } else if (direction == 2) {
                Log.d("RECO", "UP!");
            } else if (direction == 3) {
                Log.d("RECO", "DOWN!");
            }
            return gestureDetector.onTouchEvent(event);
        }
        if (points.size() == 3) {
            PointF p0 = points.get(0);
            PointF p1 = points.get(1);
            PointF p2 = points.get(2);
            recognizedPath.moveTo(p0.x, p0.y);
            recognizedPath.lineTo(p1.x, p1.y);
            recognizedPath.lineTo(p2.x, p2.y);
            float dx0 = p1.x - p0.x;
            float dy0 = p1.y - p0.y;
            float dx1 = p2.x - p1.x;
            float dy1 = p2.y - p1.y;
            float length0 = (float) Math.hypot(dx0, dy0);
            float length1 = (float) Math.hypot(dx1, dy1);
            // 第二笔很短且远短于第一笔时，视为一笔
            if (length1 < 100f && length0 / length1 > 3f) {
                points.remove(2);
                return gestureDetector.onTouchEvent(event);
            }
            if (Math.hypot(dx0, dy0) > 100.0 && Math.hypot(dx1, dy1) > 100.0) {
                int first = getDirection(dx0, dy0);
                int second = getDirection(dx1, dy1);
                Log.d("RECO", "SEG0 = " + first + "   SEG1 = " + second);
                // Rows come from the first segment's direction and columns from the second, both
                // coded as getDirection returns them.
                currentEvent = GESTURE_TABLE[first][second];
                if (currentEvent == TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_RIGHT) {
                    if (p0.y < topCornerY) {
                        currentEvent = TalkBackEvent.EVENT_TOP_GESTURE_LEFT_RIGHT;
                    } else if (p0.y > bottomCornerY) {
                        currentEvent = TalkBackEvent.EVENT_BOTTOM_GESTURE_LEFT_RIGHT;
                    }
                } else if (currentEvent == TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_LEFT) {
                    if (p0.y < topCornerY) {
                        currentEvent = TalkBackEvent.EVENT_TOP_GESTURE_RIGHT_LEFT;
                    } else if (p0.y > bottomCornerY) {
                        currentEvent = TalkBackEvent.EVENT_BOTTOM_GESTURE_RIGHT_LEFT;
                    }
                } else if (currentEvent == TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_UP) {
                    if (p0.x < leftBoundX) {
                        currentEvent = TalkBackEvent.EVENT_LEFT_GESTURE_DOWN_UP;
                    } else if (p0.x > rightBoundX) {
                        currentEvent = TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN_UP;
                    }
                } else if (currentEvent == TalkBackEvent.EVENT_CENTER_GESTURE_UP_DOWN) {
                    if (p0.x < leftBoundX) {
                        currentEvent = TalkBackEvent.EVENT_LEFT_GESTURE_UP_DOWN;
                    } else if (p0.x > rightBoundX) {
                        currentEvent = TalkBackEvent.EVENT_RIGHT_GESTURE_UP_DOWN;
                    }
                }
                dispatchEvent(currentEvent);
            } else {
                // If either leg is 100 px or shorter, the first leg wins when it is over 50 px,
                // then the second; if both are 50 px or less the stroke is handled and nothing is
                // dispatched.
                if (Math.hypot(dx0, dy0) > 50.0) {
                    points.remove(2);
                    return gestureDetector.onTouchEvent(event);
                }
                if (Math.hypot(dx1, dy1) > 50.0) {
                    points.remove(1);
                    return gestureDetector.onTouchEvent(event);
                }
            }
        } else if (points.size() == 4) {
            PointF p0 = points.get(0);
            PointF p1 = points.get(1);
            PointF p2 = points.get(2);
            PointF p3 = points.get(3);
            float dx0 = p1.x - p0.x;
            float dy0 = p1.y - p0.y;
            float dx1 = p2.x - p1.x;
            float dy1 = p2.y - p1.y;
            float dx2 = p3.x - p2.x;
            float dy2 = p3.y - p2.y;
            float firstDx;
            float firstDy;
            float secondDx;
            float secondDy;
            // 去掉首尾过短的一段，只保留两笔
            if (Math.hypot(dx2, dy2) < 100.0) {
                points.remove(3);
                firstDx = dx0;
                firstDy = dy0;
                secondDx = dx1;
                secondDy = dy1;
            } else {
                if (!(Math.hypot(dx0, dy0) < 100.0)) {
                    currentEvent = TalkBackEvent.EVENT_NONE;
                    return true;
                }
                points.remove(0);
                firstDx = dx1;
                firstDy = dy1;
                secondDx = dx2;
                secondDy = dy2;
            }
            if (Math.hypot(firstDx, firstDy) > 100.0 && Math.hypot(secondDx, secondDy) > 100.0) {
                int first = getDirection(firstDx, firstDy);
                int second = getDirection(secondDx, secondDy);
                Log.d("RECO", "SEG0 = " + first + "   SEG1 = " + second);
                currentEvent = GESTURE_TABLE[first][second];
                // Here only LEFT_RIGHT and DOWN_UP get edge variants, and p0 is still the original
                // first key point even when the first leg was removed from the list.
                if (currentEvent == TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_RIGHT) {
                    if (p0.y < topCornerY) {
                        currentEvent = TalkBackEvent.EVENT_TOP_GESTURE_LEFT_RIGHT;
                    } else if (p0.y > bottomCornerY) {
                        currentEvent = TalkBackEvent.EVENT_BOTTOM_GESTURE_LEFT_RIGHT;
                    }
                } else if (currentEvent == TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_UP) {
                    if (p0.x < leftBoundX) {
                        currentEvent = TalkBackEvent.EVENT_LEFT_GESTURE_DOWN_UP;
                    } else if (p0.x > rightBoundX) {
                        currentEvent = TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN_UP;
                    }
                }
                dispatchEvent(currentEvent);
                return true;
            }
            // As in the three-point case, a leftover leg over 50 px goes to the GestureDetector,
            // and otherwise the stroke is handled with no event.
            if (Math.hypot(firstDx, firstDy) > 50.0) {
                points.remove(2);
                return gestureDetector.onTouchEvent(event);
            }
            if (Math.hypot(secondDx, secondDy) > 50.0) {
                points.remove(1);
                return gestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    // 0 => 左, 1 => 右, 2 => 上, 3 => 下
    public final int getDirection(float dx, float dy) {
        // Horizontal wins only when it is strictly larger, so ties count as vertical; for example
        // (5, -5) gives 2 (up), and (0, 0) gives 3 (down).
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0f ? 0 : 1;
        }
        return dy < 0f ? 2 : 3;
    }

    public final void dispatchEvent(TalkBackEvent event) {
        // Every classified event leaves this view through the EventThread's postEvent.
        eventListener.postEvent(event);
    }

    public boolean clickNode(NodeRecord node) {
        // Only a non-null node that is not cleaned and is clickable is clicked; when the service
        // was not ready at the last touch, the keyboard is first switched with show mode 0.
        // Returns the result of the click action, or false when the node does not qualify.
        if (node != null && !node.isCleaned() && node.isClickable()) {
            if (!isKeyboardShown) {
                service.prepareKeyboardSwitch();
                AppContext.getInstance().getSoftKeyboardController().setShowMode(0);
            }
            return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        return false;
    }

    public void setVoiceResult(String voiceResult) {
        // Does not request a redraw, so the new text shows on the next draw of the overlay.
        this.voiceResult = voiceResult;
    }
}
