package common.util;

/** The one empty-text check that every package of the app calls. */
public final class EmptyChecks {
    private EmptyChecks() {
    }

    /**
     * A null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
