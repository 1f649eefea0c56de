package app.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.db.AppDatabaseHelper;
import app.db.dao.AppNicknameDao;
import app.db.dao.DefaultShortcutDao;
import app.db.dao.ShortcutHomeDao;
import app.db.dao.UserShortcutDao;
import app.http.ApiClient;
import app.model.PackageInfo2;
import app.model.ResourceVersion;
import app.prefs.ViewIds;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ShortcutDataSyncTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The helper is held in a static field. Clearing it makes each test open its database
        // under this test's application.
        AppDatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
        TestDevice.install(app, "com.a", "App A");
        TestDevice.install(app, "com.b", "App B");
        server.supported.add("com.a");
        server.supported.add("com.b");
        // This package is supported on the server but not installed, so it shows which steps
        // depend on installation.
        server.supported.add("com.not.installed");
        server.shortcuts.add(TestDevice.shortcutRow(1, "com.a", "scan"));
        server.shortcuts.add(TestDevice.shortcutRow(2, "com.b", "pay"));
        server.shortcuts.add(TestDevice.shortcutRow(3, "com.not.installed", "x"));
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("id", 10);
        home.put("app_name", "com.a");
        home.put("status", 2);
        server.annotations.get("homepage").add(home);
        Map<String, Object> nick = new LinkedHashMap<>();
        nick.put("id", 50);
        nick.put("name", "scanner");
        nick.put("pack", "com.a");
        server.annotations.get("nickname").add(nick);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void supportedAppsAreThoseInstalledWithTheirVersionAndLabel() throws Exception {
        List<PackageInfo2> apps = ShortcutDataSync.loadInstalledApps(app).get(10, TimeUnit.SECONDS);

        // Only the two apps that are both supported and installed come back, com.a first. The
        // version and label are what TestDevice.install set.
        assertEquals(2, apps.size());
        assertEquals("com.a", apps.get(0).getName());
        assertEquals("3.1", apps.get(0).getLocalVer());
        assertEquals("App A", apps.get(0).getLabel());
    }

    @Test
    public void syncsFillTheStoreAndResetsClearIt() throws Exception {
        DefaultShortcutDao defaults = new DefaultShortcutDao(app);
        ShortcutDataSync.fetchShortcutItems(app).get(10, TimeUnit.SECONDS);
        ShortcutDataSync.fetchFirstScreenConfig(app).get(10, TimeUnit.SECONDS);
        assertEquals("App A", defaults.queryByAppName("com.a").get(0).app_label);
        // A default for an app that is not installed is still stored, with an empty label.
        assertEquals("", defaults.queryByAppName("com.not.installed").get(0).app_label);
        assertEquals(10, new ShortcutHomeDao(app).queryByPackageName("com.a").id);
        assertEquals("scanner", new AppNicknameDao(app).queryAllNicknames().get(0).nickname);

        UserShortcutDao users = new UserShortcutDao(app);
        users.getOrCreateHomepage("com.a");
        users.getOrCreateHomepage("com.b");
        // Renaming on the server after the first sync shows which of the later resets fetch which
        // rows again.
        server.shortcuts.get(0).put("name", "scan code");
        server.shortcuts.get(1).put("name", "pay now");

        // Resetting com.a fetches only com.a again. Its default takes the new name, com.b keeps
        // "pay", and every user row of com.a, homepage included, is dropped.
        assertTrue(ShortcutDataSync.resetPackageData(app, "com.a").get(10, TimeUnit.SECONDS));

        assertEquals("scan code", defaults.queryByAppName("com.a").get(0).name);
        assertEquals("pay", defaults.queryByAppName("com.b").get(0).name);
        assertTrue(users.queryShortcutsByPackage("com.a").isEmpty());
        assertEquals(1, users.queryShortcutsByPackage("com.b").size());

        // A full reset fetches every package again and drops all user rows. Exactly one nickname
        // remains, so the reset neither loses it nor stores it twice.
        assertTrue(ShortcutDataSync.resetDatabase(app).get(10, TimeUnit.SECONDS));

        assertEquals("pay now", defaults.queryByAppName("com.b").get(0).name);
        assertTrue(users.queryShortcutsByPackage("com.b").isEmpty());
        assertEquals(1, new AppNicknameDao(app).queryAllNicknames().size());
    }

    @Test
    public void updateIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network is made to report Wi-Fi before any update check runs.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        server.setApk("1.0", 2, new byte[]{1});
        // With the server at version 1.0, checkAppUpdate yields null and no dialog is opened.
        assertNull(ShortcutDataSync.checkAppUpdate(app).get(10, TimeUnit.SECONDS));
        // an installer whose md5 starts with 0
        byte[] apk = null;
        // Each try hashes different bytes. About one digest in sixteen starts with 0, so the loop
        // ends after a few tries.
        for (int i = 0; apk == null || !md5(apk).startsWith("0"); i++) {
            apk = ("installer " + i).getBytes(StandardCharsets.UTF_8);
        }
        server.setApk("2.0", 2, apk);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShortcutDataSync.promptAppUpdate(activity, true);
        TestDevice.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Accepting starts the download. The install intent appears only after the file is
        // downloaded and checked.
        confirm.findViewById(ViewIds.positive_button).performClick();
        TestDevice.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.velsatro.huishuo.fileprovider", install.getData().getAuthority());
        // The installer is saved in the app's external "apk" folder, under a name built from the
        // package and the version.
        File file = new File(app.getExternalFilesDir("apk"), "com.velsatro.huishuo-2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Once the installer has been handed over, no download is left running.
        assertFalse(AppDownloadTask.isRunning());
    }

    @Test
    public void downloadWithWrongChecksumFailsAndLeavesNoFile() throws Exception {
        server.setApk("2.0", 4, "installer".getBytes(StandardCharsets.UTF_8));
        // The advertised checksum belongs to other bytes, so the downloaded file can never match
        // it.
        server.apkVersion.put("md5_checksum", md5(new byte[]{9}));
        ResourceVersion version = ApiClient.getInstance().getApkVersionInfo().get(10, TimeUnit.SECONDS);
        List<String> outcome = new ArrayList<>();

        AppDownloadTask.start(app, version, new AppDownloadTask.DownloadCallback() {
            public void onProgress(AppDownloadTask task, int percent) {
            }

            public void onSuccess(AppDownloadTask task, File file, AppDownloadTask.DownloadResult result) {
                outcome.add("success");
            }

            public void onFailure(AppDownloadTask task, Throwable e, AppDownloadTask.DownloadResult result) {
                outcome.add(result.getMessage());
            }
        });
        TestDevice.await(() -> !outcome.isEmpty());

        assertEquals("安装包校验失败", outcome.get(0));
        // A failed check deletes the downloaded file instead of keeping it.
        assertFalse(new File(app.getExternalFilesDir("apk"), "com.velsatro.huishuo-2.0.apk").exists());
    }

    static String md5(byte[] bytes) throws Exception {
        // Signum 1 reads the digest as unsigned. %032x pads to 32 hex digits, so a digest starting
        // with byte 0x0a prints as "0a…" rather than "a…".
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
