/*
 * Checked exception for error responses that keeps only the message, not the code.
 */
package app.http;

public class HttpException extends Exception {

    public HttpException(int code, String msg) {
        super(msg);
    }
}
