/*
 * Reads and writes rows of the user_shortcut table as UserShortcut objects, using column metadata
 * that DbEntity derives by reflection once in the constructor. The two entity queries select
 * exactly those column names. They then copy each cursor value into the matching field by
 * switching on the Java type string that DbEntity.parseColumn recorded, so both places must use
 * the same type names. Inserts go through the entity's own buildInsertStatement, while updates,
 * deletes and the position swap call SQLiteDatabase directly. Rows are grouped by
 * start_package_name, and the type 4 homepage row is created on demand by getOrCreateHomepage.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velsatro.db.model.UserShortcut;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import common.util.EmptyChecks;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class UserShortcutDao extends BaseDao<UserShortcut> {

    public AppDatabaseHelper dbHelper;
    public final String tableName;
    /**
     * Column metadata for UserShortcut, in the order getDeclaredFields reports; built once and
     * reused by every row read.
     */
    public List<DbEntity.ColumnInfo> columns;
    /**
     * Same names, in the same order as columns, passed as the projection to the two entity
     * queries.
     */
    public List<String> columnNames;

    public UserShortcutDao(Context context) {
        this.dbHelper = AppDatabaseHelper.getInstance(context);
        // The table name comes from the @Table value on UserShortcut, and only fields carrying
        // @Column become columns.
        this.tableName = DbEntity.getTableName(UserShortcut.class);
        columns = DbEntity.getColumns(UserShortcut.class);
        columnNames = columns.stream().map(c -> c.name).collect(Collectors.toList());
        new ShortcutHomeDao(context);
    }

    /**
     * These overrides expose, through the BaseDao accessors, the helper, columns and table name
     * cached by the constructor.
     */
    @Override
    public List<DbEntity.ColumnInfo> getColumns() {
        return columns;
    }

    @Override
    public AppDatabaseHelper getDatabase() {
        return dbHelper;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    /**
     * Lists each distinct start_package_name in the table, whatever the row status or type. The
     * list is empty when the table has no rows, and it holds null if some row has no package name.
     */
    public List<String> queryStartPackageNames() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT DISTINCT start_package_name FROM user_shortcut", null);
        List<String> startPkgInShortcuts = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                startPkgInShortcuts.add(cursor.getString(0));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return startPkgInShortcuts;
    }

    /**
     * 查询指定桌面中状态为2的shortcut
     */
    public List<UserShortcut> queryShortcutsByPackage(String startPackageName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String clause = null;
        String[] clauseArgs = null;
        // An input that EmptyChecks reports as empty returns a new empty list without touching the
        // cursor path.
        if (EmptyChecks.isEmpty(startPackageName)) {
            return new ArrayList<>();
        }
        clause = "status='2' and start_package_name=?";
        clauseArgs = new String[]{startPackageName};
        // No ORDER BY or LIMIT is given, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query(this.getTableName(),
                columnNames.toArray(new String[0]), clause, clauseArgs, null, null,
                null, null);
        List<UserShortcut> result = new ArrayList<>();
        try {
            List<DbEntity.ColumnInfo> columns = this.columns;
            while (cursor.moveToNext()) {
                UserShortcut shortcut = new UserShortcut();
                columns.forEach(ci -> {
                    // The index is looked up by name rather than assumed from the projection
                    // order.
                    int index = cursor.getColumnIndex(ci.name);
                    Object v;
                    // The type string decides the cursor getter. For example, a long field gives
                    // "long" and is read with getLong, a Long field gives "class java.lang.Long",
                    // and any unlisted type, such as String, falls to getString.
                    switch (ci.javaType) {
                        case "class java.lang.Boolean":
                        case "boolean":
                            // Boolean columns are stored as int; any non-zero value reads as true.
                            v = cursor.getInt(index) != 0;
                            break;
                        case "class java.lang.Long":
                        case "long":
                            v = cursor.getLong(index);
                            break;
                        case "class java.lang.Integer":
                        case "int":
                            v = cursor.getInt(index);
                            break;
                        case "class java.lang.Float":
                        case "float":
                            v = cursor.getFloat(index);
                            break;
                        case "class java.lang.Double":
                        case "double":
                            v = cursor.getDouble(index);
                            break;
                        default:
                            v = cursor.getString(index);
                            break;
                    }
                    // A field that cannot be set is logged and keeps its default value, and the
                    // remaining columns are still copied.
                    try {
                        ci.field.set(shortcut, v);
                    } catch (Exception e) {
                        Log.e("UserShortcutDao", "reflect set value exception", e);
                    }
                });
                // Each row produces a new object, so no two list entries share an instance.
                result.add(shortcut);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取指定start_package_name的首页快捷方式。
     * 如果不存在，则创建并存入数据库。
     */
    public UserShortcut getOrCreateHomepage(String startPackageName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Type 4 is the homepage shortcut, the same type removeByPosition marks with status -1
        // instead of deleting.
        String clause = "start_package_name=? and type='4'";

        UserShortcut result = null;
        // An empty package name returns null; no row is looked up or created.
        if (EmptyChecks.isEmpty(startPackageName)) {
            return result;
        }
        Cursor cursor = db.query(this.getTableName(),
                columnNames.toArray(new String[0]), clause, new String[]{startPackageName}, null, null,
                null, null);

        try {
            List<DbEntity.ColumnInfo> columns = this.columns;
            // If several rows match, each is copied in turn and the last one read is returned.
            while (cursor.moveToNext()) {
                result = new UserShortcut();
                // The lambda needs an effectively final reference, so the current object is
                // captured through this copy.
                UserShortcut finalResult = result;
                columns.forEach(ci -> {
                    int index = cursor.getColumnIndex(ci.name);
                    Object v;
                    switch (ci.javaType) {
                        case "class java.lang.Boolean":
                        case "boolean":
                            v = cursor.getInt(index) != 0;
                            break;
                        case "class java.lang.Long":
                        case "long":
                            v = cursor.getLong(index);
                            break;
                        case "class java.lang.Integer":
                        case "int":
                            v = cursor.getInt(index);
                            break;
                        case "class java.lang.Float":
                        case "float":
                            v = cursor.getFloat(index);
                            break;
                        case "class java.lang.Double":
                        case "double":
                            v = cursor.getDouble(index);
                            break;
                        default:
                            v = cursor.getString(index);
                            break;
                    }
                    try {
                        ci.field.set(finalResult, v);
                    } catch (Exception e) {
                        Log.e("UserShortcutDao", "reflect set value exception", e);
                    }
                });
            }
        } finally {
            cursor.close();
        }
        // When no row matched, a default homepage entry is built with type 4 and position
        // RIGHT_EDGE. The database id assigned on insert is not read back into this object, and an
        // insert failure is only logged, so the object is returned either way.
        if (result == null) {
            result = new UserShortcut();
            result.start_package_name = startPackageName;
            result.app_name = startPackageName;
            // name and content_desc get the same fixed label, while app_name repeats the package
            // name.
            result.name = "首页";
            result.type = 4;
            result.content_desc = "首页";
            result.position = "RIGHT_EDGE";
            // save to database
            insert(result);
        }
        return result;
    }

    /**
     * Sets use_count on the row with this id and returns the number of rows changed, 0 when no row
     * has that id.
     */
    public int updateUseCount(int id, int newUseCount) {
        SQLiteDatabase db = this.getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("use_count", newUseCount);
        int count = db.update(this.getTableName(), values, "id='" + id + "'",
                null);
        return count;
    }

    /**
     * Writes every mapped column except auto-increment ones. Returns false, after logging, if
     * opening the database, building the statement or executing it throws.
     */
    public boolean insert(UserShortcut data) {
        boolean ok = false;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            DbEntity.SqlStatement statement = data.buildInsertStatement();
            database.execSQL(statement.sql, statement.args);
            ok = true;
        } catch (Exception e) {
            Log.e("UserShortcutDao", "insert shortcut error ", e);
        }
        return ok;
    }

    /**
     * Works on one position within one start_package_name. Returns 0 in every case, however many
     * rows were deleted or updated.
     */
    public int removeByPosition(String position, String startPkgName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // HomePath不删除，只标记为已删除
        db.delete(this.getTableName(),
                "position=? and start_package_name=? and type<>?",
                new String[]{position, startPkgName, "4"});
        ContentValues values = new ContentValues();
        values.put("status", -1);
        db.update(this.getTableName(), values,
                "position=? and start_package_name=? and type=?",
                new String[]{position, startPkgName, "4"});
        return 0;
    }

    /**
     * Swaps the positions of the rows at pos1 and pos2 for one package. Example: row A at pos1 and
     * row B at pos2; A moves to __tmp__, then B moves to pos1, then A moves to pos2. Moving B
     * first would otherwise also catch A. __tmp__ must never be a real position. Returns 0 when
     * committed and -1 after a logged failure.
     */
    public int exchangePosition(String pos1, String pos2, String startPkgName) {
        SQLiteDatabase database = getDatabase().getWritableDatabase();
        database.beginTransaction();
        try {
            String template = "UPDATE " + getTableName() + " SET position=? WHERE position=? and start_package_name=?";
            database.execSQL(template, new Object[]{"__tmp__", pos1, startPkgName});
            database.execSQL(template, new Object[]{pos1, pos2, startPkgName});
            database.execSQL(template, new Object[]{pos2, "__tmp__", startPkgName});
            // endTransaction in finally commits only if this line was reached, and otherwise rolls
            // back all three updates.
            database.setTransactionSuccessful();
            return 0;
        } catch (Exception e) {
            Log.e("UserShortcutDao", "exchange position fail", e);
            return -1;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern as updateUseCount: returns the number of rows whose content_desc changed.
     */
    public int updateContentDesc(int id, String contentDesc) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content_desc", contentDesc);
        return db.update(getTableName(), values, "id='" + id + "'", null);
    }

    /**
     * Same pattern as updateUseCount, applied to fail_time.
     */
    public int updateFailTime(int id, int newFailTime) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fail_time", newFailTime);
        return db.update(getTableName(), values, "id='" + id + "'", null);
    }

    /**
     * Updates position and weight together in one statement, so a row never ends up with only one
     * of the two changed.
     */
    public int updatePositionAndWeight(int id, String newPos, int newWeight) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("position", newPos);
        values.put("weight", newWeight);
        return db.update(getTableName(), values, "id='" + id + "'", null);
    }
}
