package app.prefs.floating.node;

/**
 * A snapshot of what is on screen: the active window and the package shown in it. The service
 * takes one whenever the windows change and hands the new and the previous one to the
 * screen-state listeners.
 */
public class FloatingNode {
    public final int activeWindowId;
    public final String packageName;

    public FloatingNode(int activeWindowId, String packageName) {
        this.activeWindowId = activeWindowId;
        this.packageName = packageName;
    }

    /** True when both snapshots show the same window with the same package. */
    public boolean sameScreen(FloatingNode other) {
        return other != null
                && other.activeWindowId == activeWindowId
                && (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
    }

    @Override
    public String toString() {
        return "FloatingNode{window=" + activeWindowId + ", package=" + packageName + "}";
    }
}
