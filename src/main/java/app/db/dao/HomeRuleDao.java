/*
 * Fetches the rules of one shortcut home page. The table and projection come from HomeRule
 * metadata, queryByHomepageId filters on homepage_id, and readRows maps the rows. ShortcutHomeDao
 * calls it to attach rules to the home it loads.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsatro.db.model.HomeRule;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import java.util.List;
import java.util.stream.Collectors;

public class HomeRuleDao extends BaseDao<HomeRule> {

    public AppDatabaseHelper database;
    public final String tableName;
    public List<DbEntity.ColumnInfo> columns;
    public List<String> columnNames;

    public HomeRuleDao(Context context) {
        this.database = AppDatabaseHelper.getInstance(context);
        this.tableName = DbEntity.getTableName(HomeRule.class);
        this.columns = DbEntity.getColumns(HomeRule.class);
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

    public List<HomeRule> queryByHomepageId(int id) {
        SQLiteDatabase db = this.getDatabase().getReadableDatabase();

        // The id is written into the selection as a quoted literal, so 12 gives homepage_id='12'.
        // Unlike the other lookups, there is no status filter and no order is set.
        Cursor res = db.query(this.getTableName(), this.columnNames.toArray(new String[0]),
                "homepage_id='" + id+ "'", null, null, null, null, null);

        return this.readRows(HomeRule.class, res);
    }
}
