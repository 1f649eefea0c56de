/*
 * Checked exception for API errors whose message is the given msg.
 */
package app.exception;

public class ApiException extends Exception {
    public ApiException(int code, String msg) {
        super(msg);
    }
}
