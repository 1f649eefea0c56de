/*
 * Hosts the main navigation screen with a custom header. When launched with update details, it
 * installs the downloaded update. Otherwise it checks for app updates a short time after each
 * resume, at most once per fifteen minutes. The home page calls onHomeViewCreated to wire the
 * header's user icon, which decides at click time between sign-in and the user page.
 */
package com.velsatro.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.velsatro.app.user.LoginActivity;
import com.velsatro.widget.ActionBar;

import app.prefs.LayoutRes;
import app.drawable.ViewIds;
import app.events.AppDownloadTask;
import app.events.ShortcutDataSync;
import app.support.LocalConfig;
import common.util.EmptyChecks;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    public AppBarConfiguration appBarConfiguration;
    public ActionBar actionBar;
    public boolean installTriggered = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_main);
        NavController navController = Navigation.findNavController(this, ViewIds.main_nav_host_fragment);
        actionBar = findViewById(ViewIds.mainActionBar);
        actionBar.findViewById(ViewIds.header_back).setVisibility(View.GONE);

        actionBar.setupActionBarWithNavController(navController);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update bundle carries the new version under "ver" and the downloaded file's path
        // under "file".
        Bundle update_info = getIntent().getBundleExtra("update_info");
        // installTriggered keeps later resumes from starting the install again while the same
        // intent is still set.
        if (update_info != null && !installTriggered) {
            try {
                String new_version = update_info.getString("ver");
                String file = update_info.getString("file");
                // If the "file" entry is missing, the path is null, so the File constructor throws
                // NullPointerException and the catch below reports the failure.
                File installFile = new File(file);
                if (installFile.exists()) {
                    // trigger install
                    AppDownloadTask.installApk(getApplicationContext(), installFile);
                    installTriggered = true;
                    // Returning here skips the delayed update check while an install is under way.
                    return;
                } else {
                    Toast.makeText(this, "未找到安装文件", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("MainActivity", "打开安装文件失败", e);
                Toast.makeText(this, "打开安装文件失败", Toast.LENGTH_SHORT).show();
            }
        }
        // The check is scheduled on every resume that did not start an install; the throttle in
        // checkAppUpdate drops the repeats.
        new Handler().postDelayed(this::checkAppUpdate, 2000);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(Navigation.findNavController(this, ViewIds.main_nav_host_fragment), appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    public final void checkAppUpdate() {
        try {
            SharedPreferences pref = getSharedPreferences("MainActivity", MODE_PRIVATE);
            long lastCheckTime = pref.getLong("app_update_check_time", 0);
            // 15 * 60 * 1000 = 900000 ms, so a check 10 minutes (600000 ms) after the last one
            // returns here. With no stored time, the default 0 lets the first check through.
            if (System.currentTimeMillis() - lastCheckTime < 15 * 60 * 1000) {
                return;
            } else {
                // The time is saved before prompting, so a failed prompt still waits out the full
                // interval before the next try.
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

    /**
     * Called by the home page each time its view is made: shows the header's user icon, which
     * opens sign-in when no one is signed in and the user page otherwise (that page hides it).
     */
    public void onHomeViewCreated() {
        if (actionBar == null) {
            // The first home view is made while onCreate is still inflating the layout, before
            // the action bar is known: finish once onCreate has returned.
            new Handler(Looper.getMainLooper()).post(this::onHomeViewCreated);
            return;
        }
        actionBar.setRightIconVisibility(View.VISIBLE);
        actionBar.setRightIconClickListener(v -> {
            // The token is read at each click, not when the listener is set, so signing in or out
            // later changes where the icon leads.
            if (EmptyChecks.isEmpty(LocalConfig.getPreferences().getString("auth_token", null))) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                Navigation.findNavController(this, ViewIds.main_nav_host_fragment)
                        .navigate(ViewIds.action_homeFragment_to_userInfoFragment);
            }
        });
    }
}
