/*
 * Stand-in for the SmartTable library's view (com.github.huangyanbin:SmartTable, not served by Maven
 * Central): shows a TableData as a scrollable grid of text cells, the table name on top, a header
 * row of column names, then one row per item. Only the members the app calls.
 */
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

public class SmartTable<T> extends HorizontalScrollView {
    private final LinearLayout content;
    private final TableLayout table;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        table = new TableLayout(context);
        addView(content);
    }

    public void setTableData(TableData<T> tableData) {
        content.removeAllViews();
        table.removeAllViews();
        TextView title = cell(tableData.getTableName(), Gravity.CENTER);
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        content.addView(title);
        content.addView(table);

        TableRow header = new TableRow(getContext());
        header.setBackgroundColor(Color.parseColor("#EEEEEE"));
        for (Column column : tableData.getColumns()) {
            header.addView(cell(column.getColumnName(), gravity(column.getTextAlign())));
        }
        table.addView(header);
        for (T row : tableData.getT()) {
            TableRow tableRow = new TableRow(getContext());
            for (Column column : tableData.getColumns()) {
                tableRow.addView(cell(column.format(row), gravity(column.getTextAlign())));
            }
            table.addView(tableRow);
        }
    }

    private TextView cell(String text, int gravity) {
        TextView view = new TextView(getContext());
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setMaxWidth((int) (240 * getResources().getDisplayMetrics().density));
        view.setMaxLines(3);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(gravity);
        view.setText(text);
        return view;
    }

    private static int gravity(Paint.Align align) {
        switch (align) {
            case LEFT: return Gravity.START | Gravity.CENTER_VERTICAL;
            case RIGHT: return Gravity.END | Gravity.CENTER_VERTICAL;
            default: return Gravity.CENTER;
        }
    }
}
