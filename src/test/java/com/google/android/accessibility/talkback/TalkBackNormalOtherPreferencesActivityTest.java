package com.google.android.accessibility.talkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppContext;
import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;
import pcg.talkbackplus.TalkBackService;

@RunWith(RobolectricTestRunner.class)
public class TalkBackNormalOtherPreferencesActivityTest {

    static PreferenceFragmentCompat open() {
        TalkBackNormalOtherPreferencesActivity activity = Robolectric.setupActivity(TalkBackNormalOtherPreferencesActivity.class);
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Acts as a list dialog does: asks the change listener first and stores the value only if it
     * accepts. Returns whether the value was taken.
     */
    static boolean choose(ListPreference pref, String value) {
        if (!pref.callChangeListener(value)) {
            return false;
        }
        pref.setValue(value);
        return true;
    }

    @Test
    public void resumeModeChangeRearmsTheSuspensionDialog() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PrefsHelper.getSharedPreferences(context);
        ListPreference resume = open().findPreference(context.getString(TalkBackPlusStrings.pref_resume_talkback_key));

        assertTrue(choose(resume, "lock_screen"));

        assertEquals("lock_screen", prefs.getString(context.getString(TalkBackPlusStrings.pref_resume_talkback_key), null));
        // Choosing a resume mode sets the flag that shows the suspension dialog again.
        assertTrue(prefs.getBoolean(context.getString(TalkBackPlusStrings.pref_show_suspension_confirmation_dialog), false));
        assertEquals("显示锁屏时", resume.getSummary().toString());
    }

    @Test
    public void volumeKeyActionChangesOnlyWhileTheServiceIsNotRunning() {
        Context context = RuntimeEnvironment.getApplication();
        String key = context.getString(TalkBackPlusStrings.pref_both_volume_long_pressed_key);
        // With no service instance the change is allowed.
        AppContext.instance = null;
        ListPreference volume = open().findPreference(key);
        assertTrue(choose(volume, "none"));

        // A running service that is not suspended: the change is refused.
        AppContext.instance = Robolectric.buildService(TalkBackService.class).get();
        // A new screen, so its listener sees the instance just set.
        volume = open().findPreference(key);
        assertFalse(choose(volume, "suspend"));
        // The refused value leaves the stored "none" as it was.
        assertEquals("none", PrefsHelper.getSharedPreferences(context).getString(key, null));
        // Cleared so later tests see no service.
        AppContext.instance = null;
    }
}
