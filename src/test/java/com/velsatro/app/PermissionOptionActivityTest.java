package com.velsatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionOptionActivityTest {

    /**
     * Reads only the rows that are laid out as children. Rows scrolled off screen would be missing
     * from the list.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(ViewIds.option_item_text)).getText().toString());
        }
        return texts;
    }

    @Test
    public void mustPermissionRowOpensThePermissionScreen() {
        PermissionOptionActivity activity = Robolectric.buildActivity(PermissionOptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.permission_list);
        // With the default manufacturer the list has three rows, and the must-have permissions row
        // is first.
        assertEquals(List.of("必要权限配置", "省电策略/耗电保护", "后台加锁"), rows(list));

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(activity.getString(app.prefs.TalkBackPlusStrings.from_permission_option_activity_key), false));
        // After it hands over to the permission screen, the option screen closes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onXiaomiTheSelfStartRowExplainsAndOpensAppDetails() {
        // Set before the activity is built, because the second row's text already depends on the
        // manufacturer when the list first appears.
        ShadowBuild.setManufacturer("Xiaomi");
        PermissionOptionActivity activity = Robolectric.buildActivity(PermissionOptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.permission_list);
        assertEquals("自启动以及关联启动", rows(list).get(1));

        list.getChildAt(1).performClick();
        // Runs the main looper so the explanation dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请在应用详情里找到自启动并开启", ((TextView) dialog.findViewById(ViewIds.message)).getText().toString());
        dialog.findViewById(ViewIds.positive_button).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The "package:" URI points the app details screen at this app.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
