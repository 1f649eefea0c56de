/*
 * Toolbar widget that inflates a fixed layout into itself and exposes a back button, a title, a
 * right-hand icon and a right-hand slot for extra views. Clicks on the back button and the icon go
 * through fixed lambdas. These forward to whichever listener is stored at click time, so listeners
 * can be swapped or cleared without re-registering on the views. When wired to a NavController,
 * the bar sets its title from each destination and sends back presses up the navigation stack.
 */
package com.velsatro.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.prefs.LayoutRes;
import device.input.R_id;

public class ActionBar extends FrameLayout {
    public LayoutInflater inflater;

    public ImageView backView;
    public TextView headerTextView;

    public ImageView rightIconView;

    public LinearLayout rightSlot;

    public OnClickListener headerBackListener;
    public OnClickListener rightIconListener;

    public View rootView;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so the view fields are assigned by initViews before any
     * setter can run.
     */
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public void initViews(Context context, AttributeSet attrs) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this bar, and the
        // returned rootView is the bar itself.
        rootView = inflater.inflate(LayoutRes.widget_action_bar, this, true);
        backView = (ImageView) rootView.findViewById(R_id.header_back);
        headerTextView = (TextView) rootView.findViewById(R_id.header_title);
        // The listener field is read on each click, so a null listener makes the tap a no-op.
        backView.setOnClickListener(v -> {
            if (headerBackListener != null) {
                headerBackListener.onClick(v);
            }
        });

        rightIconView = (ImageView)rootView.findViewById(R_id.header_user);
        // Uses the same deferred dispatch, here for the right icon.
        rightIconView.setOnClickListener(v -> {
            if (rightIconListener != null) {
                rightIconListener.onClick(v);
            }
        });

        rightSlot = rootView.findViewById(R_id.right_slot);
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getHeaderTextView() {
        return headerTextView;
    }

    public void setHeaderBackClickListener(OnClickListener callBack) {
        this.headerBackListener = callBack;
    }

    public void setHeaderBackVisibility(boolean visibility) {
        // false removes the button from the layout with GONE instead of only hiding it.
        backView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setRightIconClickListener(OnClickListener callBack) {
        this.rightIconListener = callBack;
    }

    /**
     * Takes a raw View visibility constant, unlike the boolean taken by setHeaderBackVisibility.
     */
    public void setRightIconVisibility(int visibility) {
        rightIconView.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        headerTextView.setText(title);
    }

    /**
     * Registers onNavigated with the controller and routes the back button to controller.navigateUp(). This
     * replaces any back listener set earlier.
     */
    public void setupActionBarWithNavController(NavController controller) {
        controller.addOnDestinationChangedListener(this::onNavigated);
        setHeaderBackClickListener(v -> controller.navigateUp());
    }

    public final void onNavigated(NavController controller, NavDestination destination, Bundle arguments) {
        // The title comes from the destination's label; a null value would throw here.
        setTitleText(destination.getLabel().toString());
    }

    public void showRightSlot() {
        rightSlot.setVisibility(VISIBLE);
    }

    public void hideRightSlot() {
        rightSlot.setVisibility(GONE);
    }

    /**
     * Views are appended in call order, and the slot's visibility is left unchanged, so
     * showRightSlot() is still needed if the slot is hidden.
     */
    public void addRightView(View view) {
        rightSlot.addView(view);
    }
}
