package shared.android.accessibility.service.core.config;

/**
 * Run-time settings of the service that are not preferences. touchEnabled is true while a finger
 * is down on the shortcut overlay.
 */
public class Config {
    /**
     * volatile so a change made by the touch handler is seen by readers on other threads.
     */
    public volatile boolean touchEnabled;

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
