/*
 * Runs as a foreground service that holds a screen-capture session and answers broadcast requests
 * from its own package. onStartCommand posts the notification, reads the result code and data
 * intent sent by the caller, and passes them to ScreenCapture to initialise and start capturing. A
 * receiver registered in onCreate sends each request action through dispatchAction and
 * handleAction to a pixel sum over a node rectangle, a screen file capture, a restart or release
 * of capture, or stopping the service. Replies go out as package-limited broadcasts that echo the
 * caller's key, so the requester can match each reply to its request.
 */
package pcg.talkbackplus;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.prefs.DrawableIds;

import app.shortcut2.ElementInfo;
import app.accessibility.ScreenCapture;

public class CaptureService extends Service {
    /**
     * Values taken from the start intent and forwarded to ScreenCapture.init; resultCode stays -1
     * when the start intent has no "code" extra.
     */
    public int resultCode;
    public Intent data;
    public BroadcastReceiver receiver;

    /**
     * Static bridge that the receiver's anonymous class uses to reach handleAction on the owning
     * service.
     */
    public static void dispatchAction(CaptureService captureService, Context context, Intent intent) {
        captureService.handleAction(context, intent);
    }

    /**
     * Any missing bound extra reads as 0, so a request without bounds gives an empty rectangle and
     * a sum of 0. The capture is asynchronous and the reply broadcast is sent from the callback.
     */
    public final void captureNodeSum(Intent intent) {
        ElementInfo.Bounds bounds = new ElementInfo.Bounds();
        bounds.left = intent.getIntExtra("left", 0);
        bounds.top = intent.getIntExtra("top", 0);
        bounds.right = intent.getIntExtra("right", 0);
        bounds.bottom = intent.getIntExtra("bottom", 0);
        final String key = intent.getStringExtra("key");
        ScreenCapture.captureBitmap(new ScreenCapture.BitmapCallback() {
            @Override
            public void onBitmap(Exception e, Bitmap bitmap) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("key", key);
                returnIntent.setAction("com.velsatro.huishuo.action.process_image_result");
                returnIntent.setPackage(getPackageName());
                // On failure the reply carries status 500 and the exception message, and the
                // method returns before the bitmap is touched.
                if (e != null) {
                    Log.e("ScreenCaptureTest", "error:" + e.getMessage(), e);
                    returnIntent.putExtra("status", 500);
                    returnIntent.putExtra("message", e.getMessage());
                    sendBroadcast(returnIntent);
                    return;
                }
                Log.d("ScreenCaptureTest", "return bitmap width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
                // This whole-bitmap sum is only written to the log; the reply carries only the
                // rectangle sum.
                long totalSum = 0;
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    for (int j = 0; j < bitmap.getHeight(); j++) {
                        // getPixel returns a packed ARGB int, which is negative whenever the top
                        // alpha bit is set, so sums can be negative; the long accumulator keeps
                        // many pixels from overflowing an int.
                        totalSum += bitmap.getPixel(i, j);
                    }
                }
                Log.d("ScreenCaptureTest", "calc sum of bitmap: " + totalSum);
                Log.d("ScreenCaptureTest", "begin calc sum of node rect " + bounds.toString());
                // Sum of the pixel values inside the requested node rectangle
                long sum = 0;
                // Bounds are clamped to the bitmap: left -10 and right 50 on a 40-pixel-wide
                // bitmap scan columns 0 to 39, and when bottom is not above top the loop never
                // runs and the sum stays 0.
                for (int j = Math.max(bounds.top, 0); j < Math.min(bounds.bottom, bitmap.getHeight()); j++) {
                    for (int i = Math.max(bounds.left, 0); i < Math.min(bounds.right, bitmap.getWidth()); i++) {
                        sum += bitmap.getPixel(i, j);
                    }
                }
                returnIntent.putExtra("status", 0);
                returnIntent.putExtra("sum", sum);
                sendBroadcast(returnIntent);
                Log.d("ScreenCaptureTest", "calc complete sum:" + sum);
            }
        });
    }

    /**
     * Clearing the field makes a second call a no-op instead of unregistering the same receiver
     * twice.
     */
    public final void unregisterActionReceiver() {
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets actions arrive as soon as the service exists, before any start
        // command.
        registerActionReceiver();
    }

    @Override
    public void onDestroy() {
        // Capture is released only when ScreenCapture reports status 2; the receiver is always
        // unregistered.
        if (ScreenCapture.queryStatus() == 2) {
            ScreenCapture.release();
        }
        unregisterActionReceiver();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is posted first, so the service is in the foreground even when the
        // system restarts it with a null intent.
        startForegroundNotification();
        if (intent != null) {
            this.resultCode = intent.getIntExtra("code", -1);
            this.data = (Intent) intent.getParcelableExtra("data");
            ScreenCapture.init(this, this.resultCode, this.data);
            ScreenCapture.startCapture(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void startForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        Notification.Builder buildernotification = builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0)).setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableIds.app_icon))
                .setSmallIcon(DrawableIds.app_icon)
                .setContentText("慧说读屏 Capture Service Running").setWhen(System.currentTimeMillis());
        // setChannelId exists only from API 26, so older versions build the notification without a
        // channel.
        if (Build.VERSION.SDK_INT >= 26) {
            buildernotification.setChannelId("SCREEN_CAPTURE");
        }
        Notification notification2 = buildernotification.build();
        notification2.defaults = 1;
        // Notification id 110 is fixed, so each call replaces the same notification.
        startForeground(110, notification2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients talk to the service only through broadcasts.
        return null;
    }

    public final void registerActionReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CaptureService.dispatchAction(CaptureService.this, context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velsatro.huishuo.action.capture_node_image");
        intentFilter.addAction("com.velsatro.huishuo.action.capture_start_record");
        intentFilter.addAction("com.velsatro.huishuo.action.capture_stop_record");
        intentFilter.addAction("com.velsatro.huishuo.action.close_capture_service");
        intentFilter.addAction("com.velsatro.huishuo.action.capture_screen");
        // From API 33 RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts from this app;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.receiver, intentFilter);
        }
    }

    /**
     * The reply starts with status 0 and is switched to 500 with a message on error; on success it
     * adds the file path.
     */
    public final void captureScreen(Intent intent) {
        final String key = intent.getStringExtra("key");
        ScreenCapture.captureFile(new ScreenCapture.FileCallback() {
            @Override
            public void onFile(Exception e, String path) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("key", key);
                returnIntent.putExtra("status", 0);
                returnIntent.setAction("com.velsatro.huishuo.action.capture_screen_result");
                returnIntent.setPackage(getPackageName());
                if (e != null) {
                    returnIntent.putExtra("status", 500);
                    returnIntent.putExtra("message", e.getMessage());
                    sendBroadcast(returnIntent);
                    return;
                }
                returnIntent.putExtra("path", path);
                sendBroadcast(returnIntent);
            }
        });
    }

    public final void handleAction(Context context, Intent intent) {
        int id;
        String action = intent.getAction();
        // The action string is first mapped to an id and then dispatched; an unknown action maps
        // to -1, which no case matches, so it is ignored.
        switch (action) {
            case "com.velsatro.huishuo.action.capture_node_image":
                id = 0;
                break;
            case "com.velsatro.huishuo.action.close_capture_service":
                id = 1;
                break;
            case "com.velsatro.huishuo.action.capture_start_record":
                id = 2;
                break;
            case "com.velsatro.huishuo.action.capture_stop_record":
                id = 3;
                break;
            case "com.velsatro.huishuo.action.capture_screen":
                id = 4;
                break;
            default:
                id = -1;
                break;
        }

        switch (id) {
            case 0:
                captureNodeSum(intent);
                break;
            case 1:
                // stopSelf leads to onDestroy, which releases capture and unregisters this
                // receiver.
                stopSelf();
                break;
            case 2:
                // Restarts capture using the state set by the earlier ScreenCapture.init call.
                ScreenCapture.startCapture(this);
                break;
            case 3:
                // Releases capture while the service keeps running, so a later start request can
                // resume it.
                ScreenCapture.release();
                break;
            case 4:
                captureScreen(intent);
                break;
        }
    }
}
