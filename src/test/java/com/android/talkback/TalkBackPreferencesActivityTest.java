package com.android.talkback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkBackPreferencesActivityTest {

    @Test
    public void eachEntryOpensItsSettingsScreen() {
        TalkBackPreferencesActivity activity = Robolectric.setupActivity(TalkBackPreferencesActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Each preference key with the activity class it must start. Classes are given by name
        // because they live in other packages.
        String[][] entries = {
                {"open_feedback_preferences", "com.google.android.accessibility.talkback.TalkBackFeedBackPreferencesActivity"},
                {"open_normal_other_preferences", "com.google.android.accessibility.talkback.TalkBackNormalOtherPreferencesActivity"},
                {"open_shortcutplus_preferences", "com.google.android.accessibility.talkback.TalkBackShortcutPlusPreferencesActivity"},
                {"open_special_preferences", "pcg.talkbackplus.custom.TalkBackPlusSpecialPreferencesActivity"},
                {"open_gesture_preferences", "com.google.android.accessibility.talkback.TalkBackShortcutPreferencesActivity"},
                {"open_sound_preferences", "pcg.talkbackplus.custom.TalkBackPlusSoundPreferencesActivity"},
        };
        for (String[] entry : entries) {
            // Checked right after each click, so the queue holds one intent per entry and they
            // cannot be mixed up.
            fragment.findPreference(entry[0]).performClick();
            assertEquals(entry[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
