package com.google.android.accessibility.talkback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.accessibility.TalkBackEvent;
import app.prefs.TalkBackPlusStrings;
import k.a.shortcut.GestureMapping;

/**
 * Drives the shortcut preferences screen under Robolectric and reads the results back through
 * GestureMapping, so the test covers both the stored preference and the mapping built from it.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkBackShortcutPreferencesActivityTest {

    Context context;
    PreferenceFragmentCompat fragment;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        TalkBackShortcutPreferencesActivity activity = Robolectric.setupActivity(TalkBackShortcutPreferencesActivity.class);
        // The preference fragment is expected to sit in android.R.id.content; pref() and the reset
        // click both look preferences up through this fragment.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    ListPreference pref(int keyRes) {
        return fragment.findPreference(context.getString(keyRes));
    }

    /** What the list dialog does with the user's choice. */
    static boolean choose(ListPreference pref, String value) {
        // The change listener can veto a choice. When it returns false the value is not stored, so
        // getValue() still shows the old action, which the refusal checks rely on.
        if (!pref.callChangeListener(value)) {
            return false;
        }
        pref.setValue(value);
        return true;
    }

    @Test
    public void reassignedGestureIsMappedAndResetRestoresTheDefault() {
        String addShortcut = context.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_add_shortcut);
        ListPreference twoFingersUp = pref(TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_up_key);

        assertTrue(choose(twoFingersUp, addShortcut));
        // Built after the choice, so it reads the value already saved by setValue.
        GestureMapping mapping = new GestureMapping(context);
        assertEquals(addShortcut, mapping.getShortcutValue(TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_UP));

        fragment.findPreference(context.getString(TalkBackPlusStrings.talkbackplus_pref_initial_shortcut_key)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the reset posts to the main looper, so the default is in place before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_two_fingers_up_default),
                mapping.getShortcutValue(TalkBackEvent.EVENT_TWO_FINGERS_GESTURE_UP));
    }

    @Test
    public void refusesToLeaveNoGestureToShutShortcutModeOrToActivateIt() {
        String unassigned = context.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_unassigned);
        ListPreference onlyShut = pref(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_right_and_up_key);
        // At the start this is the only gesture set to shut shortcut mode, so unassigning it is
        // refused and its value stays unchanged.
        assertFalse(choose(onlyShut, unassigned));
        assertEquals(context.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_shut_shortcut), onlyShut.getValue());

        // With a second shut gesture the first one may change.
        assertTrue(choose(pref(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_up_and_right_key),
                context.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_shut_shortcut)));
        // With a second gesture set to shut shortcut mode, the first may now be unassigned.
        assertTrue(choose(onlyShut, unassigned));

        // The only reader gesture that activates shortcut mode keeps its action.
        ListPreference onlyActive = fragment.findPreference(context.getString(com.velsatro.huishuo.R.string.pref_shortcut_right_and_up_key));
        // Moving the only activating gesture to another action is refused, just as unassigning the
        // only shut gesture is.
        assertFalse(choose(onlyActive, context.getString(com.velsatro.huishuo.R.string.shortcut_value_home)));
        assertEquals(context.getString(TalkBackPlusStrings.shortcut_value_active_talkbackplus), onlyActive.getValue());
    }
}
