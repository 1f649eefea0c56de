package app.main;

import shared.android.accessibility.common.lib.util.log.Logger;

/**
 * Records use of the app's features (the feature's name and its kind) in the app's log.
 */
public class EventLogger {

    public static void logEvent(String event, int type) {
        // Both values go into one line under the EventLogger tag; a null event prints as "null".
        Logger.log("EventLogger", "event " + event + " type " + type);
    }
}
