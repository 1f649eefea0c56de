/*
 * Captures the screen through a MediaProjection into an ImageReader on its own looper thread and
 * keeps the newest frames as bitmaps for callers. init stores the permission grant and context.
 * startCapture either opens the permission activity or creates the singleton and starts its thread
 * if its status is still 0. run prepares the looper, sets up the virtual display and loops; frames
 * arrive on that same thread, where they are throttled, turned into bitmaps and cached.
 * fetchBitmap, saveFile and stopCapture post their work to the same handler, so the cache and
 * resources are only touched on the capture thread. Every status change is broadcast to the
 * listeners.
 */
package app.accessibility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import pcg.talkbackplus.view.ScreenCaptureActivity;

public class ScreenCapture extends Thread {
    /**
     * Each entry is a list whose element at index 1 is cast to StatusListener by notifyStatus; no
     * other element is read here.
     */
    public static List<List<Object>> listeners = new ArrayList<>();
    public static ScreenCapture instance = null;
    /**
     * Called on the capture thread before each acquireLatestImage, including for frames that are
     * then skipped by the throttle.
     */
    public static AcquireHook preCaptureHook = null;
    public static Intent resultData;
    public static Context appContext;
    public static int resultCode;
    public MediaProjection mediaProjection;
    public ImageReader imageReader;
    public ImageListener imageListener;
    public Handler handler;
    public VirtualDisplay virtualDisplay;
    /**
     * 0 as constructed, 2 once startCapture starts the thread, -1 after a setup failure or
     * stopCapture.
     */
    public int status;
    /**
     * Holds at most two frames, oldest first and newest last.
     */
    public LinkedList<ImageInfo> imageInfoList = new LinkedList<>();
    /**
     * Image timestamps are in nanoseconds; starting at 0 lets the first frame through unless its
     * timestamp is under about 66.7 ms.
     */
    public long lastTimestamp = 0;

    public ScreenCapture(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }


    /**
     * Must run before getInstance, because createInstance throws while appContext is null and
     * builds the projection from this grant.
     */
    public static void init(Context context, int resultCode, Intent resultData) {
        ScreenCapture.resultData = resultData;
        ScreenCapture.resultCode = resultCode;
        appContext = context;
    }

    /**
     * Only an instance with status 0 is started. A running (2) or stopped (-1) one is left alone,
     * since Thread.start works once per object, so capturing again after a stop needs release to
     * drop the instance first.
     */
    public static void startCapture(Context context) {
        // Granted once a RESULT_OK grant and a context have been stored by init; without them the
        // permission screen is shown.
        if (!isPermissionGranted()) {
            requestPermission(context);
        } else {
            ScreenCapture capture = getInstance();
            if (capture.getStatus() == 0) {
                capture.setStatus(2);
                capture.start();
            }
        }

    }

    /**
     * Returns without calling the callback when no instance exists, unlike captureFile, which
     * reports an error.
     */
    public static void captureBitmap(BitmapCallback callback) {
        ScreenCapture capture = peekInstance();
        if (capture == null) {
            return;
        }
        capture.fetchBitmap(callback);
    }

    public static void captureFile(FileCallback callback) {
        ScreenCapture capture = peekInstance();
        if (capture == null) {
            if (callback != null) {
                callback.onFile(new NullPointerException("ScreenCapture is null"), null);
            }
            return;
        }
        capture.saveFile(callback);
    }

    public static ScreenCapture createInstance() {
        if (appContext == null) {
            throw new RuntimeException("ScreenCapture未初始化");
        }
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode,
                resultData);
        return new ScreenCapture(mediaProjection);
    }

    /**
     * Creates the instance on first use and keeps it until release clears it.
     */
    public static ScreenCapture getInstance() {
        if (ScreenCapture.instance != null) {
            return ScreenCapture.instance;
        }
        ScreenCapture.instance = createInstance();
        return ScreenCapture.instance;
    }

    public static int queryStatus() {
        if (ScreenCapture.instance == null) {
            return -1;
        }
        return ScreenCapture.instance.getStatus();
    }

    public static ScreenCapture peekInstance() {
        return ScreenCapture.instance;
    }

    /**
     * resultCode starts at 0, which is RESULT_CANCELED and not RESULT_OK (-1), so this is false
     * until init stores a successful grant.
     */
    public static boolean isPermissionGranted() {
        return resultCode == Activity.RESULT_OK && appContext != null;
    }

    /**
     * stopCapture only posts the teardown, so resources are freed later on the capture thread,
     * while the field is cleared at once so the next getInstance builds a fresh object.
     */
    public static void release() {
        if (ScreenCapture.instance != null) {
            ScreenCapture.instance.stopCapture();
            ScreenCapture.instance = null;
        }
    }

    /**
     * 关闭录屏服务
     * 在采集线程中执行，与onImageAvailable回调处于同一线程
     */
    public final void stopCapture() {
        // Before run has created the handler nothing is posted, and the projection is left
        // untouched.
        if (handler != null) {
            handler.post(() -> {
                try {
                    setStatus(-1);
                    releaseResources();
                    // Quitting the looper makes run return and ends this thread for good.
                    handler.getLooper().quit();
                } catch (Exception e) {
                    Log.e("ScreenCapture", "stop capture exception", e);
                }

            });
        }

    }

    @Override
    public void run() {
        try {
            Looper.prepare();
            // Binds to this thread's looper; it must exist before setupVirtualDisplay, which
            // delivers its callbacks through it.
            handler = new Handler();
            try {
                setupVirtualDisplay();
            } catch (Exception e) {
                // The looper still runs after a failure, so tasks posted later, such as
                // stopCapture, are still executed.
                Log.e("ScreenCapture", "setup virtual display exception", e);
                setStatus(-1);
                releaseResources();
            }
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setupVirtualDisplay() {
        Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        // The real size includes system bars, so frames cover the whole screen.
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        int dpi = appContext.getResources().getDisplayMetrics().densityDpi;
        // RGBA_8888 gives 4 bytes per pixel in a single plane. acquireLatestImage drops older
        // queued frames, and the reader can hold at most two acquired images at a time.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // The projection refuses to capture until a callback is registered.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture-screen-capture", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader.getSurface(), null, null);
        imageReader.setOnImageAvailableListener(reader -> {
            Image image = null;
            try {
                Log.d("ScreenCaptureTest", "image available ");
                if (preCaptureHook != null) {
                    preCaptureHook.call();
                }
                image = reader.acquireLatestImage();
                Log.d("ScreenCaptureTest", "after acquireLatestImage");
                if (image == null) {
                    return;
                }
                long timestamp = image.getTimestamp();
                //与上一帧间隔不足约66ms时跳过
                if (timestamp - lastTimestamp < 6.6666E07) {
                    return;
                }
                lastTimestamp = timestamp;
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                ImageInfo imageInfo = new ImageInfo();
                // This buffer belongs to the image closed in finally, so only the bitmap made next
                // stays usable after the callback.
                imageInfo.buffer = buffer;
                imageInfo.pixelStride = planes[0].getPixelStride();
                imageInfo.rowStride = planes[0].getRowStride();
                imageInfo.width = width;
                imageInfo.height = height;
                imageInfo.bitmap = toBitmap(imageInfo);
                addImageInfoToCache(imageInfo);
                Log.d("ScreenCaptureTest", "after wrap image and addImageInfoToCache");
                if (imageListener != null) {
                    imageListener.onImage(null, imageInfo);
                }
            } catch (Exception e) {
                Log.e("ScreenCapture", "screen capture exception", e);
            } finally {
                // Each acquired image must be closed; otherwise both reader slots stay taken and
                // later acquire calls fail.
                if (image != null) {
                    image.close();
                }
            }
        }, handler);
    }

    public static void notifyStatus(ScreenCapture capture) {
        // Runs on whichever thread calls setStatus: the caller's thread from startCapture, the
        // capture thread on stop or setup failure.
        listeners.stream().forEach(list -> {
            StatusListener listener = (StatusListener) list.get(1);
            listener.onStatusChanged(capture, capture.getStatus());
        });
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent(context, ScreenCaptureActivity.class);
        // NEW_TASK lets a context that is not an Activity, such as a service, start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 停止录屏，释放资源
     */
    public final void releaseResources() {
        //关闭媒体投影
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        //关闭ImageReader，释放缓存图片
        if (imageReader != null) {
            imageReader.close();
            // Nulling the reader and display makes a second call skip them.
            imageReader = null;
        }
        //关闭虚拟显示器
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }


    public int getStatus() {
        return status;
    }

    /**
     * Listeners are notified on every call, even when the value does not change.
     */
    public final void setStatus(int status) {
        this.status = status;
        notifyStatus(this);
    }

    public void saveFile(FileCallback callback) {
        if (callback == null) {
            return;
        }
        // The handler is only set once run has started, and the callback is invoked on the capture
        // thread, not the caller's.
        handler.post(() -> {
            FileOutputStream outputStream = null;
            // File names are a random UUID, a hyphen and the local time in this pattern, plus
            // ".jpg", so two saves within the same second still differ.
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            try {
                ImageInfo targetInfo = imageInfoList.peekLast();
                if (targetInfo == null) {
                    callback.onFile(new RuntimeException("no capture data"), null);
                    return;
                }
                Bitmap bitmap = targetInfo.bitmap;
                // getExternalFilesDir can return null when external storage is unavailable; the
                // resulting exception reaches the callback through the catch below.
                File file = new File(appContext.getExternalFilesDir("ScreenCapture").getAbsolutePath());
                if (!file.exists()) {
                    file.mkdir();
                }
                File targetFile = new File(file, UUID.randomUUID() + "-" + format.format(new Date()) + ".jpg");
                outputStream = new FileOutputStream(targetFile);
                // Saves the newest cached frame as JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                callback.onFile(null, targetFile.getAbsolutePath());
            } catch (Exception e) {
                callback.onFile(e, null);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void fetchBitmap(BitmapCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(() -> {
            try {
                // The newest frame is the last one added; the callback gets the cached Bitmap
                // object itself, so every caller shares it.
                ImageInfo imageInfo = imageInfoList.peekLast();
                Log.d("ScreenCaptureTest", "peek last image info from imageInfoList");
                if (imageInfo == null) {
                    callback.onBitmap(new RuntimeException("no capture data"), null);
                    return;
                }
                Bitmap bitmap = imageInfo.bitmap;
                Log.d("ScreenCaptureTest", "create bitmap image complete");
                callback.onBitmap(null, bitmap);
            } catch (Exception e) {
                Log.e("ScreenCapture", "bitmap capture exception", e);
                callback.onBitmap(e, null);
            }
        });
    }

    public interface FileCallback {
        void onFile(Exception e, String file);
    }

    public interface BitmapCallback {
        void onBitmap(Exception e, Bitmap bitmap);
    }

    public interface ImageListener {
        void onImage(Exception e, ImageInfo imageInfo);
    }


    public interface AcquireHook {
        void call();
    }

    public interface StatusListener {
        void onStatusChanged(ScreenCapture capture, int status);
    }

    public class ImageInfo {
        public ByteBuffer buffer;
        public Bitmap bitmap;
        public int pixelStride;
        public int rowStride;
        public int width, height;

        public int getRowPadding() {
            // Extra bytes at the end of each row, e.g. rowStride 4352 with width 1080 and
            // pixelStride 4 gives 4352 - 4320 = 32.
            return rowStride - pixelStride * width;
        }
    }

    public final Bitmap toBitmap(ImageInfo info) {
        long s = System.currentTimeMillis();
        // The width is widened by padding/pixelStride so each bitmap row spans exactly rowStride
        // bytes, matching the buffer layout; with 32 padding bytes that is 1080 + 8 = 1088.
        Bitmap bitmap = Bitmap.createBitmap(info.width + info.getRowPadding() / info.pixelStride, info.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(info.buffer);
        // Crops the padding columns away, e.g. back from 1088 to 1080 pixels.
        Bitmap f = Bitmap.createBitmap(bitmap, 0, 0, info.width, info.height);
        Log.d("ScreenCapture", "create bitmap cost " + (System.currentTimeMillis() - s) + " ms");
        return f;
    }

    public final void addImageInfoToCache(ImageInfo imageInfo) {
        imageInfoList.add(imageInfo);
        // After a third frame is added, the oldest at index 0 is dropped, leaving the two newest.
        if (imageInfoList.size() > 2) {
            imageInfoList.remove(0);
        }
    }
}
