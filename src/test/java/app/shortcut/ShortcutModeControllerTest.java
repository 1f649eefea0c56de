package app.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.accessibility.ControllerManager;
import app.accessibility.TalkBackEvent;
import app.db.dao.DefaultShortcutDao;
import app.prefs.TalkBackPlusStrings;
import com.velsatro.huishuo.R;
import app.shortcut2.ShortcutManagerImp;
import com.velsatro.db.model.DefaultShortcut;
import device.input.PrefsHelper;
import draletec.DraleTecOverlay;
import draletec.OverlayTestService;
import pcg.talkbackplus.shortcut.edit.EditDescriptionOverlay;

@RunWith(RobolectricTestRunner.class)
public class ShortcutModeControllerTest {
    private OverlayTestService service;
    private ShortcutManagerImp controller;
    private DefaultShortcutDao dao;

    @Before
    public void setUp() {
        service = OverlayTestService.start();
        // The list uses unquoted keys and single quotes. It holds two defaults of the test app.
        service.saveDefaults("[{id:1,status:2,type:1,app_name:'" + OverlayTestService.APP + "',name:'扫一扫',data:'chat://scan'},"
                + "{id:2,status:2,type:1,app_name:'" + OverlayTestService.APP + "',name:'付款码',data:'chat://pay'}]");
        dao = new DefaultShortcutDao(service);
        // 付款码 first on the right edge, 扫一扫 on the left edge
        dao.updateWeightAndPosition(2, "RIGHT_EDGE", 5);
        dao.updateWeightAndPosition(1, "LEFT_EDGE", 0);
        controller = (ShortcutManagerImp) service.getShortcutController();
        // the system gesture the user set to start shortcut mode
        PrefsHelper.getSharedPreferences(service).edit()
                .putString(service.getString(R.string.pref_shortcut_right_and_up_key),
                        service.getString(TalkBackPlusStrings.shortcut_value_active_talkbackplus))
                .commit();
        // The swipe opens shortcut mode only because the preference above maps it there. idle()
        // lets the overlay appear.
        service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_UP);
        OverlayTestService.idle();
    }

    /**
     * get() throws if the row is no longer stored.
     */
    private DefaultShortcut stored(int id) {
        return dao.queryByAppName(OverlayTestService.APP).stream().filter(s -> s.id == id).findFirst().get();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events go straight to the controller in screen pixels, with a meta state of 0.
        controller.handleTouch(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void edgeSwipeFocusesTheStoredShortcutAndDoubleTapRunsIt() {
        assertTrue(service.getOverlayController().isShowing());
        assertTrue(ControllerManager.getInstance().getCurrentController() instanceof ShortcutModeController);

        // A downward gesture on the right edge opens that edge's panel, with its front item
        // focused.
        service.gesture(TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN);
        DraleTecOverlay overlay = service.getOverlayController().getOverlayView();
        assertEquals(View.VISIBLE, overlay.rightDockPanel.getVisibility());
        assertEquals("付款码", overlay.rightDockPanel.adapter.items.get(0).toString());

        service.gesture(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("chat://pay", started.getDataString());
        assertEquals(OverlayTestService.APP, started.getPackage());
        // Running the shortcut counts one use.
        assertEquals(1, stored(2).getExtra().use_count);
        // running a shortcut leaves shortcut mode
        assertFalse(service.getOverlayController().isShowing());
        // Status 0 means the controller has left shortcut mode.
        assertEquals(0, controller.getStatus());
    }

    @Test
    public void edgeDragSwapsTheTwoEdgesInTheStore() {
        service.gesture(TalkBackEvent.EVENT_LEFT_GESTURE_DOWN_UP);
        EdgeAdjustController adjust = (EdgeAdjustController) ControllerManager.getInstance().getCurrentController();
        // The menu opens asynchronously, so wait until its cursor is on the first entry.
        assertTrue(OverlayTestService.await(() -> adjust.cursor.getIndex() == 0));
        // the menu opens on "move"; a double tap chooses it
        service.gesture(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);
        // Midpoints of the side strips: the left one runs from 0 to leftBoundX, the right one from
        // rightBoundX to screenWidth.
        float left = DraleTecOverlay.leftBoundX / 2;
        float right = (DraleTecOverlay.rightBoundX + DraleTecOverlay.screenWidth) / 2;
        float y = DraleTecOverlay.screenHeight / 2f;
        touch(MotionEvent.ACTION_DOWN, left, y);
        // The down fixes where the drag starts; the long tap that follows picks the edge up.
        service.gesture(TalkBackEvent.EVENT_LEFT_CLICK_AND_LONG_TAP);
        assertTrue(adjust.dragging);
        touch(MotionEvent.ACTION_MOVE, right, y);
        touch(MotionEvent.ACTION_MOVE, right, y);
        touch(MotionEvent.ACTION_UP, right, y);

        // Dragging one edge onto the other swaps the contents of the two edges.
        assertEquals("RIGHT_EDGE", stored(1).getExtra().position);
        assertEquals("LEFT_EDGE", stored(2).getExtra().position);
        // back in shortcut mode
        assertTrue(ControllerManager.getInstance().getCurrentController() instanceof ShortcutModeController);
    }

    /** Chooses "move" in the menu of 付款码 and picks it up on the right edge at height y. */
    private void pickUpPayOnTheRightEdge(float y) {
        service.gesture(TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN);
        // up-and-down on the focused 付款码 opens its menu: edit, move, delete, cancel
        service.gesture(TalkBackEvent.EVENT_CENTER_GESTURE_UP_DOWN);
        // One swipe right moves the cursor from "edit" to "move".
        service.gesture(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT);
        service.gesture(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);
        // Ten pixels in from the right border, which is inside the right edge strip.
        touch(MotionEvent.ACTION_DOWN, DraleTecOverlay.screenWidth - 10, y);
        service.gesture(TalkBackEvent.EVENT_RIGHT_CLICK_AND_LONG_TAP);
    }

    @Test
    public void draggedShortcutIsWrittenToItsNewEdge() {
        pickUpPayOnTheRightEdge(DraleTecOverlay.screenHeight / 2f);
        // the lower half of the left edge: after 扫一扫, the only shortcut there
        float x = DraleTecOverlay.leftBoundX / 2;
        // Three quarters of the way from the top bound to the bottom bound. With bounds of 100 and
        // 900, y is 700.
        float y = DraleTecOverlay.topBoundY + 0.75f * (DraleTecOverlay.bottomBoundY - DraleTecOverlay.topBoundY);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);

        DefaultShortcut pay = stored(2);
        assertEquals("LEFT_EDGE", pay.getExtra().position);
        // weights are rewritten in the new order, the front one weighing most
        assertEquals(0, pay.getExtra().weight);
        assertEquals(1, stored(1).getExtra().weight);
        // back in shortcut mode, not in recording
        OverlayTestService.idle();
        assertFalse(service.isWeChatMode());
        assertTrue(service.getOverlayController().isShowing());
    }

    @Test
    public void aStraightDragAcrossTheScreenMovesTheShortcut() {
        float y = DraleTecOverlay.topBoundY + 0.75f * (DraleTecOverlay.bottomBoundY - DraleTecOverlay.topBoundY);
        pickUpPayOnTheRightEdge(y);
        // the finger goes straight left, at the same height
        touch(MotionEvent.ACTION_MOVE, DraleTecOverlay.leftBoundX / 2, y);
        touch(MotionEvent.ACTION_UP, DraleTecOverlay.leftBoundX / 2, y);

        assertEquals("LEFT_EDGE", stored(2).getExtra().position);
    }

    @Test
    public void deletedShortcutLeavesTheStoreAndShortcutModeGoesOn() {
        service.gesture(TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN);
        service.gesture(TalkBackEvent.EVENT_CENTER_GESTURE_UP_DOWN);
        service.gesture(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT);
        // Two swipes right pass "move" and land on "delete".
        service.gesture(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT);
        // "delete" asks first; the question opens on "yes"
        service.gesture(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);
        // The first double tap chooses "delete"; the second answers "yes".
        service.gesture(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);

        // One of the two defaults remains.
        assertEquals(1, dao.queryByAppName(OverlayTestService.APP).size());
        assertFalse(service.isWeChatMode());
        assertTrue(service.getOverlayController().isShowing());
        assertTrue(ControllerManager.getInstance().getCurrentController() instanceof ShortcutModeController);
    }

    @Test
    public void editedNameIsSavedByTheSaveGesture() {
        service.gesture(TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN);
        service.gesture(TalkBackEvent.EVENT_CENTER_GESTURE_UP_DOWN);
        // the menu opens on "edit"
        service.gesture(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);
        EditDescriptionOverlay editor = controller.editOverlay;
        assertTrue(editor.isShowing());
        assertEquals("付款码", editor.editText.getText().toString());

        editor.editText.setText("收款码");
        // onGesture returns true when the editor consumes the swipe as its save gesture.
        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_DOWN));
        OverlayTestService.idle();

        assertFalse(editor.isShowing());
        assertEquals("收款码", stored(2).getExtra().shortcut_name);
        // back in shortcut mode, with the new name
        assertTrue(service.getOverlayController().isShowing());
        service.gesture(TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN);
        // The panel is rebuilt from the store, so it shows the saved name.
        assertEquals("收款码", service.getOverlayController().getOverlayView().rightDockPanel.adapter.items.get(0).toString());
    }
}
