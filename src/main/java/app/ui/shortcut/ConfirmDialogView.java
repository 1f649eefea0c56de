/*
 * Shows a two-button confirmation panel inflated into this LinearLayout, hidden until show() pops
 * it in with a short scale animation. The constructors chain into the three-argument one, which
 * inflates the layout and then builds the clip objects. draw() clips every frame to a rounded
 * rectangle rebuilt from bounds, which onSizeChanged keeps equal to the view's size. setFocus()
 * marks one button by tinting its background and thickening its label.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;

import java.util.Arrays;

import app.shortcut2.ShortcutCallback;

public class ConfirmDialogView extends LinearLayout implements ShortcutCallback {

    public Context context;
    public Paint maskPaint;
    public Path clipPath;

    public RectF bounds;
    /**
     * Eight values, an x and y radius per corner in the order Path.addRoundRect reads them; the
     * constructor sets all to 28 pixels.
     */
    public float cornerRadii[] = new float[8];

    public LayoutInflater inflater;
    public TextView titleView;
    public Button confirmButton;
    public Button cancelButton;

    public ConfirmDialogView(Context context) {
        this(context, null);
    }

    public ConfirmDialogView setTitle(String mTitle) {
        if (titleView != null) {
            titleView.setText(mTitle);
        }
        return this;
    }

    public ConfirmDialogView hide() {
        this.setVisibility(View.GONE);
        return this;
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById here finds them; the three view fields are null until this runs.
     */
    public final void initViews() {
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(LayoutRes.dialog_shortcut_confirm, this, true);

        titleView = findViewById(ViewIds.confirm_dialog_title);
        confirmButton = findViewById(ViewIds.confirm_button);
        cancelButton = findViewById(ViewIds.cancel_button);

        this.setVisibility(View.GONE);
    }

    /**
     * Clears only the backgrounds; label stroke widths left by setFocus stay as they were.
     */
    public void resetButtons() {
        confirmButton.setBackgroundColor(Color.WHITE);
        cancelButton.setBackgroundColor(Color.WHITE);
    }

    // Clip the whole view, children included, to the rounded outline
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(getClipPath());
        super.draw(canvas);
        canvas.restore();
    }

    public ConfirmDialogView show() {
        resetButtons();
        this.setVisibility(View.VISIBLE);
        // Grows from 80% to full size about the view's centre in 100 ms, slowing towards the end.
        ScaleAnimation anim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        anim.setInterpolator(new DecelerateInterpolator());
        this.startAnimation(anim);
        return this;
    }

    public ConfirmDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds starts as an empty RectF, so the rounded clip only has an area once this sets it.
        bounds.set(0, 0, w, h);
    }

    /**
     * Index 0 focuses confirm and 1 focuses cancel; any other value only resets both backgrounds
     * and keeps the previous stroke widths. Both labels use FILL_AND_STROKE, so a 0.5 stroke draws
     * the focused one heavier.
     */
    public void setFocus(int index) {
        resetButtons();

        TextPaint pButton1 = confirmButton.getPaint();
        pButton1.setColor(Color.parseColor("#4a4a4a"));
        pButton1.setStyle( Paint.Style.FILL_AND_STROKE);

        TextPaint pButton2 = cancelButton.getPaint();
        pButton2.setColor(Color.parseColor("#4a4a4a"));
        pButton2.setStyle( Paint.Style.FILL_AND_STROKE);

        if (index == 0) {
            pButton1.setStrokeWidth(0.5f);
            pButton2.setStrokeWidth(0);

            // 10% opaque black, which slightly darkens what lies behind the button.
            confirmButton.setBackgroundColor((Color.argb(0.1f, 0.0f, 0.0f, 0.0f)));
        } else if (index == 1) {
            pButton1.setStrokeWidth(0);
            pButton2.setStrokeWidth(0.5f);

            cancelButton.setBackgroundColor((Color.argb(0.1f, 0.0f, 0.0f, 0.0f)));
        }
    }

    public ConfirmDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

        clipPath = new Path();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        setWillNotDraw(false);
        Arrays.fill(this.cornerRadii, 28.0f);
    }

    public final Path getClipPath() {
        // Rebuilt on every draw so the outline always follows the current bounds.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        return clipPath;
    }
}
