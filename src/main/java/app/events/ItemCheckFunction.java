package app.events;

import android.content.Context;

import app.model.ConfigResponse;

import java.util.List;
import java.util.function.Function;

/// Passes the incoming config to ShortcutDataSync and returns it unchanged.
public final /* synthetic */ class ItemCheckFunction implements Function {
    private final List list;
    private final Context context;

    public /* synthetic */ ItemCheckFunction(List list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public final Object apply(Object input) {
        List list = this.list;
        Context context = this.context;
        // Any input other than a ConfigResponse throws ClassCastException.
        ConfigResponse config = (ConfigResponse) input;

        // Only the popout table is replaced.
        ShortcutDataSync.savePopoutConfig(list, context, config);

        return config;
    }
}
