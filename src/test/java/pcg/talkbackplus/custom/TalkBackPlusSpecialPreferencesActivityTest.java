package pcg.talkbackplus.custom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.prefs.TalkBackPlusStrings;
import pcg.talkbackplus.TalkBackService;

@RunWith(RobolectricTestRunner.class)
public class TalkBackPlusSpecialPreferencesActivityTest {

    @Test
    public void screenRecordSwitchReachesTheRunningService() {
        Context context = RuntimeEnvironment.getApplication();
        // Built but not created yet: the home-screen entry must be registered first, because
        // create starts the controller that looks it up.
        ServiceController<TalkBackService> running = Robolectric.buildService(TalkBackService.class);
        TalkBackService service = running.get();
        // A home screen, which the service's shortcut controller looks up when it starts.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(service.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        running.create();
        // Set by hand so the preference screen reaches this service. It is cleared at the end so
        // later tests do not see it.
        TalkBackService.serviceInstance = service;
        ActivityController<TalkBackPlusSpecialPreferencesActivity> controller =
                Robolectric.buildActivity(TalkBackPlusSpecialPreferencesActivity.class).setup();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference screenRecord = fragment.findPreference(context.getString(TalkBackPlusStrings.pref_screen_record));
        // A newly created service starts with screen recording off.
        assertFalse(screenRecord.isChecked());

        screenRecord.performClick();
        // The click must reach the running service's field, not only the stored preference.
        assertTrue(service.screenRecordEnabled);

        // After a pause and resume the switch must still read on, agreeing with the service.
        controller.pause().resume();
        assertTrue(screenRecord.isChecked());
        TalkBackService.serviceInstance = null;
        running.destroy();
    }
}
