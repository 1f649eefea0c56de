/*
 * Hosts the shortcut settings screen: the fragment loads preferences from XML, then walks the tree
 * so every ListPreference shows its chosen entry as its summary and keeps it current through one
 * shared listener. A change to the resume-talkback list that differs from the stored value also
 * sets the flag that makes a suspension confirmation dialog appear.
 */
package com.google.android.accessibility.talkback;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.prefs.PreferenceResourceIds;
import app.prefs.TalkBackPlusStrings;

import com.google.android.accessibility.utils.AccessibilityHelper;
import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PrefUtils;
import com.google.android.accessibility.utils.PreferenceXmlLoader;

public class TalkBackShortcutPlusPreferencesActivity extends BaseSettingsActivity
{
    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        return new ShortcutPlusPreferencesFragment();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    public static class ShortcutPlusPreferencesFragment extends PreferenceFragmentCompat
    {
        /**
         * Shared by every ListPreference on the screen; visitGroup calls it once with each current
         * value and then attaches it. Returning true lets each change be saved.
         */
        public final Preference.OnPreferenceChangeListener changeListener;
        public SharedPreferences sharedPreferences;
        
        public ShortcutPlusPreferencesFragment() {
            this.changeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object o) {
                    if (preference instanceof ListPreference && o instanceof String) {
                        final ListPreference list_Pref = (ListPreference)preference;
                        final int indexOfValue = list_Pref.findIndexOfValue((String)o);
                        final CharSequence[] entries = list_Pref.getEntries();
                        if (indexOfValue >= 0 && indexOfValue < entries.length) {
                            // Percent signs are doubled because a ListPreference summary is
                            // formatted with String.format; an entry "10%" becomes "10%%" and
                            // displays as "10%".
                            preference.setSummary(entries[indexOfValue].toString().replaceAll("%", "%%"));
                        }
                        else {
                            // A value outside the list's entry values gives index -1 and clears
                            // the summary.
                            preference.setSummary("");
                        }
                    }
                    // The stored value still holds the old choice when this runs, so the flag is
                    // set only on a real change, never during the initial walk.
                    if (getString(TalkBackPlusStrings.pref_resume_talkback_key).equals(preference.getKey()) && !o.equals(PrefUtils.getString(getSharedPrefs(ShortcutPlusPreferencesFragment.this), getResources(), TalkBackPlusStrings.pref_resume_talkback_key, TalkBackPlusStrings.pref_resume_talkback_default))) {
                        PrefUtils.setBoolean(getSharedPrefs(ShortcutPlusPreferencesFragment.this), getResources(), TalkBackPlusStrings.pref_show_suspension_confirmation_dialog, true);
                    }
                    return true;
                }
            };
        }
        
        @Override
        public void onCreatePreferences(final Bundle bundle, final String s) {
            final FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return;
            }
            PreferenceXmlLoader.loadPreferencesFromXml(this, PreferenceResourceIds.shortcutplus_preferences, s);
            // Set before visitGroup because the listener reads it through getSharedPrefs when it
            // meets the resume-talkback key.
            this.sharedPreferences = PrefUtils.getPrefs(activity);
            this.visitGroup((PreferenceGroup)this.getPreferenceScreen());
            AccessibilityHelper.setup(activity);
            this.getActivity().getApplicationContext();
        }
        
        /**
         * Recurses into nested groups; leaf preferences other than ListPreference are left
         * unchanged.
         */
        public final void visitGroup(final PreferenceGroup preferenceGroup) {
            if (preferenceGroup == null) {
                return;
            }
            for (int preferenceCount = preferenceGroup.getPreferenceCount(), i = 0; i < preferenceCount; ++i) {
                final Preference preference = preferenceGroup.getPreference(i);
                if (preference instanceof PreferenceGroup) {
                    this.visitGroup((PreferenceGroup)preference);
                }
                else if (preference instanceof ListPreference) {
                    this.changeListener.onPreferenceChange(preference, ((ListPreference)preference).getValue());
                    preference.setOnPreferenceChangeListener(this.changeListener);
                }
            }
        }
        
        /**
         * Static accessor the anonymous listener uses to reach sharedPreferences.
         */
        public static SharedPreferences getSharedPrefs(final ShortcutPlusPreferencesFragment shortcutPlusPreferencesFragment) {
            return shortcutPlusPreferencesFragment.sharedPreferences;
        }
    }
}
