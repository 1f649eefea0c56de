package shared.android.accessibility.service.utils.feedback;

/**
 * Identifies the input event that a piece of feedback or a listener call answers: the time the
 * event happened and its type (an AccessibilityEvent type, a key code or a gesture id).
 */
public class EventId {
    /**
     * No equals is defined, so two ids with the same time and type still compare unequal.
     */
    public final long eventTimeMs;
    public final int eventType;

    public EventId(long eventTimeMs, int eventType) {
        this.eventTimeMs = eventTimeMs;
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return "EventId{time=" + eventTimeMs + ", type=" + eventType + "}";
    }
}
