/*
 * Scheduled task that checks hourly for an app update and, when one qualifies, starts a download
 * whose listener later posts a notification opening MainActivity. The task tunes its own interval:
 * 5 minutes while the Wi-Fi requirement is unmet, 1 hour otherwise, and UpdateDownloadListener
 * resets it after each download.
 */
package app.schedule;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.events.AppDownloadTask;
import app.events.ShortcutDataSync;
import app.prefs.DrawableIds;
import app.support.LocalConfig;
import app.support.SystemManager;

import java.util.concurrent.CompletableFuture;

public class AppUpdateTask extends ScheduleThread.ScheduledTask {

    public AppUpdateTask(Context context) {
        super(context);
        // 60 * 60 * 1000 = 3,600,000 ms.
        setIntervalMs(60 * 60 * 1000);  //1 hour
    }

    @Override
    public CompletableFuture<Boolean> doWork() {
        //当设置仅在wifi情况下更新,且没有连接无线网络时
        boolean checkUpdateOnlyWifi = LocalConfig.getBoolean("app_update_only_wifi", true);
        // The preference defaults to true, so with no stored value updates wait for Wi-Fi.
        if (checkUpdateOnlyWifi && !SystemManager.isWifiConnected()) {
            //网络不合要求，不执行定时器任务
            setIntervalMs(5 * 60 * 1000);    //5 mins
            // Completing with true makes ScheduleThread store this run time, so the next attempt
            // comes about 5 minutes later, on the next 30-second tick past that.
            return CompletableFuture.completedFuture(true);
        }
        return ShortcutDataSync.checkAppUpdate(getContext()).thenApply(v -> {
           // Only bit 4 of the status counts: status 6 gives 6 & 4 = 4 and starts a download,
           // status 3 gives 0 and falls to the hourly branch.
           if (v != null && (v.getStatus() & 4) > 0 && !AppDownloadTask.isRunning()) {
               AppDownloadTask.start(getContext(), v, new UpdateDownloadListener(this, v));
           } else {
               setIntervalMs(60 * 60 * 1000); //1 hour
           }
           return true;
        });
    }

    /**
     * Static entry point used by UpdateDownloadListener after a successful download.
     */
    public static void notifyUpdate(AppUpdateTask task, String file, String ver){
        task.showUpdateNotification(file,ver);
    }

    public final void showUpdateNotification(String file, String ver) {
        Bundle bundle = new Bundle();
        bundle.putString("file",file);
        bundle.putString("ver",ver);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getContext().getPackageName(), "com.velsatro.app.MainActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // MainActivity receives the file path and version inside a bundle under the "update_info"
        // extra.
        intent.putExtra("update_info",bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras with the newest file and version.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(),0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String IMPORTANT_UPDATE = "IMPORTANT_UPDATE";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(),IMPORTANT_UPDATE);
        builder.setContentTitle("更新通知");
        builder.setContentIntent(pendingIntent);
        builder.setContentText("您有一个重要更新,点击立即安装");
        builder.setSmallIcon(DrawableIds.app_icon);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Fixed tag and id mean a later update notification replaces the earlier one instead of
        // stacking.
        manager.notify("UpdateAppTask",1,builder.build());
    }
}
