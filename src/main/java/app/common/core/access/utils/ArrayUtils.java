package app.common.core.access.utils;

import java.util.Arrays;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A new array holding the items of first followed by those of second. */
    public static String[] concat(String[] first, String[] second) {
        // copyOf pads the tail with nulls, which arraycopy then fills: {"a"} and {"b","c"} give
        // {"a","b","c"}.
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
