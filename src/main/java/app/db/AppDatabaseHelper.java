/*
 * Stores shortcut, home-rule, popout, first-screen, special-rule and nickname records in SQLite,
 * building each table's schema from the column metadata that DbEntity reports for the entity
 * class. onCreate builds all nine tables. onUpgrade from any version below 44 drops and recreates
 * them, which discards their rows, and then zeroes three timestamps in the "task_data"
 * preferences. clearTables and deleteAppData remove rows through the writable database;
 * deleteAppData matches each table name against the class-derived names to choose the column that
 * holds the app identifier.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velsatro.db.model.AppNickName;
import com.velsatro.db.model.DefaultShortcut;
import com.velsatro.db.model.DefaultShortcutExtra;
import com.velsatro.db.model.FirstScreen;
import com.velsatro.db.model.HomeRule;
import com.velsatro.db.model.Popout;
import com.velsatro.db.model.ShortcutHome;
import com.velsatro.db.model.SpecialRule;
import com.velsatro.db.model.UserShortcut;

import app.db.orm.DbEntity;
import common.util.EmptyChecks;

import java.util.List;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, so opening a database stored at a lower version calls onUpgrade.
     * onUpgrade rebuilds only when the old version is below 44, so a database already at 44 is
     * left as it is.
     */
    private static final int VERSION = 44;
    private static final String DATABASE_NAME = "talkbackplus";
    public static AppDatabaseHelper instance = null;
    public Context context;

    public AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * The first call creates the shared helper with the Context it receives; later calls return
     * that same helper and ignore their argument.
     */
    public static AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Builds "DROP TABLE <name>" from the entity class. Without IF EXISTS, SQLite throws for a
     * missing table; that exception is discarded, so an upgrade still goes on to drop the
     * remaining tables.
     */
    public final void dropTable(Class<? extends DbEntity> table, SQLiteDatabase db) {
        try {
            String dropSQL = "DROP TABLE " + DbEntity.getTableName(table);
            db.execSQL(dropSQL);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each createTable uses IF NOT EXISTS and logs its own failures, so one bad entity does
        // not stop the tables after it from being created.
        createTable(DefaultShortcut.class, db);
        createTable(UserShortcut.class, db);
        createTable(DefaultShortcutExtra.class, db);
        createTable(ShortcutHome.class, db);
        createTable(HomeRule.class, db);
        createTable(Popout.class, db);
        createTable(FirstScreen.class, db);
        createTable(SpecialRule.class, db);
        createTable(AppNickName.class, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // An older schema is rebuilt whole, not altered column by column: every table is
            // dropped first and then recreated from the current entity metadata. New columns take
            // effect, but all earlier rows are lost.
            if (oldVersion < 44) {
                // drop tables
                dropTable(DefaultShortcut.class, sqLiteDatabase);
                dropTable(UserShortcut.class, sqLiteDatabase);
                dropTable(DefaultShortcutExtra.class, sqLiteDatabase);
                dropTable(ShortcutHome.class, sqLiteDatabase);
                dropTable(HomeRule.class, sqLiteDatabase);
                dropTable(Popout.class, sqLiteDatabase);
                dropTable(FirstScreen.class, sqLiteDatabase);
                dropTable(SpecialRule.class, sqLiteDatabase);
                dropTable(AppNickName.class, sqLiteDatabase);

                // recreate tables
                createTable(DefaultShortcut.class, sqLiteDatabase);
                createTable(UserShortcut.class, sqLiteDatabase);
                createTable(DefaultShortcutExtra.class, sqLiteDatabase);
                createTable(ShortcutHome.class, sqLiteDatabase);
                createTable(HomeRule.class, sqLiteDatabase);
                createTable(Popout.class, sqLiteDatabase);
                createTable(FirstScreen.class, sqLiteDatabase);
                createTable(SpecialRule.class, sqLiteDatabase);
                createTable(AppNickName.class, sqLiteDatabase);
                // invalidate update time, because database has updated
                try {
                    // apply writes asynchronously. A failure to reach the preferences is only
                    // logged and does not undo the rebuilt tables.
                    SharedPreferences pre = context.getSharedPreferences("task_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pre.edit();
                    edit.putLong("update_schema_time", 0L);
                    edit.putLong("update_shortcut_home_time", 0L);
                    edit.putLong("update_nickname_time", 0L);
                    edit.apply();
                } catch (Exception e) {
                    Log.e("SQLiteDB", "清除preference异常", e);
                }
            }
    }

    /**
     * Columns are added in the order getColumns returns them. For example, an INTEGER primary
     * autoincrement "id" and a TEXT "app_name" give "CREATE TABLE IF NOT EXISTS t(id INTEGER
     * PRIMARY KEY AUTOINCREMENT,app_name TEXT)". Errors are logged, not thrown.
     */
    public void createTable(Class<? extends DbEntity> table, SQLiteDatabase db){
        try{
            String sql = "CREATE TABLE IF NOT EXISTS "+ DbEntity.getTableName(table) +"(";
            List<DbEntity.ColumnInfo> columns = DbEntity.getColumns(table);
            for(int i=0; i<columns.size();i++){
                DbEntity.ColumnInfo column = columns.get(i);
                sql += column.name+" "+column.sqlType;
                if(column.primaryKey)
                    sql += " PRIMARY KEY";
                if(column.autoIncrement)
                    sql += " AUTOINCREMENT";
                // A comma goes between columns only, never after the last one, which keeps the
                // statement valid.
                if(i!=columns.size()-1)
                    sql+=",";
            }
            sql += ")";
            db.execSQL(sql);
        }catch (Exception e){
            Log.e("SQLiteDB", "create table fail", e);
        }
    }

    /**
     * Deletes every row of each named table and keeps the tables. A null or empty list returns
     * without opening the database.
     */
    public void clearTables(List<String> tables){
        if(tables != null && tables.size() > 0) {
            SQLiteDatabase db = getWritableDatabase();
            tables.forEach(table-> db.delete(table, null, null));
        }
    }

    /**
     * The two shortcut tables are filtered on app_name. The extra, home and nickname tables are
     * filtered on package_name. Each uses the same bound app value. A name that matches none of
     * these five entity tables is skipped.
     */
    public void deleteAppData(List<String> tables, String app){
        // Does nothing when the list is empty or null, or when app is empty.
        if(tables!=null && tables.size()>0 && !(EmptyChecks.isEmpty(app))){
            SQLiteDatabase db = getWritableDatabase();
            // The value is passed as a bound argument, so quotes in it cannot change the where
            // clause.
            String[] whereArgs = new String[]{app};
            tables.forEach(table -> {
                if (table.equals(DbEntity.getTableName(DefaultShortcut.class))){
                    db.delete(table, "app_name=?", whereArgs);
                }else if (table.equals(DbEntity.getTableName(UserShortcut.class))){
                    db.delete(table, "app_name=?", whereArgs);
                }else if (table.equals(DbEntity.getTableName(DefaultShortcutExtra.class))){
                    db.delete(table, "package_name=?", whereArgs);
                }else if (table.equals(DbEntity.getTableName(ShortcutHome.class))){
                    db.delete(table, "package_name=?", whereArgs);
                }else if (table.equals(DbEntity.getTableName(AppNickName.class))){
                    db.delete(table, "package_name=?", whereArgs);
                }
            });
        }
    }

}
