/*
 * Keeps a snapshot of accessibility windows sorted by screen position, so callers can step between
 * windows and ask about window types. The service constructor reads the layout direction and the
 * window list from the service, while setWindows copies and sorts any list it is given. The sort
 * order defines what "above", "below", "next" and "previous" mean in the navigation and topmost or
 * bottommost methods. Index lookups scan the list linearly with equals, and next and previous wrap
 * around at the ends.
 */
package device.input;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccessibilityWindowList {
    public final boolean rtl;
    public final List<AccessibilityWindowInfo> windows;

    /** Orders windows top to bottom, then along the reading direction. */
    public static class WindowComparator implements Comparator<AccessibilityWindowInfo> {
        public final boolean rtl;

        /**
         * Scratch rectangles that each compare call overwrites, so a sort does not allocate new
         * bounds for every comparison.
         */
        public Rect firstBounds = new Rect();
        public Rect secondBounds = new Rect();

        public WindowComparator(boolean rtl) {
            this.rtl = rtl;
        }

        @Override
        public int compare(AccessibilityWindowInfo first, AccessibilityWindowInfo second) {
            first.getBoundsInScreen(firstBounds);
            second.getBoundsInScreen(secondBounds);
            // Tops of 100 and 40 give 60, so the second window sorts first; equal tops fall back
            // to the horizontal edge.
            if (firstBounds.top != secondBounds.top) {
                return firstBounds.top - secondBounds.top;
            } else if (rtl) {
                // In RTL, rights of 500 and 300 give 300 - 500 = -200, so the window further right
                // sorts first.
                return secondBounds.right - firstBounds.right;
            }
            return firstBounds.left - secondBounds.left;
        }
    }

    /**
     * Returns true only when the layout-direction bits of screenLayout equal RTL; a null
     * configuration counts as left to right.
     */
    public static boolean isRtlLayout(Context c) {
        Configuration cfg = c.getResources().getConfiguration();
        if (cfg == null) {
            return false;
        }
        int layoutDirection = View.LAYOUT_DIRECTION_LTR;
        if ((cfg.screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) {
            layoutDirection = View.LAYOUT_DIRECTION_RTL;
        }
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    public AccessibilityWindowList(AccessibilityService service) {
        this.windows = new ArrayList<>();
        this.rtl = isRtlLayout(service);
        // rtl must be assigned before this call, because setWindows builds its comparator from it.
        setWindows(AccessibilityServiceUtils.getWindows(service));
    }

    /**
     * Starts empty; lookups return -1 or null until setWindows supplies windows.
     */
    public AccessibilityWindowList(boolean rtl) {
        this.windows = new ArrayList<>();
        this.rtl = rtl;
    }

    public boolean hasInputMethodWindow() {
        if (this.windows == null) {
            return false;
        }
        for (AccessibilityWindowInfo window : this.windows) {
            if (window != null && window.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null entries are skipped, and -1 means no window has this id.
     */
    public int getWindowTypeById(int windowId) {
        if (this.windows != null) {
            for (AccessibilityWindowInfo window : this.windows) {
                if (window != null && window.getId() == windowId) {
                    return window.getType();
                }
            }
        }
        return -1;
    }

    public void setWindows(List<AccessibilityWindowInfo> windows) {
        this.windows.clear();
        // Copies the entries, so sorting reorders this list and not the caller's.
        this.windows.addAll(windows);
        Collections.sort(this.windows, new WindowComparator(rtl));
    }

    /**
     * A window that is not in the list, or that sits at index 0, counts as topmost; otherwise any
     * earlier window of the given type makes the result false.
     */
    public boolean isTopmostOfType(AccessibilityWindowInfo window, int windowType) {
        int currentIndex = indexOfWindow(window);
        if (currentIndex <= 0) {
            return true;
        }
        for (int i = currentIndex - 1; i >= 0; i--) {
            AccessibilityWindowInfo aboveWindow = this.windows.get(i);
            if (aboveWindow != null && aboveWindow.getType() == windowType) {
                return false;
            }
        }
        return true;
    }

    public final AccessibilityWindowInfo getAdjacentWindow(AccessibilityWindowInfo window, int offset) {
        // Only offsets of 1 and -1 are accepted. A window missing from the list yields index -1,
        // which the index helpers turn into null.
        if (this.windows == null || window == null || (offset != 1 && offset != -1)) {
            return null;
        }
        int currentIndex = indexOfWindow(window);
        int newIndex = offset == 1 ? getNextIndex(currentIndex) : getPreviousIndex(currentIndex);
        if (newIndex == -1) {
            return null;
        }
        return this.windows.get(newIndex);
    }

    public AccessibilityWindowInfo getPreviousWindow(AccessibilityWindowInfo next) {
        return getAdjacentWindow(next, -1);
    }

    public AccessibilityWindowInfo getNextWindow(AccessibilityWindowInfo previous) {
        return getAdjacentWindow(previous, 1);
    }

    public final int indexOfWindow(AccessibilityWindowInfo window) {
        if (this.windows == null || window == null) {
            return -1;
        }
        int windowCount = this.windows.size();
        for (int i = 0; i < windowCount; i++) {
            if (window.equals(this.windows.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With 3 windows, 0 gives 1 and 2 wraps to 0; a single window's next is itself; an
     * out-of-range index gives -1.
     */
    public final int getNextIndex(int currentIndex) {
        boolean wrapAround = true;
        int windowCount = this.windows.size();
        if (windowCount == 0 || currentIndex < 0 || currentIndex >= windowCount) {
            return -1;
        }
        int newIdx = currentIndex + 1;
        if (newIdx <= windowCount - 1) {
            wrapAround = false;
        }
        if (wrapAround) {
            newIdx = 0;
        }
        return newIdx;
    }

    /**
     * With 3 windows, 2 gives 1 and 0 wraps to 2; out-of-range indices give -1.
     */
    public final int getPreviousIndex(int currentIndex) {
        boolean wrapAround = true;
        int newIdx;
        int windowCount = this.windows.size();
        if (windowCount == 0 || currentIndex < 0 || currentIndex >= windowCount) {
            return -1;
        }
        newIdx = currentIndex - 1;
        if (newIdx >= 0) {
            wrapAround = false;
        }
        if (wrapAround) {
            newIdx = windowCount - 1;
        }
        return newIdx;
    }

    /**
     * Mirrors isTopmostOfType by scanning later entries; a window that is not in the list counts
     * as bottommost.
     */
    public boolean isBottommostOfType(AccessibilityWindowInfo window, int windowType) {
        int currentIndex = indexOfWindow(window);
        if (currentIndex == -1) {
            return true;
        }
        int windowCount = this.windows.size();
        for (int i = currentIndex + 1; i < windowCount; i++) {
            AccessibilityWindowInfo overlappingWindow = this.windows.get(i);
            if (overlappingWindow != null && overlappingWindow.getType() == windowType) {
                return false;
            }
        }
        return true;
    }
}
