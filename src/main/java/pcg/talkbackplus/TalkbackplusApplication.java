package pcg.talkbackplus;

import android.app.Application;

import shared.android.accessibility.common.lib.util.log.Logger;
import app.support.LocalConfig;
import app.support.NotificationChannels;
import app.support.SystemManager;
import app.http.ApiClient;

public class TalkbackplusApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is set up first so the initialisers after it can log.
        Logger.init(this);
        LocalConfig.init(this);
        SystemManager.setContext(this);
        ApiClient.init(this);
        NotificationChannels.createChannels(this);
    }
}
