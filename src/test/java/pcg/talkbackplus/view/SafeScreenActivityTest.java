package pcg.talkbackplus.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeScreenActivityTest {

    @Test
    public void screenSizeIsBroadcastOnceTheWindowIsAttached() {
        SafeScreenActivity activity = Robolectric.buildActivity(SafeScreenActivity.class).setup().get();
        // Nothing is sent during setup. The size goes out only after the looper runs.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // One second of main-looper time lets the posted work run once the window is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent result = sent.get(0);
        assertEquals("com.velsatro.huishuo.action.request_safe_screen_result", result.getAction());
        // 0 is the fallback, so a missing width extra fails unless the display width were 0.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, result.getIntExtra("width", 0));
        assertTrue(activity.isFinishing());
    }
}
