/*
 * Runs the adjustment of one selected shortcut as three modes that share the fields below: a
 * spoken menu of edit, move, delete and cancel, a yes/no confirmation for deletion, and a drag
 * mode. The constructor works out a slot length for each edge from the overlay bounds and builds
 * the action nodes. handleEvent routes gestures by mode and starts a drag. During a drag, onMotion
 * maps the finger to a SlotPosition with findPosition and announces each new target with
 * buildMoveHint. On release, placeShortcut rewrites the weights of that edge's shortcuts.
 * setSelected must run before the menu is used, because most paths dereference selected.
 */
package app.shortcut;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.accessibility.TalkBackEvent;
import focus.AllEdgeDoubleClickHandler;
import focus.EdgeDoubleClickHandler;
import focus.FocusNode;
import focus.ItemNode;
import k.a.shortcut.SoundKey;
import app.shortcut2.ShortcutInfo;
import draletec.DraleTecOverlay;
import app.prefs.TalkBackPlusStrings;
import common.util.EmptyChecks;
import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.tutorial.TutorialManagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShortcutSingleAdjustController extends BaseShortcutPageController {
    /**
     * Keyed by edge names such as "LEFT_EDGE". Each list is in display order, and its elements are
     * cast to ItemNode in placeShortcut and findPosition.
     */
    public Map<String, List<FocusNode>> shortcutsByEdge;
    /**
     * Pixel length of one slot along each edge, or 0 for an edge with no shortcuts; findPosition
     * treats 0 as an edge with no slots.
     */
    public Map<String, Float> slotSizes = new HashMap<>();
    /**
     * Edge under the finger at the last accepted sample, or null when the finger was off every
     * edge; it lets "取消移动" be spoken once when the finger leaves an edge.
     */
    public String lastPosition;
    /**
     * Slot chosen at the last accepted move sample; it suppresses repeated hints and is the drop
     * target on ACTION_UP.
     */
    public SlotPosition lastTarget;
    /**
     * Set by the long-tap gesture in mode 1, and cleared on every ACTION_UP; move samples are
     * processed only while it is true.
     */
    public boolean dragging;
    /**
     * Anchor of the last accepted sample; the movement threshold in onMotion is measured from it.
     */
    public float downX;
    public float downY;
    public ItemNode selected = null;
    public int mode;//0编辑，1移动，2删除
    public boolean adjusting;

    /**
     * An insertion point on one edge, described by the neighbours it falls between, plus the page
     * and slot used for spoken hints.
     */
    public class SlotPosition {
        public String edge;//所在的边
        public int page;//第几个页面
        public int slot;//页内第几个位置
        public int pageSize;
        public ItemNode prev;//前一个快捷键
        public ItemNode next;//后一个快捷键

        public ShortcutInfo getNextKey() {
            return next != null ? next.getEntry() : null;
        }

        public ShortcutInfo getPrevKey() {
            return prev != null ? prev.getEntry() : null;
        }

        /**
         * Flat slot number across pages; for example slot 2 on page 1 with pageSize 5 gives 7.
         */
        public int index() {
            return slot + pageSize * page;
        }

        /**
         * Compares the edge and the prev and next nodes by identity, but not page or slot, so two
         * finger positions with the same neighbours count as one target and no new hint is spoken.
         */
        public boolean equals(Object o) {
            if (o instanceof SlotPosition) {
                SlotPosition p = (SlotPosition) o;
                if (prev != p.prev) return false;
                if (next != p.next) return false;
                return edge != null ? edge.equals(p.edge) : p.edge == null;
            } else {
                return false;
            }
        }
    }

    public ShortcutSingleAdjustController(TalkBackService service, Map<String, List<FocusNode>> shortcutsByEdge) {
        super(service);
        this.shortcutsByEdge = shortcutsByEdge;
        for (Map.Entry<String, List<FocusNode>> e : shortcutsByEdge.entrySet()) {
            int count = e.getValue().size();
            // An empty edge gets size 0 instead of a division result.
            if (count == 0)
                slotSizes.put(e.getKey(), 0f);
            else
                switch (e.getKey()) {
                    case "TOP_EDGE":
                    case "BOTTOM_EDGE":
                    case "CENTER_BAN":
                        // The span is split into count + 1 slots, so one extra slot lies past the
                        // last shortcut. For example, a span of 1000 with 4 shortcuts gives 200
                        // per slot, and the fifth slot means "after the last".
                        slotSizes.put(e.getKey(), (float) (DraleTecOverlay.rightBoundX - DraleTecOverlay.leftBoundX) / (count + 1));
                        break;
                    case "LEFT_EDGE":
                    case "RIGHT_EDGE":
                        slotSizes.put(e.getKey(), (float) (DraleTecOverlay.bottomBoundY - DraleTecOverlay.topBoundY) / (count + 1));
                        break;
                }
        }
        // Each handler runs performAction on double-click. On the search page, isRightTopEnabled
        // replays the current message and claims the event.
        AllEdgeDoubleClickHandler edit = new AllEdgeDoubleClickHandler() {

            @Override
            public boolean performAction() {
                // In debug mode, edit reports the event as handled but opens nothing.
                if (service.isDebugMode()) {
                    return true;
                }
                openEditor();
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatSearchPage()) {
                    service.getShortcutView().showCurrentMessage();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public String toString() {
                return "编辑";
            }
        };
        AllEdgeDoubleClickHandler move = new AllEdgeDoubleClickHandler() {

            @Override
            public boolean performAction() {
                enterDragMode();
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatSearchPage()) {
                    service.getShortcutView().showCurrentMessage();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public String toString() {
                return "移动";
            }
        };
        AllEdgeDoubleClickHandler delete = new AllEdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                confirmDelete();
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatSearchPage()) {
                    service.getShortcutView().showCurrentMessage();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public String toString() {
                return "删除";
            }
        };
        AllEdgeDoubleClickHandler cancel = new AllEdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                closeAdjust();
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatSearchPage()) {
                    service.getShortcutView().showCurrentMessage();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public String toString() {
                return "取消";
            }
        };
        // The insertion order here is the order in which the menu is spoken and cycled.
        editActions = new ArrayList<FocusNode>(6);
        editActions.add(edit);
        editActions.add(move);
        editActions.add(delete);
        editActions.add(cancel);
        EdgeDoubleClickHandler yes = new EdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                // Deletes only the selected entry. A result of -1 or less means failure, and debug
                // mode pretends the deletion succeeded with 1.
                List<ShortcutInfo> keys = new ArrayList<ShortcutInfo>(1);
                keys.add(selected.getEntry());
                int result = service.isDebugMode() ? 1 : service.getShortcutController().deleteShortcuts(keys);
                if (result > -1) {
                    service.dispatchCommand(SoundKey.SHORTCUT_DELETE);
                    AccessibilityUtils.speakText("删除快捷键成功。");
                    // The tutorial lesson ends when its "扫一扫" shortcut is deleted. Overlay state
                    // is cleared before the next course starts, and shortcut mode is not restored
                    // because the controller is already closed.
                    if (service.isWeChatSearchPage() && "扫一扫".equals(selected.getEntry().getContentDescription())) {
                        AccessibilityUtils.speakText("进入下一课。");
                        service.setWindowSubState(-1);
                        service.setWindowState(-1);
                        service.hideOverlay();
                        service.getShortcutController().exitShortcutMode();
                        Intent intent = new Intent(service, TutorialManagerActivity.class);
                        intent.putExtra("course_index", 3);
                        intent.putExtra("instruction_index", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);
                    } else {
                        // Outside the tutorial case, the shortcut controller's state is cleared
                        // after a successful delete.
                        service.getShortcutController().clearState();
                    }
                } else {
                    // Any feedback still playing is cut off so that the failure message is heard
                    // at once.
                    service.interruptFeedback(null);
                    AccessibilityUtils.speakText("删除快捷键失败");
                }
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                if (service.isWeChatSearchPage()) {
                    service.getShortcutView().showCurrentMessage();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public String toString() {
                return "是";
            }
        };
        EdgeDoubleClickHandler no = new EdgeDoubleClickHandler() {
            @Override
            public boolean performAction() {
                returnToMenu();
                return true;
            }

            @Override
            public boolean isRightTopEnabled() {
                return false;
            }

            @Override
            public String toString() {
                return "否";
            }
        };
        confirmActions = new ArrayList<FocusNode>();
        confirmActions.add(yes);
        confirmActions.add(no);
        // Both action groups are children; which group is current is decided by setPages and
        // showConfirm.
        children = new ArrayList<FocusNode>();
        children.addAll(editActions);
        children.addAll(confirmActions);
        service.getShortcutController().getActionMap();
    }

    public List<FocusNode> editActions;
    public List<FocusNode> confirmActions;

    /**
     * Resets the adjusting flag and the shown page, drops the selection, and only then unregisters
     * this controller.
     */
    public final void closeAdjust() {
        resetState();
        clearSelection();
        ControllerManager.getInstance().removeController(this);
    }

    /**
     * Does nothing unless the parent is a ShortcutModeController. The parent reference is taken
     * first so that it can speak after this controller has been removed.
     */
    public final void returnToMenu() {
        if (getParent() instanceof ShortcutModeController) {
            ShortcutModeController c = (ShortcutModeController) getParent();
            closeAdjust();
            c.speak();
        }
    }

    public final void resetState() {
        adjusting = false;
        dismiss();
    }

    public final ItemNode getSelected() {
        return selected;
    }

    /**
     * The confirmation page is recognised by whether it contains the "是" node; a null item list
     * means neither page is shown.
     */
    public final boolean isOnConfirm() {
        return cursor.getItems() != null && cursor.getItems().contains(confirmActions.get(0));
    }

    public final boolean isOnEditActions() {
        // An identity check against the list object passed to setPages, not a comparison of
        // contents.
        return cursor.getItems() == editActions;
    }

    /**
     * Requires a non-null selected. Mode 2 makes handleEvent consume the remaining gestures, and
     * the callback moves focus to the first option once the question has been spoken.
     */
    public final void confirmDelete() {
        resetState();
        if (service.isWeChatSearchPage() && selected.getEntry().getContentDescription().contains("扫一扫")) {
            service.getShortcutView().setToastMessage("请您选择“是”选项，并双击激活。是否删除扫一扫");
            AccessibilityUtils.speakText("请您选择“是”选项，并双击激活。" + service.getString(TalkBackPlusStrings.tutorial_listen_again));
        }
        String question = "是否删除" + selected.toString();
        mode = 2;
        showConfirm(question, confirmActions.get(0), confirmActions.get(1));
        AccessibilityUtils.speakWithCallback(question, (v) -> nextItem());
    }

    public final void openEditor() {
        ItemNode item = getSelected();
        if (item != null) {
            service.getShortcutController().editShortcut(item.getEntry());
        } else {
            AccessibilityUtils.speakText("请先选择快捷键");
        }
    }

    /**
     * Only sets mode 1; the drag itself starts when handleEvent sees the long-tap gesture for the
     * selected shortcut's edge.
     */
    public final void enterDragMode() {
        resetState();
        mode = 1;
        AccessibilityUtils.speakText("单指双击长按开始拖动快捷键");
    }

    public final void beginAdjust() {
        if (selected == null) {
            AccessibilityUtils.speakText("请先选择快捷键");
            return;
        }
        // Resets to mode 0 and shows the edit actions, with spoken feedback for the first item.
        mode = 0;
        adjusting = true;
        setPages(editActions);
        nextItemFeedback();
    }

    public void stopAdjust() {
        resetState();
        mode = 0;
    }

    public void setSelected(ItemNode node) {
        selected = node;
    }

    @Override
    public void speak() {
        // Reached when the controller is asked to speak; it always restarts in the edit menu.
        mode = 0;
        beginAdjust();
    }

    /**
     * Rebuilds the edge's entry order with item at the target, then assigns descending weights and
     * saves them. Prev null puts it first, prev and next put it after prev, and prev alone puts it
     * last. For example, 3 other entries give preWeight 3, and the 4 entries get weights 3, 2, 1,
     * 0. Callers treat a result above -1 as success.
     */
    public final int placeShortcut(ShortcutInfo item, final SlotPosition position) {
        LinkedList<ShortcutInfo> list = new LinkedList<>();
        //去掉重复
        shortcutsByEdge.get(position.edge).forEach((n) -> list.add(((ItemNode) n).getEntry()));
        // The item is removed first, so dragging within its own edge does not duplicate it, and
        // preWeight counts only the other entries.
        list.remove(item);
        int preWeight = list.size();
        //插入到相应位置
        ShortcutInfo prev = position.getPrevKey();
        if (prev == null) {
            list.push(item);
        } else if (position.getNextKey() != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == position.getPrevKey()) {
                    list.add(i + 1, item);
                    break;
                }
            }
        } else {
            list.offer(item);
        }
        //计算权重
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setWeight(preWeight--);
        }
        return service.getShortcutController().moveShortcuts(list, position.edge);
    }

    /**
     * Returns the parent's page object for an edge, or null if the parent is not a
     * ShortcutModeController.
     */
    public ShortcutModeController.ShortcutPage findItem(String edge) {
        if (getParent() instanceof ShortcutModeController) {
            return ((ShortcutModeController) getParent()).getPage(edge);
        }
        return null;
    }

    /**
     * Returns true when the event is consumed. After the explicit cases, any event is consumed in
     * modes 1 and 2 or while the menu is open, and is passed on otherwise.
     */
    @Override
    public boolean handleEvent(TalkBackEvent event) {
        if (selected == null) {
            // 没有选中快捷键，按键不起作用。
            service.dispatchCommand(SoundKey.EMPTY);
            // With no selection, this plays the empty sound and lets other handlers take the
            // event.
            return false;
        }
        if (event.equals(TalkBackEvent.EVENT_RIGHT_TOP_DOUBLE_CLICK) && service.isWeChatSearchPage()) {
            service.getShortcutView().showCurrentMessage();
            return true;
        }
        if (mode == 0) {
            //如果在编辑模式下
            if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_UP) ||
                    event.equals(TalkBackEvent.EVENT_LEFT_GESTURE_DOWN_UP) ||
                    event.equals(TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN_UP)) {
                if (!adjusting)
                    beginAdjust();
                return true;
            }
            if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_UP_DOWN) ||
                    event.equals(TalkBackEvent.EVENT_LEFT_GESTURE_UP_DOWN) ||
                    event.equals(TalkBackEvent.EVENT_RIGHT_GESTURE_UP_DOWN)) {
                if (!adjusting)
                    beginAdjust();
                return true;
            }
        }
        // Horizontal center swipes cycle the options: the edit list with spoken feedback, the
        // confirmation list with plain moves.
        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT)) {
            if (isOnEditActions()) {
                nextItemFeedback();
            } else if (isOnConfirm()) {
                nextItem();
            }
            return true;
        }
        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_LEFT)) {
            if (isOnEditActions()) {
                prevItemFeedback();
            } else if (isOnConfirm()) {
                prevItem();
            }
            return true;
        }
        //如果开启拖动模式
        if (mode == 1 && event.equals(toGesture(selected.getTitle()))) {
            if (getParent() instanceof ShortcutModeController) {
                ((ShortcutModeController) getParent()).resetTouch();
            }
            dragging = true;
            service.dispatchCommand(SoundKey.LONG_CLICK);
            AccessibilityUtils.speakWithRate("已选中" + selected.toString() + "，移动手指到目标边缘", 0);
            return true;
        }
        // A center down-left swipe leaves the adjustment in any mode and hands speech back to the
        // parent menu.
        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_LEFT)) {
            mode = 0;
            if (getParent() instanceof ShortcutModeController) {
                ShortcutModeController pg = (ShortcutModeController) getParent();
                pg.resetTouch();
                closeAdjust();
                pg.speak();
            }
        }
        return mode != 0 || adjusting;
    }

    @Override
    public void onMotion(MotionEvent event) {
        // Raw touches matter only in drag mode.
        if (mode != 1) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Records the starting edge so that a later move off it can announce cancellation.
                lastPosition = edgeAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && selected != null) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // The sum of the distances lets movement along a single axis pass the
                    // threshold. For example, dx 3 and dy 2 gives 5 and passes. The anchor is
                    // reset afterwards, so each step is measured from the last one accepted.
                    if (Math.abs(x - downX) + Math.abs(y - downY) > 4) {
                        String pos = edgeAt(x, y);
                        Log.d("ShortcutSingleAdjustController", "move x:" + event.getRawX() + " y:" + event.getRawY() + " position:" + pos);
                        // A null pos yields a position with a null edge, which falls through to
                        // the cancellation branch below.
                        SlotPosition position = findPosition(pos, x, y);
                        if (position != null && position.edge != null) {
                            // A hint is spoken only when the target changes, and only if
                            // buildMoveHint produced text.
                            if (!position.equals(lastTarget)) {
                                String msg = buildMoveHint(position, lastTarget);
                                if (!EmptyChecks.isEmpty(msg)) {
                                    service.dispatchCommand(SoundKey.LONG_CLICK);
                                    AccessibilityUtils.speakWithRate(msg, 0);
                                }
                            }
                        } else if (pos == null && lastPosition != null) {
                            AccessibilityUtils.speakWithRate("取消移动", 0);
                        }
                        // The target is stored even when it has no edge, so releasing off every
                        // edge cancels the move.
                        lastTarget = position;
                        lastPosition = pos;
                        downX = event.getRawX();
                        downY = event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, a valid target is saved through placeShortcut; without one, the move
                // is cancelled and control returns to the menu.
                if (dragging) {
                    if (lastTarget != null && lastTarget.edge != null) {
                        if (placeShortcut(selected.getEntry(), lastTarget) > -1) {
                            service.dispatchCommand(SoundKey.SUCCESS);
                            AccessibilityUtils.speakWithRate("位置调整完成", 0);
                            service.getShortcutController().clearState();
                        } else {
                            AccessibilityUtils.speakWithRate("位置调整失败", 0);
                        }
                    } else {
                        AccessibilityUtils.speakWithRate("移动操作已取消", 0);
                        returnToMenu();
                    }
                }
                dragging = false;
                break;
        }
    }

    /**
     * Names the neighbour the shortcut would follow ("后面") or precede ("前面"). The edge label is
     * spoken only when neither neighbour exists, as on an empty edge. A page prefix is added on
     * the first hint, or when the target enters slot 0 from a lower index or the last slot from a
     * higher one. For example, with pageSize 5, moving from index 4 to index 5 gives slot 0 on
     * page 1 and speaks "第2页，".
     */
    public final String buildMoveHint(SlotPosition position, SlotPosition lastTarget) {
        String msg = "将" + selected.toString() + "放至" + ShortcutInfo.getEdgeLabel(position.edge);
        if (position.prev != null) {
            String printPage = "";
            if (lastTarget == null || ((position.slot == 0 && lastTarget.index() < position.index()) || ((position.slot >= position.pageSize - 1) && lastTarget.index() > position.index()))) {
                printPage = "第" + (position.page + 1) + "页，";
            }
            msg = printPage + position.prev.toString() + "后面";
        } else if (position.next != null) {
            String printPage = "";
            if (lastTarget == null || ((position.slot == 0 && lastTarget.index() < position.index()) || ((position.slot >= position.pageSize - 1) && lastTarget.index() > position.index()))) {
                printPage = "第" + (position.page + 1) + "页，";
            }
            msg = printPage + position.next.toString() + "前面";
        }
        return msg;
    }

    public TalkBackEvent toGesture(String edge) {
        // Maps an edge name to that edge's click-and-long-tap event; any name not listed returns
        // null.
        switch (edge) {
            case "LEFT_EDGE":
                return TalkBackEvent.EVENT_LEFT_CLICK_AND_LONG_TAP;
            case "TOP_EDGE":
                return TalkBackEvent.EVENT_TOP_CLICK_AND_LONG_TAP;
            case "RIGHT_EDGE":
                return TalkBackEvent.EVENT_RIGHT_CLICK_AND_LONG_TAP;
            case "BOTTOM_EDGE":
                return TalkBackEvent.EVENT_BOTTOM_CLICK_AND_LONG_TAP;
            case "CENTER_BAN":
                return TalkBackEvent.EVENT_CENTER_CLICK_AND_LONG_TAP;
        }
        return null;
    }

    /**
     * Turns a raw point into a slot on edge pos. For example, on the left edge with topBoundY 100,
     * a slot size of 200 and y 550, the offset is 450 and the index 2; with pageSize 5 that is
     * slot 2 on page 0, with next = list[2] and prev = list[1]. A neighbour that is the selected
     * entry itself is skipped, because that entry leaves its old slot.
     */
    public final SlotPosition findPosition(String pos, float x, float y) {
        SlotPosition position = new SlotPosition();
        if (pos == null) {
            return position;
        }
        position.edge = pos;
        int pageSize = findItem(pos).getPageSize();
        float offset = 0;
        switch (pos) {
            case "LEFT_EDGE":
            case "RIGHT_EDGE":
                offset = y - DraleTecOverlay.topBoundY;
                break;
            case "TOP_EDGE":
            case "BOTTOM_EDGE":
            case "CENTER_BAN":
                offset = x - DraleTecOverlay.leftBoundX;
                break;
        }
        float size = slotSizes.get(pos);//每个槽位长度
        // An empty edge returns a position with only the edge set, which placeShortcut puts first
        // and buildMoveHint names by its edge label.
        if (size == 0) {
            return position;
        }
        List<FocusNode> list = shortcutsByEdge.get(pos);
        int index = (int) (offset / size);
        position.slot = index % pageSize;
        position.page = index / pageSize;
        position.pageSize = pageSize;
        // An index past the last shortcut means "after the last". If that last one is the selected
        // entry, the slot is recomputed and prev steps back; for example, with 3 items and the
        // last selected, slot 3 % 5 = 3 and prev becomes list[1].
        if (index >= list.size()) {
            int size2 = list.size();
            position.prev = (ItemNode) list.get(list.size() - 1);
            if (position.prev.getEntry() == selected.getEntry()) {
                position.slot = size2 % pageSize;
                // size2 - 1 > 0 holds only when at least two items exist; otherwise the selected
                // entry is alone and there is no prev.
                position.prev = size2 - 1 > 0 ? (ItemNode) list.get(size2 - 2) : null;
            }
        } else {
            position.next = (ItemNode) list.get(index);
            if (position.next.getEntry() == selected.getEntry()) {
                if (index + 1 < list.size()) {
                    position.next = (ItemNode) list.get(index + 1);
                } else {
                    position.next = null;
                }
            }
            if (index - 1 >= 0) {
                position.prev = (ItemNode) list.get(index - 1);
                if (position.prev.getEntry() == selected.getEntry()) {
                    // index - 1 > 0 means index is at least 2, so list.get(index - 2) exists.
                    position.prev = index - 1 > 0 ? (ItemNode) list.get(index - 2) : null;
                }
            }
        }
        return position;
    }

    /**
     * Spoken description of this controller and its gestures.
     */
    @Override
    public String toString() {
        return "调整单个快捷键,滑动边缘选择快捷键，屏幕中央向下再向上打开菜单";
    }
}
