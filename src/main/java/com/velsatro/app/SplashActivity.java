/*
 * Shows a fullscreen splash layout, waits one second on a background thread, then opens either the
 * permission screen or the main screen depending on two stored preference flags, finishing itself
 * in both cases.
 */
package com.velsatro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import device.input.PrefsHelper;
import app.prefs.LayoutRes;
import app.prefs.TalkBackPlusStrings;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.activity_splash);
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                // The permission screen wins unless first-boot is stored as false and privacy
                // agreement as true; on a fresh install neither key exists, so the defaults send
                // it there.
                if (isFirstBoot() || !isPrivacyAgreed()) {
                    goToPermission();
                } else {
                    goToMain();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    public final boolean isPrivacyAgreed() {
        return PrefsHelper.getSharedPreferences(getApplicationContext()).getBoolean(getString(TalkBackPlusStrings.agree_privacy_key), false);
    }

    public final boolean isFirstBoot() {
        return PrefsHelper.getSharedPreferences(getApplicationContext()).getBoolean(getString(TalkBackPlusStrings.first_boot_key), true);
    }

    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    public final void goToPermission() {
        Intent intent = new Intent(this, PermissionActivity.class);
        startActivity(intent);
        finish();
    }
}
