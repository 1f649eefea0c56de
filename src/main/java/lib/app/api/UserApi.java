package lib.app.api;

import com.google.gson.JsonObject;

import app.http.ApiClient;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * The app's client for SMS sign-in. It talks to the app's server through {@link ApiClient}
 * (same address and headers): a code is sent to a phone, then the phone and that code sign in.
 */
public class UserApi {
    public static UserApi instance;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * Asks the server to send a sign-in code to the phone. Completes with the server's answer, or
     * exceptionally when the server refuses.
     */
    public CompletableFuture<JsonObject> sendSmsCode(String phone) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        return ApiClient.getInstance().executePost("/sms/code", body.toString(), null)
                .thenApply(response -> {
                    // A null parse result means the body did not have the expected shape.
                    JsonObject result = ApiClient.getInstance().parseResponse(response, JsonObject.class);
                    if (result == null) {
                        // Thrown as a CompletionException so the future fails with the
                        // IllegalStateException as its cause instead of a double wrap.
                        throw new CompletionException(new IllegalStateException("服务器返回格式错误"));
                    }
                    return result;
                });
    }

    /**
     * Signs in with the phone and the code it received. Completes with the session token, or
     * exceptionally when the code is wrong or expired.
     */
    public CompletableFuture<LoginResponse> loginBySmsCode(String phone, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("code", code);
        return ApiClient.getInstance().executePost("/sms/signin", body.toString(), null)
                .thenApply(response -> {
                    LoginResponse result = ApiClient.getInstance().parseResponse(response, LoginResponse.class);
                    // A reply without a token is treated like a malformed one, so a successful
                    // future always carries a token.
                    if (result == null || result.getToken() == null) {
                        throw new CompletionException(new IllegalStateException("服务器返回格式错误"));
                    }
                    return result;
                });
    }
}
