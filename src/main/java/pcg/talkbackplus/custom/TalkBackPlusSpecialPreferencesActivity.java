/*
 * Hosts one preference fragment built from the special_preferences XML. On creation the fragment
 * loads the shared preferences, then walks the preference tree recursively. Each ListPreference
 * gets one call of the change listener with its current value, to set its summary, and then the
 * same listener for later changes. The listener also sets a flag to show the suspension
 * confirmation dialog when the resume-TalkBack choice changes. The screen-record switch is set
 * from ScreenRecordState on creation and again on each resume.
 */
package pcg.talkbackplus.custom;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import extra.record.ScreenRecordState;

import com.google.android.accessibility.utils.AccessibilityHelper;
import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PrefUtils;
import com.google.android.accessibility.utils.PreferenceXmlLoader;
import com.velsatro.huishuo.R;

public class TalkBackPlusSpecialPreferencesActivity extends BaseSettingsActivity {
    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        return new SpecialPreferencesFragment();
    }

    public static class SpecialPreferencesFragment extends PreferenceFragmentCompat {

        /**
         * Assigned in onCreatePreferences before the listeners are bound; the listener reads it
         * when the resume key changes.
         */
        public SharedPreferences sharedPreferences;

        /**
         * Always returns true, so every change is accepted and saved after the listener runs.
         */
        public final Preference.OnPreferenceChangeListener preferenceChangeListener =
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object value) {
                        if (preference instanceof ListPreference && value instanceof String) {
                            ListPreference listPreference = (ListPreference) preference;
                            // findIndexOfValue gives -1 when the value is not among the entry
                            // values, which leads to an empty summary.
                            int prefIndex = listPreference.findIndexOfValue((String) value);
                            CharSequence[] entries = listPreference.getEntries();
                            // Set summary to be the label of the selected value.
                            if (prefIndex >= 0 && prefIndex < entries.length) {
                                // The doubled percent sign keeps a literal percent when the
                                // summary is later used as a format string; for example, an entry
                                // "50%" is stored as "50%%" and displays as "50%".
                                preference.setSummary((CharSequence) entries[prefIndex].toString().replaceAll("%", "%%"));
                            } else {
                                preference.setSummary((CharSequence) "");
                            }
                        }

                        String key = preference.getKey();
                        // Checked for any preference, not only list preferences, whose key matches
                        // the resume-TalkBack key.
                        if (SpecialPreferencesFragment.this.getString(R.string.pref_resume_talkback_key).equals(key)) {
                            // The listener runs before the new value is saved, so the stored value
                            // is still the old one. The flag is set only when the chosen value
                            // differs from it.
                            if (!value.equals(
                                    PrefUtils.getString(
                                            sharedPreferences,
                                            getResources(),
                                            R.string.pref_resume_talkback_key,
                                            R.string.pref_resume_talkback_default))) {
                                PrefUtils.setBoolean(
                                        sharedPreferences,
                                        getResources(),
                                        R.string.pref_show_suspension_confirmation_dialog,
                                        true);
                            }
                        }
                        return true;
                    }
                };

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            FragmentActivity activity = getActivity();
            // With no activity, nothing is loaded or bound, and sharedPreferences stays null.
            if (activity == null) {
                return;
            }

            PreferenceXmlLoader.loadPreferencesFromXml(this, R.xml.special_preferences, rootKey);

            // Must come before bindListPreferences, because the listener it triggers may read
            // sharedPreferences.
            sharedPreferences = PrefUtils.getPrefs(activity);
            bindListPreferences((PreferenceGroup) getPreferenceScreen());
            AccessibilityHelper.setup(activity);

            getActivity().getApplicationContext();
            initScreenRecordPreference();
        }

        public final void initScreenRecordPreference() {
            // The entry for this key must exist and be a SwitchPreference; otherwise the cast or
            // setChecked throws.
            TwoStatePreference screenRecordPreference = (SwitchPreference) findPreference(R.string.pref_screen_record);
            screenRecordPreference.setChecked(
                    sharedPreferences.getBoolean(
                            getResources().getString(R.string.pref_screen_record),
                            getResources().getBoolean(R.bool.default_screen_record_status)));
            // Applied after the stored value, so the switch finally shows
            // ScreenRecordState.isEnabled().
            screenRecordPreference.setChecked(ScreenRecordState.isEnabled());
        }

        // Looks up a preference by the string resource holding its key.
        public final Preference findPreference(int keyResId) {
            return findPreference(getString(keyResId));
        }

        public final void bindListPreferences(PreferenceGroup group) {
            // notice when user changed the settings
            if (group == null) {
                return;
            }

            // Nested groups are descended recursively, so list preferences at any depth get a
            // summary and the listener.
            for (int i = 0, count = group.getPreferenceCount(); i < count; i++) {
                Preference pref = group.getPreference(i);

                if (pref instanceof PreferenceGroup) {
                    bindListPreferences((PreferenceGroup) pref);
                    continue;
                }
                if (pref instanceof ListPreference) {
                    // The immediate call sets the summary from the current value before the user
                    // changes anything.
                    preferenceChangeListener.onPreferenceChange(
                            pref, ((ListPreference) pref).getValue());
                    pref.setOnPreferenceChangeListener(preferenceChangeListener);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshed on every resume, so the switch reflects ScreenRecordState after returning
            // to this screen.
            initScreenRecordPreference();
        }
    }
}
