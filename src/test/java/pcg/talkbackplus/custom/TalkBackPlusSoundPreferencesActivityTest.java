package pcg.talkbackplus.custom;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppContext;
import app.prefs.RawSounds;
import app.prefs.TalkBackPlusStrings;
import app.prefs.ViewIds;
import k.a.shortcut.SoundKey;
import k.a.shortcut.SoundMapping;
import k.a.shortcut.SoundPlayer;
import pcg.talkbackplus.TalkBackService;

@RunWith(RobolectricTestRunner.class)
public class TalkBackPlusSoundPreferencesActivityTest {

    @Test
    public void soundChosenInTheDialogIsTheOneTheServicePlays() {
        Context context = RuntimeEnvironment.getApplication();
        // The service as a context for the sound mapping; it is not started.
        AppContext.instance = null;
        // Built but never created: only its Context is needed, for the mapping and the player
        // asked at the end.
        TalkBackService service = Robolectric.buildService(TalkBackService.class).get();
        // Runs before the activity is set up, so player state left by an earlier test is reset
        // before the choice is made.
        SoundPlayer.reset();
        TalkBackPlusSoundPreferencesActivity activity = Robolectric.setupActivity(TalkBackPlusSoundPreferencesActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        fragment.findPreference(context.getString(TalkBackPlusStrings.talkbackplus_pref_sound_enter_shortcut_key)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(ViewIds.preference_list);
        // A RecyclerView creates rows only in a layout pass. At 4000 px tall, row 5 exists as a
        // child.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Row 5 of talkbackplus_pref_sound_values is talkbackplus_sound_value_5.
        list.getChildAt(5).performClick();
        dialog.findViewById(ViewIds.confirm_button).performClick();
        // Runs the posted work, so the write and the summary update finish before the asserts.
        ShadowLooper.idleMainLooper();

        String chosen = context.getString(TalkBackPlusStrings.talkbackplus_sound_value_5);
        assertEquals(chosen, SoundMapping.getInstance(service).getSoundValue(SoundKey.ENTER_SHORTCUT_MODE));
        // Also checks that the stored value resolves to RawSounds.exit, not only that the string
        // was stored.
        assertEquals(RawSounds.exit, SoundPlayer.getInstance(service).resolveSound(SoundKey.ENTER_SHORTCUT_MODE));
        assertEquals(chosen, fragment.findPreference(context.getString(TalkBackPlusStrings.talkbackplus_pref_sound_enter_shortcut_key)).getSummary());
    }
}
