package push.client;

import app.events.AppDownloadTask;
import app.model.ResourceVersion;

import java.io.File;

/**
 * Bound to one version record, so the update notification carries that record's version and not
 * the download result.
 */
public class FileDownloadListener implements AppDownloadTask.DownloadCallback {
    public final PushTaskManager taskManager;
    public final ResourceVersion session;

    public FileDownloadListener(PushTaskManager taskManager,ResourceVersion session){
        this.taskManager = taskManager;
        this.session = session;
    }

    @Override
    public void onSuccess(AppDownloadTask task, File file, AppDownloadTask.DownloadResult session) {
        PushTaskManager.notifyUpdate(this.taskManager,file.getAbsolutePath(),this.session.getVer());
    }

    @Override
    public void onFailure(AppDownloadTask task, Throwable e, AppDownloadTask.DownloadResult session) {

    }

    @Override
    public void onProgress(AppDownloadTask task, int progress) {

    }
}
