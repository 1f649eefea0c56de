package app.shortcut2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import focus.ItemNode;
import org.robolectric.RobolectricTestRunner;

import app.pinyin.PinyinUtil;
import app.shortcut.ShortcutModeController;
import draletec.OverlayTestService;

@RunWith(RobolectricTestRunner.class)
public class FuzzyInputDecoderTest {

    @Test
    public void typedLettersFindTheShortcutWhosePinyinTheyStart() throws IOException {
        OverlayTestService service = OverlayTestService.start();
        service.saveDefaults("[{id:1,status:2,type:1,app_name:'" + OverlayTestService.APP + "',name:'朋友圈',data:'chat://moments'},"
                + "{id:2,status:2,type:1,app_name:'" + OverlayTestService.APP + "',name:'扫一扫',data:'chat://scan'},"
                + "{id:3,status:2,type:1,app_name:'" + OverlayTestService.APP + "',name:'付款码',data:'chat://pay'}]");
        // The dictionary gives 朋友圈 its full word reading, pengyouquan, that the typed letters are
        // matched against.
        PinyinUtil.loadDictionary(service.getAssets().open("duoyinzi_dic.txt"));
        ShortcutManagerImp controller = (ShortcutManagerImp) service.getShortcutController();
        // The shortcuts are cached before fuzzy input opens, so the decoder has them to rank.
        controller.cacheShortcuts();
        controller.toggleFuzzyInput(new ArrayList<>());
        OverlayTestService.idle();

        ShortcutModeController result = null;
        for (char c : "pengy".toCharArray()) {
            // the centre of the key, on screen, a little off as a finger would be
            PointF key = controller.keyboardPredictor.keyPositions.get(c);
            float x = key.x + controller.keyboardSize.origin[0] + 12;
            float y = key.y + controller.keyboardSize.origin[1] - 9;
            long now = SystemClock.uptimeMillis();
            // Each ACTION_UP counts as one keystroke. The result of the last letter is the one
            // checked below.
            result = controller.onTouchKeyboard(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            if (c == 'p') {
                // one letter ranks nothing yet: every shortcut is offered
                List<String> offered = new ArrayList<>();
                result.getPage("CENTER_BAN").getItems().forEach(item -> offered.add(item.toString()));
                assertTrue(offered.toString(), offered.containsAll(List.of("朋友圈", "扫一扫", "付款码")));
            }
        }

        List<ItemNode> matches = result.getPage("CENTER_BAN").getItems();
        // After "pengy" the first match is the shortcut whose pinyin starts with those letters.
        assertEquals("朋友圈", matches.get(0).toString());
    }
}
