/*
 * Background service that, for each intent it handles, starts two shortcut data fetches and
 * announces each fetch's completion with its own broadcast. Listeners can then refresh the default
 * shortcuts and the home-screen shortcuts separately.
 */
package com.velsatro;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.events.ShortcutDataSync;

public class ShortcutUpdateService extends IntentService {
    public ShortcutUpdateService() {
        super("ShortcutUpdateService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ShortcutUpdateService", "service destroy");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Neither fetch is waited on: onHandleIntent returns at once, and each broadcast is sent
        // from its own callback, in whatever order the two fetches finish.
        ShortcutDataSync.fetchShortcutItems(getApplicationContext()).thenAccept(responses -> {
            Intent intentDefault = new Intent();
            intentDefault.setAction("com.velsatro.huishuo.action.on_default_shortcut_update");
            sendBroadcast(intentDefault);
        });

        ShortcutDataSync.fetchFirstScreenConfig(getApplicationContext()).thenAccept(responses -> {
            Intent intentUserDefine = new Intent();
            intentUserDefine.setAction("com.velsatro.huishuo.action.on_shortcut_home_update");
            sendBroadcast(intentUserDefine);
        });
    }
}
