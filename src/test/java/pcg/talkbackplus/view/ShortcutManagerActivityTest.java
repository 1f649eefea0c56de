package pcg.talkbackplus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsatro.db.model.DefaultShortcut;
import com.velsatro.db.model.UserShortcut;

import app.db.AppDatabaseHelper;
import app.db.dao.DefaultShortcutDao;
import app.db.dao.UserShortcutDao;
import app.events.ShortcutDataSync;
import app.prefs.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import host.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class ShortcutManagerActivityTest {
    private StandInServer server;
    private Application app;
    private UserShortcutDao users;

    @Before
    public void setUp() throws Exception {
        // Cleared so the database helper is opened again for this test's application.
        AppDatabaseHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = TestDevice.serveApp(app);
        TestDevice.install(app, "com.a", "App A");
        TestDevice.install(app, "com.b", "App B");
        // com.gone is supported and has a server row but is not installed, so the app list must
        // leave it out.
        server.supported.add("com.b");
        server.supported.add("com.gone");
        // id 1, as the user shortcut below gets: the two stores number their rows apart
        server.shortcuts.add(TestDevice.shortcutRow(1, "com.b", "pay"));
        server.shortcuts.add(TestDevice.shortcutRow(3, "com.gone", "x"));
        // Waits up to ten seconds for the sync, so default rows exist before any screen opens.
        ShortcutDataSync.fetchShortcutItems(app).get(10, TimeUnit.SECONDS);
        users = new UserShortcutDao(app);
        UserShortcut scan = new UserShortcut();
        scan.id = 101;
        scan.name = "scan";
        scan.content_desc = "扫一扫";
        scan.position = "LEFT_EDGE";
        scan.weight = 3;
        scan.app_name = "com.a";
        scan.start_package_name = "com.a";
        users.insert(scan);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Header rows have no home_item_text. They are shown as [group text], so header and item order
     * can be compared.
     */
    private static List<String> rows(ShortcutManagerActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(ViewIds.app_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(ViewIds.home_item_text);
            texts.add(text != null ? text.getText().toString()
                    : "[" + ((TextView) row.findViewById(ViewIds.group_text)).getText() + "]");
        }
        return texts;
    }

    private static View row(ShortcutManagerActivity activity, int index) {
        return ((RecyclerView) activity.findViewById(ViewIds.app_list)).getChildAt(index);
    }

    private static Dialog clickAndGetDialog(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the app at that row of the app list.
     */
    private ShortcutManagerActivity openApp(int index) {
        ShortcutManagerActivity activity = Robolectric.buildActivity(ShortcutManagerActivity.class).setup().get();
        row(activity, index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsInstalledAppsWithUserShortcutsFirstThenDefaults() {
        ShortcutManagerActivity activity = Robolectric.buildActivity(ShortcutManagerActivity.class).setup().get();

        // App A has a user shortcut, and App B only a default one. com.gone is absent.
        assertEquals(List.of("App A", "App B"), rows(activity));
    }

    /**
     * Summary of com.b's single default: description, position and weight. Compared after each
     * edit to show the default is untouched.
     */
    private String comBDefault() {
        DefaultShortcut pay = new DefaultShortcutDao(app).queryByAppName("com.b").get(0);
        return pay.content_desc + " " + pay.getExtra().position + " " + pay.getExtra().weight;
    }

    @Test
    public void renameMoveAndDeleteAreWrittenBackToThatShortcutAlone() {
        String pay = comBDefault();
        ShortcutManagerActivity activity = openApp(0);
        // Row 0 is the position header, and row 1 the shortcut.
        assertEquals(List.of("[左边缘]", "扫一扫"), rows(activity));

        Dialog options = clickAndGetDialog(row(activity, 1));
        Dialog edit = clickAndGetDialog(options.findViewById(ViewIds.edit_button));
        ((EditText) edit.findViewById(ViewIds.edit_text)).setText("扫码");
        edit.findViewById(ViewIds.positive_button).performClick();
        assertEquals("扫码", users.queryShortcutsByPackage("com.a").get(0).content_desc);
        assertEquals(List.of("[左边缘]", "扫码"), rows(activity));
        assertEquals(pay, comBDefault());

        options = clickAndGetDialog(row(activity, 1));
        Dialog move = clickAndGetDialog(options.findViewById(ViewIds.move_button));
        // From the left edge, the move dialog offers the right edge.
        assertEquals("右边缘", ((TextView) move.findViewById(ViewIds.move_btn_text)).getText().toString());
        move.findViewById(ViewIds.move_button).performClick();
        UserShortcut moved = users.queryShortcutsByPackage("com.a").get(0);
        assertEquals("RIGHT_EDGE", moved.position);
        // Moving keeps the weight of 3.
        assertEquals(3, moved.weight);
        assertEquals(List.of("[右边缘]", "扫码"), rows(activity));
        assertEquals(pay, comBDefault());

        options = clickAndGetDialog(row(activity, 1));
        Dialog confirm = clickAndGetDialog(options.findViewById(ViewIds.delete_button));
        confirm.findViewById(ViewIds.positive_button).performClick();
        assertTrue(users.queryShortcutsByPackage("com.a").isEmpty());
        // With its only shortcut deleted, the app's list is empty, header included.
        assertEquals(List.of(), rows(activity));
        assertEquals(pay, comBDefault());
    }

    @Test
    public void resetOfOneAppRefetchesItFromTheServer() throws Exception {
        // A local rename plus a new server name. Reset must drop the local one and show the
        // server's.
        new DefaultShortcutDao(app).updateContentDesc(1, "my pay");
        server.shortcuts.get(0).put("name", "pay now");
        ShortcutManagerActivity activity = openApp(1);
        assertEquals(List.of("[右边缘]", "my pay"), rows(activity));

        Dialog confirm = clickAndGetDialog(activity.findViewById(ViewIds.reset_shortcut));
        confirm.findViewById(ViewIds.positive_button).performClick();
        // The reset finishes in the background. The wait lasts until the success toast shows.
        TestDevice.await(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(List.of("[右边缘]", "pay now"), rows(activity));
    }
}
