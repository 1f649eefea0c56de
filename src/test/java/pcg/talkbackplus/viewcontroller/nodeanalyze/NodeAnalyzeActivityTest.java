package pcg.talkbackplus.viewcontroller.nodeanalyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.ViewIds;
import host.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NodeAnalyzeActivityTest {

    @Test
    public void textIsSplitIntoALinkAndANumberThatCanBeCopied() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NodeAnalyzeActivity.class)
                .putExtra("node_analyze_text", "网址www.example.com电话13800138000号")
                .putExtra("node_package_name", "com.example.notes");
        NodeAnalyzeActivity activity = Robolectric.buildActivity(NodeAnalyzeActivity.class, intent).setup().get();
        // Runs anything posted to the main thread during setup before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(ViewIds.node_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt sees only laid-out rows; both rows fit on the default screen, so children 0
        // and 1 match items 0 and 1.
        assertEquals("链接", ((TextView) list.getChildAt(0).findViewById(ViewIds.node_item_type)).getText().toString());
        assertEquals("www.example.com", ((TextView) list.getChildAt(0).findViewById(ViewIds.node_item_text)).getText().toString());
        assertEquals("数字", ((TextView) list.getChildAt(1).findViewById(ViewIds.node_item_type)).getText().toString());
        assertEquals("13800138000", ((TextView) list.getChildAt(1).findViewById(ViewIds.node_item_text)).getText().toString());

        // Clicking a row puts its text on the clipboard.
        list.getChildAt(1).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("13800138000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // back: the app the text came from has no launcher entry here, so the home screen shows
        TestDevice.addLauncher(activity);
        activity.onBackPressed();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertTrue(shown.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
