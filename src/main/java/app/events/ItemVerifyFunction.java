package app.events;

import android.content.Context;

import app.model.ConfigResponse;

import java.util.List;
import java.util.function.Function;

/// Passes the incoming config to ShortcutDataSync and returns it unchanged.
public final /* synthetic */ class ItemVerifyFunction implements Function {
    private final List list;
    private final Context context;

    public /* synthetic */ ItemVerifyFunction(List list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public final Object apply(Object input) {
        List list = this.list;
        Context context = this.context;
        // Any input other than a ConfigResponse throws ClassCastException.
        ConfigResponse config = (ConfigResponse) input;

        // Only the nickname table is replaced.
        ShortcutDataSync.saveNicknameConfig(list, context, config);

        return config;
    }
}
