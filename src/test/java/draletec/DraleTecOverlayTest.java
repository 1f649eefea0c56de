package draletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import app.accessibility.ControllerManager;
import app.pinyin.PinyinUtil;
import app.shortcut.ShortcutModeController;
import app.shortcut2.ShortcutManagerImp;

import app.prefs.TalkBackPlusStrings;
import device.input.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class DraleTecOverlayTest {

    @Test
    public void twoStrokeGestureRunsItsShortcutAction() {
        OverlayTestService service = OverlayTestService.start();
        // Maps the centre down-and-left gesture to shutting shortcut mode before the overlay reads
        // its settings.
        PrefsHelper.getSharedPreferences(service).edit()
                .putString(service.getString(TalkBackPlusStrings.talkbackplus_pref_shortcut_center_down_and_left_key),
                        service.getString(TalkBackPlusStrings.talkbackplus_shortcut_value_shut_shortcut))
                .commit();
        service.showOverlay();
        OverlayTestService.idle();
        DraleTecOverlay overlay = service.getOverlayController().getOverlayView();
        assertTrue(service.getOverlayController().isShowing());

        // Starts at half the width and a third of the height. From there the stroke goes 400 px
        // down, then 300 px left, in 100 px steps.
        float x = DraleTecOverlay.screenWidth / 2f;
        float y = DraleTecOverlay.screenHeight / 3f;
        // down 400 px, then left 300 px: the centre down-and-left gesture
        OverlayTestService.stroke(overlay, x, y, x, y + 100, x, y + 200, x, y + 300, x, y + 400,
                x - 100, y + 400, x - 200, y + 400, x - 300, y + 400);

        // Shutting shortcut mode hides the overlay.
        assertTrue(OverlayTestService.await(() -> !service.getOverlayController().isShowing()));
        // leaving shortcut mode clears every status flag
        assertEquals(0, service.getShortcutController().getStatus());
    }

    @Test
    public void threeFingerTapStartsVoiceInputWhoseResultFocusesTheShortcut() throws IOException {
        OverlayTestService service = OverlayTestService.start();
        // Two default shortcuts for the app the fake active window reports. Gson accepts the
        // unquoted keys and single-quoted strings.
        service.saveDefaults("[{id:1,status:2,type:1,app_name:'" + OverlayTestService.APP + "',name:'朋友圈',data:'chat://moments'},"
                + "{id:2,status:2,type:1,app_name:'" + OverlayTestService.APP + "',name:'付款码',data:'chat://pay'}]");
        // The pinyin dictionary is needed to match the spoken words to shortcut names.
        PinyinUtil.loadDictionary(service.getAssets().open("duoyinzi_dic.txt"));
        ((ShortcutManagerImp) service.getShortcutController()).cacheShortcuts();
        service.showOverlay();
        OverlayTestService.idle();
        DraleTecOverlay overlay = service.getOverlayController().getOverlayView();

        float y = DraleTecOverlay.screenHeight / 2f;
        // Three fingers at the same height, put down one after another.
        OverlayTestService.fingersDown(overlay, 100, y, 200, y, 300, y);
        // the voice input starts 400 ms after the tap
        assertTrue(OverlayTestService.await(() -> {
            // Each try moves the main looper clock 100 ms forward, so the 400 ms delay passes
            // within a few tries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null;
        }));
        assertEquals(View.VISIBLE, overlay.getVoiceAniView().getVisibility());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(recognizer).getLastRecognizerIntent().getAction());

        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("朋友圈")));
        // The recognised text equals one shortcut name exactly.
        shadowOf(recognizer).triggerOnResults(heard);
        OverlayTestService.idle();

        ShortcutModeController mode = (ShortcutModeController) ControllerManager.getInstance().getCurrentController();
        // The matched shortcut becomes the current item of the CENTER_BAN page and is among the
        // focused nodes.
        assertEquals("朋友圈", mode.getPage("CENTER_BAN").getCurrentItem().toString());
        assertTrue(ControllerManager.getInstance().getFocusNodes().contains(mode.getPage("CENTER_BAN").getCurrentItem()));
    }
}
