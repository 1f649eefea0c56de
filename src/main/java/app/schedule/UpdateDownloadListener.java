/*
 * Download callback that ties an AppUpdateTask to the version being downloaded. Success posts the
 * update notification with the file path and version and restores the hourly check; failure
 * shortens the interval to 5 minutes. Progress reports are ignored.
 */
package app.schedule;

import app.events.AppDownloadTask;
import app.model.ResourceVersion;

import java.io.File;

public class UpdateDownloadListener implements AppDownloadTask.DownloadCallback{
    private final AppUpdateTask task;
    private final ResourceVersion updateInfo;

    public UpdateDownloadListener(AppUpdateTask task, ResourceVersion updateInfo) {
        this.task = task;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onProgress(AppDownloadTask task, int progress) {

    }

    @Override
    public void onSuccess(AppDownloadTask task, File file, AppDownloadTask.DownloadResult result) {
        AppUpdateTask.notifyUpdate(this.task, file.getAbsolutePath(), updateInfo.getVer());
        this.task.setIntervalMs(60 * 60 * 1000);    //1 hour
    }

    @Override
    public void onFailure(AppDownloadTask task, Throwable e, AppDownloadTask.DownloadResult result) {
        // 5 * 60 * 1000 = 300,000 ms, so a failed download is followed by an earlier update check.
        this.task.setIntervalMs(5 * 60 * 1000); //5 mins
    }
}
