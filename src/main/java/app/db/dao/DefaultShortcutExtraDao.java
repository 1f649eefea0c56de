/*
 * Gives the default_shortcut_extra entity the BaseDao plumbing. The constructor takes the helper
 * and derives the table name and column metadata from DefaultShortcutExtra, and the overrides
 * return them so that the inherited loadAll, readRows, getPrimaryKey and deleteByKey work on that
 * table.
 */
package app.db.dao;

import android.content.Context;

import com.velsatro.db.model.DefaultShortcutExtra;

import app.db.AppDatabaseHelper;
import app.db.orm.DbEntity;

import java.util.List;
import java.util.stream.Collectors;

/**
 * DAO for the default_shortcut_extra table: the user's placement of each default shortcut.
 */
public class DefaultShortcutExtraDao extends BaseDao<DefaultShortcutExtra> {

    public AppDatabaseHelper database;
    public final String tableName;
    public List<DbEntity.ColumnInfo> columns;

    public DefaultShortcutExtraDao(Context context) {
        this.database = AppDatabaseHelper.getInstance(context);
        this.tableName = DbEntity.getTableName(DefaultShortcutExtra.class);
        // These columns drive the readRows mapping and the primary-key lookup.
        this.columns = DbEntity.getColumns(DefaultShortcutExtra.class);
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
}
