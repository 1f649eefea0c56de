/*
 * Thread subclass whose execute method always throws NullPointerException.
 */
package app.capture;

public class PlaceholderThread extends Thread {

    public void execute() {
        throw null;
    }
}
