package pcg.talkbackplus.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class CustomGestureAndSoundActivityTest {

    @Test
    public void rowsOpenTheGestureAndSoundScreens() {
        CustomGestureAndSoundActivity activity = Robolectric.setupActivity(CustomGestureAndSoundActivity.class);
        RecyclerView list = activity.findViewById(ViewIds.custom_content);
        // Laid out at 1080×1920 so rows 0 and 1 exist as children. Without a layout pass the list
        // has none.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the second check sees only row
        // 1's start.
        assertEquals("com.google.android.accessibility.talkback.TalkBackShortcutPreferencesActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(1).performClick();
        assertEquals("pcg.talkbackplus.custom.TalkBackPlusSoundPreferencesActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
