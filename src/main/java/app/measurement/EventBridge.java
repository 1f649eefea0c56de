/*
 * Declares a listener callback taking an event's origin, name, parameters and timestamp, plus a
 * constructor that only rejects a null controller.
 */
package app.measurement;

import android.os.Bundle;

import app.common.util.Preconditions;
import app.measurement.state.MeasurementController;

public class EventBridge {

    public interface EventListener {

        void onEvent(String origin, String name, Bundle params, long timestamp);
    }

    public EventBridge(MeasurementController controller) {
        Preconditions.checkNotNull(controller);
    }
}
