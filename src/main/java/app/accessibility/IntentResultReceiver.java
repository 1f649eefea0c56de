/*
 * Routes app-internal result broadcasts to their consumers and turns request broadcasts into
 * futures. register listens for four result actions. onReceive passes a media-permission result to
 * the callback, a safe-screen result to TalkBackService.setSafeInsets when the stored context is
 * that service, and capture or image-processing results to completePendingResult. sendRequest and
 * completePendingResult share pendingResults, keyed by the "key" extra. A future completes only
 * when a result with the same key arrives while the receiver is registered.
 */
package app.accessibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.ArrayMap;

import androidx.activity.result.ActivityResultCallback;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import pcg.talkbackplus.TalkBackService;

public class IntentResultReceiver extends BroadcastReceiver {
    public Context context;
    /**
     * Futures awaiting a result, keyed by request key; an entry leaves only when its result
     * arrives or removePendingResult is called.
     */
    public ArrayMap<String, CompletableFuture<Intent>> pendingResults = new ArrayMap<>();
    public ActivityResultCallback<Intent> callback; // The callback to be executed when the Intent is received

    /**
     * The stored context is used to send requests and to forward safe-screen results; register and
     * unregister take their own context.
     */
    public IntentResultReceiver(Context context, ActivityResultCallback<Intent> callback) {
        this.callback = callback;
        this.context = context;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velsatro.huishuo.action.request_media_permission_result");
        filter.addAction("com.velsatro.huishuo.action.process_image_result");
        filter.addAction("com.velsatro.huishuo.action.request_safe_screen_result");
        filter.addAction("com.velsatro.huishuo.action.capture_screen_result");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each of the four actions admitted by register's filter has a case here.
        switch (intent.getAction()) {
            case "com.velsatro.huishuo.action.request_media_permission_result":
                if (callback != null) callback.onActivityResult(intent);
                break;
            case "com.velsatro.huishuo.action.request_safe_screen_result":
                forwardToService(intent);
                break;
            case "com.velsatro.huishuo.action.capture_screen_result":
            case "com.velsatro.huishuo.action.process_image_result":
                completePendingResult(intent);
                break;
            default:
                break;
        }
    }

    public final void forwardToService(Intent intent) {
        if (context instanceof TalkBackService) {
            TalkBackService talkBackService = (TalkBackService) context;
            talkBackService.setSafeInsets(intent);
        }
    }

    /**
     * Sends a request broadcast (capture_screen, capture_node_image) to the capture service and
     * returns the future that its result broadcast completes. The request's "key" extra is set to
     * a new key when missing; the result carries the same key back.
     */
    public CompletableFuture<Intent> sendRequest(Intent request) {
        // A caller-supplied key is kept, so the caller can match the result itself; a missing key
        // gets a random UUID.
        String key = request.getStringExtra("key");
        if (key == null) {
            key = UUID.randomUUID().toString();
            request.putExtra("key", key);
        }
        CompletableFuture<Intent> future = new CompletableFuture<>();
        pendingResults.put(key, future);
        // setPackage limits delivery of the request to this app's own package.
        request.setPackage(context.getPackageName());
        context.sendBroadcast(request);
        return future;
    }

    public final void completePendingResult(Intent intent) {
        String key = intent.getStringExtra("key");
        // A missing status reads as -1, so only an explicit 0 completes normally. Any other status
        // fails the future, using the "message" extra as the exception message. A result with an
        // unknown or absent key is ignored.
        int statusCode = intent.getIntExtra("status", -1);
        CompletableFuture<Intent> future = pendingResults.get(key);
        if (future != null) {
            if (statusCode == 0) {
                future.complete(intent);
            } else {
                String message = intent.getStringExtra("message");
                future.completeExceptionally(new Exception(message));
            }
            removePendingResult(key);
        }
    }

    public final void removePendingResult(String key) {
        pendingResults.remove(key);
    }
}
