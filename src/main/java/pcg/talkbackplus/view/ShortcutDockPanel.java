/*
 * Draws a dock panel that sits on one screen edge and shows a shortcut list in a RecyclerView,
 * with slots above, below and to the left of the list. It clips itself to a rectangle rounded on
 * the side that faces away from its edge, and it slides in when shown. setDirection (fed from the
 * dock_direction attribute, default 1) sets the list orientation, the rounded corners and the
 * slide animation. show() then sizes and centres vertical docks using the static helpers, which
 * scale from a 1080-pixel-wide reference. setAdapter must run before show(), because show() reads
 * the adapter's home mode.
 */
package pcg.talkbackplus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.LayoutRes;
import app.base.core.main.res.StyleableIds;
import app.prefs.ViewIds;

import draletec.DraleTecOverlay;

import app.shortcut2.ShortcutAdapter;

public class ShortcutDockPanel extends FrameLayout {

    public Context context;
    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    public FrameLayout topSlot;
    public FrameLayout bottomSlot;
    public TextView titleView;

    public LinearLayoutManager layoutManager;
    public ShortcutAdapter adapter;

    public int direction;
    /**
     * Set by setDirection and played by show(); if it is null, show() skips the animation.
     */
    public Animation showAnimation;

    public Path clipPath;
    public Paint paint;
    /**
     * Kept equal to the view's size by onSizeChanged; buildClipPath turns it into the clip outline
     * on every draw.
     */
    public RectF bounds;
    /**
     * Corner radii for Path.addRoundRect as x,y pairs in the order top-left, top-right,
     * bottom-right, bottom-left, so one corner uses two entries.
     */
    public float[] radii = new float[8];

    public ShortcutDockPanel(Context context) {
        this(context, null);
    }

    public ShortcutDockPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutDockPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) makes the inflated layout the panel's child, so the
        // findViewById calls below search inside it.
        inflater.inflate(LayoutRes.widget_dock_panel, this, true);
        ConstraintLayout container_background = findViewById(ViewIds.layout);
        recyclerView = findViewById(ViewIds.list);
        final FrameLayout leftSlot = findViewById(ViewIds.left_slot);
        topSlot = findViewById(ViewIds.top_slot);
        bottomSlot = findViewById(ViewIds.bottom_slot);
        titleView = findViewById(ViewIds.top_text);

        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Clears the will-not-draw flag so the framework calls this view's own draw(), where the
        // rounded clip is applied, rather than only drawing the children.
        setWillNotDraw(false);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.ShortcutDockPanel);
        // A missing attribute gives direction 1, the left edge.
        int dir = array.getInteger(StyleableIds.ShortcutDockPanel_dock_direction, 1);
        array.recycle();
        setDirection(dir);
    }

    public ShortcutDockPanel setAdapter(ShortcutAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
        return this;
    }

    public void show() {
        // Requires setAdapter to have been called first; the adapter's home mode picks both the
        // button height and the padding.
        boolean isHome = adapter.isHomeMode();
        int count = getDockItemCount(direction, isHome);
        // Only the side docks (1 and 2) are resized and centred here; the bottom dock keeps its
        // layout from setDirection.
        if (direction != 3) {
            titleView.setHeight(getDockButtonHeight(isHome));
            if (recyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                params.topMargin = params.bottomMargin = getDockPadding(isHome);
            }

            // Scales 216 of a 1080-wide reference, e.g. a 720-pixel-wide screen gives 144.
            getLayoutParams().width = getVerticalDockButtonWidth();

            // Centres the dock vertically. Example, 1080x2400 in home mode: count = 8 and the
            // button is 216, so (2400 - 8*216 - 16)/2 = 328. Out of home mode: count = 9 plus the
            // title row = 10 rows of 176, so (2400 - 1760 - 0)/2 = 320.
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                // note: One more title.
                ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin =
                        (DraleTecOverlay.screenHeight - (isHome ? count : count + 1) * getDockButtonHeight(isHome)
                                    - getDockPadding(isHome)) / 2;
            }
        }

        setVisibility(VISIBLE);
        // Play animation.
        if (showAnimation != null) {
            startAnimation(showAnimation);
        }
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Clipping before super.draw clips the background and every child to the rounded shape;
        // save/restore keeps the clip from leaking to whatever the parent draws next.
        canvas.clipPath(buildClipPath());
        super.draw(canvas);
        canvas.restore();
    }

    public int getDirection() {
        return direction;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public FrameLayout getTopSlot() {
        return topSlot;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The clip outline follows the new size on the next draw, since buildClipPath reads these
        // bounds.
        bounds.set(0f, 0f, (float) w, (float) h);
    }

    public void setBottomView(View view) {
        bottomSlot.removeAllViews();
        if (view != null) {
            bottomSlot.addView(view);
        }
    }

    public void setDirection(int direction) {
        // A fresh array clears the rounded corners left by any earlier direction before the switch
        // sets the new ones.
        radii = new float[8];
        this.direction = direction;
        layoutManager = new LinearLayoutManager(getContext());
        // Only the bottom dock scrolls sideways; the two side docks list vertically.
        layoutManager.setOrientation(direction == 3 ? LinearLayoutManager.HORIZONTAL :
                LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams arrowLayoutParams = recyclerView.getLayoutParams();

        Animation animation = null;
        // 1: left edge, 2: right edge, 3: bottom edge.
        switch (direction) {
            case 1:
                arrowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                arrowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Rounds the top-right and bottom-right corners, which face into the screen from
                // the left edge; the slide starts one full width off to the left.
                radii[2] = radii[3] = radii[4] = radii[5] = 28f;

                // 右滑出
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                break;

            case 2:
                arrowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                arrowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Rounds the top-left and bottom-left corners; the slide starts one full width off
                // to the right.
                radii[0] = radii[1] = radii[6] = radii[7] = 28f;

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                break;

            case 3:
                arrowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                arrowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Rounds the two top corners; the slide starts one full height below the panel.
                radii[0] = radii[1] = radii[2] = radii[3] = 28f;

                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                break;
        }

        // Only directions 1, 2 and 3 set an animation, so those are the values this method
        // accepts.
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        setShowAnimation(animation);
        recyclerView.setLayoutParams(arrowLayoutParams);
    }

    /**
     * This writes to the left slot of the inflated layout.
     */
    public void setLeftView(View view) {
        // The constructor keeps the left slot only in a local variable, so it is looked up again
        // here.
        FrameLayout leftSlot = findViewById(ViewIds.left_slot);
        leftSlot.removeAllViews();
        if (view != null) {
            leftSlot.addView(view);
        }
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setTopView(View view) {
        topSlot.removeAllViews();
        if (view != null) {
            topSlot.addView(view);
        }
    }

    public final Path buildClipPath() {
        clipPath.reset();
        // Rebuilt on each draw from the current bounds and radii, so changes from setDirection or
        // a resize show up without extra bookkeeping.
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        return clipPath;
    }

    public static int getMaxVerticalDockHeight() {
        // About three quarters of the screen height, e.g. 2400 becomes 1805.
        return (int) (DraleTecOverlay.screenHeight * 0.7521f);
    }

    public static int getVerticalDockButtonWidth() {
        return (int) (DraleTecOverlay.screenWidth / 1080.0f * 216);
    }

    public static int getDockPadding(boolean isHome) {
        // Raw pixels, not scaled by screen width like the other sizes.
        return isHome ? 16 : 0;
    }

    public static int getDockItemCount(int direction, boolean isHome) {
        if (direction == 3) {
            // How many button-width cells fit across the screen, e.g. 1080 / 216 = 5.
            return (int) Math.floor((float) DraleTecOverlay.screenWidth / getVerticalDockButtonWidth());
        } else if (isHome) {
            // Home example at 1080x2400: floor((1805 - 32) / 216) = 8 buttons.
            return (int) Math.floor((float) (getMaxVerticalDockHeight() - getDockPadding(isHome) * 2)
                    / getDockButtonHeight(true));
        } else {
            // Non-home example at 1080x2400: floor(1805 / 176) = 10 rows, minus 1 for the title
            // row, gives 9 buttons.
            return (int) Math.floor((float) getMaxVerticalDockHeight()
                    / getDockButtonHeight(false)) - 1; // One more title.
        }
    }

    public static int getDockButtonHeight(boolean isHome) {
        int paddingTop = 0;
        if (isHome) {
            // Home buttons are square with the dock width: 216 of 1080, scaled to the real screen
            // width.
            paddingTop = (int) (DraleTecOverlay.screenWidth / 1080.0f * 216);
        } else {
            // Non-home buttons are shorter, 176 of 1080, so more of them fit.
            paddingTop = (int) (DraleTecOverlay.screenWidth / 1080.0f * 176);
        }
        return paddingTop;
    }

    public static int getDockItemHeight(boolean isHome) {
        // Same as the button height; kept as a separate name for callers.
        return getDockButtonHeight(isHome);
    }
}
