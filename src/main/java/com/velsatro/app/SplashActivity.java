package com.velsatro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import b.b.k.d_2;

import device.input.PrefsHelper;
import app.ui.LayoutRes;
import app.ui.StringRes;

public class SplashActivity extends d_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.activity_splash);
        new Thread(() -> {
            try {
                Thread.sleep(1000);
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
        return PrefsHelper.getPreferences(getApplicationContext()).getBoolean(getString(StringRes.agree_privacy_key), false);
    }

    public final boolean isFirstBoot() {
        return PrefsHelper.getPreferences(getApplicationContext()).getBoolean(getString(StringRes.first_boot_key), true);
    }

    public final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public final void goToPermission() {
        Intent intent = new Intent(this, PermissionActivity.class);
        startActivity(intent);
        finish();
    }
}
