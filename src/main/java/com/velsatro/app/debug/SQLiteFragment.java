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
import com.velsatro.db.model.DefaultShortcut;

import d.a.a.a.c.f.b_2;
import app.drawable.ViewIds;
import app.ui.LayoutRes;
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_sqlite, container, false);
        smartTable = root.findViewById(ViewIds.table);
        clearButton = root.findViewById(ViewIds.clear_btn);
        updateButton = root.findViewById(ViewIds.update_btn);

        setupTable();

        clearButton.setOnClickListener(v -> {});

        updateButton.setOnClickListener(v -> {
            ShortcutDataSync.fetchShortcutItems(k()).thenCompose(items -> {
                return ShortcutDataSync.fetchFirstScreenConfig(k());
            }).thenAccept(config -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(k(), "数据同步成功", Toast.LENGTH_LONG).show();
                });
            }).exceptionally(error -> {
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(k(), error.getCause().getMessage(), Toast.LENGTH_LONG).show();
                });
                return null;
            });
        });

        return root;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // all DAOs are constructed, only the default shortcut DAO is kept
        new UserShortcutDao(k());
        new DefaultShortcutExtraDao(k());
        defaultShortcutProvider = new DefaultShortcutDao(k());
        new ShortcutHomeDao(k());
    }

    public final void setupTable() {
        List<b_2> columns = new ArrayList<>();

        DbEntity.getColumns(DefaultShortcut.class)
                .stream()
                .sorted((col1, col2) -> {
                    if (col1.extra.equals("data")) {
                        return 1;
                    }

                    if (col2.extra.equals("data")) {
                        return -1;
                    }

                    return 0;
                })
                .collect(Collectors.toList())
                .forEach(col -> {
                    b_2 column = new b_2<>(col.extra, col.field.getName());
                    column.a(Paint.Align.LEFT);
                    columns.add(column);
                });

        d.a.a.a.c.i.a_2 userTableData = new d.a.a.a.c.i.a_2<>(DbEntity.getTableName(DefaultShortcut.class), defaultShortcutProvider.<DefaultShortcut>loadAll(DefaultShortcut.class), columns);

        smartTable.setTableData(userTableData);
    }
}
