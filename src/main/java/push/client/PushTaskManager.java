package push.client;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.events.AppDownloadTask;
import app.events.ShortcutDataSync;
import app.http.ApiClient;
import app.prefs.DrawableIds;
import d.e.a.a.a.a_2;

import java.nio.ByteBuffer;
import java.util.UUID;

import pcg.talkbackplus.TalkBackService;

public class PushTaskManager {
    public UUID uuid;
    public TalkBackService service;
    public a_2 packet;

    public PushTaskManager(UUID uuid, TalkBackService service, String threadName){
        this.uuid = uuid;
        this.service = service;
    }

    /**
     * Needs at least 15 bytes (offset 7 plus 8); shorter payloads are ignored silently.
     */
    public final void dispatchCommand(a_2 packet){
        // the command is the long stored at offset 7 of the payload
        if (!hasRange(packet.e(), 7, 8)) {
            return;
        }
        // The 8 bytes are read big-endian and the cast keeps only the low 32 bits, so e.g.
        // 0x0000000100000002 dispatches as 0x0002. Each case is a single bit, and a value with
        // several bits set matches no case.
        int cmd = (int)ByteBuffer.wrap(packet.e(), 7, 8).getLong();
        switch(cmd){
            case 0x0001:
                checkAndDownloadUpdate();
                break;
            case 0x0002:
                updateDefaultShortcut();
                break;
            case 0x0004:
                updateAllAnnotation();
                break;
            case 0x0008:
                updateShortcutHome();
                break;
            case 0x0010:
                updatePopoutInfo();
                break;
            case 0x0020:
                updateFirstScreenInfo();
                break;
            case 0x0040:
                updateAppNickname();
                break;
            case 0x0080:
                updateSpecialRuleInfo();
                break;
            default:

        }
    }

    /**
     * Reads and discards the value; the only effect is the bounds check.
     */
    public final void readGroupId(a_2 packet){
        if (!hasRange(packet.e(), 7, 8)) {
            return;
        }
        ByteBuffer.wrap(packet.e(), 7, 8).getLong();
    }

    public final void readPayloadLong(a_2 packet){
        if (!hasRange(packet.e(), 7, 8)) {
            return;
        }
        ByteBuffer.wrap(packet.e(), 7, 8).getLong();
    }

    private static boolean hasRange(byte[] buf, int offset, int count) {
        // Written as offset <= length - count so the sum offset + count can never overflow.
        return buf != null && offset >= 0 && count >= 0 && offset <= buf.length - count;
    }

    /**
     * Null or empty payloads return before the stored packet is replaced, so no reply is sent for
     * them.
     */
    public void handlePacket(a_2 packet){
        if (packet == null) return;
        if (packet.e() == null || packet.e().length == 0){
            return;
        }
        this.packet = packet;
        String detail = null;
        // The type checks are separate ifs rather than else-ifs, but each compares against a
        // different value, so at most one branch runs.
        if (packet.c() == 0x10) {
            String title = "Push通用推送信息: " + packet.f();
            String text = "时间：" + DateUtil.getCurrentTime();
            readPayloadLong(packet);
        }
        if (packet.c() == 0x11 && hasRange(packet.e(), 7, 8)) {
            long groupId = ByteBuffer.wrap(packet.e(), 7, 8).getLong();
            String title = "Push分组推送信息: " + packet.f();
            String text = "" + groupId;
            dispatchCommand(packet);
        }
        // Here the length comes from the packet itself and is bounds-checked before decoding,
        // because it can exceed the payload.
        if (packet.c() == 0x20 && hasRange(packet.e(), 7, packet.d())) {
            try {
                detail = new String(packet.e(), 7, packet.d(), "UTF-8");
            } catch (Exception e) {
                // If decoding fails, the same byte range is shown as lowercase hex instead.
                detail = PushClientUtil.toHexRange(packet.e(), 7, packet.d());
            }

            String title = "Push自定义推送信息:" + packet.f();
            String text = "" + detail;
            readGroupId(packet);
        }
        // A reply is sent for every non-empty packet, whatever its type, echoing the type and the
        // whole payload as hex.
        sendReply();
    }

    public static void notifyUpdate(PushTaskManager taskManager, String path, String ver) {
        taskManager.showUpdateNotification(path,ver);
    }

    public final void showUpdateNotification(String path, String ver) {
        Bundle updateBundle = new Bundle();
        updateBundle.putString("file", path);
        updateBundle.putString("ver", ver);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(service.getApplicationContext().getPackageName(),
            "com.velsatro.app.MainActivity"));
        // The fixed notification id 1 and tag mean that a newer update notification replaces the
        // older one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("update_info", updateBundle);
        // FLAG_UPDATE_CURRENT puts the newest path and version into an already existing
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(
                service.getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager =
                (NotificationManager) service.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                service.getApplicationContext(), "IMPORTANT_UPDATE");
        mBuilder.setContentTitle("更新通知");
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContentText("您有一个重要更新,点击立即安装");
        mBuilder.setSmallIcon(DrawableIds.app_icon);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationManager.notify("PushClientTaskManager", 1, mBuilder.build());
    }

    public void sendReply(){
        // Double-checked locking on the class, because apiClient is static and shared by every
        // instance.
        if (this.apiClient == null){
            synchronized (PushTaskManager.class){
                if (this.apiClient == null){
                    this.apiClient = new ApiClient(this.service);
                }
            }
        }
        // Copied to a local so that a packet stored concurrently cannot swap it partway through
        // the reply.
        a_2 recp = this.packet;
        if (recp != null){
            this.apiClient.pushMessage(this.uuid.toString(),
                    ""+recp.c(),
                    PushClientUtil.toHex(recp.e()));
            Log.i("PushClientTaskManager","++++回复消息++++: "+this.uuid.toString()+" ++++ "+recp.c()
                    +" ++++ "+PushClientUtil.toHex(recp.e()));
        }
    }

    public static ApiClient apiClient;



    public final void updateFirstScreenInfo(){
        try {
            ShortcutDataSync.fetchPopoutConfig(this.service.getApplicationContext()).thenApply(pair->{
                return true;
            });
        } catch (Exception e) {
            Log.e("PushClientTaskManager", "first screen info update error, ", e);
        }
    }

    public final void updateAppNickname(){
        try {
            ShortcutDataSync.fetchNicknameConfig(this.service.getApplicationContext()).thenApply(pair->{
                return true;
            });
        } catch (Exception e) {
            Log.e("PushClientTaskManager", "app nickname update error, ", e);
        }
    }

    public final void updateSpecialRuleInfo(){
        try {
            ShortcutDataSync.fetchUserConfig(this.service.getApplicationContext()).thenApply(identification-> {
                return true;
            });
        } catch (Exception e) {
            Log.e("PushClientTaskManager", "special rule info update error, ", e);
        }
    }

    public final void updatePopoutInfo(){
        try {
            ShortcutDataSync.fetchSpecialRuleConfig(this.service.getApplicationContext()).thenApply(rule ->{
                return true;
            });
        } catch (Exception e) {
            Log.e("PushClientTaskManager", "popout update error, ", e);
        }
    }

    public final void updateShortcutHome(){
        try {
            ShortcutDataSync.fetchHomepageConfig(this.service.getApplicationContext()).thenApply(shortcut ->{
                return true;
            });
        } catch (Exception e) {
            Log.e("PushClientTaskManager", "shortcut home update error, ", e);
        }
    }

    public final void updateDefaultShortcut(){
        try {
            ShortcutDataSync.fetchShortcutItems(this.service.getApplicationContext()).thenApply(shortcut ->{
                return true;
            });
        } catch (Exception e) {
            Log.e("PushClientTaskManager", "default shortcut update error, ", e);
        }
    }

    public final void updateAllAnnotation(){
        try {
            ShortcutDataSync.fetchFirstScreenConfig(this.service.getApplicationContext()).thenApply(screen ->{
                return true;
            });
        } catch (Exception e) {
            Log.e("PushClientTaskManager", "all annotation update error, ", e);
        }
    }

    public final void checkAndDownloadUpdate() {
        ShortcutDataSync.checkAppUpdate(this.service.getApplicationContext()).thenApply(resource->{
            if(resource!=null){
                // Only one download at a time; an update found while one is running is dropped,
                // not queued.
                if(!AppDownloadTask.isRunning()) {
                    AppDownloadTask.start(this.service.getApplicationContext(),
                            resource,new FileDownloadListener(this,resource));
                }
            }
            return true;
        });
    }
}
