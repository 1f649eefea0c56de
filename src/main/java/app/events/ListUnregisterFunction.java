/*
 * Wraps ShortcutDataSync.saveAllConfig as a Function, with list and context fixed at construction,
 * so it can act as a pass-through step when mapping a config.
 */
package app.events;

import android.content.Context;

import app.model.ConfigResponse;

import java.util.List;
import java.util.function.Function;

/// Passes the incoming config to ShortcutDataSync and returns it unchanged.
public final /* synthetic */ class ListUnregisterFunction implements Function {
    private final List list;
    private final Context context;

    public /* synthetic */ ListUnregisterFunction(List list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public final Object apply(Object input) {
        List list = this.list;
        Context context = this.context;
        // A non-ConfigResponse input throws ClassCastException here; null passes the cast and is
        // forwarded as is.
        ConfigResponse config = (ConfigResponse) input;

        ShortcutDataSync.saveAllConfig(list, context, config);

        return config;
    }
}
