/*
 * Debug screen that shows every stored default-shortcut row in a table and offers a button to
 * resynchronise shortcut data. onCreate builds the DAOs and keeps the default-shortcut one, which
 * must exist before onCreateView calls setupTable to load rows through it. The update button
 * chains two asynchronous fetches and reports success or failure with a toast posted to the main
 * thread.
 */
package com.velsatro.app.debug;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;
import com.velsatro.db.model.DefaultShortcut;

import app.drawable.ViewIds;
import app.prefs.LayoutRes;
import app.db.dao.DefaultShortcutDao;
import app.db.dao.DefaultShortcutExtraDao;
import app.db.dao.ShortcutHomeDao;
import app.db.dao.UserShortcutDao;
import app.db.orm.DbEntity;
import app.events.ShortcutDataSync;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SQLiteFragment extends Fragment {
    public SmartTable smartTable;
    public Button clearButton;
    public Button updateButton;

    public DefaultShortcutDao defaultShortcutProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_sqlite, container, false);
        smartTable = root.findViewById(ViewIds.table);
        clearButton = root.findViewById(ViewIds.clear_btn);
        updateButton = root.findViewById(ViewIds.update_btn);

        setupTable();

        clearButton.setOnClickListener(v -> {});

        updateButton.setOnClickListener(v -> {
            // The screen-config fetch starts only after the item fetch completes; its result only
            // signals success, and a failure in either stage skips straight to exceptionally.
            ShortcutDataSync.fetchShortcutItems(getActivity()).thenCompose(items -> {
                return ShortcutDataSync.fetchFirstScreenConfig(getActivity());
            }).thenAccept(config -> {
                // The completion callback may run off the main thread, so the toast is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(getActivity(), "数据同步成功", Toast.LENGTH_LONG).show();
                });
            }).exceptionally(error -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The message shown comes from the cause of the reported error, not from the
                    // error itself.
                    Toast.makeText(getActivity(), error.getCause().getMessage(), Toast.LENGTH_LONG).show();
                });
                return null;
            });
        });

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // all DAOs are constructed, only the default shortcut DAO is kept
        new UserShortcutDao(getActivity());
        new DefaultShortcutExtraDao(getActivity());
        defaultShortcutProvider = new DefaultShortcutDao(getActivity());
        new ShortcutHomeDao(getActivity());
    }

    public final void setupTable() {
        List<Column> columns = new ArrayList<>();

        DbEntity.getColumns(DefaultShortcut.class)
                .stream()
                .sorted((col1, col2) -> {
                    if (col1.name.equals("data")) {
                        return 1;
                    }

                    if (col2.name.equals("data")) {
                        return -1;
                    }

                    return 0;
                })
                .collect(Collectors.toList())
                .forEach(col -> {
                    // Each table column is titled with the database column name and bound to the
                    // entity field by its Java field name.
                    Column column = new Column<>(col.name, col.field.getName());
                    column.setTextAlign(Paint.Align.LEFT);
                    columns.add(column);
                });

        TableData userTableData = new TableData<>(DbEntity.getTableName(DefaultShortcut.class), defaultShortcutProvider.<DefaultShortcut>loadAll(DefaultShortcut.class), columns);

        smartTable.setTableData(userTableData);
    }
}
