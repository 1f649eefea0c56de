/*
 * Lets the user choose a sound for each event from a fixed list and stores the choice in shared
 * preferences. The activity fills the static defaults map when it builds the fragment, and the
 * fragment reads that map as the fallback whenever a key has no stored value. refreshPreferences
 * shows each current choice as a summary and attaches a click handler that opens a selection
 * dialog. Once the dialog is showing, a background thread moves accessibility focus onto the
 * selected item, scrolling the list if needed. A separate reset entry writes every default back to
 * storage and refreshes the summaries.
 */
package pcg.talkbackplus.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PreferenceXmlLoader;

import app.prefs.TalkBackPlusStrings;
import app.prefs.PreferenceResourceIds;
import app.prefs.AppContext;
import app.common.core.access.prefs.ArrayResourceIds;
import device.input.PrefsHelper;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import k.a.shortcut.PreferenceDialog;
import app.shortcut2.NodeFindUtils;

import pcg.talkbackplus.TalkBackService;

public class TalkBackPlusSoundPreferencesActivity extends BaseSettingsActivity {

    /**
     * Maps each sound preference key to its default sound, both read from string resources. It is
     * static and empty until createPreferenceFragment runs, so code that reads it earlier gets
     * null defaults.
     */
    public static final ArrayMap<String,String> defaults =new ArrayMap<>();

    /**
     * Returns the raw map type, which is why callers cast each value to String.
     */
    public static ArrayMap getDefaults() {
        return defaults;
    }

    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        // The defaults are filled before the fragment is returned, and the fragment only reads
        // them later in onCreatePreferences, so they are in place by then.
        SoundPreferenceFragment fragment = new SoundPreferenceFragment();
        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_change_page_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_change_page_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_enter_shortcut_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_enter_shortcut_default));


        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_exit_shortcut_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_exit_shortcut_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_long_click_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_long_click_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_delete_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_delete_default));
        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_focus_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_shortcut_focus_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_start_voice_dictation_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_start_voice_dictation_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_empty_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_empty_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_fuzzy_input_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_fuzzy_input_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_touch_edge_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_touch_edge_default));

        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_jump_shortcut_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_jump_shortcut_default));


        defaults.put(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_success_key),
                getResources().getString(TalkBackPlusStrings.talkbackplus_pref_sound_success_default));

        return fragment;
    }

    public static class SoundPreferenceFragment extends PreferenceFragmentCompat {
        public SharedPreferences sharedPreferences;
        /**
         * For each key in the sound keys array that has a matching preference on screen, sets the
         * summary and replaces the click listener. Calling it again, as the reset path does, just
         * overwrites both, so nothing is registered twice.
         */
        public final void refreshPreferences(){
                final String[] values =getSoundValues();
                String[] keys = getResources().getStringArray(ArrayResourceIds.talkbackplus_pref_sound_keys);
                for (int i = 0; i < keys.length; i++) {
                    final Preference preference = findPreference(keys[i]);
                    if (preference!=null) {
                        //显示当前选用的音效
                        preference.setSummary((CharSequence) sharedPreferences.getString(preference.getKey(),(String) getDefaults().get(preference.getKey())));
                        // Saves the choice under this preference's key and reads it straight back
                        // for the summary, so the summary shows what was actually stored.
                        final PreferenceDialog.OnSelectListener listener  = selected -> {
                            sharedPreferences.edit().putString(preference.getKey(), selected).apply();
                            preference.setSummary((CharSequence) sharedPreferences.getString(preference.getKey(),(String) getDefaults().get(preference.getKey())));
                        };

                        preference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) p->{
                            // The current value is read at click time rather than captured
                            // earlier, so the dialog opens on the most recent choice.
                            final String selected = sharedPreferences.getString(preference.getKey(),(String) getDefaults().get(preference.getKey()));

                            PreferenceDialog.Builder builder = new PreferenceDialog.Builder(getActivity());
                            builder.setSelected(selected);
                            builder.setItems(Arrays.asList(values));
                            builder.setListener(listener);
                            PreferenceDialog dialog = builder.create();
                            dialog.showTitle(preference.getTitle() + "");
                            Window window = dialog.getWindow();
                            Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            // Sizes the dialog to 90% of the display height and the full display
                            // width. For example, a 2000 by 1080 display gives a 1800 by 1080
                            // dialog.
                            layoutParams.height = (int) (defaultDisplay.getHeight() * 0.9);
                            layoutParams.width = defaultDisplay.getWidth() * 1;
                            window.setAttributes(layoutParams);

                            dialog.show();
                            //对话框显示后，把无障碍焦点移到当前选中的音效上
                            if (AppContext.getInstance()!=null){
                                // Runs off the main thread because clickPreference sleeps and
                                // retries. The 400 ms wait gives the dialog time to lay out so its
                                // item nodes can be found, and the isShowing check skips the
                                // search if the dialog was dismissed first.
                                new Thread(() -> {
                                    try {
                                        Thread.sleep(400);
                                        if (dialog.isShowing())
                                            clickPreference(selected, 0);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                            return true;
                        });
                    }
               }
        }
        public final String[] getSoundValues(){
            return getResources().getStringArray(ArrayResourceIds.talkbackplus_pref_sound_values);
        }
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Uses the application context, so the preferences obtained here stay valid for the
            // fragment's whole lifetime.
            final Context deviceProtectedContext = getActivity().getApplicationContext();
            // The XML has to be loaded before refreshPreferences runs, because findPreference
            // returns null for keys that are not yet loaded and those keys would be skipped.
            PreferenceXmlLoader.loadPreferencesFromXml(this, PreferenceResourceIds.sound_preferences, rootKey);

            sharedPreferences = PrefsHelper.getSharedPreferences(deviceProtectedContext);

                refreshPreferences();
                findPreference(getResources().getString(TalkBackPlusStrings.talkbackplus_pref_initial_sound_key)).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle("重置音效");
                    builder.setMessage("是否重置音效");
                    // Writes the default for every key in the keys array, applying each one
                    // separately, then refreshes so the summaries show the defaults.
                    builder.setPositiveButton("是", (dialog, which) -> {
                        String[] stringArray = getResources().getStringArray(ArrayResourceIds.talkbackplus_pref_sound_keys);
                        for (int j = 0; j < stringArray.length; j++) {
                            sharedPreferences.edit().putString(stringArray[j], (String) getDefaults().get(stringArray[j])).apply();
                        }
                        showToast("重置音效成功");
                       refreshPreferences();
                    });
                    builder.setNegativeButton("否", (dialog, which) -> {

                        showToast("重置音效失败");
                    });
                    builder.show();
                    // Returning false reports the click as not consumed. The dialog has already
                    // been shown either way.
                    return false;
                });
        }
        public final void showToast(final String text) {
            // Posts to the main looper so the toast can be shown from any thread. Any exception,
            // such as one caused by the fragment being detached, is logged and not rethrown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        Log.e("TalkBackPLusSoundPreferencesActivity", e.getMessage(), e);
                    }
                }
            });
        }
        /**
         * 把无障碍焦点移到文字为 targetShowTitle 的节点上，找不到时向前滚动后重试
         *
         * @return 是否找到该节点
         */
        public final boolean clickPreference(String targetShowTitle, int cycleTimes) {

            // Caps the search at five attempts. Starting from 0, calls 0 through 4 each search
            // once and, on a miss, scroll forward once. Call 5 then returns false, so there are at
            // most five searches and five scrolls in total.
            if (cycleTimes >= 5) return false;

            try {
                // Waits before each search, including the first, so any earlier scroll has time to
                // settle before the tree is read.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Relies on the service instance that the caller checked for null. The root of the
            // active window is taken to be the dialog that is showing.
            TalkBackService service = AppContext.getInstance();
            AccessibilityNodeInfo root = service.getRootInActiveWindow();

            Map<AccessibilityNodeInfo, Pair<String, Integer>> accessibilityNodeInfoListMap = NodeFindUtils.collectVisibleTextNodes(service, root);

            Set<AccessibilityNodeInfo> accessibilityNodeInfoList = accessibilityNodeInfoListMap.keySet();

            boolean success = false;

            for (AccessibilityNodeInfo nodeInfo : accessibilityNodeInfoList) {
                if (accessibilityNodeInfoListMap.get(nodeInfo) == null) {
                    continue;
                }
                // Only the text part of each node's pair is compared, and the match must be exact.
                String text = accessibilityNodeInfoListMap.get(nodeInfo).first;

                if (text.equals(targetShowTitle)) {
                    // Gives accessibility focus to the first matching node only, then stops
                    // looking.
                    nodeInfo.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                    success = true;
                    break;
                }
            }

            if (!success) {
                // If no node matches and no scrollable node exists, the search gives up at once
                // and returns false without using the remaining attempts.
                AccessibilityNodeInfo foo = NodeFindUtils.findScrollableNode(root);
                if (foo != null) {
                    foo.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                    return clickPreference(targetShowTitle, cycleTimes + 1);
                }
            }
            return success;
        }
    }
}
