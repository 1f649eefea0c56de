package pcg.talkbackplus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.TalkBackPlusStrings;
import app.prefs.ViewIds;
import device.input.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class TalkBackPlusAboutPreferenceActivityTest {

    Context context;
    TalkBackPlusAboutPreferenceActivity activity;
    PreferenceFragmentCompat fragment;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(TalkBackPlusAboutPreferenceActivity.class);
        // setupActivity takes the activity through create, start and resume, so its fragment is
        // attached by now. The cast fails if another fragment type sits in android.R.id.content.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(int keyRes) {
        // findPreference gives null for a key the fragment does not define, so a wrong key fails
        // here with a NullPointerException.
        fragment.findPreference(context.getString(keyRes)).performClick();
    }

    @Test
    public void copiesThePushUuidOnlyOnceThereIsOne() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        click(TalkBackPlusStrings.pref_talkbackplus_acquire_uuid);
        // No uuid is stored yet, so the click must leave the clipboard empty.
        assertFalse(clipboard.hasPrimaryClip());

        // commit writes synchronously, so the next click already sees the value.
        PrefsHelper.getSharedPreferences(context).edit().putString("push_client_uuid", "5f0c-uuid").commit();
        click(TalkBackPlusStrings.pref_talkbackplus_acquire_uuid);
        assertEquals("5f0c-uuid", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aboutUsShowsTheVersionAndPrivacyShowsThePolicyPage() throws Exception {
        click(TalkBackPlusStrings.pref_talkbackplus_about_us);
        // getNextStartedActivity removes the intent it returns, so the later call gets the privacy
        // intent and not this one.
        Intent aboutUs = shadowOf(activity).getNextStartedActivity();
        TalkBackPlusAboutUsActivity aboutUsActivity =
                Robolectric.buildActivity(TalkBackPlusAboutUsActivity.class, aboutUs).setup().get();
        assertEquals("版本 1.0", ((TextView) aboutUsActivity.findViewById(ViewIds.app_version)).getText().toString());

        click(TalkBackPlusStrings.pref_talkbackplus_privacy_policy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        PrivacyPolicyActivity privacyActivity =
                Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        WebView webView = privacyActivity.findViewById(ViewIds.webview);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // Checks that the asset itself ships, since the WebView shadow only records the URL and
        // never reads the file.
        assertNotNull(context.getAssets().open("privacy_policy.html"));
    }
}
