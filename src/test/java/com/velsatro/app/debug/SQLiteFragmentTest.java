package com.velsatro.app.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.velsatro.app.MainActivity;

import app.db.AppDatabaseHelper;
import app.db.dao.DefaultShortcutDao;
import app.prefs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class SQLiteFragmentTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Drops the database singleton so the table starts without rows synced by other tests.
        AppDatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.b";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.b";
        // com.b is installed on the shadow package manager and also marked supported on the
        // server, so the shortcut served for it is taken into the database.
        shadowOf(app.getPackageManager()).installPackage(pi);
        server.supported.add("com.b");
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", 2);
        s.put("status", 2);
        s.put("app_name", "com.b");
        s.put("name", "pay");
        server.shortcuts.add(s);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Each call builds a new MainActivity and navigates to the SQLite screen. Idling lets the
     * navigation commit before the nav host's primary fragment is read.
     */
    private static SQLiteFragment open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Navigation.findNavController(activity, ViewIds.main_nav_host_fragment)
                .navigate(ViewIds.action_homeFragment_to_SQLiteFragment);
        shadowOf(Looper.getMainLooper()).idle();
        return (SQLiteFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.main_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String cell(TableLayout table, int row, int col) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    private static TableLayout table(SQLiteFragment fragment) {
        // Depends on the table view's layout: its first child holds the content, and the second
        // child of that is the TableLayout.
        ViewGroup content = (ViewGroup) fragment.smartTable.getChildAt(0);
        return (TableLayout) content.getChildAt(1);
    }

    @Test
    public void updateFetchesTheDefaultShortcutsThatTheTableShows() throws Exception {
        SQLiteFragment fragment = open();
        // Before any sync the table shows only its header row.
        assertEquals(1, table(fragment).getChildCount());

        fragment.updateButton.performClick();
        // The sync finishes in the background; the success toast marks its end.
        TestDevice.await(() -> "数据同步成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pay", new DefaultShortcutDao(app).queryByAppName("com.b").get(0).name);

        // Reopened, because the table shown earlier was filled before the sync.
        fragment = open();
        TableLayout table = table(fragment);
        assertEquals(2, table.getChildCount());
        TableRow header = (TableRow) table.getChildAt(0);
        int nameColumn = -1;
        // The name column is found by its header text and not by a fixed index. The last column is
        // expected to be "data".
        for (int i = 0; i < header.getChildCount(); i++) {
            if (cell(table, 0, i).equals("name")) {
                nameColumn = i;
            }
        }
        assertEquals("data", cell(table, 0, header.getChildCount() - 1));
        assertEquals("pay", cell(table, 1, nameColumn));
        assertEquals(View.VISIBLE, fragment.smartTable.getVisibility());
    }
}
