/*
 * LinearLayout subclass that implements the OverlayLayer marker interface for overlay views.
 */
package draletec;

import android.widget.LinearLayout;

public class OverlayLayout extends LinearLayout implements OverlayLayer {
    protected OverlayLayout() {
        super(null);
    }

    public void resetView() {
        throw null;
    }
}
