package d.b.a.a.b.x1.l;

import app.prefs.floating.node.FloatingNode;
import shared.android.accessibility.service.utils.feedback.EventId;

/**
 * Screen-state change listening: the service tells each registered listener when the active
 * window or its package changed.
 */
public final class FloatingEvents {
    /**
     * Never instantiated; the class only groups the Listener interface that registered
     * screen-change listeners implement.
     */
    private FloatingEvents() {
    }

    public interface Listener {
        /**
         * @param current  the screen now
         * @param previous the screen before the change, null for the first one
         * @param time     uptime of the change in milliseconds
         * @return true when the listener handled the change
         */
        boolean onFloatingEvent(FloatingNode current, FloatingNode previous, long time, EventId eventId);
    }
}
