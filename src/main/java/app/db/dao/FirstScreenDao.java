/*
 * Looks up first-screen entries for one package. Entity metadata from DbEntity sets the table and
 * projected columns, and queryByPackageName filters by package and status '2'. The inherited
 * readRows builds the FirstScreen objects and closes the cursor.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsatro.db.model.FirstScreen;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import java.util.List;
import java.util.stream.Collectors;

public class FirstScreenDao extends BaseDao<FirstScreen> {
    public AppDatabaseHelper database;
    public final String tableName;
    public List<DbEntity.ColumnInfo> columns;
    public List<String> columnNames;

    public FirstScreenDao(Context context) {
        this.database = AppDatabaseHelper.getInstance(context);
        this.tableName = DbEntity.getTableName(FirstScreen.class);
        this.columns = DbEntity.getColumns(FirstScreen.class);
        // Projection used by queryByPackageName, in the same order as columns.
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

    public List<FirstScreen> queryByPackageName(String packageName) {

        SQLiteDatabase db = this.getDatabase().getReadableDatabase();

        // Only rows with status '2' are returned. A null packageName becomes the text "null"
        // through String.valueOf, and no match yields an empty list.
        Cursor res = db.query(this.getTableName(), this.columnNames.toArray(new String[0]),
                "package_name=? and status='2'", new String[]{String.valueOf(packageName)}, null, null, null, null);

        return this.readRows(FirstScreen.class, res);
    }

}
