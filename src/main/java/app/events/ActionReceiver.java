/*
 * Delivers every received broadcast to each registered listener, in the order they were added,
 * passing along the intent's action string and the intent itself.
 */
package app.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActionReceiver extends BroadcastReceiver {
    /**
     * Duplicates are kept, so a listener added twice is called twice per broadcast.
     */
    public List<ActionListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        listeners.forEach(it -> {
            it.onAction(action, intent);
        });
    }

    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    public interface ActionListener {
        void onAction(String action, Intent intent);
    }
}
