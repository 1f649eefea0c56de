package app.base.core.main.res;

import com.velsatro.huishuo.R;

/**
 * Styleable ids (R.styleable) under the names of their resources; a field holds exactly its R
 * value.
 */
public final class StyleableIds {
    /**
     * An attribute array; the index field below is a position inside it, not a resource id.
     */
    public static final int[] ShortcutDockPanel = R.styleable.ShortcutDockPanel;
    public static final int ShortcutDockPanel_dock_direction = R.styleable.ShortcutDockPanel_dock_direction;
}
