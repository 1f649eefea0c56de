package app.events;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.http.ApiClient;
import app.model.DownloadInfo;
import app.model.ResourceVersion;
import app.support.SystemManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads one app version's installer on a worker thread, checks its md5 and reports progress,
 * success and failure to its listeners on the main thread. Only one download runs at a time.
 */
public class AppDownloadTask {

    public interface DownloadCallback {
        void onProgress(AppDownloadTask task, int percent);

        void onSuccess(AppDownloadTask task, File file, DownloadResult result);

        void onFailure(AppDownloadTask task, Throwable throwable, DownloadResult result);
    }

    public static class DownloadResult {
        public String message;
        public DownloadInfo info;

        public String getMessage() {
            return message;
        }
    }

    /**
     * Guarded by the class lock in start, isRunning and finish; null while no download runs.
     */
    public static AppDownloadTask running;

    public final Context context;
    public final ResourceVersion version;
    public final List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starting at -1 lets the first report, even 0, through.
     */
    public int lastPercent = -1;

    public AppDownloadTask(Context context, ResourceVersion version) {
        this.context = context;
        this.version = version;
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    /**
     * While a download runs, the callback joins it instead of starting a second one.
     */
    public static synchronized AppDownloadTask start(Context context, ResourceVersion version, DownloadCallback callback) {
        if (running == null) {
            running = new AppDownloadTask(context, version);
            running.listeners.add(callback);
            // The thread is started inside the lock, but the download and its callbacks run
            // outside it.
            new Thread(running::download, "AppDownloadTask").start();
        } else {
            // A joining callback hears only later progress and the outcome; earlier percentages
            // are not replayed. Adding the same callback twice delivers every event twice.
            running.listeners.add(callback);
        }
        return running;
    }

    public void removeListener(DownloadCallback callback) {
        listeners.remove(callback);
    }

    public final void download() {
        DownloadResult result = new DownloadResult();
        try {
            // get() blocks this worker thread until the download ends; an error raised inside
            // arrives wrapped, hence the cause is unwrapped below.
            DownloadInfo info = ApiClient.getInstance().downloadApk(version.getVer(),
                    new ApiClient.ProgressListener<Integer, DownloadInfo>() {
                        @Override
                        public void onProgress(Integer percent) {
                            notifyProgress(percent);
                        }
                    }).get();
            result.info = info;
            // type 1 is an installer file; any other answer carried no file
            if (info.type != 1) {
                finish(null, new Exception("下载失败: " + info.code), result);
                return;
            }
            File file = new File(info.getUri());
            // The checksum sent with the download answer is preferred; the version's own is the
            // fallback.
            String expected = info.md5_checksum != null ? info.md5_checksum : version.getMd5Checksum();
            String actual = SystemManager.getFileMd5(file);
            // Hex digests compare case-insensitively; a null expected checksum never matches, so
            // the download fails.
            if (actual == null || !actual.equalsIgnoreCase(expected)) {
                // A file that fails the check is deleted, so it cannot be handed to the installer.
                file.delete();
                finish(null, new Exception("安装包校验失败"), result);
                return;
            }
            result.message = "下载成功";
            finish(file, null, result);
        } catch (Exception e) {
            Log.e("AppDownloadTask", "下载安装包异常", e);
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            finish(null, cause, result);
        }
    }

    public final void notifyProgress(int percent) {
        // Only changes are posted: reporting 40 twice sends one update.
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        mainHandler.post(() -> listeners.forEach(l -> l.onProgress(this, percent)));
    }

    /**
     * The task stops counting as running before the listeners hear the outcome, so a listener
     * may start the next download.
     */
    public final void finish(File file, Throwable error, DownloadResult result) {
        synchronized (AppDownloadTask.class) {
            // Cleared before the outcome is posted, so isRunning is already false when listeners
            // run.
            running = null;
        }
        mainHandler.post(() -> {
            if (error == null) {
                listeners.forEach(l -> l.onSuccess(this, file, result));
            } else {
                // The failure message replaces any earlier one and may be null.
                result.message = error.getMessage();
                listeners.forEach(l -> l.onFailure(this, error, result));
            }
        });
    }

    /**
     * Hands the downloaded installer to the system's package installer.
     */
    public static void installApk(Context context, File file) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK allows starting it from
        // a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
