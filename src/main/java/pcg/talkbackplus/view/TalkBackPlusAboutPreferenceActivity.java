/*
 * A settings screen whose hosted preference fragment loads the about-page XML and wires click
 * handlers on four preferences. These open the about-us page, open the privacy policy, start an
 * update check, or copy a stored push-client UUID to the clipboard. The UUID handler reads through
 * PrefsHelper, so the fragment initialises it before registering the handlers.
 */
package pcg.talkbackplus.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.accessibility.utils.BaseSettingsActivity;
import com.google.android.accessibility.utils.PreferenceXmlLoader;
import device.input.PrefsHelper;
import app.prefs.PreferenceResourceIds;
import app.prefs.TalkBackPlusStrings;
import common.util.EmptyChecks;
import app.events.ShortcutDataSync;

/**
 * Supplies AboutPreferenceFragment through createPreferenceFragment; onCreate adds nothing beyond
 * the base class.
 */
public class TalkBackPlusAboutPreferenceActivity extends BaseSettingsActivity {

    //生成关于页面
    public static class AboutPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // getActivity returns null when the fragment is detached, and returning early keeps
            // the later requireContext calls from throwing.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // Load preference screen
            PreferenceXmlLoader.loadPreferencesFromXml(this, PreferenceResourceIds.about_preferences, rootKey);
            // Initialised before any handler below can run, because the UUID handler reads shared
            // preferences through PrefsHelper.
            PrefsHelper.init(activity);
            //a()里面传preference key，会返回preference
            findPreference(requireContext().getString(TalkBackPlusStrings.pref_talkbackplus_about_us)).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                Intent intent = new Intent(requireContext(), TalkBackPlusAboutUsActivity.class);
                startActivity(intent);
                // Returning false reports the click as unhandled, so the preference's default
                // click handling still runs after the activity starts.
                return false;
            });

            findPreference(requireContext().getString(TalkBackPlusStrings.pref_talkbackplus_privacy_policy)).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                startActivity(new Intent(getActivity().getApplicationContext(), PrivacyPolicyActivity.class));
                return false;
            });

            findPreference(requireContext().getString(TalkBackPlusStrings.pref_talkbackplus_check_update)).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                checkAppUpdate();
                return false;
            });
            findPreference(requireContext().getString(TalkBackPlusStrings.pref_talkbackplus_acquire_uuid)).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> {
                // A missing key falls back to the empty default, so it takes the same branch as an
                // empty stored value.
                String uuid = PrefsHelper.getSharedPreferences(getActivity().getApplicationContext()).getString("push_client_uuid", "");
                if (EmptyChecks.isEmpty(uuid)) {
                    Toast.makeText(getActivity().getApplicationContext(), "尚未生成UUID，请先启动慧说读屏", Toast.LENGTH_LONG).show();
                    return false;
                }
                // 利用剪切板复制文本
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // "OcrText" is only the clip's label; the clip text itself is the UUID.
                cmb.setPrimaryClip(ClipData.newPlainText("OcrText", uuid));
                Toast.makeText(getActivity().getApplicationContext(), "已将UUID复制到剪贴板, UUID: " + uuid, Toast.LENGTH_LONG).show();
                // Unlike the other handlers, this one returns true and reports the click as
                // handled.
                return true;
            });
        }

        public final void checkAppUpdate() {
            // Any exception from the update prompt is caught, logged and shown as a short toast
            // rather than escaping the click listener.
            try {
                ShortcutDataSync.promptAppUpdate(this.getActivity(), true);
            } catch (Exception e) {
                Log.e("TalkBackPlusAboutPreferenceActivity", "检查app更新异常", e);
                Toast.makeText(this.getActivity(), "检查更新异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public PreferenceFragmentCompat createPreferenceFragment() {
        // Each call builds a fresh fragment instance.
        return new AboutPreferenceFragment();
    }
}
