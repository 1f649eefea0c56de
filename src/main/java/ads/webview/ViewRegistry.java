package ads.webview;

import java.util.WeakHashMap;

@Keep
public final class ViewRegistry {
    /**
     * The map has no reference kept, so an instance holds no state.
     */
    public ViewRegistry() {
        // The map is created but not kept.
        new WeakHashMap<>();
    }
}
