package app.events;

import android.content.Context;

import java.util.List;
import java.util.function.Function;

/// Passes the incoming list to ShortcutDataSync and returns it unchanged.
public final /* synthetic */ class ListApplyFunction implements Function {
    private final List list;
    private final Context context;

    public /* synthetic */ ListApplyFunction(List list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public final Object apply(Object input) {
        List list = this.list;
        Context context = this.context;
        // Any input that is not a List throws ClassCastException.
        List items = (List) input;

        // Every app's default shortcuts are replaced by the fetched list.
        ShortcutDataSync.saveDefaultShortcuts(list, context, items);

        return items;
    }
}
