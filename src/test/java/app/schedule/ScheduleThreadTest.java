package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.db.AppDatabaseHelper;
import app.db.dao.AppNicknameDao;
import app.db.dao.DefaultShortcutDao;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

import pcg.talkbackplus.TalkBackService;
import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ScheduleThreadTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clearing the static helper makes the daos below use this test's application.
        AppDatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void tasksAddedBeforeAndAfterStartRunWhenDue() throws Exception {
        String pkg = app.getPackageName();
        server.supported.add(pkg);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", 1);
        s.put("status", 2);
        s.put("app_name", pkg);
        s.put("name", "help");
        server.shortcuts.add(s);
        Map<String, Object> nick = new LinkedHashMap<>();
        nick.put("id", 1);
        nick.put("name", "reader");
        nick.put("pack", pkg);
        server.annotations.get("nickname").add(nick);
        // buildService(...).get() constructs the service without calling its lifecycle methods.
        ScheduleThread thread = new ScheduleThread(Robolectric.buildService(TalkBackService.class).get());
        // RefreshTask is added before start and ListSyncTask after it; both must run.
        thread.addTask(new RefreshTask(app));
        thread.start();
        // The second task is added only once the thread's handler exists and the first sync has
        // stored the nickname.
        TestDevice.await(() -> thread.handler != null && new AppNicknameDao(app).queryAllNicknames().size() == 1);

        thread.addTask(new ListSyncTask(app));
        // Advancing the clock by 30 seconds lets the newly added task fall due without waiting in
        // real time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));

        TestDevice.await(() -> new DefaultShortcutDao(app).queryByAppName(pkg).size() == 1);
        SharedPreferences times = app.getSharedPreferences("schedule_task_data", Context.MODE_PRIVATE);
        // Each task records its last run under "time_" plus its class name in schedule_task_data.
        TestDevice.await(() -> times.getLong("time_ListSyncTask", 0) > 0 && times.getLong("time_RefreshTask", 0) > 0);
        // Stops the loop so the thread does not outlive the test.
        thread.stopLooper();
    }

    @Test
    public void updateTaskWaitsForWifiThenDownloadsAndNotifies() throws Exception {
        server.setApk("2.0", 4, "installer".getBytes("UTF-8"));
        AppUpdateTask task = new AppUpdateTask(app);

        // Without Wi-Fi the work still reports success, but only schedules another check after 5
        // minutes (300000 ms).
        assertTrue(task.doWork().get(10, TimeUnit.SECONDS));
        assertEquals(5 * 60 * 1000, task.intervalMs);

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertTrue(task.doWork().get(10, TimeUnit.SECONDS));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        TestDevice.await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        // The notification's intent carries the offered version under update_info, key "ver".
        assertEquals("2.0", shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent()
                .getBundleExtra("update_info").getString("ver"));
        // After downloading and notifying, the interval grows to one hour (3600000 ms).
        assertEquals(60 * 60 * 1000, task.intervalMs);
    }
}
