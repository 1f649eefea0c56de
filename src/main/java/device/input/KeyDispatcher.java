package device.input;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class KeyDispatcher {

    public interface KeyListener {

        /**
         * @return true - if the event was consumed, false - otherwise
         */
        boolean onKeyEvent(KeyEvent event);
    }

    /**
     * Shared static list; iteration in dispatch throws if a listener adds or removes listeners
     * while being notified.
     */
    public static List<KeyListener> listeners = new ArrayList<>();

    public static void addListener(KeyListener l) {
        listeners.add(l);
    }

    public static void removeListener(KeyListener l) {
        listeners.remove(l);
    }

    /**
     * Either delegates to the origin listener or notifies every registered listener.
     * @return true - if event was consumed
     */
    public static boolean dispatch(KeyListener originListener, KeyEvent event) {
        // With the flag set, only the origin listener runs and registered listeners are skipped.
        if (CompatMode.isFlagSet()) {
            // Delegating to origin
            return originListener.onKeyEvent(event);
        }
        // Notifying all without stop
        boolean isConsumed = false;
        for (KeyListener item : listeners) {
            // The listener is called before isConsumed is checked, so every listener sees the
            // event even after one has consumed it.
            if (item.onKeyEvent(event) || isConsumed) {
                isConsumed = true;
            }
        }
        return isConsumed;
    }

}
