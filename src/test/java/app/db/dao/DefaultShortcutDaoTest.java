package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.db.AppDatabaseHelper;
import app.events.ShortcutDataSync;
import app.model.PackageInfo2;
import app.model.ShortcutRecord;
import com.velsatro.db.model.DefaultShortcut;
import com.velsatro.db.model.DefaultShortcutExtra;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultShortcutDaoTest {
    /**
     * App "a" has three rows, but id 3 has status 1 and is not read back; id 4 belongs to "b".
     */
    private static final String SHORTCUTS = "[{id:1,status:2,type:1,app_name:'a',name:'scan',data:'a://scan'},"
            + "{id:2,status:2,type:2,app_name:'a',name:'pay',data:'[]'},"
            + "{id:3,status:1,type:1,app_name:'a',name:'old'},{id:4,status:2,app_name:'b',name:'other'}]";
    private Context context;
    private DefaultShortcutDao dao;

    @Before
    public void setUp() {
        AppDatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
        dao = new DefaultShortcutDao(context);
    }

    private void sync() {
        List<ShortcutRecord> records = new Gson().fromJson(SHORTCUTS, new TypeToken<List<ShortcutRecord>>() {}.getType());
        PackageInfo2 a = new PackageInfo2();
        a.setName("a");
        a.setLabel("App A");
        // Only "a" is given as installed, which is where its label "App A" comes from.
        ShortcutDataSync.saveDefaultShortcuts(Collections.singletonList(a), context, records);
    }

    @Test
    public void savedDefaultsAreReadPerAppWithTheirPlacement() {
        sync();

        List<DefaultShortcut> rows = dao.queryByAppName("a");

        assertEquals(2, rows.size());
        DefaultShortcut scan = rows.stream().filter(r -> r.id == 1).findFirst().get();
        assertEquals("a://scan", scan.data);
        assertEquals("App A", scan.app_label);
        // An extra with no position set reads RIGHT_EDGE.
        assertEquals("RIGHT_EDGE", scan.getExtra().position);
        // Ids 1, 2 and 3 each get an extra row, so there are 3 extras against 2 returned
        // shortcuts.
        assertEquals(3, new DefaultShortcutExtraDao(context).loadAll(DefaultShortcutExtra.class).stream()
                .filter(e -> "a".equals(e.package_name)).count());
    }

    @Test
    public void userEditsOfDefaultsSurviveTheNextSync() {
        sync();
        dao.updateShortcutName(1, "scan code");
        dao.updateWeightAndPosition(2, "LEFT_EDGE", 7);
        dao.updateUseCount(1, 3);

        // The second sync must not overwrite the name, use count, weight or position kept in the
        // extras.
        sync();

        List<DefaultShortcut> rows = dao.queryByAppName("a");
        DefaultShortcut scan = rows.stream().filter(r -> r.id == 1).findFirst().get();
        DefaultShortcut pay = rows.stream().filter(r -> r.id == 2).findFirst().get();
        assertEquals("scan code", scan.getExtra().shortcut_name);
        assertEquals(3, scan.getExtra().use_count);
        assertEquals("LEFT_EDGE", pay.getExtra().position);
        assertEquals(7, pay.getExtra().weight);

        // 0 is the expected return, yet the positions are swapped, as the reads below show.
        assertEquals(0, dao.exchangePosition("LEFT_EDGE", "RIGHT_EDGE", "a"));
        rows = dao.queryByAppName("a");
        assertEquals("LEFT_EDGE", rows.stream().filter(r -> r.id == 1).findFirst().get().getExtra().position);
        assertEquals("RIGHT_EDGE", rows.stream().filter(r -> r.id == 2).findFirst().get().getExtra().position);

        // After the swap this is id 2; it stays out even though the next sync sends it with status
        // 2 again.
        dao.markDeleted("RIGHT_EDGE", "a");
        sync();
        rows = dao.queryByAppName("a");
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).id == 1);
    }
}
