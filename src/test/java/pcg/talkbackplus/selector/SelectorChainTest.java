package pcg.talkbackplus.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.accessibility.AccessibilityNodeInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.shortcut2.ElementInfo;
import app.shortcut2.PageRecord;

@RunWith(RobolectricTestRunner.class)
public class SelectorChainTest {

    /**
     * Every test node is visible to the user, so visibility alone never drops one from a match.
     */
    static AccessibilityNodeInfo node(String cls, String id, String text, boolean clickable) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setClassName(cls);
        n.setViewIdResourceName(id);
        n.setText(text);
        n.setClickable(clickable);
        n.setVisibleToUser(true);
        return n;
    }

    /**
     * Only the row is clickable, not its name text. A chain has to step up to the parent to reach
     * the clickable node.
     */
    static AccessibilityNodeInfo item(String name) {
        AccessibilityNodeInfo row = node("android.widget.LinearLayout", null, null, true);
        shadowOf(row).addChild(node("android.widget.TextView", "com.example:id/name", name, false));
        return row;
    }

    // A page of the store: chain 2 names the row of "李四" inside the list of chain 1 (given
    // after it), chain 3 every row but that one.
    static final String PAGE = "{\"packageName\":\"com.example\",\"targetChainId\":2,\"chainList\":["
            + "{\"identifier\":2,\"selectors\":[{\"type\":\"SelectorChainRefSelector\",\"ref\":1},"
            + "{\"match\":{\"text\":\"李四\"}},{\"scope\":\"parent\",\"match\":{\"className\":\"android.widget.LinearLayout\"}}]},"
            + "{\"identifier\":3,\"selectors\":[{\"type\":\"OperationSelector\",\"operation\":\"not\",\"refs\":[4,2]}]},"
            + "{\"identifier\":4,\"selectors\":[{\"type\":\"SelectorChainRefSelector\",\"ref\":1},"
            + "{\"scope\":\"child\",\"match\":{\"className\":\"android.widget.LinearLayout\"}}]},"
            + "{\"identifier\":1,\"match\":{\"resourceId\":\"com.example:id/list\"}},"
            + "{\"type\":\"NoSuchSelector\"}]}";

    @Test
    public void pageRecordChainsPickTheNodesTheirConfigNames() {
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, null, false);
        // A 李四 text outside the list. The target chain must not match it, because it starts from
        // chain 1's list.
        shadowOf(root).addChild(node("android.widget.TextView", null, "李四", false));
        AccessibilityNodeInfo list = node("android.widget.ListView", "com.example:id/list", null, false);
        shadowOf(list).addChild(item("张三"));
        shadowOf(list).addChild(item("李四"));
        shadowOf(list).addChild(item("王五"));
        shadowOf(root).addChild(list);

        PageRecord record = new Gson().fromJson(PAGE, PageRecord.class);
        // Must run after parsing: chain 2 refers to chain 1, which is declared later in the list.
        record.buildChains();
        ElementInfo tree = new ElementInfo(root, true, true, 0);

        List<ElementInfo> target = record.getTargetChain().selectAll(tree);
        assertEquals(1, target.size());
        assertEquals("李四", target.get(0).getFirstText());
        // The parent step lands on the clickable row, not on the text node.
        assertEquals(Boolean.TRUE, target.get(0).getNode().isClickable());

        // The map is keyed by Long, so the key must be 3L. An int 3 would box to Integer and find
        // nothing. Chain 3 is chain 4's rows without chain 2's, in list order: 张三, then 王五.
        List<ElementInfo> others = record.getChainMap().get(3L).selectAll(tree);
        assertEquals(2, others.size());
        assertEquals("张三", others.get(0).getFirstText());
        assertEquals("王五", others.get(1).getFirstText());

        // The unknown selector type is dropped; the scroll chains name no chain.
        assertEquals(4, record.getChainMap().size());
        assertNull(record.getMainScrollChain());
    }
}
