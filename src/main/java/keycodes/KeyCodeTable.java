package keycodes;

/**
 * Switch of the key-code table mode. While it is on, the service stops tracking which activity is
 * in front. Off unless turned on.
 */
public final class KeyCodeTable {
    /**
     * Volatile, so a write is seen by reads on every thread.
     */
    private static volatile boolean enabled;

    private KeyCodeTable() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
