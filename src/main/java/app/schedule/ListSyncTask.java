/*
 * Scheduled task that re-fetches the full shortcut list every 8 hours (28,800,000 ms) and reports
 * success once the fetch future completes normally, whatever value it yields.
 */
package app.schedule;

import android.content.Context;

import app.events.ShortcutDataSync;

import java.util.concurrent.CompletableFuture;

//全量更新：每8小时全量更新一次最新的快捷库内容
public class ListSyncTask extends ScheduleThread.ScheduledTask {

    public ListSyncTask(Context context) {
        super(context);
        setIntervalMs(8 * 3600 * 1000); //间隔八小时
    }

    @Override
    public CompletableFuture<Boolean> doWork() {
        return ShortcutDataSync.fetchShortcutItems(getContext()).thenApply(v -> true);
    }
}
