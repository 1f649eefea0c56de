package com.velsatro.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.prefs.ViewIds;
import com.velsatro.app.MainActivity;

/** The home menu: seven rows, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class HomeFragmentTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(ViewIds.home_list);
        assertEquals(7, list.getAdapter().getItemCount());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The failure message names the row that opened nothing.
            assertNotNull(((TextView) list.getChildAt(i).findViewById(ViewIds.home_item_text)).getText().toString(), intent);
            // An implicit intent, such as the system accessibility settings, has no component, so
            // its action is recorded.
            if (intent.getComponent() == null) {
                opened.add(intent.getAction());
            } else {
                // the screen is declared and its class is built
                assertNotNull(main.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.MATCH_ALL));
                // Throws if the declared activity class is missing from the build.
                Class.forName(intent.getComponent().getClassName());
                opened.add(intent.getComponent().getShortClassName());
            }
        }
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened.get(0));
        assertEquals("[android.settings.ACCESSIBILITY_SETTINGS, pcg.talkbackplus.tutorial.TutorialManagerActivity, "
                + "com.android.talkback.TalkBackPreferencesActivity, com.velsatro.app.PermissionOptionActivity, "
                + "pcg.talkbackplus.view.ShortcutManagerActivity, com.velsatro.app.ReportActivity, "
                + "pcg.talkbackplus.view.TalkBackPlusAboutPreferenceActivity]", opened.toString());
    }
}
