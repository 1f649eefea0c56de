/*
 * Maps annotated entity fields to SQLite columns through reflection and builds SQL from that
 * mapping. getColumns turns each declared field carrying @Column into a ColumnInfo holding its
 * name, SQL type, Java type string and Field handle, and getTableName reads @Table from the class.
 * buildInsertStatement reads a subclass instance's current field values into positional arguments.
 * DAOs use the same ColumnInfo list to read rows back.
 */
package app.db.orm;

import com.velsatro.db.annotation.Column;
import com.velsatro.db.annotation.Table;

import common.util.EmptyChecks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class DbEntity {
    public DbEntity(){

    }

    /**
     * Mapping for one annotated field. javaType is filled only when the annotation gives no
     * explicit type.
     */
    public static class ColumnInfo {
        public String name;
        public String sqlType;
        public String javaType;
        public Field field;
        public boolean primaryKey;
        public boolean autoIncrement;
    }

    public static ColumnInfo parseColumn(Field field) {
        Column column = field.getDeclaredAnnotation(Column.class);
        ColumnInfo columnInfo = null;
        if (column != null) {
            columnInfo = new ColumnInfo();
            columnInfo.autoIncrement = column.isAutoincrement();
            columnInfo.primaryKey = column.isPrimaryKey();
            columnInfo.field = field;
            // An empty annotation name falls back to the Java field name.
            columnInfo.name = EmptyChecks.isEmpty(column.name()) ? field.getName() : column.name();
            if (EmptyChecks.isEmpty(column.type())) {
                // Type.toString gives the bare name for primitives, such as int, and "class " plus
                // the qualified name for classes, such as class java.lang.Long; the switch keys
                // depend on this format.
                columnInfo.javaType = field.getGenericType().toString();
                switch (columnInfo.javaType) {
                    case "class java.lang.Integer":
                    case "int":
                    case "long":
                    case "boolean":
                    case "class java.lang.Long":
                    case "class java.lang.Boolean":
                        columnInfo.sqlType = "INTEGER";
                        break;
                    case "float":
                    case "double":
                    case "class java.lang.Float":
                    case "class java.lang.Double":
                        columnInfo.sqlType = "REAL";
                        break;
                    // Anything else, including String and parameterized types, is stored as TEXT.
                    default:
                        columnInfo.sqlType = "TEXT";
                }
            } else {
                columnInfo.sqlType = column.type();
            }
        }
        return columnInfo;
    }

    /**
     * SQL text plus the arguments for its ? placeholders, in order.
     */
    public static class SqlStatement {
        public String sql;
        public Object[] args;
    }

    /**
     * Only fields declared on clazz itself are considered, not inherited ones.
     */
    public static List<ColumnInfo> getColumns(Class<?> clazz) {
        return Arrays.stream(clazz.getDeclaredFields()).map(f -> parseColumn(f))
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getDeclaredAnnotation(Table.class);
        return table.value();
    }

    /**
     * Example: with fields id (auto-increment), name and type, this builds insert into
     * T(name,type) values(?,?) with args holding the current name and type values.
     */
    public SqlStatement buildInsertStatement() {
        SqlStatement statement = new SqlStatement();
        List<ColumnInfo> cis = getColumns(this.getClass());
        String tableName = getTableName(this.getClass());
        StringBuilder sbKeys = new StringBuilder();
        StringBuilder sbVals = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < cis.size(); i++) {
            ColumnInfo ci = cis.get(i);
            // Auto-increment columns are left for SQLite to assign.
            if (ci.autoIncrement) {
                continue;
            }
            Object arg = null;
            try {
                arg = ci.field.get(this);
            } catch (IllegalAccessException e) {
                // skip fields that cannot be read
                continue;
            }
            // The separator is written before every column after the first one appended, so a
            // skipped column leaves no stray comma in the SQL.
            if (sbKeys.length() > 0) {
                sbVals.append(",");
                sbKeys.append(",");
            }
            args.add(arg);
            sbVals.append("?");
            sbKeys.append(ci.name);
        }
        statement.sql = "insert into " + tableName + "(" + sbKeys + ") values(" + sbVals + ")";
        statement.args = args.toArray();
        return statement;
    }

    /**
     * Builds an unfiltered select of every column; args stays null because the SQL has no
     * placeholders.
     */
    public static SqlStatement buildSelectStatement(Class<?> clazz) {
        SqlStatement statement = new SqlStatement();
        String tableName = getTableName(clazz);
        statement.sql = "select * from " + tableName;
        return statement;
    }

}
