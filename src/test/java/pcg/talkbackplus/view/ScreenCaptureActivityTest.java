package pcg.talkbackplus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureActivityTest {

    @Test
    public void consentIsBroadcastWithTheGrant() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenCaptureActivity activity = Robolectric.buildActivity(ScreenCaptureActivity.class).setup().get();
        // Setup must ask for consent with a result. The reply is sent to that same request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent grant = new Intent("grant");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, grant);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent result = sent.get(0);
        assertEquals("com.velsatro.huishuo.action.request_media_permission_result", result.getAction());
        // The result broadcast is limited to this app's own package.
        assertEquals(app.getPackageName(), result.getPackage());
        assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
        // The grant is passed on as the data extra, recognised by its action.
        assertEquals("grant", ((Intent) result.getParcelableExtra("data")).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalSendsNothing() {
        ScreenCaptureActivity activity = Robolectric.buildActivity(ScreenCaptureActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A refusal arrives with null data. No broadcast is sent, and the activity still finishes.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
