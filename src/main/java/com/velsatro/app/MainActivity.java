package com.velsatro.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.NavController;

import b.b.k.d_2;
import b.r.q;
import b.r.x.a_2;
import b.r.x.b_2;

import com.velsatro.widget.ActionBar;

import app.core.drawable.LayoutIds;
import app.drawable.ViewIds;
import app.events.AppDownloadTask;
import app.events.ShortcutDataSync;

import java.io.File;

public class MainActivity extends d_2 {

    public a_2 appBarConfiguration;
    public ActionBar actionBar;
    public boolean installTriggered = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_main);
        NavController navController = q.a(this, ViewIds.main_nav_host_fragment);
        actionBar = findViewById(ViewIds.mainActionBar);
        actionBar.findViewById(ViewIds.header_back).setVisibility(View.GONE);

        actionBar.setupActionBarWithNavController(navController);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle update_info = getIntent().getBundleExtra("update_info");
        if (update_info != null && !installTriggered) {
            try {
                String new_version = update_info.getString("ver");
                String file = update_info.getString("file");
                File installFile = new File(file);
                if (installFile.exists()) {
                    // trigger install
                    AppDownloadTask.installApk(getApplicationContext(), installFile);
                    installTriggered = true;
                    return;
                } else {
                    Toast.makeText(this, "未找到安装文件", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("MainActivity", "打开安装文件失败", e);
                Toast.makeText(this, "打开安装文件失败", Toast.LENGTH_SHORT).show();
            }
        }
        new Handler().postDelayed(this::checkAppUpdate, 2000);
    }

    @Override
    public boolean t() {
        b_2.a(q.a(this, ViewIds.main_nav_host_fragment), appBarConfiguration);
        throw null;
    }

    public final void checkAppUpdate() {
        try {
            SharedPreferences pref = getSharedPreferences("MainActivity", MODE_PRIVATE);
            long lastCheckTime = pref.getLong("app_update_check_time", 0);
            if (System.currentTimeMillis() - lastCheckTime < 15 * 60 * 1000) {
                return;
            } else {
                pref.edit().putLong("app_update_check_time", System.currentTimeMillis()).apply();
                ShortcutDataSync.promptAppUpdate(this, false);
            }
        } catch (Exception e) {
            Log.e("MainActivity", "检查app更新异常", e);
        }
    }

    public ActionBar getActionBarView() {
        return actionBar;
    }
}
