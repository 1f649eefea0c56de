/*
 * Builds the settings screen where each gesture preference is bound to a shortcut action. Before
 * returning the fragment, the activity fills a static key-to-default map from string resources.
 * The fragment loads the gesture preference XML and fills the choices of each ListPreference. It
 * attaches one shared change listener that refuses changes leaving no shut-shortcut or activation
 * gesture. Click listeners, after a delay on a background thread, ask the running TalkBackService
 * to move accessibility focus to a matching on-screen node. A reset button writes the defaults
 * from the static map back to the preferences listed under talkbackplus_pref_shortcut_keys.
 */
package com.google.android.accessibility.talkback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PreferenceXmlLoader;

import app.prefs.AppContext;
import app.common.core.access.prefs.ArrayResourceIds;
import app.prefs.PreferenceResourceIds;
import app.prefs.TalkBackPlusStrings;
import app.common.core.access.utils.ArrayUtils;
import app.common.core.access.utils.DeviceCapabilities;
import device.input.DeviceType;
import device.input.PrefsHelper;

import java.util.Map;
import java.util.Set;

import app.shortcut2.NodeFindUtils;

import pcg.talkbackplus.TalkBackService;

/**
 * 类描述：快捷方式
 */

public class TalkBackShortcutPreferencesActivity extends BaseSettingsActivity  {


    /**
     * Static map from preference key to default value, shared by every instance of this activity.
     * It is filled from resources each time createPreferenceFragment runs; a repeated put for the
     * same key overwrites the earlier value, so re-creating the fragment does not grow the map.
     */
    public static final ArrayMap<String, String> shortcutDefaults = new ArrayMap<>();

    /**
     * Returns the raw map, so callers cast each value to String themselves, as the reset handler
     * does.
     */
    public static ArrayMap getShortcutDefaults() {
        return TalkBackShortcutPreferencesActivity.shortcutDefaults;
    }


    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        // The fragment is created first, but the defaults below are all stored before it is
        // returned, so the reset button always sees a filled map once this method has run.
        PreferenceFragmentCompat fragment = new ShortcutPreferenceFragment();

        // Twelve key/default pairs follow, each read from string resources. Reset looks up keys
        // from talkbackplus_pref_shortcut_keys here, and a key with no entry gives null from get.
        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_up_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_up_default));

        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_down_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_down_default));

        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_left_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_left_default));
        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_bottom_gesture_up_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_bottom_gesture_up_default));
        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_left_top_corner_gesture_down_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_left_top_corner_gesture_down_default));

        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_up_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_up_default));

        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_down_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_down_default));

        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_up_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_left_and_up_default));

        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_left_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_left_default));

        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_right_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_right_default));


        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_down_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_down_default));


        shortcutDefaults.put(getResources().getString(
                TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_right_key),
                getResources().getString(
                        TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_right_default));

        return fragment;
    }

    /**
     * Fragment used to configure global shortcuts.
     */
    public static class ShortcutPreferenceFragment extends PreferenceFragmentCompat {

        /**
         * Set in onCreatePreferences and null before it. The click threads and the change listener
         * both read it.
         */
        public SharedPreferences sharedPreferences;

        /**
         * Labels for the talkbackplus shortcut lists, matched by index with
         * getTalkbackShortcutValues.
         */
        public final String[] getTalkbackShortcutEntries() {
            return getResources().getStringArray(
                    ArrayResourceIds.talkbackplus_pref_shortcut_entries);
        }

        public final String[] getTalkbackShortcutValues() {
            return getResources().getStringArray(
                    ArrayResourceIds.talkbackplus_pref_shortcut_values);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The application context is used for the preferences and the device checks, so
            // nothing here holds the activity.
            final Context context = getActivity().getApplicationContext();

            // The XML must be loaded first, because every findPreference call below looks up keys
            // that this XML defines.
            PreferenceXmlLoader.loadPreferencesFromXml(this, PreferenceResourceIds.gesture_preferences, rootKey);
            sharedPreferences = PrefsHelper.getSharedPreferences(context);

            // These three flags default to false, and each one, when set, adds extra actions to
            // the list built below.
            boolean isTreeViewerActivated = sharedPreferences.getBoolean(getString(
                    TalkBackPlusStrings.pref_tree_debug_key), false);
            boolean isPerformanceStatsActivated = sharedPreferences.getBoolean(getString(
                    TalkBackPlusStrings.pref_performance_stats_key), false);
            boolean isSelectorShortcutsActivated = sharedPreferences.getBoolean(getString(
                    TalkBackPlusStrings.pref_selector_activation_key), false);

            final boolean isWatch = DeviceType.isWatch(context);

            // Entries and values are built from the same flags in the same order, so index i of
            // one matches index i of the other, which ListPreference needs to map a chosen label
            // to its stored value.
            final String[] shortcutEntries = buildShortcutEntries(isSelectorShortcutsActivated,
                    isTreeViewerActivated, isPerformanceStatsActivated, isWatch);
            final String[] shortcutValues = buildShortcutValues(isSelectorShortcutsActivated,
                    isTreeViewerActivated, isPerformanceStatsActivated, isWatch);

            final String shortcutKeys[] =
                    getResources().getStringArray(ArrayResourceIds.pref_shortcut_keys);

            // Every key in pref_shortcut_keys must exist in the loaded XML as a ListPreference, or
            // the cast or the setters fail.
            for (int i = 0; i < shortcutKeys.length; ++i) {
                ListPreference pref = (ListPreference) findPreference(shortcutKeys[i]);

                pref.setEntries(shortcutEntries);
                pref.setEntryValues(shortcutValues);
                pref.setOnPreferenceChangeListener(changeListener);
                // On click, a background thread waits 500 ms so the choice dialog can open, then
                // focuses the first visible node whose Pair.first text is contained in the
                // preference's string form. Returning false leaves the normal click handling,
                // which opens the dialog, in place.
                pref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                    new Thread(() -> {
                        try {
                            Thread.sleep(500);
                            TalkBackService service = AppContext.getInstance();
                            if (service == null) {
                                return;
                            }
                            AccessibilityNodeInfo rootNode = service.getRootInActiveWindow();
                            // The map links each visible node to a Pair whose first element is
                            // used as the node's text. Which match wins depends on the iteration
                            // order of the returned map.
                            Map nodeMap = NodeFindUtils.collectVisibleNodesWithIndex(service, rootNode);
                            for (AccessibilityNodeInfo node : (Set<AccessibilityNodeInfo>) nodeMap.keySet()) {
                                if (nodeMap.get(node) != null && preference.toString().contains(
                                        (CharSequence) ((Pair) nodeMap.get(node)).first)) {
                                    node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                                    break;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();

                    return false;
                });
            }

            String shortcutKey[] = getTalkbackShortcutEntries();
            String shortcutValue[] = getTalkbackShortcutValues();
            String talkbackshortCutKeys[] = getResources().getStringArray(ArrayResourceIds.talkbackplus_pref_shortcut_keys);
            for (int i = 0; i < talkbackshortCutKeys.length; ++i) {
                // These preferences get the talkbackplus entries and values instead of the built
                // lists, but they share the same change listener.
                ListPreference pref = (ListPreference) findPreference(talkbackshortCutKeys[i]);
                pref.setEntries(shortcutKey);
                pref.setEntryValues(shortcutValue);
                pref.setOnPreferenceChangeListener(changeListener);
                pref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                    new Thread(() -> {
                        try {
                            // The 400 ms wait lets the dialog appear before clickNodeByText begins
                            // its own 100 ms-spaced search attempts.
                            Thread.sleep(400);
                            // Looks up the stored string under preference.getKey() and falls back to
                            // pref.getValue(); pref is this iteration's own preference, captured by the
                            // lambda.
                            clickNodeByText(sharedPreferences.getString(preference.getKey(), pref.getValue()), 0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();

                    return false;
                });
            }

            // Hide fingerprint shortcuts that the device doesn't support.
            if (!DeviceCapabilities.isFingerprintSupported() || !DeviceType.hasFingerprintSensor(context)) {
                // The fingerprint category is removed when either the capability check or the
                // sensor check fails.
                PreferenceXmlLoader.removePreference(context, getPreferenceScreen(),
                        TalkBackPlusStrings.pref_category_fingerprint_touch_shortcuts_key);
            }

            // 设置重置快捷手势按钮
            Preference preference = findPreference(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_initial_shortcut_key));
            // The reset button shows a yes/no dialog. Only the positive button writes values, and
            // returning false keeps the default click behaviour.
            preference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) clickedPreference -> {

                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle("重置手势");
                builder.setMessage("是否重置快捷手势");
                builder.setPositiveButton("是", (dialog, which) -> {
                    // 更新首选项为默认值
                    for (String key : getResources().getStringArray(
                            ArrayResourceIds.talkbackplus_pref_shortcut_keys)
                    ) {
                        // ListPreference.setValue persists the value without calling the change
                        // listener, so a reset is not blocked by the shut-shortcut or activation
                        // checks.
                        ListPreference listPreference = (ListPreference) findPreference(key);
                        listPreference.setValue((String) TalkBackShortcutPreferencesActivity.getShortcutDefaults().get(key));
                        listPreference.setOnPreferenceChangeListener(changeListener);
                    }

                    // Dialog callbacks already run on the main thread, but the helper posts to the
                    // main looper so it works from any thread.
                    showToastOnMainThread("重置手势成功");
                });
                builder.setNegativeButton("否", (dialog, which) -> {
                    showToastOnMainThread("重置手势失败");
                });
                builder.show();
                return false;
            });
        }

        /**
         * Starts from the base entries, then appends the selector entries one at a time, then the
         * tree, performance and screen-search entries. For example, with a base of 20, selector on
         * with 3 entries, the other flags off and a phone, the result has 24 entries.
         */
        public final String[] buildShortcutEntries(boolean isSelectorShortcutsActivated,
                                              boolean isTreeViewerActivated, boolean isPerformanceStatsActivated, boolean isWatch) {
            String[] result = getResources().getStringArray(ArrayResourceIds.pref_shortcut_entries);

            if (isSelectorShortcutsActivated) {
                String[] selectorShortcutEntries =
                        getResources().getStringArray(ArrayResourceIds.selector_shortcuts);
                for (String selectorShortcutEntry : selectorShortcutEntries) {
                    result = ArrayUtils.concat(result, new String[]{selectorShortcutEntry});
                }
            }

            if (isTreeViewerActivated) {
                result = ArrayUtils.concat(result, new String[]{getString(
                        TalkBackPlusStrings.shortcut_print_node_tree)});
            }

            if (isPerformanceStatsActivated) {
                result = ArrayUtils.concat(result, new String[]{getString(
                        TalkBackPlusStrings.shortcut_print_performance_stats)});
            }

            if (!isWatch) {
                result = ArrayUtils.concat(result, new String[]{getString(
                        TalkBackPlusStrings.shortcut_perform_screen_search)});
            }

            return result;
        }

        /**
         * Mirrors buildShortcutEntries step for step; any new branch must be added to both at the
         * same position, or labels and values no longer line up.
         */
        public final String[] buildShortcutValues(boolean isSelectorShortcutsActivated,
                                             boolean isTreeViewerActivated, boolean isPerformanceStatsActivated, boolean isWatch) {
            String[] result = getResources().getStringArray(ArrayResourceIds.pref_shortcut_values);

            if (isSelectorShortcutsActivated) {
                String[] selectorShortcutValues =
                        getResources().getStringArray(ArrayResourceIds.selector_shortcut_values);
                for (String selectorShortcutValue : selectorShortcutValues) {
                    result = ArrayUtils.concat(result, new String[]{selectorShortcutValue});
                }
            }
            if (isTreeViewerActivated) {
                result = ArrayUtils.concat(result, new String[]{getString(
                        TalkBackPlusStrings.shortcut_value_print_node_tree)});
            }

            if (isPerformanceStatsActivated) {
                result = ArrayUtils.concat(result, new String[]{getString(
                        TalkBackPlusStrings.shortcut_value_print_performance_stats)});
            }

            if (!isWatch) {
                result = ArrayUtils.concat(result, new String[]{getString(
                        TalkBackPlusStrings.shortcut_value_screen_search)});
            }

            return result;
        }

        /**
         * Rejects a change that would leave no shut-shortcut gesture or no activation gesture,
         * and keeps the saved gesture of a preference switched to a selector shortcut.
         */
        public final Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
            // Returning false makes ListPreference discard newValue, while true lets it persist
            // newValue under the preference's key.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    // Non-String values pass unchecked.
                    if (!(newValue instanceof String)) {
                        return true;
                    }
                    // A preference holding the shut-shortcut value may move off it only while some
                    // other preference listed under talkbackplus_pref_shortcut_keys holds it too.
                    String shutValue = ShortcutPreferenceFragment.this.getString(
                            TalkBackPlusStrings.talkbackplus_shortcut_value_shut_shortcut);
                    // Example: preference A holds the shut value and the user picks another
                    // action; if no other talkbackplus shortcut holds the shut value, a toast is
                    // shown and the change is refused. The check reads the other preferences'
                    // current values, not any pending ones.
                    if (shutValue.equals(listPreference.getValue()) && !shutValue.equals(newValue)
                            && !hasShutShortcutElsewhere(listPreference)) {
                        // Toast creation can throw when the fragment has no activity; the error is
                        // only logged, and the refusal still happens.
                        try {
                            Toast.makeText(getActivity(), "没有设置关闭快捷模式手势，修改已取消", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e("TalkBackShortcutPreferencesActivity",
                                    "TalkBack service has not been started");
                        }

                        // Writes the stored value back unchanged. If the key is absent, getString
                        // gives null, and putString with null removes the key, as the
                        // SharedPreferences editor documents.
                        String preService = sharedPreferences.getString(listPreference.getKey(), null);
                        sharedPreferences.edit().putString(listPreference.getKey(), preService).apply();

                        return false;
                    }
                    // Checked only after the shut-shortcut test passes; a preference holding the
                    // activation value may move off it only when another preference under
                    // pref_shortcut_keys also holds the activation value.
                    String activeValue = ShortcutPreferenceFragment.this.getString(
                            TalkBackPlusStrings.shortcut_value_active_talkbackplus);
                    // The same refusal pattern, applied to the activation value and checked
                    // against the pref_shortcut_keys group.
                    if (activeValue.equals(listPreference.getValue()) && !activeValue.equals(newValue)
                            && !hasActiveShortcutElsewhere(listPreference)) {
                        try {
                            Toast.makeText(getActivity(), "您需要先设置‘激活慧说读屏’功能的手势，修改已取消", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e("TalkBackShortcutPreferencesActivity",
                                    "TalkBack service has not been started");
                        }

                        String preService = sharedPreferences.getString(listPreference.getKey(), null);
                        sharedPreferences.edit().putString(listPreference.getKey(), preService).apply();

                        return false;
                    }

                    // Both strings are appended after the preference key to form side keys: one
                    // records the gesture saved before switching to a selector value, the other
                    // belongs to the selector side.
                    String shareToCurrentPrefix = ShortcutPreferenceFragment.this.getString(
                            TalkBackPlusStrings.pref_not_selector_saved_gesture_suffix);
                    String shareToSelectedpPrefix = ShortcutPreferenceFragment.this.getString(
                            TalkBackPlusStrings.pref_selector_saved_gesture_suffix);

                    String shareToSelectedpPreference =
                            listPreference.getKey() + shareToSelectedpPrefix;

                    // A non-selector choice drops any selector-side entry for this key and is
                    // accepted.
                    if (!isSelectorShortcutValue((String) newValue)) {
                        if (sharedPreferences.contains(shareToSelectedpPreference)) {
                            sharedPreferences.edit().remove(shareToSelectedpPreference).apply();
                        }
                        return true;
                    }

                    // With nothing stored yet under the key, there is no previous gesture to save,
                    // so the change is accepted as is.
                    if (!sharedPreferences.contains(listPreference.getKey())) {
                        return true;
                    }

                    String shortcutValue = sharedPreferences.getString(listPreference.getKey(),
                            null);

                    // If the stored value is already a selector value, nothing is saved, so this
                    // path only ever records a non-selector value.
                    for (String value : getResources().getStringArray(
                            ArrayResourceIds.selector_shortcut_values)) {
                        if (value.equals(shortcutValue)) {
                            return true;
                        }
                    }

                    // Example: key K stores "x" and the user picks selector value s; K plus the
                    // non-selector suffix gets "x", then returning true lets ListPreference store
                    // s under K.
                    sharedPreferences.edit().putString(
                            listPreference.getKey() + shareToCurrentPrefix, shortcutValue).apply();
                }

                // Non-list preferences, and list changes that pass every check, are accepted.
                return true;
            }
        };

        /**
         * Linear scan of selector_shortcut_values; a null value never matches, so it returns
         * false.
         */
        public final boolean isSelectorShortcutValue(String value) {
            String[] selectorValues = getResources().getStringArray(ArrayResourceIds.selector_shortcut_values);

            for (String selectorValue : selectorValues) {
                if (selectorValue.equals(value)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Skips the preference being changed by comparing keys, and returns true as soon as any
         * other talkbackplus shortcut currently holds the shut value.
         */
        public final boolean hasShutShortcutElsewhere(ListPreference ignore) {
            String[] shortcuts = getResources().getStringArray(
                    ArrayResourceIds.talkbackplus_pref_shortcut_keys);

            for (int i = 0; i < shortcuts.length; ++i) {
                ListPreference pref = (ListPreference) findPreference(shortcuts[i]);
                if (pref.getKey().equals(ignore.getKey())) {
                    continue;
                }

                if (getString(TalkBackPlusStrings.talkbackplus_shortcut_value_shut_shortcut).equals(
                        pref.getValue())) {
                    return true;
                }
            }

            return false;
        }


        /**
         * Same scan as hasShutShortcutElsewhere, but over pref_shortcut_keys and the activation
         * value.
         */
        public final boolean hasActiveShortcutElsewhere(ListPreference ignore) {
            String[] shortcuts = getResources().getStringArray(
                    ArrayResourceIds.pref_shortcut_keys);

            for (int i = 0; i < shortcuts.length; ++i) {
                ListPreference pref = (ListPreference) findPreference(shortcuts[i]);
                if (pref.getKey().equals(ignore.getKey())) {
                    continue;
                }

                if (getString(TalkBackPlusStrings.shortcut_value_active_talkbackplus)
                        .equals(pref.getValue())) {
                    return true;
                }
            }

            return false;
        }

        public final void showToastOnMainThread(String message) {
            // A Handler on the main looper lets the background click threads and the dialog
            // callbacks show toasts. Failures, such as having no activity after detach, are
            // logged.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("TalkBackShortcutPreferencesActivity", e.getMessage(), e);
                }
            });
        }

        /**
         * Runs on the caller's thread and blocks, so it is called from the click listener's
         * background thread. Each attempt waits 100 ms, searches the visible nodes, and scrolls
         * forward on a miss. Attempts with count 0 to 4 search; the call with count 5 returns
         * false at once, so there are at most five searches.
         */
        public final boolean clickNodeByText(String nodeText, int count) {
            if (count >= 5) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TalkBackService service = AppContext.getInstance();
            if (service == null) {
                return false;
            }
            AccessibilityNodeInfo rootNode = service.getRootInActiveWindow();
            Map nodeMap = NodeFindUtils.collectVisibleNodesWithIndex(service, rootNode);
            boolean isSuccess = false;
            for (AccessibilityNodeInfo node : (Set<AccessibilityNodeInfo>) nodeMap.keySet()) {
                // Comparison uses String.equals, so the node text must match nodeText exactly; a
                // null nodeText never matches.
                if (nodeMap.get(node) != null && ((String) ((Pair) nodeMap.get(node)).first).equals(nodeText)) {
                    node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                    // Success means the focus action was issued; the result of performAction is
                    // not checked.
                    isSuccess = true;
                    break;
                }
            }
            if (!isSuccess) {
                // Scroll on and try again until the retry limit is reached.
                AccessibilityNodeInfo scrollableNode = NodeFindUtils.findScrollableNode(rootNode);
                if (scrollableNode != null) {
                    scrollableNode.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    return clickNodeByText(nodeText, count + 1);
                } else {
                    // No scrollable container means the text cannot be reached by scrolling, so
                    // the search ends without focusing anything.
                    return false;
                }

            }
            return isSuccess;
        }
    }
}
