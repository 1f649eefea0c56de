/*
 * Empty class; CaptureRouter passes one instance to all three handlers.
 */
package app.capture.route;

public class CaptureState {
}
