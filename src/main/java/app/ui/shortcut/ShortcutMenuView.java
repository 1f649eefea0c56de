/*
 * Shows a white menu whose rows are built at run time from a list of labels, clipped to rounded
 * corners and hidden until show() scales it in. setButtonList() stores the labels and rebuilds the
 * row views inside button_list; setFocus() then highlights one row by position, tinting it and
 * thickening its text. The constructors chain into the three-argument one, which inflates the
 * layout, hides the view and sets up the clip; onSizeChanged keeps bounds equal to the view's size
 * so draw() clips every frame to it.
 */
package app.ui.shortcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.accessibility.AccessibilityUtils;
import app.shortcut2.ShortcutCallback;

public class ShortcutMenuView extends FrameLayout implements ShortcutCallback {

    public Context context;

    public Paint paint;
    public Path clipPath;

    public RectF bounds;
    /**
     * x and y radii for the four corners, all 28 pixels once the constructor runs.
     */
    public float cornerRadii[] = new float[8];

    public List<String> buttonLabels = new ArrayList<String>();

    public ShortcutMenuView(Context context) {
        this(context, null);
    }

    public ShortcutMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final Path getClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        return clipPath;
    }

    public ShortcutMenuView hide() {
        this.setVisibility(View.GONE);
        return this;
    }

    /**
     * Removes the old rows first, so a second call replaces rather than appends; it adds one
     * full-width, centred TextView per label in list order, which setFocus's casts depend on. An
     * empty list leaves button_list empty.
     */
    public final void populateButtons() {
        LinearLayout buttonList = (LinearLayout) findViewById(ViewIds.button_list);
        buttonList.removeAllViews();

        // One padding value, from dpToPx with 16, is used on all four sides of every row.
        int pad = AccessibilityUtils.dpToPx(context, 16.0f);
        for (int i = 0; i < buttonLabels.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView button = new TextView(context);
            button.setPadding(pad, pad, pad, pad);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            button.setLetterSpacing(0.2f);
            button.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            button.setBackgroundColor(Color.WHITE);
            button.setText(buttonLabels.get(i));
            button.setLayoutParams(lp);
            button.setTextColor(Color.parseColor("#4a4a4a"));
            buttonList.addView(button);
        }
    }

    public ShortcutMenuView show() {
        this.setVisibility(View.VISIBLE);
        ScaleAnimation anim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        anim.setInterpolator(new DecelerateInterpolator());
        this.startAnimation(anim);
        return this;
    }


    public ShortcutMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(LayoutRes.dialog_shortcut_menu, this, true);
        this.setVisibility(View.GONE);
        this.setBackgroundColor(Color.WHITE);

        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setWillNotDraw(false);
        Arrays.fill(this.cornerRadii, 28.0f);
    }

    // Clip the whole view, children included, to the rounded outline
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(getClipPath());
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds stays empty until this first runs, so getClipPath has no area before layout.
        bounds.set(0, 0, w, h);
    }

    public void setButtonList(List<String> names) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show only
        // after populateButtons runs again.
        this.buttonLabels = names;
        populateButtons();
    }

    /**
     * The row at index gets a 10% black tint and a 0.5 stroke, every other row goes white with
     * stroke 0. With labels [Edit, Delete], setFocus(1) highlights Delete only; an out-of-range
     * index such as -1 leaves all rows plain.
     */
    public void setFocus(int index) {
        LinearLayout main = (LinearLayout) findViewById(ViewIds.button_list);
        int nEntries = main.getChildCount();
        for (int i = 0; i < nEntries; i++) {
            TextView button = (TextView) main.getChildAt(i);
            TextPaint paint = button.getPaint();
            paint.setColor(Color.parseColor("#4a4a4a"));
            // FILL_AND_STROKE lets the stroke width thicken the glyphs without a bold font.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            if (i == index) {
                button.setBackgroundColor((Color.argb(0.1f, 0.0f, 0.0f, 0.0f)));
                paint.setStrokeWidth(0.5f);
            } else {
                button.setBackgroundColor(Color.WHITE);
                paint.setStrokeWidth(0.0f);
            }
        }
    }
}
