package com.google.android.accessibility.utils;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

/**
 * Loads a settings screen's preference XML and removes the preferences a device cannot use.
 */
public final class PreferenceXmlLoader {

    private PreferenceXmlLoader() {
    }

    /**
     * Inflates the XML into the fragment. The preferences are kept in the device-protected
     * preferences file, the one that PrefsHelper and LocalConfig read, so what a screen sets is
     * what the service reads.
     */
    public static void loadPreferencesFromXml(PreferenceFragmentCompat fragment, int xmlResId, String rootKey) {
        // Must come before inflation: preferences read their stored values when added, so after it
        // they would come from the other file.
        fragment.getPreferenceManager().setStorageDeviceProtected();
        fragment.setPreferencesFromResource(xmlResId, rootKey);
    }

    /**
     * Removes the preference whose key is the string resource keyResId from the group or any group
     * below it. Returns whether one was removed.
     */
    public static boolean removePreference(Context context, PreferenceGroup group, int keyResId) {
        // A null group gives false, so a lookup result can be passed unchecked.
        if (group == null) {
            return false;
        }
        return removePreference(group, context.getString(keyResId));
    }

    public static void removePreferences(Context context, PreferenceGroup group, int[] keyResIds) {
        // Keys that are not found are skipped silently.
        for (int keyResId : keyResIds) {
            removePreference(context, group, keyResId);
        }
    }

    /**
     * Depth-first in XML order; only the first preference with the key is removed, and a duplicate
     * elsewhere stays.
     */
    private static boolean removePreference(PreferenceGroup group, String key) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (key.equals(preference.getKey())) {
                return group.removePreference(preference);
            }
            if (preference instanceof PreferenceGroup && removePreference((PreferenceGroup) preference, key)) {
                return true;
            }
        }
        return false;
    }
}
