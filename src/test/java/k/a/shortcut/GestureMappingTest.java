package k.a.shortcut;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.accessibility.TalkBackEvent;
import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;
import draletec.OverlayTestService;

@RunWith(RobolectricTestRunner.class)
public class GestureMappingTest {

    @Test
    public void gestureGivesTheActionChosenInThePreferences() {
        OverlayTestService service = OverlayTestService.start();
        // GestureMapping is a singleton. Without a reset, a mapping built in an earlier test with
        // other preferences would be reused.
        GestureMapping.reset();
        GestureMapping mapping = GestureMapping.getInstance(service);
        // With no preference stored, two fingers up gives show-keyboard.
        assertEquals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_show_keyboard),
                mapping.getShortcutValue(TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_UP));

        PrefsHelper.getSharedPreferences(service).edit()
                .putString(service.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_up_key),
                        service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_open_draletec_app))
                .commit();
        // The mapping takes up the change on the main looper. Reading it before idling would still
        // return the earlier action.
        OverlayTestService.idle();

        assertEquals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_open_draletec_app),
                mapping.getShortcutValue(TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_UP));
        // a gesture without a preference stays unassigned
        assertEquals(service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_unassigned),
                mapping.getShortcutValue(TalkBackEvent.EVENT_CENTER_GESTURE_UP));
    }
}
