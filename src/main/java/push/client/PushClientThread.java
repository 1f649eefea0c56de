package push.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.model.PushUuid;
import device.input.PrefsHelper;
import d.e.a.a.a.a_2;
import d.e.a.a.a.b_2;
import app.receiver.NetworkReceiver;

import java.util.UUID;

import pcg.talkbackplus.TalkBackService;

/**
 * Push client that runs its own Looper thread, holds one server connection at a time and hands
 * every received packet to its PushTaskManager.
 */
public class PushClientThread extends Thread implements Handler.Callback {
    public String threadName = PushClientThread.class.getName();
    public ServerConnection connection;
    public Handler handler;
    public TalkBackService service;
    public UUID uuid;
    public PendingIntent alarmIntent;
    public PushTaskManager taskManager;
    
    /**
     * The UUID is read once here and reused for the task manager, the connection's device id and
     * the stored preference, so all three always agree.
     */
    public PushClientThread(TalkBackService service) {
        this.service = service;
        uuid = PushUuid.getUuid();
        taskManager = new PushTaskManager(this.uuid, this.service, this.threadName);
    }

    /**
     * Order: the repeating alarm is set before connecting, so it is in place even when connecting
     * fails, and the counters are saved only after a connection attempt.
     */
    public final void initialize(){
        scheduleHeartbeat();
        connectServer();
        saveTrafficStats();
    }

    public void connectServer(){
        SharedPreferences prefs = PrefsHelper.getSharedPreferences(service.getApplicationContext());
        // Any previous connection is shut down first so that reconnecting never leaves two
        // connections open; a failure while closing it is ignored.
        b_2 conn = connection;
        if (conn != null) {
            try {
                conn.j();
            } catch (Exception ignored) {}
        }
        try {
            // The push server is the "push_host"/"push_port" entry of the app's preferences, the
            // given server when they are not set.
            String remoteHost = prefs.getString("push_host", "203.0.113.10");
            // If this throws, the connection field may already point at the new object even though
            // the steps after it never ran.
            connection = new ServerConnection(
                    1,
                    PushClientUtil.uuidToBytes(uuid),
                    remoteHost,
                    Integer.parseInt(prefs.getString("push_port", "9966")));
            connection.a(50);
            connection.i();
            // Both counters are reset to "0" only after the connection steps succeed; on failure
            // the stored values stay as they were.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PushPrefKeys.uuidKey, uuid.toString()).apply();
            editor.putString(PushPrefKeys.sentPkgsKey, "0").apply();
            editor.putString(PushPrefKeys.receivePkgsKey, "0").apply();
            Log.i("ClientThread","++++连接推送服务器成功++++");
        } catch (Exception ex) {
            Log.e("ClientThread", "----连接推送服务器失败----");
        }
    }

    /**
     * Does nothing until a connection exists; otherwise it overwrites both stored counters with
     * the current connection's values, stored as decimal strings.
     */
    public void saveTrafficStats(){
        b_2 conn = connection;
        if(conn==null){
            return;
        }
        long sent = conn.c();
        long rec = connection.b();
        SharedPreferences prefs = PrefsHelper.getSharedPreferences(service.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PushPrefKeys.sentPkgsKey,""+sent);
        editor.putString(PushPrefKeys.receivePkgsKey,""+rec);
        editor.apply();
    }

    public void scheduleHeartbeat(){
        // repeating broadcast every five minutes
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(service, NetworkReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this again
        // replaces the alarm instead of adding another.
        alarmIntent = PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 1000*60*5 = 300000 ms; the first broadcast is due immediately.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000*60*5, alarmIntent);
    }

    @Override
    public void run() {
        // The Looper has to be prepared before the Handler is built on this thread, and loop()
        // blocks until stopClient quits it.
        Looper.prepare();
        handler = new Handler(this);
        initialize();
        Looper.loop();
        Log.d("ThreadFinished","PushClientThreadFinished");
    }

    public void stopClient(){
        b_2 conn = connection;
        if(conn!=null){
            try {
                conn.j();
            } catch (Exception e) {
                Log.e("ClientThread","client stop exception",e);
            }
        }
        // handler is null until run() has started, so stopping before that closes only the
        // connection.
        Handler h = handler;
        if(h!=null){
            h.getLooper().quit();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public static PushTaskManager getTaskManager(PushClientThread c){
        return c.taskManager;
    }

    /**
     * Inner class so that callbacks reach the outer thread's task manager and service.
     */
    public class ServerConnection extends b_2 {
        public ServerConnection(int transportType, byte[] deviceId, String remoteHost, int port) {
            super(transportType, deviceId, remoteHost, port);
        }

        @Override
        public void k() {
        }

        @Override
        public void c(a_2 packet) {
            PushClientThread c = PushClientThread.this;
            getTaskManager(c).handlePacket(packet);
            // The counters are saved after every packet, so the stored values follow each receive.
            c.saveTrafficStats();
        }

        @Override
        public boolean d() {
            return PushClientUtil.isNetworkConnected(service);
        }
    }
}
