/*
 * Manages default shortcuts stored across two tables linked by a shared id: a main table mapped by
 * DefaultShortcut and an extra table mapped by DefaultShortcutExtra that holds name, position,
 * weight, use count and package. queryByAppName joins the two and returns each shortcut with its
 * extra attached. Every update except updateContentDesc writes to the extra table, matching either
 * by id or by a position and package pair. markDeleted sets user_status to -1, which
 * queryByAppName filters out, and exchangePosition swaps two positions inside one transaction.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velsatro.db.model.DefaultShortcut;
import com.velsatro.db.model.DefaultShortcutExtra;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DefaultShortcutDao extends BaseDao<DefaultShortcut> {
    public AppDatabaseHelper database;
    public final String tableName;
    /**
     * Name of the DefaultShortcutExtra table, which is the target of the join in queryByAppName
     * and of most writes.
     */
    public final String extraTableName;
    public List<DbEntity.ColumnInfo> columns;

    public DefaultShortcutDao(Context context) {
        this.database = AppDatabaseHelper.getInstance(context);
        this.tableName = DbEntity.getTableName(DefaultShortcut.class);
        this.extraTableName = DbEntity.getTableName(DefaultShortcutExtra.class);
        this.columns = DbEntity.getColumns(DefaultShortcut.class);
        List<String> columnNames = this.columns.stream().map(column -> column.name).collect(Collectors.toList());
    }

    @Override
    public AppDatabaseHelper getDatabase() {
        return database;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public List<DbEntity.ColumnInfo> getColumns() {
        return columns;
    }

    // 查询所有的packageName
    // extra表中的packageName去重
    public List<String> getPackageNames() {
        SQLiteDatabase db = this.getDatabase().getReadableDatabase();

        // The table name is written literally here rather than taken from getExtraTableName.
        // Column 0 is the only column selected. DISTINCT returns each package once, so three
        // shortcuts of one package yield one entry.
        Cursor res = db.rawQuery(
                "SELECT DISTINCT package_name FROM default_shortcut_extra", null);

        List<String> arrays = new ArrayList<String>();
        try {
            while (res.moveToNext()) {
                arrays.add(res.getString(0));
            }
        } finally {
            res.close();
        }
        return arrays;

    }

    public String getExtraTableName() {
        return extraTableName;
    }

    // 更新快捷指令名称
    public long updateShortcutName(int id, String shortcutName) {
        ContentValues columns = new ContentValues();
        columns.put("shortcut_name", shortcutName);
        return updateById(id, columns);
    }


    public List<DefaultShortcut> queryByAppName(String appName) {
        SQLiteDatabase db = this.getDatabase().getReadableDatabase();

        // The join is a LEFT JOIN on id. A shortcut without an extra row gets a NULL user_status,
        // and NULL<>'-1' is not true in SQL, so such shortcuts are left out along with those
        // marked deleted.
        String sql = "select * from " +
                getTableName() + " as a " +
                "LEFT JOIN " +
                getExtraTableName() + " as b " +
                "ON " + "a.id=b.id " +
                "WHERE " +
                "status='2' and user_status<>'-1' " +
                "and app_name=?";
        // String.valueOf turns a null appName into the text "null", so a null argument matches
        // only rows whose app_name is that literal string.
        Cursor res = db.rawQuery(sql, new String[]{String.valueOf(appName)});
        List<DefaultShortcut> arrays = new ArrayList<DefaultShortcut>();

        try {
            List<DbEntity.ColumnInfo> columns = this.getColumns();
            while (res.moveToNext()) {
                 DefaultShortcut object = new DefaultShortcut();

                // This uses the same type switch as BaseDao.readRows but has no per-row catch. A
                // failing cursor read therefore aborts the whole query, after the finally block
                // has closed the cursor.
                columns.forEach((column) -> {
                    int index = res.getColumnIndex(column.name);
                    Object cellValue;
                    // 从cursor取出对应类型的值
                    switch (column.javaType) {
                        case "long":
                        case "class java.lang.Long":
                            cellValue = res.getLong(index);
                            break;
                        case "float":
                        case "class java.lang.Float":
                            cellValue = res.getFloat(index);
                            break;
                        case "double":
                        case "class java.lang.Double":
                            cellValue = res.getDouble(index);
                            break;
                        case "boolean":
                        case "class java.lang.Boolean":
                            cellValue = res.getInt(index) != 0;
                            break;
                        case "int":
                        case "class java.lang.Integer":
                            cellValue = res.getInt(index);
                            break;
                        default:
                            cellValue = res.getString(index);
                            break;
                    }
                    try {
                        column.field.set(object, cellValue);
                    }catch (Exception ex) {
                        Log.e("BaseDao", "reflect set value exception", ex);
                    }
                });


                // The extra object is filled by hand from the joined columns; its id is copied
                // from the main row rather than read from the join.
                DefaultShortcutExtra extra = new DefaultShortcutExtra();
                extra.id = object.id;
                extra.position = res.getString(res.getColumnIndex("position"));
                extra.shortcut_name = res.getString(res.getColumnIndex("shortcut_name"));
                extra.weight = res.getInt(res.getColumnIndex("weight"));
                extra.use_count = res.getInt(res.getColumnIndex("use_count"));
                extra.package_name = res.getString(res.getColumnIndex("package_name"));
                object.setExtra(extra);
                arrays.add(object);
            }
        } finally {
            res.close();
        }
        return arrays;

    }

    public int updateById(int id, ContentValues values) {
        SQLiteDatabase db = this.getDatabase().getWritableDatabase();
        // The int is bound as decimal text, so 5 gives "5"; the result is the number of extra rows
        // updated.
        String whereClause = "id=?";
        return db.update(this.getExtraTableName(), values, whereClause, new String[]{id + ""});
    }

    public long updateByPosition(String position, String packageName, ContentValues values) {
        SQLiteDatabase db = this.getDatabase().getWritableDatabase();
        ContentValues columns = new ContentValues(values);
        // Rows are matched by position together with package, so the same position in another
        // package is untouched; the result is the updated row count.
        String whereClause = "position=? and package_name=?";
        return db.update(this.getExtraTableName(), columns, whereClause, new String[]{position, packageName});
    }

    /**
     * 标记此默认快捷指令已经被用户删除
     */
    public long markDeleted(String position, String packageName) {
        ContentValues columns = new ContentValues();
        // -1 is the value that queryByAppName excludes through user_status<>'-1', so the shortcut
        // drops out of later lookups while its row stays in place.
        columns.put("user_status", -1);
        return updateByPosition(position, packageName, columns);
    }

    /**
     * 更新权重和位置
     */
    public long updateWeightAndPosition(int id, String position, int weight) {
        ContentValues columns = new ContentValues();
        columns.put("weight",weight);
        columns.put("position", position);
        return updateById(id, columns);
    }

    /**
     * 交换位置
     */
    public int exchangePosition(String position01, String position02, String packageName) {
        SQLiteDatabase sqLiteDatabase = this.getDatabase().getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        int resultCode = 0;
        String sql = "UPDATE " + getExtraTableName() +
                " SET position=?" +
                " WHERE position=? and package_name=?";
        try {
            // This is a three-step swap through the placeholder "__tmp__". With A at "1" and B at
            // "2", A moves to "__tmp__", B moves to "1", then A moves to "2"; moving A out first
            // keeps the second statement from catching it too.
            sqLiteDatabase.execSQL(sql, new Object[]{"__tmp__", position01, packageName});
            sqLiteDatabase.execSQL(sql, new Object[]{position01, position02, packageName});
            sqLiteDatabase.execSQL(sql, new Object[]{position02, "__tmp__", packageName});
            // This line is reached only when all three statements succeed; otherwise
            // endTransaction rolls back and the method returns -1. Zero matching rows still count
            // as success and return 0.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("BaseDao", "exchange position fail", ex);
            resultCode = -1;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return resultCode;
    }

    public int updateUseCount(int id, int useCount) {
        ContentValues columns = new ContentValues();
        columns.put("use_count", useCount);
        return updateById(id, columns);
    }

    public int updateContentDesc(int id, String contentDesc) {

        SQLiteDatabase db = this.getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content_desc", contentDesc);
        // Unlike the other updates, this one writes the main table, with the id placed directly
        // into the WHERE text, so 9 gives id='9'.
        return db.update(this.getTableName(), values, "id='" + id + "'", null);
    }

}
