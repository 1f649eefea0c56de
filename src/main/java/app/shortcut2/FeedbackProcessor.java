/*
 * Classifies touch points into named screen-edge bands and remembers the latest band. The band
 * limits come from static bound and corner fields on the overlay class. A down event stamps the
 * time and records its band. A move event replaces the band only when it differs from the last one
 * and more than a second has passed since the down.
 */
package app.shortcut2;

import android.util.Log;
import android.view.MotionEvent;

import draletec.DraleTecOverlay;

import pcg.talkbackplus.TalkBackService;

public class FeedbackProcessor {
    /**
     * Most recent band name; a touch in the interior leaves it at its previous value.
     */
    public String lastZone;
    /**
     * Wall-clock milliseconds of the last down event.
     */
    public long lastTouchTime;

    public FeedbackProcessor(TalkBackService service) {
    }

    public boolean onMotionEvent(MotionEvent e) {
        float x = e.getRawX();
        float y = e.getRawY();
        switch (e.getAction()) {
            // Up changes nothing, so the band persists until the next touch.
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis(); // 记录触摸时间

                // check edge zone on DOWN
                String zone = getEdgeZone(x, y);
                if (zone != null) {
                    lastZone = zone;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("FeedbackProcessor", "move x:" + e.getRawX() + " y:" + e.getRawY());
                String zone2 = getEdgeZone(x, y);
                // With a down at t=0, moving into the right band at t=800 ms is ignored, but the
                // same move at t=1200 ms is recorded.
                if (zone2 != null && !zone2.equals(lastZone)
                        && (System.currentTimeMillis() - lastTouchTime > 1000)
                ) {
                    lastZone = zone2;
                }
                break;
        }
        // Returns false for every event.
        return false;
    }

    // 判断触点位于哪个屏幕边缘区域，不在边缘时返回null
    public String getEdgeZone(float x, float y) {
        // Points inside the inclusive bound rectangle give null. Left and top need the other
        // coordinate strictly between the bounds. Right and bottom use the corner fields for one
        // limit. A point that fits no branch gives null.
        if (x >= DraleTecOverlay.leftBoundX && x <= DraleTecOverlay.rightBoundX
                && y >= DraleTecOverlay.topBoundY && y <= DraleTecOverlay.bottomBoundY) {
            return null;
        }
        if (x < DraleTecOverlay.leftBoundX && y > DraleTecOverlay.topBoundY && y < DraleTecOverlay.bottomBoundY) {
            return "LEFT_EDGE";
        } else if (x > DraleTecOverlay.rightBoundX
                && y > DraleTecOverlay.topCornerY && y < DraleTecOverlay.bottomCornerY) {
            return "RIGHT_EDGE";
        } else if (y < DraleTecOverlay.topBoundY && x > DraleTecOverlay.leftBoundX && x < DraleTecOverlay.rightBoundX) {
            return "TOP_EDGE";
        } else if (y > DraleTecOverlay.bottomCornerY && x > DraleTecOverlay.leftBoundX && x < DraleTecOverlay.rightBoundX) {
            return "BOTTOM_EDGE";
        }
        return null;
    }
}
