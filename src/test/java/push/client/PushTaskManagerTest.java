package push.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import app.db.AppDatabaseHelper;
import app.model.PushUuid;
import d.e.a.a.a.a_2;
import device.input.PrefsHelper;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import pcg.talkbackplus.TalkBackService;
import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class PushTaskManagerTest {
    private StandInServer server;
    private Application app;
    private TalkBackService service;

    @Before
    public void setUp() throws Exception {
        // Drops the helper kept from an earlier test, so this test's database and application are
        // used.
        AppDatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
        // Cleared so the client is built again for this test's server.
        PushTaskManager.apiClient = null;
        PushUuid.initUuid(app);
        service = Robolectric.buildService(TalkBackService.class).get();
        String pkg = app.getPackageName();
        server.supported.add(pkg);
        // Each table gets exactly one row for this app, so a sync that runs fills exactly one row.
        server.shortcuts.add(row("id", 1, "status", 2, "app_name", pkg, "name", "help"));
        server.annotations.get("homepage").add(row("id", 2, "status", 2, "app_name", pkg));
        server.annotations.get("popout").add(row("id", 3, "status", 2, "app_name", pkg));
        server.annotations.get("fsad").add(row("id", 4, "status", 2, "app_name", pkg));
        server.annotations.get("nickname").add(row("id", 5, "name", "reader", "pack", pkg));
        server.annotations.get("special").add(row("id", 6, "status", 2, "app_name", pkg));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Alternating key, value arguments, kept in insertion order. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * The group value as 8 big-endian bytes, e.g. 0x40 gives 00 00 00 00 00 00 00 40.
     */
    private static byte[] group(long bits) {
        return ByteBuffer.allocate(8).putLong(bits).array();
    }

    /**
     * Packet from the server: version 1, app id 1, command, serial 9, content length, content. A
     * group packet is 7 + 8 = 15 bytes.
     */
    private static a_2 packet(int cmd, byte[] content) {
        return new a_2(ByteBuffer.allocate(7 + content.length).put((byte) 1).put((byte) 1).put((byte) cmd)
                .putShort((short) 9).putShort((short) content.length).put(content).array());
    }

    private int rows(String table) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance(app).getReadableDatabase();
        // The table name is joined into the SQL, so pass only fixed names.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void pushedGroupCommandRunsItsSyncAndIsAnswered() throws Exception {
        PushClientThread client = new PushClientThread(service);
        client.start();
        // The push can reach the device only after its heartbeat has registered this uuid with the
        // server.
        TestDevice.await(() -> server.devices.containsKey(PushUuid.getUuid()));

        int serial = server.push(PushUuid.getUuid(), 0x11, group(0x40));

        // Bit 0x40 is the one that fills the nickname table.
        TestDevice.await(() -> rows("nickname") == 1 && server.pushReplies.size() == 1);
        Map<String, Object> reply = server.pushReplies.get(0);
        assertEquals(PushUuid.getUuid().toString(), reply.get("uuid"));
        assertEquals("17", reply.get("msg_type"));
        // The reply carries the received packet in hex: 01 version, 01 app id, 11 command, the
        // 4-digit serial, 0008 length, then the 16-digit value. Serial 3 gives "0101110003" "0008"
        // "0000000000000040".
        assertEquals(String.format("010111%04x0008%016x", serial, 0x40), reply.get("data"));
        // the device acknowledged the command with its value
        TestDevice.await(() -> server.udpPackets.stream().anyMatch(p -> p[2] == 0x11 && p.length == 29 && p[28] == 0x40));
        TestDevice.await(() -> "1".equals(PrefsHelper.getSharedPreferences(app).getString("receivePkgs", null)));
        SharedPreferences prefs = PrefsHelper.getSharedPreferences(app);
        assertEquals(PushUuid.getUuid().toString(), prefs.getString("push_client_uuid", null));
        client.stopClient();
    }

    @Test
    public void eachGroupBitSyncsItsOwnData() throws Exception {
        PushTaskManager manager = new PushTaskManager(PushUuid.getUuid(), service, "test");
        // Bit value and the table it fills. After each step the next table in this list must still
        // be empty, which shows one bit does not also fill the following table.
        String[][] order = {{"8", "shortcut_home"}, {"16", "popout"}, {"32", "first_screen"},
                {"64", "nickname"}, {"128", "special_rule"}, {"2", "default_shortcut"}};
        for (int i = 0; i < order.length; i++) {
            String next = i + 1 < order.length ? order[i + 1][1] : "home_rule";
            manager.handlePacket(packet(0x11, group(Long.parseLong(order[i][0]))));
            String table = order[i][1];
            TestDevice.await(() -> rows(table) == 1);
            assertEquals(table + " must not fill " + next, 0, rows(next));
        }
        // several bits at once run nothing; the all-config bit replaces the config tables
        server.annotations.get("nickname").get(0).put("name", "screen reader");
        // 0x44 sets both 0x40 and 0x04, so nothing runs, but the packet is still answered.
        manager.handlePacket(packet(0x11, group(0x44)));
        manager.handlePacket(packet(0x20, "hello".getBytes("UTF-8")));
        // Each handled packet gets one reply: the six single bits, plus 0x44 and the 0x20 text,
        // make order.length + 2.
        TestDevice.await(() -> server.pushReplies.size() == order.length + 2);
        // 0x04 alone replaces the nickname row with the server's changed name.
        manager.handlePacket(packet(0x11, group(0x04)));
        SQLiteDatabase db = AppDatabaseHelper.getInstance(app).getReadableDatabase();
        TestDevice.await(() -> {
            try (Cursor c = db.rawQuery("SELECT nickname FROM nickname", null)) {
                return c.moveToFirst() && c.getString(0).equals("screen reader");
            }
        });
    }

    @Test
    public void updateBitDownloadsAndNotifiesWithTheInstallerForMainActivity() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network now reports Wi-Fi transport before the update bit arrives.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        server.setApk("2.0", 4, "installer".getBytes("UTF-8"));

        // Bit 0x01 is the update bit.
        new PushTaskManager(PushUuid.getUuid(), service, "test").handlePacket(packet(0x11, group(0x01)));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        TestDevice.await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("IMPORTANT_UPDATE", n.getChannelId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        Bundle info = open.getBundleExtra("update_info");
        assertEquals("com.velsatro.app.MainActivity", open.getComponent().getClassName());
        assertEquals("2.0", info.getString("ver"));
        // The file name is built from the package and the offered version "2.0".
        assertTrue(info.getString("file").endsWith("com.velsatro.huishuo-2.0.apk"));
    }
}
