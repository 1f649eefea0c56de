package com.android.talkback;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PreferenceXmlLoader;

import app.prefs.PreferenceResourceIds;

/**
 * Reader settings, the home menu's "settings" row: each entry of xml/preferences opens one of the
 * settings screens (feedback, normal and other, shortcut mode, special, gestures, sounds).
 */
public class TalkBackPreferencesActivity extends BaseSettingsActivity {

    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        // A new fragment on every onCreate, as BaseSettingsActivity asks for one each time.
        return new TalkBackPreferenceFragment();
    }

    public static class TalkBackPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // A null rootKey shows the whole XML; otherwise only the screen with that key.
            PreferenceXmlLoader.loadPreferencesFromXml(this, PreferenceResourceIds.preferences, rootKey);
        }
    }
}
