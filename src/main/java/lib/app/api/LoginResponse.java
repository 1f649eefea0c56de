package lib.app.api;

/**
 * The server's answer to an SMS sign-in: a code, a message and the session token.
 */
public class LoginResponse {
    public int code;
    public String msg;
    public String token;

    /**
     * UserApi treats a response with a null token as malformed.
     */
    public String getToken() {
        return token;
    }
}
