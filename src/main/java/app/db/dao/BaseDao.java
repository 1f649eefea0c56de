/*
 * Shared base for the table DAOs: subclasses supply the database helper, table name and column
 * metadata, and the methods here turn those into queries. readRows is the common step that maps
 * each cursor row onto a new entity by reflection, following getColumns() rather than the class
 * passed in, and it closes the cursor it receives. getPrimaryKey scans the same column list and
 * caches the match in primaryKey, which deleteByKey then uses to build its WHERE clause.
 */
package app.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T extends DbEntity> {
    public abstract AppDatabaseHelper getDatabase();

    public abstract String getTableName();

    public abstract List<DbEntity.ColumnInfo> getColumns();

    /**
     * Cache for getPrimaryKey; it stays null until a primary-key column is found.
     */
    public DbEntity.ColumnInfo primaryKey;

    /**
     * 查询表中所有数据
     */
    public List<T> loadAll(Class<T> clazz) {
        SQLiteDatabase db = this.getDatabase().getReadableDatabase();

        // The SQL comes from DbEntity for clazz, but the row mapping in readRows still follows
        // this DAO's getColumns().
        DbEntity.SqlStatement query = DbEntity.buildSelectStatement(clazz);

        Cursor res = db.rawQuery(query.sql, null);

        return this.readRows(clazz, res);
    }

    /**
     * 获取表的主键
     *
     * @return 主键对象;如果不存在,返回null
     */
    public DbEntity.ColumnInfo getPrimaryKey() {
        // When no column is flagged as primary key the field stays null, so this scan repeats on
        // every call.
        if (primaryKey == null) {
            List<DbEntity.ColumnInfo> columns = getColumns();
            DbEntity.ColumnInfo primary = null;
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).primaryKey) {
                    if (primary == null) {
                        primary = columns.get(i);
                        // The first match is cached before the loop continues; if a second flagged
                        // column then throws, a later call returns this cached column without
                        // scanning again.
                        this.primaryKey = primary;
                    } else {
                        throw new RuntimeException("主键必须唯一");
                    }
                }
            }
        }
        return this.primaryKey;
    }

    public List<T> readRows(Class<T> clazz, Cursor res) {
        List<T> arrays = new ArrayList<T>();
        try {
            List<DbEntity.ColumnInfo> columns = getColumns();
            while (res.moveToNext()) {
                try {
                    // Needs an accessible no-argument constructor; if creation or any cursor read
                    // in the lambda fails, the outer catch logs it and only that row is dropped.
                    T object = clazz.newInstance();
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
                                // Booleans are stored as int; any non-zero value reads as true.
                                cellValue = res.getInt(index) != 0;
                                break;
                            case "int":
                            case "class java.lang.Integer":
                                cellValue = res.getInt(index);
                                break;
                            default:
                                // Strings and every type not listed above land here; if the field
                                // is not a String, the set below fails, is logged, and the field
                                // keeps its default value.
                                cellValue = res.getString(index);
                                break;
                        }
                        try {
                            column.field.set(object, cellValue);
                        } catch (Exception ex) {
                            Log.e("BaseDao", "reflect set value exception", ex);
                        }
                    });
                    arrays.add(object);
                } catch (Exception ex) {
                    Log.e("BaseDao", "reflect  exception", ex);
                }
            }
        } finally {
            res.close();
        }
        return arrays;
    }

    /**
     * 通过主键删除数据
     */
    public int deleteByKey(Object key) {
        if (key == null) {
            throw new NullPointerException("参数不合法");
        }
        DbEntity.ColumnInfo pk = getPrimaryKey();
        int effect = 0;
        if (pk != null) {
            SQLiteDatabase db = this.getDatabase().getWritableDatabase();
            // The key is bound as text through toString, so key 42 gives pk.name=? with "42"; the
            // result is the deleted row count, and it stays 0 when the table has no primary key.
            effect = db.delete(getTableName(), pk.name + "=?", new String[]{key.toString()});
        }
        return effect;
    }
}
