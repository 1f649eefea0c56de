package draletec;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.accessibility.EventThread;
import app.accessibility.TalkBackEvent;

/**
 * Listener of the overlay's GestureDetector: turns single-stroke flings, taps, double taps and long
 * presses into TalkBackEvents by the region where the touch began (the bounds DraleTecOverlay
 * computes) and posts them to the EventThread. Edge multi-taps, two-stroke gestures and the
 * multi-finger taps are recognised by DraleTecOverlay itself.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    /**
     * The event recognised last, shown by the overlay's debug drawing.
     */
    public static TalkBackEvent currentType;

    public EventThread eventThread;
    public Context context;
    /**
     * Set by onLongPress and cleared at every onDown, so it only blocks a double tap whose second
     * tap was held.
     */
    public boolean longPressed;

    public GestureHandler(EventThread eventThread, Context context) {
        this.eventThread = eventThread;
        this.context = context;
    }

    public void post(TalkBackEvent event) {
        // Recorded even for EVENT_NONE so the debug drawing shows unmatched gestures; only real
        // events are posted.
        currentType = event;
        if (event != TalkBackEvent.EVENT_NONE) {
            eventThread.postEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Cleared here so a long press of an earlier touch cannot block this touch's double tap.
        longPressed = false;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A drag that turned into explore-by-touch, a move-and-click or a three-finger tap is no
        // swipe.
        if (e1 == null || DraleTecOverlay.isLongClick || DraleTecOverlay.isRecognized
                || DraleTecOverlay.isThreeFingersTriggered) {
            // e1 can be null when the detector did not see the down event.
            return false;
        }
        // Raw screen coordinates, the same space as the overlay's bounds.
        float x = e1.getRawX();
        float y = e1.getRawY();
        float dx = e2.getRawX() - x;
        float dy = e2.getRawY() - y;
        // When |dx| equals |dy| the stroke counts as vertical.
        boolean horizontal = Math.abs(dx) > Math.abs(dy);
        TalkBackEvent event;
        // Two-finger swipes ignore where the touch began.
        if (DraleTecOverlay.isMultiTouchGesture) {
            if (horizontal) {
                event = dx < 0 ? TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_LEFT : TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_RIGHT;
            } else {
                event = dy < 0 ? TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_UP : TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_DOWN;
            }
        } else {
            // Backward means leftward for a horizontal stroke and upward for a vertical one; a
            // stroke with dx -80 and dy 20 is horizontal and backward.
            event = getFlingEvent(x, y, horizontal, horizontal ? dx < 0 : dy < 0);
        }
        post(event);
        return true;
    }

    /**
     * @param backward left for a horizontal stroke, up for a vertical one
     */
    public static TalkBackEvent getFlingEvent(float x, float y, boolean horizontal, boolean backward) {
        // The bottom band starts at bottomCornerY here, while the centre checks elsewhere use
        // bottomBoundY.
        boolean left = x < DraleTecOverlay.leftBoundX;
        boolean right = x > DraleTecOverlay.rightBoundX;
        boolean top = y < DraleTecOverlay.topBoundY;
        boolean bottom = y > DraleTecOverlay.bottomCornerY;
        // Corners are checked before edges, so a point in both bands counts as a corner; corners
        // only accept a vertical stroke into the screen, down from the top and up from the bottom.
        if (left && top) {
            return !horizontal && !backward ? TalkBackEvent.EVENT_LEFT_TOP_CORNER_GESTURE_DOWN : TalkBackEvent.EVENT_NONE;
        }
        if (right && top) {
            return !horizontal && !backward ? TalkBackEvent.EVENT_RIGHT_TOP_CORNER_GESTURE_DOWN : TalkBackEvent.EVENT_NONE;
        }
        if (left && bottom) {
            return !horizontal && backward ? TalkBackEvent.EVENT_LEFT_BOTTOM_CORNER_GESTURE_UP : TalkBackEvent.EVENT_NONE;
        }
        if (right && bottom) {
            return !horizontal && backward ? TalkBackEvent.EVENT_RIGHT_BOTTOM_CORNER_GESTURE_UP : TalkBackEvent.EVENT_NONE;
        }
        if (left) {
            if (horizontal) {
                // The left edge takes only a rightward horizontal stroke, the right edge only a
                // leftward one.
                return backward ? TalkBackEvent.EVENT_NONE : TalkBackEvent.EVENT_LEFT_GESTURE_RIGHT;
            }
            return backward ? TalkBackEvent.EVENT_LEFT_GESTURE_UP : TalkBackEvent.EVENT_LEFT_GESTURE_DOWN;
        }
        if (right) {
            if (horizontal) {
                return backward ? TalkBackEvent.EVENT_RIGHT_GESTURE_LEFT : TalkBackEvent.EVENT_NONE;
            }
            return backward ? TalkBackEvent.EVENT_RIGHT_GESTURE_UP : TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN;
        }
        if (top) {
            if (horizontal) {
                return backward ? TalkBackEvent.EVENT_TOP_GESTURE_LEFT : TalkBackEvent.EVENT_TOP_GESTURE_RIGHT;
            }
            // At the top only a downward vertical stroke counts, at the bottom only an upward one.
            return backward ? TalkBackEvent.EVENT_NONE : TalkBackEvent.EVENT_CENTER_TOP_GESTURE_DOWN;
        }
        if (bottom) {
            if (horizontal) {
                return backward ? TalkBackEvent.EVENT_BOTTOM_GESTURE_LEFT : TalkBackEvent.EVENT_BOTTOM_GESTURE_RIGHT;
            }
            return backward ? TalkBackEvent.EVENT_CENTER_BOTTOM_GESTURE_UP : TalkBackEvent.EVENT_NONE;
        }
        if (horizontal) {
            return backward ? TalkBackEvent.EVENT_CENTER_GESTURE_LEFT : TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT;
        }
        return backward ? TalkBackEvent.EVENT_CENTER_GESTURE_UP : TalkBackEvent.EVENT_CENTER_GESTURE_DOWN;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // ShortcutModeController reads where the tap was released, so one event serves every
        // region.
        post(TalkBackEvent.EVENT_CENTER_CLICK);
        return true;
    }

    /**
     * Double taps on the four edge bands are counted by DraleTecOverlay; the centre and the corners
     * are recognised here, when the second tap is lifted, so a second tap that is held (move and
     * click, long press) is no double tap.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Only the lift of the second tap counts; every other action in the double-tap sequence
        // returns false.
        if (e.getActionMasked() != MotionEvent.ACTION_UP || longPressed || DraleTecOverlay.isRecognized
                || DraleTecOverlay.isLongClick || DraleTecOverlay.isMultiFingerDown) {
            return false;
        }
        float x = e.getRawX();
        float y = e.getRawY();
        boolean left = x < DraleTecOverlay.leftBoundX;
        boolean right = x > DraleTecOverlay.rightBoundX;
        boolean top = y < DraleTecOverlay.topBoundY;
        boolean bottom = y > DraleTecOverlay.bottomCornerY;
        TalkBackEvent event = TalkBackEvent.EVENT_NONE;
        if (left && top) {
            event = TalkBackEvent.EVENT_LEFT_TOP_DOUBLE_CLICK;
        } else if (right && top) {
            event = TalkBackEvent.EVENT_RIGHT_TOP_DOUBLE_CLICK;
        } else if (left && bottom) {
            event = TalkBackEvent.EVENT_LEFT_BOTTOM_DOUBLE_CLICK;
        } else if (right && bottom) {
            event = TalkBackEvent.EVENT_RIGHT_BOTTOM_DOUBLE_CLICK;
        } else if (x >= DraleTecOverlay.leftBoundX && x <= DraleTecOverlay.rightBoundX
                && y >= DraleTecOverlay.topBoundY && y <= DraleTecOverlay.bottomBoundY) {
            event = TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK;
        }
        post(event);
        return event != TalkBackEvent.EVENT_NONE;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Set first so the double-tap check of this same touch sees it.
        longPressed = true;
        float x = e.getRawX();
        float y = e.getRawY();
        TalkBackEvent event = TalkBackEvent.EVENT_NONE;
        // The centre test is inclusive and the edge tests strict, so a point exactly on a bound
        // outside the centre, or in a corner, gives EVENT_NONE.
        if (x >= DraleTecOverlay.leftBoundX && x <= DraleTecOverlay.rightBoundX
                && y >= DraleTecOverlay.topBoundY && y <= DraleTecOverlay.bottomBoundY) {
            event = TalkBackEvent.EVENT_CENTER_LONG_PRESS;
        } else if (x < DraleTecOverlay.leftBoundX && y > DraleTecOverlay.topBoundY && y < DraleTecOverlay.bottomBoundY) {
            event = TalkBackEvent.EVENT_LEFT_LONG_PRESS;
        } else if (x > DraleTecOverlay.rightBoundX && y > DraleTecOverlay.topCornerY && y < DraleTecOverlay.bottomCornerY) {
            event = TalkBackEvent.EVENT_RIGHT_LONG_PRESS;
        } else if (y < DraleTecOverlay.topBoundY && x > DraleTecOverlay.leftBoundX && x < DraleTecOverlay.rightBoundX) {
            event = TalkBackEvent.EVENT_TOP_LONG_PRESS;
        } else if (y > DraleTecOverlay.bottomCornerY && x > DraleTecOverlay.leftBoundX && x < DraleTecOverlay.rightBoundX) {
            event = TalkBackEvent.EVENT_BOTTOM_LONG_PRESS;
        }
        post(event);
    }
}
