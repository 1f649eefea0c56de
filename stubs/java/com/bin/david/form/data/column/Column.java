/*
 * Stand-in for the SmartTable library's Column (com.github.huangyanbin:SmartTable, not served by
 * Maven Central): a table column that reads the named field of each row object. Only the members
 * the app calls.
 */
package com.bin.david.form.data.column;

import android.graphics.Paint;

import java.lang.reflect.Field;

public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private Paint.Align textAlign = Paint.Align.CENTER;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    /** The text of this column's cell for one row: its field's value, "" for null. */
    public String format(Object row) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(row);
                return value == null ? "" : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return "";
            }
        }
        return "";
    }
}
