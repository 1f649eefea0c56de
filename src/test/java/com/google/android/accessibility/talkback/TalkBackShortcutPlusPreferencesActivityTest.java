package com.google.android.accessibility.talkback;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.BoolRes;
import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class TalkBackShortcutPlusPreferencesActivityTest {

    @Test
    public void fuzzyInputSwitchIsStoredWhereTheServiceReadsIt() {
        Context context = RuntimeEnvironment.getApplication();
        String key = context.getString(TalkBackPlusStrings.pref_fuzzy_input_key);
        // The default comes from resources, so the test reads it instead of assuming a value.
        boolean before = context.getResources().getBoolean(BoolRes.default_fuzzy_input_auto_trigger);
        TalkBackShortcutPlusPreferencesActivity activity = Robolectric.setupActivity(TalkBackShortcutPlusPreferencesActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference fuzzyInput = fragment.findPreference(key);

        fuzzyInput.performClick();

        // The read falls back to before, so only a written value can equal !before.
        assertEquals(!before, PrefsHelper.getSharedPreferences(context).getBoolean(key, before));
    }
}
