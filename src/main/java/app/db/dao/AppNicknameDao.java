/*
 * Reads nickname rows. The constructor derives the table name and column list from the AppNickName
 * entity through DbEntity. queryAllNicknames then selects every row, projecting exactly those
 * column names, and hands the cursor to the inherited readRows to build the objects.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsatro.db.model.AppNickName;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import java.util.List;
import java.util.stream.Collectors;

public class AppNicknameDao extends BaseDao<AppNickName> {
    public AppDatabaseHelper database;
    public final String tableName;
    public List<DbEntity.ColumnInfo> columns;
    /**
     * Projection passed to queries, in the same order as columns.
     */
    public List<String> columnNames;

    public AppNicknameDao(Context context) {
        this.database = AppDatabaseHelper.getInstance(context);
        this.tableName = DbEntity.getTableName(AppNickName.class);
        this.columns = DbEntity.getColumns(AppNickName.class);
        this.columnNames = this.columns.stream().map(column -> column.name).collect(Collectors.toList());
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


    /**
     * There is no filter, ordering or limit, so the result holds every row in cursor order, or an
     * empty list for an empty table; readRows closes the cursor.
     */
    public List<AppNickName> queryAllNicknames() {
        SQLiteDatabase db = this.getDatabase().getReadableDatabase();

        Cursor res = db.query(this.getTableName(), this.columnNames.toArray(new String[0]), null, null, null, null, null, null);

        return this.readRows(AppNickName.class, res);
    }
}
