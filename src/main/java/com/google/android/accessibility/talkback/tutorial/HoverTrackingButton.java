/*
 * Button that remembers whether a hover pointer has entered it since the flag was last cleared.
 * Callers reset it with clearHovered and later poll wasHovered.
 */
package com.google.android.accessibility.talkback.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class HoverTrackingButton extends Button {

  public boolean hovered;

  public HoverTrackingButton(Context context) {
    super(context);
  }

  public HoverTrackingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HoverTrackingButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void clearHovered() {
    hovered = false;
  }

  public boolean wasHovered() {
    return hovered;
  }

  @Override
  public boolean onHoverEvent(MotionEvent event) {
    // Only ACTION_HOVER_ENTER sets the flag. It stays true through later moves and exits until
    // clearHovered runs.
    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
      hovered = true;
    }
    return super.onHoverEvent(event);
  }
}
