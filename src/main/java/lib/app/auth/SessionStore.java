package lib.app.auth;

import android.content.Context;

import app.http.ApiClient;
import device.input.PrefsHelper;

/**
 * Keeps the signed-in session: the token goes where the password sign-in keeps it ("auth_token"
 * in the app's preferences), so the app's client sends it and logout removes it.
 */
public class SessionStore {

    public static void save(String token, Context context) {
        // apply returns before the write reaches disk; reads in this process see the token at
        // once.
        PrefsHelper.getSharedPreferences(context).edit().putString("auth_token", token).apply();
        // Before the client exists only the stored token is updated.
        if (ApiClient.getInstance() != null) {
            ApiClient.getInstance().setToken(token);
        }
    }
}
