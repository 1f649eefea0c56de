package com.velsatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;

/** The start: the launcher screen waits a second, then opens the screen the saved flags call for. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartOpensThePermissionScreen() throws Exception {
        // With untouched preferences this is a first start, so the splash sends the user to the
        // permission screen.
        assertEquals(PermissionActivity.class.getName(), screenOpenedBySplash().getComponent().getClassName());
    }

    @Test
    public void laterStartWithPrivacyAgreedOpensTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Committed synchronously, so the flags are stored before the splash reads them.
        PrefsHelper.getSharedPreferences(app).edit()
                .putBoolean(app.getString(TalkBackPlusStrings.first_boot_key), false)
                .putBoolean(app.getString(TalkBackPlusStrings.agree_privacy_key), true)
                .commit();
        assertEquals(MainActivity.class.getName(), screenOpenedBySplash().getComponent().getClassName());
    }

    private Intent screenOpenedBySplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls for up to 50 × 100 ms = 5 s, which leaves room for the splash's one-second wait.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash screen opened nothing", next);
        return next;
    }
}
