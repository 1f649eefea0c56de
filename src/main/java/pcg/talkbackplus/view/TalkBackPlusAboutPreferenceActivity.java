package pcg.talkbackplus.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;

import b.t.g_2;

import shared.accessibility.core.app.preferences.BasePreferenceActivity;
import shared.accessibility.core.app.preferences.PreferenceScreenLoader;
import device.input.PrefsHelper;
import app.prefs.PreferenceResourceIds;
import app.prefs.TalkBackPlusStrings;
import shared.accessibility.core.utils.text.checks.EmptyChecks;
import app.events.ShortcutDataSync;

/**
 * Settings screen for the about page. The activity only supplies the fragment below, which loads
 * the preference XML and wires each entry's click handler.
 */
public class TalkBackPlusAboutPreferenceActivity extends BasePreferenceActivity {

    //生成关于页面
    public static class AboutPreferenceFragment extends g_2 {

        @Override
        public void a(Bundle savedInstanceState, String rootKey) {
            // The fragment may run while detached from its activity, so nothing is loaded then.
            b.k.d.d_2 activity = k();
            if (activity == null) {
                return;
            }

            // Load preference screen
            PreferenceScreenLoader.load(this, PreferenceResourceIds.about_preferences, rootKey);
            // Must run after the screen is loaded and before the UUID handler reads shared
            // preferences through PrefsHelper.
            PrefsHelper.init(activity);
            //a()里面传preference key，会返回preference
            a(r().getString(TalkBackPlusStrings.pref_talkbackplus_about_us)).a((Preference.d_2) preference -> {
                Intent intent = new Intent(r(), TalkBackPlusAboutUsActivity.class);
                a(intent);
                // Returning false lets the preference keep its default click handling after
                // starting the activity.
                return false;
            });

            a(r().getString(TalkBackPlusStrings.pref_talkbackplus_privacy_policy)).a((Preference.d_2) preference -> {
                a(new Intent(k().getApplicationContext(), PrivacyPolicyActivity.class));
                return false;
            });

            a(r().getString(TalkBackPlusStrings.pref_talkbackplus_check_update)).a((Preference.d_2) preference -> {
                checkAppUpdate();
                return false;
            });
            a(r().getString(TalkBackPlusStrings.pref_talkbackplus_acquire_uuid)).a((Preference.d_2) preference -> {
                // The key is read with an empty default, so a missing UUID and an empty one take
                // the same path below.
                String uuid = PrefsHelper.getSharedPrefs(k().getApplicationContext()).getString("push_client_uuid", "");
                if (EmptyChecks.isEmpty(uuid)) {
                    Toast.makeText(k().getApplicationContext(), "尚未生成UUID，请先启动慧说读屏", Toast.LENGTH_LONG).show();
                    return false;
                }
                // 利用剪切板复制文本
                ClipboardManager cmb = (ClipboardManager) k().getSystemService(Context.CLIPBOARD_SERVICE);
                // The full UUID is copied and also shown in the toast, so the user can check it.
                cmb.setPrimaryClip(ClipData.newPlainText("OcrText", uuid));
                Toast.makeText(k().getApplicationContext(), "已将UUID复制到剪贴板, UUID: " + uuid, Toast.LENGTH_LONG).show();
                // Only this handler returns true, and only after a successful copy.
                return true;
            });
        }

        public final void checkAppUpdate() {
            // Any exception from the update check is logged and shown as a short toast, so it
            // never reaches the click handler.
            try {
                ShortcutDataSync.promptAppUpdate(this.k(), true);
            } catch (Exception e) {
                Log.e("TalkBackPlusAboutPreferenceActivity", "检查app更新异常", e);
                Toast.makeText(this.k(), "检查更新异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public g_2 createPreferenceFragment() {
        return new AboutPreferenceFragment();
    }
}
