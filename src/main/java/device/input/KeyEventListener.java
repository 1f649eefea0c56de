package device.input;

import android.view.KeyEvent;

import shared.android.accessibility.service.utils.feedback.EventId;

/**
 * Receives the key events that reach the accessibility service (its config asks for key-event
 * filtering). A listener that returns true consumes the event.
 */
public interface KeyEventListener {

    /** A disabled listener is skipped. */
    boolean isDisabled();

    /**
     * Only reached when isDisabled is false; returning true stops the event here.
     */
    boolean onKeyEvent(KeyEvent event, EventId eventId);
}
