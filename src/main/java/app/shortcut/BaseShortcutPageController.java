/*
 * Base class for shortcut overlay pages. It holds the service, a wrapping cursor over the options
 * currently shown, and currentPage, the single option registered with ControllerManager. Each
 * cursor move registers the newly selected option as the active focus node and then tells the
 * overlay which index to highlight, with separate calls for confirm dialogs and menus. setPages
 * and showConfirm load the cursor and draw the overlay; dismiss, clearSelection and reset empty
 * it.
 */
package app.shortcut;

import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import focus.FocusNode;
import k.a.shortcut.SoundKey;
import app.shortcut2.ShortcutController;
import draletec.DraleTecOverlay;
import pcg.talkbackplus.TalkBackService;

public abstract class BaseShortcutPageController extends FocusNode implements ShortcutController.StateListener {
    public TalkBackService service;
    public FocusNode currentPage = null;

    public BaseShortcutPageController(TalkBackService service) {
        super(null);
        this.service = service;
        // Starts with no items, so navigating before setPages or showConfirm only plays the empty
        // sound.
        this.cursor = new ShortcutCursor(null);
    }

    // 返回坐标所在的边缘名称，不在可用边缘时返回 null
    public String edgeAt(float x, float y) {
        // A point inside the app box is on no edge. The left strip needs y strictly between the
        // top and bottom bounds, while the right strip uses the corner Y values instead. The top
        // strip is never offered, and the bottom strip needs y greater than bottomCornerY. Corners
        // fail every branch and return null; for example, x < leftBoundX with y < topBoundY
        // matches nothing.
        boolean hInApp = x >= DraleTecOverlay.leftBoundX && x <= DraleTecOverlay.rightBoundX;
        boolean vInApp = y >= DraleTecOverlay.topBoundY && y <= DraleTecOverlay.bottomBoundY;
        if (hInApp && vInApp) {
            return null;
        } else if (x < DraleTecOverlay.leftBoundX && y > DraleTecOverlay.topBoundY && y < DraleTecOverlay.bottomBoundY) {
            return "LEFT_EDGE";
        } else if (x > DraleTecOverlay.rightBoundX && y > DraleTecOverlay.topCornerY && y < DraleTecOverlay.bottomCornerY) {
            return "RIGHT_EDGE";
        } else if (y < DraleTecOverlay.topBoundY && x > DraleTecOverlay.leftBoundX && x < DraleTecOverlay.rightBoundX) {
            return null;
        } else if (y > DraleTecOverlay.bottomCornerY && x > DraleTecOverlay.leftBoundX && x < DraleTecOverlay.rightBoundX) {
            return "BOTTOM_EDGE";
        } else {
            return null;
        }
    }

    /**
     * No-op hooks for subclasses; onTouchPoint reports every touch as unhandled.
     */
    public void onMotion(MotionEvent event) {
    }

    public boolean onTouchPoint(float x, float y) {
        return false;
    }

    public boolean isManaged(FocusNode node) {
        return ControllerManager.getInstance().getFocusNodes().contains(node);
    }

    /**
     * Unregisters the previous page before registering the new one, so only one option from this
     * controller is in ControllerManager at a time. Passing null just unregisters.
     */
    public void setCurrentPage(FocusNode currentPage) {
        if (this.currentPage != null)
            ControllerManager.getInstance().removeFocusNode(this.currentPage);

        this.currentPage = currentPage;
        if (currentPage != null)
            ControllerManager.getInstance().addFocusNode(currentPage);
    }

    public ShortcutCursor cursor;

    /**
     * Nulling the items also resets the index to -1, so isConfirmPage and isModifyPage both report
     * false afterwards.
     */
    public void dismiss() {
        cursor.setItems(null);
        this.service.getOverlayController().clear();
    }

    public void announcePage() {
        // The overlay refresh is posted to the main thread rather than run on the caller's thread.
        AccessibilityUtils.runOnMainThread(() -> service.getOverlayController().refresh());
    }

    public void resetTouch() {
    }

    public void nextItem() {
        cursor.next();
        // Confirm-dialog variant; the Feedback variants below send the same index to the menu
        // highlight instead.
        service.getOverlayController().setConfirmFocus(cursor.getIndex());
    }

    public void nextItemFeedback() {
        cursor.next();
        service.getOverlayController().setMenuFocus(cursor.getIndex());
    }

    public void prevItem() {
        cursor.previous();
        service.getOverlayController().setConfirmFocus(cursor.getIndex());
    }

    public void prevItemFeedback() {
        cursor.previous();
        service.getOverlayController().setMenuFocus(cursor.getIndex());
    }

    public void clearSelection() {
        cursor.setItems(null);
        service.getOverlayController().clear();
    }

    @Override
    public void reset() {
        // Besides the inherited reset, drops the option list, so later next or previous calls only
        // play the empty sound.
        super.reset();
        cursor.setItems(null);
    }

    public void setPages(List<FocusNode> items) {
        cursor.setItems(items);
        // items must be non-null because it is streamed; each node's toString becomes its menu
        // label, in list order.
        service.getOverlayController().showMenu(items.stream().map(focusNode -> focusNode.toString()).collect(Collectors.toList()));
    }

    public void showConfirm(String message, FocusNode yes, FocusNode no) {
        // Yes sits at index 0 and no at index 1. Because this is a new list, callers recognise the
        // dialog by containment rather than identity.
        cursor.setItems(Arrays.asList(yes, no));
        service.getOverlayController().showConfirmDialog(message);
    }

    // 在选项列表中循环移动，并将当前项设为焦点页
    public class ShortcutCursor {
        public List<FocusNode> items;
        /**
         * -1 means nothing is selected, so next() then lands on 0 and previous() on the last item.
         * With three items, next from 2 wraps to 0 and previous from 0 wraps to 2.
         */
        public int index = -1;

        public ShortcutCursor(List<FocusNode> items) {
            this.items = items;
        }

        public List<FocusNode> getItems() {
            return items;
        }

        public int getIndex() {
            return index;
        }

        public boolean next() {
            // An absent or empty list plays the empty sound and leaves the index unchanged.
            if (items == null || items.size() == 0) {
                service.dispatchCommand(SoundKey.EMPTY);
                return false;
            }
            index++;
            if (index >= items.size()) {
                index = 0;
            }
            FocusNode focusNode = items.get(index);
            // Inner class, so this calls the outer controller's setCurrentPage to make the
            // selected option the active focus node.
            setCurrentPage(focusNode);
            return true;
        }

        public boolean previous() {
            if (items == null || items.size() == 0) {
                service.dispatchCommand(SoundKey.EMPTY);
                return false;
            }
            index--;
            if (index < 0) {
                index = items.size() - 1;
            }
            FocusNode focusNode = items.get(index);
            setCurrentPage(focusNode);
            return true;
        }

        public void setItems(List<FocusNode> items) {
            this.items = items;
            index = -1;
        }
    }

    public boolean hasFlag(int flag) {
        // A flag counts as set when its bits overlap the controller status: for status 6 and flag
        // 4, 6 & 4 is 4, which is above zero.
        return (flag & service.getShortcutController().getStatus()) > 0;
    }
}
