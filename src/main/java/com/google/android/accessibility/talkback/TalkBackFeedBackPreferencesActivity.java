/*
 * Hosts the feedback settings screen: the activity supplies a fragment that loads its preferences
 * from XML, drops the vibration switch when the device has no vibrator, and removes both
 * DEPENDENT_KEYS entries when AccessibilityHelper.isEnabled() is true. While the fragment is
 * resumed it listens to shared-preference changes and re-reads the audio-focus switch whenever
 * that key changes; it also re-reads it on every resume. onCreatePreferences sets
 * sharedPreferences and context, which onResume, onPause and the listener then use.
 */
package com.google.android.accessibility.talkback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import app.prefs.BoolRes;
import app.prefs.PreferenceResourceIds;
import app.prefs.TalkBackPlusStrings;

import com.google.android.accessibility.utils.AccessibilityHelper;
import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PrefUtils;
import com.google.android.accessibility.utils.PreferenceXmlLoader;

public class TalkBackFeedBackPreferencesActivity extends BaseSettingsActivity
{
    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        // A new fragment is built on each call; the screen's state lives in the fragment, not the
        // activity.
        return new FeedBackPreferencesFragment();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }
    
    public static class FeedBackPreferencesFragment extends PreferenceFragmentCompat
    {
        /**
         * Holds string resource ids, not key strings; they are passed with the context to
         * PreferenceXmlLoader.removePreferences.
         */
        public static final int[] DEPENDENT_KEYS;
        /**
         * Application context taken in onCreatePreferences; the listener reaches it through
         * getAppContext.
         */
        public Context context;
        /**
         * Registered in onResume and unregistered in onPause, so refreshes happen only while the
         * screen is in the foreground.
         */
        public final SharedPreferences.OnSharedPreferenceChangeListener keyListener;
        public SharedPreferences sharedPreferences;
        
        static {
            DEPENDENT_KEYS = new int[] { TalkBackPlusStrings.pref_vibration_key, TalkBackPlusStrings.pref_use_audio_focus_key };
        }
        
        public FeedBackPreferencesFragment() {
            this.keyListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String s) {
                    // The listener receives key strings, so the resource id is turned into its key
                    // before comparing.
                    final String string = getAppContext(FeedBackPreferencesFragment.this).getString(TalkBackPlusStrings.pref_use_audio_focus_key);
                    // A null key, which newer Android versions send after the preferences are
                    // cleared, is ignored instead of matched.
                    if (s != null && s.equals(string)) {
                        refreshAudioFocusPref(FeedBackPreferencesFragment.this);
                    }
                }
            };
        }
        
        /**
         * Copies the stored audio-focus value, or BoolRes.pref_use_audio_focus_default when unset,
         * into the switch; returns early when the switch is not on the screen, for example after
         * it was removed as a DEPENDENT_KEYS entry.
         */
        public final void updateAudioFocusPref() {
            final TwoStatePreference twoStatePreference = (TwoStatePreference)this.findPreferenceByKey(TalkBackPlusStrings.pref_use_audio_focus_key);
            if (twoStatePreference == null) {
                return;
            }
            final SharedPreferences prefs = this.sharedPreferences;
            final Resources resources = this.getResources();
            final int pref_use_audio_focus_key = TalkBackPlusStrings.pref_use_audio_focus_key;
            final int pref_use_audio_focus_default = BoolRes.pref_use_audio_focus_default;
            twoStatePreference.setChecked(PrefUtils.getBoolean(prefs, resources, pref_use_audio_focus_key, pref_use_audio_focus_default));
        }
        
        /**
         * Resolves the resource id to its key string first; yields null when no preference with
         * that key is on the screen.
         */
        public final Preference findPreferenceByKey(final int n) {
            return this.findPreference(this.getString(n));
        }
        
        @Override
        public void onPause() {
            // Unregistering here pairs with the registration in onResume, so the listener is never
            // added twice.
            this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this.keyListener);
            super.onPause();
        }
        
        @Override
        public void onResume() {
            super.onResume();
            // Registering before the refresh below means a change made while paused is shown, and
            // any later change is caught.
            this.sharedPreferences.registerOnSharedPreferenceChangeListener(this.keyListener);
            this.updateAudioFocusPref();
        }
        
        @Override
        public void onCreatePreferences(final Bundle bundle, final String s) {
            final FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return;
            }
            // The screen must be loaded first; every lookup and removal below works on it.
            PreferenceXmlLoader.loadPreferencesFromXml(this, PreferenceResourceIds.feedback_preferences, s);
            this.sharedPreferences = PrefUtils.getPrefs(activity);
            // For this screen the walk only descends into nested groups and changes nothing on
            // other preferences.
            this.visitGroup((PreferenceGroup)this.getPreferenceScreen());
            AccessibilityHelper.setup(activity);
            // Must be set before removePreferences below, which is given this context.
            this.context = this.getActivity().getApplicationContext();
            this.checkVibrator();
            if (AccessibilityHelper.isEnabled()) {
                PreferenceXmlLoader.removePreferences(this.context, this.getPreferenceScreen(), FeedBackPreferencesFragment.DEPENDENT_KEYS);
            }
        }
        
        /**
         * Removes the vibration switch when the device reports no vibrator, leaving the screen
         * unchanged otherwise.
         */
        public final void checkVibrator()
        {
            Activity activity = this.getActivity();
            if (activity == null)
                return;
            // "vibrator" is the string value of Context.VIBRATOR_SERVICE.
            Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
            if (vibrator != null && vibrator.hasVibrator()) {
                return;
            }
            // No vibrator on this device: drop the vibration option.
            PreferenceGroup group = (PreferenceGroup) findPreferenceByKey(TalkBackPlusStrings.pref_category_feedback_key);
            TwoStatePreference preference = (TwoStatePreference) findPreferenceByKey(TalkBackPlusStrings.pref_vibration_key);
            if (preference != null) {
                // setChecked(false) also writes false when the switch persists its value, so the
                // stored setting does not stay on after the switch is gone.
                preference.setChecked(false);
                group.removePreference(preference);
            }
        }
        
        
        /**
         * Depth-first walk over every nested group under the given group.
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
            }
        }
        
        /**
         * Static accessor used by the anonymous listener to read context.
         */
        public static Context getAppContext(final FeedBackPreferencesFragment feedBackPreferencesFragment) {
            return feedBackPreferencesFragment.context;
        }
        
        /**
         * Static entry point used by the anonymous listener to re-sync the audio-focus switch.
         */
        public static void refreshAudioFocusPref(final FeedBackPreferencesFragment feedBackPreferencesFragment) {
            feedBackPreferencesFragment.updateAudioFocusPref();
        }
    }
}
