package app.events;

import android.content.Context;

import java.util.List;
import java.util.function.Function;

/// Passes the incoming list to ShortcutDataSync together with a name and returns it unchanged.
public final /* synthetic */ class NamedListUpdater implements Function {
    private final List list;
    private final Context context;
    private final String name;

    public /* synthetic */ NamedListUpdater(List list, Context context, String name) {
        this.list = list;
        this.context = context;
        this.name = name;
    }

    @Override
    public final Object apply(Object input) {
        List list = this.list;
        Context context = this.context;
        String name = this.name;
        // The cast fails with ClassCastException if input is not a List; the same list is saved
        // and then returned.
        List items = (List) input;

        // The name given at construction is passed with every list, so one instance always saves
        // under that single name.
        ShortcutDataSync.saveDefaultShortcutsForApp(list, context, name, items);

        return items;
    }
}
