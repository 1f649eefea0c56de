/*
 * Hosts the "other" settings screen: the fragment loads preferences from XML, shows each
 * ListPreference's chosen entry as its summary and keeps it current, and removes options the
 * device or mode cannot use (proximity switch without a proximity sensor,
 * speak-passwords-without-headphones when headsets are unsupported, all DEPENDENT_KEYS when
 * AccessibilityHelper.isEnabled() is true). The single-tap and tutorial entries are enabled only
 * while touch exploration is on, rechecked on each resume. A change to the resume-talkback list
 * sets a flag so a suspension confirmation dialog is shown. Changes to the both-volume-keys
 * long-press list are refused with a toast unless the service is suspended or has no
 * ServiceStateHelper instance.
 */
package com.google.android.accessibility.talkback;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import app.prefs.BoolRes;
import app.prefs.PreferenceResourceIds;
import app.prefs.TalkBackPlusStrings;

import com.google.android.accessibility.talkback.password.SpeakPasswordService;
import com.google.android.accessibility.utils.AccessibilityHelper;
import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PrefUtils;
import com.google.android.accessibility.utils.PreferenceXmlLoader;

public class TalkBackNormalOtherPreferencesActivity extends BaseSettingsActivity {
    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        return new NormalOtherPreferencesFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public static class NormalOtherPreferencesFragment extends PreferenceFragmentCompat {
        /**
         * Resource ids of the proximity, single-tap and context-menu-as-list preferences, removed
         * together when AccessibilityHelper.isEnabled() is true.
         */
        public static final int[] DEPENDENT_KEYS = {TalkBackPlusStrings.pref_proximity_key, TalkBackPlusStrings.pref_single_tap_key, TalkBackPlusStrings.pref_show_context_menu_as_list_key};
        public SharedPreferences sharedPreferences;
        public Context context;
        /**
         * Called both directly by visitGroup with a list's current value, to set its first
         * summary, and by the framework on each user change; returning true lets the new value be
         * saved.
         */
        public final Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object obj) {
                if ((preference instanceof ListPreference) && (obj instanceof String)) {
                    ListPreference listPreference = (ListPreference) preference;
                    int findIndexOfValue = listPreference.findIndexOfValue((String) obj);
                    CharSequence[] entries2 = listPreference.getEntries();
                    if (findIndexOfValue >= 0 && findIndexOfValue < entries2.length) {
                        // Percent signs are doubled because a ListPreference summary is run
                        // through String.format; for example an entry "50%" is stored as "50%%"
                        // and shown as "50%".
                        preference.setSummary(entries2[findIndexOfValue].toString().replaceAll("%", "%%"));
                    } else {
                        // A value not among the list's entry values gives index -1, so the summary
                        // is cleared.
                        preference.setSummary("");
                    }
                }
                // The listener runs before the new value is saved, so the stored value is the old
                // one; the flag is set only on a real change. The initial call from visitGroup
                // passes the stored value itself, so it never sets the flag.
                if (getString(TalkBackPlusStrings.pref_resume_talkback_key).equals(preference.getKey()) && !obj.equals(PrefUtils.getString(getSharedPrefs(NormalOtherPreferencesFragment.this), getResources(), TalkBackPlusStrings.pref_resume_talkback_key, TalkBackPlusStrings.pref_resume_talkback_default))) {
                    PrefUtils.setBoolean(getSharedPrefs(NormalOtherPreferencesFragment.this), getResources(), TalkBackPlusStrings.pref_show_suspension_confirmation_dialog, true);
                }
                return true;
            }
        };

        public static SharedPreferences getSharedPrefs(NormalOtherPreferencesFragment fragment) {
            return fragment.sharedPreferences;
        }

        /**
         * Removes the proximity switch when no proximity sensor exists, first writing false
         * through setChecked so the stored setting is off.
         */
        public final void checkProximitySensor() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
                return;
            }
            PreferenceGroup preferenceGroup = (PreferenceGroup) findPreferenceByKey(TalkBackPlusStrings.pref_category_when_to_speak_key);
            TwoStatePreference twoStatePreference = (TwoStatePreference) findPreferenceByKey(TalkBackPlusStrings.pref_proximity_key);
            if (twoStatePreference != null) {
                twoStatePreference.setChecked(false);
                preferenceGroup.removePreference(twoStatePreference);
            }
        }

        /**
         * Uses this.context, so it must run after onCreatePreferences sets it. Without headset
         * support the option is removed; otherwise the switch mirrors SpeakPasswordService's
         * current state.
         */
        public final void updatePasswordPref() {
            if (!AccessibilityHelper.isHeadsetSupported()) {
                PreferenceXmlLoader.removePreference(this.context, getPreferenceScreen(), TalkBackPlusStrings.pref_speak_passwords_without_headphones);
                return;
            }
            boolean isSpeakPasswordWithoutHeadphoneOpen = SpeakPasswordService.isSpeakPasswordWithoutHeadphoneOpen(this.context);
            TwoStatePreference twoStatePreference = (TwoStatePreference) findPreferenceByKey(TalkBackPlusStrings.pref_speak_passwords_without_headphones);
            if (twoStatePreference != null) {
                twoStatePreference.setChecked(isSpeakPasswordWithoutHeadphoneOpen);
            }
        }

        public final void updateTouchExplorationPrefs() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            ContentResolver contentResolver = activity.getContentResolver();
            Resources resources = getResources();
            // The stored preference is the fallback when the service is not active.
            boolean isTouchExplorationEnabled = PrefUtils.getBoolean(PrefUtils.getPrefs(activity), resources, TalkBackPlusStrings.pref_explore_by_touch_key, BoolRes.pref_explore_by_touch_default);
            if (ServiceStateHelper.isServiceActive()) {
                // While the service is active, the system setting overrides the stored preference.
                isTouchExplorationEnabled = isTouchExplorationEnabled(contentResolver);
            }
            Preference findPreference = findPreferenceByKey(TalkBackPlusStrings.pref_single_tap_key);
            if (findPreference != null) {
                findPreference.setEnabled(isTouchExplorationEnabled);
            }
            Preference findPreference2 = findPreferenceByKey(TalkBackPlusStrings.pref_tutorial_key);
            if (findPreference2 != null) {
                findPreference2.setEnabled(isTouchExplorationEnabled);
            }
        }

        public final Preference findPreferenceByKey(int i) {
            return findPreference(getString(i));
        }

        @Override
        public void onResume() {
            super.onResume();
            // Touch exploration may have been toggled elsewhere while this screen was hidden.
            updateTouchExplorationPrefs();
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String str) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            PreferenceXmlLoader.loadPreferencesFromXml(this, PreferenceResourceIds.normal_other_preferences, str);
            // Must be set before visitGroup, whose listener reads it for the resume-talkback key.
            this.sharedPreferences = PrefUtils.getPrefs(activity);
            visitGroup((PreferenceGroup) getPreferenceScreen());
            AccessibilityHelper.setup(activity);
            // Set before updatePasswordPref and removePreferences, which both use this context.
            this.context = getActivity().getApplicationContext();
            updatePasswordPref();
            updateTouchExplorationPrefs();
            // Runs after the touch-exploration update, which tolerates the single-tap entry being
            // already gone.
            checkProximitySensor();
            if (AccessibilityHelper.isEnabled()) {
                PreferenceXmlLoader.removePreferences(this.context, getPreferenceScreen(), DEPENDENT_KEYS);
            }
            // Replaces the shared changeListener that visitGroup attached to this key, so only the
            // summary update and the suspension check below apply to it.
            findPreferenceByKey(TalkBackPlusStrings.pref_both_volume_long_pressed_key).setOnPreferenceChangeListener((preference, obj) -> {
                if ((preference instanceof ListPreference) && (obj instanceof String)) {
                    // Edits are accepted only when no ServiceStateHelper instance exists, or when
                    // the service is active and suspended.
                    if(ServiceStateHelper.getInstance()==null || (ServiceStateHelper.isServiceActive() && ServiceStateHelper.getInstance().isSuspended())){
                        ListPreference listPreference = (ListPreference) preference;
                        int findIndexOfValue = listPreference.findIndexOfValue((String) obj);
                        CharSequence[] entries2 = listPreference.getEntries();
                        if (findIndexOfValue >= 0 && findIndexOfValue < entries2.length) {
                            preference.setSummary(entries2[findIndexOfValue].toString().replaceAll("%", "%%"));
                        } else {
                            preference.setSummary("");
                        }
                    }else{
                        // The change is refused; the stored value is written back unchanged.
                        Toast.makeText(getActivity(), "慧说读屏 已暂停，不能修改音量调高和调低键长按设置", Toast.LENGTH_SHORT).show();
                        // Rewrites the current stored value; returning false tells the framework
                        // not to save the new one, so the list keeps its previous choice.
                        String value = sharedPreferences.getString(preference.getKey(), null);
                        sharedPreferences.edit().putString(preference.getKey(), value).apply();
                        return false;
                    }
                }
                return true;
            });
        }

        public static boolean isTouchExplorationEnabled(ContentResolver contentResolver) {
            // A missing setting reads as 0, so touch exploration counts as off.
            return Settings.Secure.getInt(contentResolver, Settings.Secure.TOUCH_EXPLORATION_ENABLED, 0) == 1;
        }

        /**
         * Depth-first walk; each ListPreference gets its summary set from its current value, then
         * the shared listener attached for later changes.
         */
        public final void visitGroup(PreferenceGroup preferenceGroup) {
            if (preferenceGroup == null)
                return;
            int preferenceCount = preferenceGroup.getPreferenceCount();
            for (int i = 0; i < preferenceCount; i++) {
                Preference preference2 = preferenceGroup.getPreference(i);
                if (preference2 instanceof PreferenceGroup) {
                    visitGroup((PreferenceGroup) preference2);
                } else if (preference2 instanceof ListPreference) {
                    this.changeListener.onPreferenceChange(preference2, ((ListPreference) preference2).getValue());
                    preference2.setOnPreferenceChangeListener(this.changeListener);
                }
            }
        }
    }
}
