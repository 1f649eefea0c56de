package app.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.db.dao.DefaultShortcutDao;
import app.db.dao.UserShortcutDao;
import app.db.orm.DbEntity;
import app.events.ShortcutDataSync;
import app.model.ShortcutRecord;
import com.velsatro.db.model.AppNickName;
import com.velsatro.db.model.DefaultShortcut;
import com.velsatro.db.model.DefaultShortcutExtra;
import com.velsatro.db.model.UserShortcut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseHelperTest {
    private Context context;

    @Before
    public void setUp() {
        // Clears the singleton so each test opens the database anew against Robolectric's fresh
        // app context.
        AppDatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void upgradeFromOldVersionRebuildsEveryTable() {
        // A version-43 database made by hand under the name the helper opens, with an old
        // default_shortcut layout and one row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("talkbackplus"), null);
        old.execSQL("CREATE TABLE default_shortcut(id INTEGER PRIMARY KEY, legacy TEXT)");
        old.execSQL("INSERT INTO default_shortcut VALUES(1, 'x')");
        old.setVersion(43);
        old.close();
        // A nonzero time, so the test can see the upgrade reset it to 0.
        context.getSharedPreferences("task_data", Context.MODE_PRIVATE).edit().putLong("update_schema_time", 5).commit();

        // Opening at version 44 runs the upgrade from 43.
        SQLiteDatabase db = AppDatabaseHelper.getInstance(context).getWritableDatabase();

        assertEquals(44, db.getVersion());
        // The old row is gone: the tables are rebuilt, not migrated.
        assertEquals(0, count(db, "default_shortcut"));
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN "
                + "('default_shortcut','user_shortcut','default_shortcut_extra','shortcut_home','home_rule',"
                + "'popout','first_screen','special_rule','nickname')", null)) {
            assertEquals(9, c.getCount());
        }
        // the new columns exist: a row with them can be written and read back
        db.execSQL("INSERT INTO default_shortcut(id, app_name, status) VALUES(2, 'a', 2)");
        assertEquals(1, new DefaultShortcutDao(context).loadAll(DefaultShortcut.class).size());
        // The rebuild also resets update_schema_time to 0.
        assertEquals(0, context.getSharedPreferences("task_data", Context.MODE_PRIVATE).getLong("update_schema_time", -1));
    }

    @Test
    public void resetOfOneAppKeepsOtherAppsWhileResetOfAllEmptiesTables() {
        List<ShortcutRecord> records = new Gson().fromJson(
                "[{id:1,status:2,app_name:'a',name:'s1'},{id:2,status:2,app_name:'b',name:'s2'}]",
                new TypeToken<List<ShortcutRecord>>() {}.getType());
        // One default shortcut each for apps "a" and "b", with no installed packages given.
        ShortcutDataSync.saveDefaultShortcuts(new ArrayList<>(), context, records);
        UserShortcutDao users = new UserShortcutDao(context);
        users.getOrCreateHomepage("a");
        users.getOrCreateHomepage("b");
        List<String> tables = Arrays.asList(DbEntity.getTableName(DefaultShortcut.class),
                DbEntity.getTableName(UserShortcut.class), DbEntity.getTableName(DefaultShortcutExtra.class),
                DbEntity.getTableName(AppNickName.class));
        AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);

        // Deletes only the rows of app "a", so each table keeps the one row of "b".
        helper.deleteAppData(tables, "a");

        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(1, count(db, "default_shortcut"));
        assertEquals(1, count(db, "default_shortcut_extra"));
        assertEquals(1, count(db, "user_shortcut"));
        assertEquals(1, new DefaultShortcutDao(context).queryByAppName("b").size());

        // Empties the tables whatever the app. The db handle opened before still sees the change.
        helper.clearTables(tables);

        assertEquals(0, count(db, "default_shortcut") + count(db, "default_shortcut_extra") + count(db, "user_shortcut"));
    }

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
