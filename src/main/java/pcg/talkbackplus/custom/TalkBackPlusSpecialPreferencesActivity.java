package pcg.talkbackplus.custom;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import b.t.g_2;

import extra.record.ScreenRecordState;

import lib.talkback.android.base.res.R;
import lib.talkback.android.base.utils.AccessibilityHelper;
import lib.talkback.android.base.utils.BaseSettingsActivity;
import lib.talkback.android.base.utils.PrefUtils;
import lib.talkback.android.base.utils.PreferenceXmlLoader;

/**
 * Settings screen that hosts the special preference fragment.
 */
public class TalkBackPlusSpecialPreferencesActivity extends BaseSettingsActivity {
    @Override
    public g_2 createFragment() {
        return new SpecialPreferencesFragment();
    }

    public static class SpecialPreferencesFragment extends g_2 {

        public SharedPreferences sharedPreferences;

        public final Preference.OnPreferenceChangeListener preferenceChangeListener =
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object value) {
                        // Shows the chosen entry's label as the summary. Each % is doubled because
                        // the summary is used as a format string; a value not in the list clears
                        // it.
                        if (preference instanceof ListPreference && value instanceof String) {
                            ListPreference listPreference = (ListPreference) preference;
                            int prefIndex = listPreference.e((String) value);
                            CharSequence[] entries = listPreference.S();
                            // Set summary to be the label of the selected value.
                            if (prefIndex >= 0 && prefIndex < entries.length) {
                                preference.a((CharSequence) entries[prefIndex].toString().replaceAll("%", "%%"));
                            } else {
                                preference.a((CharSequence) "");
                            }
                        }

                        String key = preference.i();
                        // When the resume-TalkBack setting changes away from its stored value, the
                        // suspension confirmation dialog is switched back on.
                        if (SpecialPreferencesFragment.this.a(R.string.pref_resume_talkback_key).equals(key)) {
                            if (!value.equals(
                                    PrefUtils.getBoolean(
                                            sharedPreferences,
                                            F(),
                                            R.string.pref_resume_talkback_key,
                                            R.string.pref_resume_talkback_default))) {
                                PrefUtils.putBoolean(
                                        sharedPreferences,
                                        F(),
                                        R.string.pref_show_suspension_confirmation_dialog,
                                        true);
                            }
                        }
                        // Always accepts the change, so the new value is saved.
                        return true;
                    }
                };

        @Override
        public void a(Bundle savedInstanceState, String rootKey) {
            // Builds nothing when there is no activity, because preferences and resources need
            // one.
            b.k.d.d_2 activity = k();
            if (activity == null) {
                return;
            }

            PreferenceXmlLoader.load(this, R.xml.special_preferences, rootKey);

            sharedPreferences = PrefUtils.getSharedPreferences(activity);
            bindListPreferences((PreferenceGroup) C0());
            AccessibilityHelper.setup(activity);

            k().getApplicationContext();
            initScreenRecordPreference();
        }

        public final void initScreenRecordPreference() {
            // The cast assumes this key's preference is a SwitchPreference; a missing key gives a
            // null and the next call throws.
            TwoStatePreference screenRecordPreference = (SwitchPreference) findPreference(R.string.pref_screen_record);
            screenRecordPreference.f(
                    sharedPreferences.getBoolean(
                            F().getString(R.string.pref_screen_record),
                            F().getBoolean(R.bool.default_screen_record_status)));
            // Overwrites the stored value just set, so the shown state always follows
            // ScreenRecordState.
            screenRecordPreference.f(ScreenRecordState.isEnabled());
        }

        // Looks up a preference by the string resource holding its key.
        public final Preference findPreference(int keyResId) {
            return a(a(keyResId));
        }

        public final void bindListPreferences(PreferenceGroup group) {
            // notice when user changed the settings
            if (group == null) {
                return;
            }

            // Walks nested groups recursively so list preferences inside categories are reached
            // too.
            for (int i = 0, count = group.O(); i < count; i++) {
                Preference pref = group.g(i);

                if (pref instanceof PreferenceGroup) {
                    bindListPreferences((PreferenceGroup) pref);
                    continue;
                }
                if (pref instanceof ListPreference) {
                    // Runs the listener once with the current value so summaries are right before
                    // any change.
                    preferenceChangeListener.onPreferenceChange(
                            pref, ((ListPreference) pref).V());
                    pref.a(preferenceChangeListener);
                }
            }
        }

        @Override
        public void g0() {
            super.g0();
            // Refreshes the screen-record switch on resume, since its state can change outside
            // this screen.
            initScreenRecordPreference();
        }
    }
}
