/*
 * Scheduled task that fetches the first-screen config about every two hours, then reloads and
 * refreshes NicknameManager when an AppContext instance exists.
 */
package app.schedule;

import android.content.Context;

import app.events.ShortcutDataSync;
import app.prefs.AppContext;
import app.shortcut2.NicknameManager;

import java.util.concurrent.CompletableFuture;

public class RefreshTask extends ScheduleThread.ScheduledTask {

    public RefreshTask(Context context) {
        super(context);
        // 1 + 2 * 3600 * 1000 = 7,200,001 ms.
        setIntervalMs(1 + 2 * 3600 * 1000);  //间隔两小时
    }

    @Override
    public CompletableFuture<Boolean> doWork() {
        return ShortcutDataSync.fetchFirstScreenConfig(getContext()).thenApply(config -> {
            // Without an AppContext the nickname step is skipped, yet true is still returned, so
            // the run time is recorded.
            if (AppContext.getInstance() != null) {
                NicknameManager.getInstance(AppContext.getInstance()).reload();
                NicknameManager.getInstance(AppContext.getInstance()).refresh();
            }
            return true;
        });
    }
}
