/*
 * Loads the single active shortcut home of a package together with its rules. queryByPackageName
 * selects rows with status '2' for the package and maps them by reflection as BaseDao.readRows
 * does. It keeps only the first row, then asks the owned HomeRuleDao for the rules whose
 * homepage_id equals that row's id. The cursor is closed before the second query runs, so only one
 * cursor is open at a time.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velsatro.db.model.ShortcutHome;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ShortcutHomeDao extends BaseDao<ShortcutHome> {
    public AppDatabaseHelper database;
    public final String tableName;
    public List<DbEntity.ColumnInfo> columns;
    public List<String> columnNames;

    /**
     * Built in the constructor from the same context and used only to load the rules for the
     * returned home.
     */
    public final HomeRuleDao homeRuleDao;

    public ShortcutHomeDao(Context context) {
        this.database = AppDatabaseHelper.getInstance(context);
        this.tableName = DbEntity.getTableName(ShortcutHome.class);
        this.columns = DbEntity.getColumns(ShortcutHome.class);
        this.columnNames = this.columns.stream().map(column -> column.name).collect(Collectors.toList());
        this.homeRuleDao = new HomeRuleDao(context);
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



    public ShortcutHome queryByPackageName(String packageName) {
        SQLiteDatabase db = this.getDatabase().getReadableDatabase();

        String selection = "status='2' and package_name=?";

        // No ORDER BY is given, so when several active rows share a package, the database decides
        // which one comes first.
        Cursor res = db.query(this.getTableName(), this.columnNames.toArray(new String[0]),
                selection, new String[]{String.valueOf(packageName)}, null, null, null, null);

        List<ShortcutHome> arrays = new ArrayList<>();
        try {
            List<DbEntity.ColumnInfo> columns = this.getColumns();
            while (res.moveToNext()) {
                ShortcutHome object = new ShortcutHome();

                // Unlike readRows, there is no per-row catch, so a failing cursor read ends the
                // query with the exception after the finally block closes the cursor. Failed field
                // sets are only logged.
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
                arrays.add(object);
            }
        } finally {
            res.close();
        }

        // Rows beyond the first are discarded: two active homes for a package return only the
        // first one with its rules, and none returns null rather than an empty object.
        if (arrays.size() > 0) {
            ShortcutHome def = arrays.get(0);
            // def.id is the homepage_id key, so the rules list is empty, not null, when the home
            // has no rules.
            def.homeRules = homeRuleDao.queryByHomepageId(def.id);
            return def;
        }
        return null;
    }

}
