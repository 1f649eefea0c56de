package com.google.android.accessibility.talkback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class TalkBackFeedBackPreferencesActivityTest {

    @Test
    public void audioFocusSwitchWritesAndFollowsTheServicePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PrefsHelper.getSharedPreferences(context);
        String key = context.getString(TalkBackPlusStrings.pref_use_audio_focus_key);
        TalkBackFeedBackPreferencesActivity activity = Robolectric.setupActivity(TalkBackFeedBackPreferencesActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference audioFocus = fragment.findPreference(key);
        // The switch is on by default.
        assertTrue(audioFocus.isChecked());

        audioFocus.performClick();
        // The read defaults to true, so false can only come from the stored value.
        assertFalse(prefs.getBoolean(key, true));

        // A change made elsewhere while the screen is shown reaches the switch.
        prefs.edit().putBoolean(key, true).commit();
        // commit writes at once. Idling delivers the change listener so the shown switch follows.
        ShadowLooper.idleMainLooper();
        assertTrue(audioFocus.isChecked());
    }
}
