/*
 * Runs shortcut mode for the accessibility service. It keeps one paged list of shortcut items for
 * each screen edge, moves focus through those lists as touch drags and gestures arrive, and hands
 * control to adjust controllers. loadShortcuts sorts each edge's items by weight, then builds a
 * ShortcutPage for each edge and a single-item adjust menu. currentPage2 holds the page being
 * navigated, and both touch handling and handleEvent read and change it. onTouchPoint picks the
 * page under the first touch point, and ShortcutHitTester maps later points to slots, while
 * handleEvent turns gestures into page switches, item and page stepping, or the start of edge-wide
 * or single-item adjustment. Several paths also show and speak tutorial tips chosen by the app
 * page the service reports.
 */
package app.shortcut;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;

import androidx.palette.graphics.Palette;
import android.view.MotionEvent;

import com.velsatro.app.MainActivity;

import app.prefs.TalkBackPlusStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.accessibility.AccessibilityUtils;
import app.accessibility.ControllerManager;
import app.accessibility.TalkBackEvent;
import focus.FocusNode;
import focus.ItemNode;
import app.shortcut2.ShortcutAdapter;
import draletec.DraleTecOverlay;
import app.shortcut2.ShortcutManagerImp;
import k.a.shortcut.SoundKey;

import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.view.ShortcutDockPanel;

public class ShortcutModeController extends BaseShortcutPageController {
    /**
     * Maps an edge name to its ShortcutPage. putPage only overwrites entries and never removes
     * them, so pages for edges missing from a later load stay from the earlier one.
     */
    private ArrayMap<String, ShortcutPage> pagesByEdge = new ArrayMap<>();
    /**
     * Holds the raw map last passed to loadShortcuts, including the TOP_EDGE list, which gets no
     * page. The same map is handed to the single-item adjust menu.
     */
    private ArrayMap<String, List<FocusNode>> shortcutsByEdge;
    /**
     * Holds the page that gestures and drags act on, or null when there is none. Handlers set it
     * back to null when focusing fails on an empty page.
     */
    private ShortcutPage currentPage2;
    /**
     * Fixed at construction from isPackageBlocked for the root package. It is passed to every dock
     * size lookup and to the adapter's home mode, so all pages use the same value.
     */
    private boolean isLandscape;

    /**
     * Holds the slot within the shown page, not the list index, last focused by a drag. handleDrag
     * skips refocusing while the finger stays in that slot, and the field goes back to -1 whenever
     * the current page changes.
     */
    private int lastFocusIndex = -1;
    private boolean touchActive;
    /**
     * Holds the previous point of the current touch and is replaced on each accepted move.
     * updateEdgeRect therefore measures direction per step, not from where the finger went down.
     */
    private PointF touchStartPoint;
    /**
     * Holds the paging zone already reported during this drag, so the touch sound fires once per
     * entry. It is cleared when the finger is in neither zone.
     */
    private Rect lastEdgeRect;
    /**
     * Holds the raw screen position of the last ACTION_UP seen in onMotion. The center click
     * handler uses it to find which edge was tapped.
     */
    protected PointF lastReleasePoint;
    private String pressedEdge;
    /**
     * The single-item adjust controller, rebuilt by every loadShortcuts call. focusItem keeps its
     * selection in step with the focused item.
     */
    private ShortcutSingleAdjustController menu;

    public ShortcutModeController(TalkBackService service, ArrayMap<String, List<FocusNode>> shortcuts) {
        super(service);
        isLandscape = service.getShortcutController().isPackageBlocked(service.getRootPackageName());
        // Must run after isLandscape is set, because the ShortcutPage constructor reads that field
        // for every size lookup.
        loadShortcuts(shortcuts);
    }

    @Override
    public void resetTouch() {
        // Ends the current touch so the next onTouchPoint counts as a new press. lastReleasePoint,
        // lastEdgeRect and lastFocusIndex are kept.
        touchActive = false;
        pressedEdge = null;
        touchStartPoint = null;
    }

    /**
     * Maps a screen point to a slot index along a page's edge rectangle. hitTest makes a fresh
     * instance for each call, so hitIndex starts at -1 and stays -1 when the page is null.
     */
    public class ShortcutHitTester {
        private int hitIndex = -1;
        private float slotSize;
        private float touchOffset;

        public void computeHit(ShortcutPage page, int x, int y) {
            if (page == null) {
                return;
            }

            int pageSize = page.getPageSize();
            Rect edgeRect = page.getEdgeRect();
            // A point outside the page's edge rectangle gives no hit, so a drag that leaves the
            // dock stops moving focus.
            if (!edgeRect.contains(x,y)) {
                hitIndex = -1;
                return;
            }

            float from;
            float to;
            // Side edges lay out their slots vertically, so the offset is measured down from the
            // rectangle's top. Any other edge, such as the bottom, measures from the rectangle's
            // left.
            if (page.getEdgeName().equals("LEFT_EDGE")
                    || page.getEdgeName().equals("RIGHT_EDGE")) {
                from = edgeRect.top;
                to = edgeRect.bottom;
                touchOffset = y - from;
            } else {
                from = edgeRect.left;
                to = edgeRect.right;
                touchOffset = x - from;
            }
            // Each slot is an equal share of the rectangle's length. Example: top 400, bottom 1000
            // and pageSize 6 give slotSize 100, and a touch at y 730 has offset 330, which
            // truncates to index 3.
            slotSize = (to - from) / pageSize;
            int index = (int)(touchOffset / slotSize);
            if (touchOffset < 0 || index > pageSize - 1) {
                hitIndex = -1;
            }

            if ((index+1)*slotSize < touchOffset) {
                hitIndex = -1;
            }
            hitIndex = index;
        }

        /**
         * Returns -1 for no slot, otherwise a slot within the visible page, which callers add to
         * that page's first index.
         */
        public int getHitIndex() {
            return hitIndex;
        }
    }

    /**
     * Bit 8 of the value returned by getStatus is used throughout this class as a flag. When
     * the flag is set, the fuzzy results are cleared once focus has moved to an edge page.
     */
    private void dismissCenterBan() {
        // Only the fuzzy-input bit is tested, and the status value itself is not rewritten here,
        // unlike in exitShortcutEdit.
        int status = service.getShortcutController().getStatus();
        if ((status & ShortcutManagerImp.STATUS_FUZZY_INPUT) != 0) {
            ((ShortcutManagerImp)service.getShortcutController()).clearFuzzyResults();
        }
    }

    /**
     * Returns shortcut mode to an idle state for a tutorial step. It hides the panel, clears the
     * selection, announces, stops the menu's adjusting, and drops the current page after resetting
     * its focus, so a later return starts from scratch. Recording starts on every call, but the
     * tip is shown and spoken only on the list page the service reports.
     */
    public void showWeChatScanTutorial() {
        dismiss();
        clearSelection();
        announcePage();
        menu.stopAdjust();
        if (currentPage2 != null) {
            currentPage2.setFocusIndex(-1);
        }
        currentPage2 = null;

        if (service.isWeChatListPage()) {
            service.getShortcutController().setStatus(16);
        }
        service.getShortcutController().startRecording();

        exitShortcutEdit();

        if (service.isWeChatListPage()) {
            String tip = "请您进入微信扫一扫页面，并执行「向右向下」手势，确定将微信扫一扫添加为快捷键。";
            service.getShortcutView().setToastMessage(tip);
            AccessibilityUtils.speakText(tip);
        }
    }

    /**
     * Clears the fuzzy results and plays the delete sound only while the fuzzy-input bit is set.
     * Voice input is stopped and the controller's state cleared in every case.
     */
    public void deleteShortcut() {
        int status = service.getShortcutController().getStatus();
        if ((status & ShortcutManagerImp.STATUS_FUZZY_INPUT) != 0) {
            ((ShortcutManagerImp)service.getShortcutController()).clearFuzzyResults();
            service.dispatchCommand(SoundKey.SHORTCUT_DELETE);
        }

        service.stopVoiceInput();
        service.getShortcutController().clearState();
    }

    /**
     * The overlay is hidden and exitShortcutMode is called first. The activity launch is then
     * posted 500 ms later on the main looper. FLAG_ACTIVITY_NEW_TASK is required because the activity is started
     * from a service context.
     */
    public void openMainActivity() {
        service.hideOverlay();
        service.getShortcutController().exitShortcutMode();
        new Handler(Looper.getMainLooper()).postDelayed(()->{
            Intent intent = new Intent(service, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together with FLAG_ACTIVITY_NEW_TASK, this flag lets the launch open a new task even
            // when one for MainActivity already exists.
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            service.startActivity(intent);
        }, 500);
    }

    /**
     * Leaves the fuzzy-input editing state. It empties the center page, clears only the fuzzy bit
     * so the other status bits survive, then hides the dock panels. focusItem calls this on the
     * first focus of any edge page.
     */
    private void exitShortcutEdit() {
        clearCenterBan();
        int status = service.getShortcutController().getStatus();
        service.getShortcutController().replaceStatus(status & ~ShortcutManagerImp.STATUS_FUZZY_INPUT);

        // 清空屏幕
        service.getOverlayController().hideDockPanels();
    }

    /**
     * Replaces the list only when it has items, so an empty center page is left as it is. When no
     * CENTER_BAN page was loaded, getPage returns a fresh empty page and nothing changes.
     */
    private void clearCenterBan() {
        ShortcutPage centerBan = getPage("CENTER_BAN");
        if (centerBan.items.size() > 0) {
            centerBan.setItems(new ArrayList<>());
        }
    }

    /**
     * Moves focus to the next item of the center page, which holds the fuzzy input results.
     * Switching to that page resets focus, so the first call lands on item 0, and later calls step
     * forward and stop at the last item. If the page is empty, hasItems plays the empty sound and
     * currentPage2 becomes null. The service's page checks then decide which tutorial tip is shown
     * and spoken.
     */
    public void updateCenterBanPage() {
        ShortcutPage centerBan = getPage("CENTER_BAN");
        if (currentPage2 != centerBan) {
            currentPage2 = centerBan;
            currentPage2.setFocusIndex(-1);
        }

        // silent is true here, so no focus sound plays. The item is still highlighted, and the
        // first focus still speaks the page range.
        if (!currentPage2.focusNextItem(true)) {
            currentPage2 = null;
        }

        if (currentPage2 != null) {
            // 如果播报的结果包含朋友圈，语音提示
            if (service.isWeChatMainPage() && currentPage2.getItems().stream().filter(item -> item.toString()
                    .equals("朋友圈"))
                    .collect(Collectors.toList()).size() > 0) {
                String tip = "请您滑动键盘上方的快捷键，选择「朋友圈」快捷键，并双击激活。";
                service.getShortcutView().setToastMessage(tip);

                // The toast shows the tip alone, while the spoken text appends the listen-again
                // string.
                tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                AccessibilityUtils.speakText(tip);
            }
        }

        if (service.canTriggerShortcut()) {
            String tip = "一般情况下，默认选中「微信」快捷键，并伴有快捷键名称的语音播报。若未选中「微信」快捷键，请您左右滑动屏幕中间的快捷键，选中「微信」快捷键。双击即可激活跳转。";
            service.getShortcutView().setToastMessage(tip);

            tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
            AccessibilityUtils.speakText(tip);
        }
    }

    /**
     * Rebuilds all pages and the menu from the controller's current action map, so existing pages
     * are replaced along with their focus.
     */
    public void refreshShortcuts() {
        loadShortcuts(service.getShortcutController().getActionMap());
    }

    /**
     * Every FocusNode in the lists must be an ItemNode, because both the comparator and the page
     * building cast to it. Lists are sorted in place, so the caller's map sees the new order.
     */
    public void loadShortcuts(ArrayMap<String, List<FocusNode>> shortcuts) {
        for (Map.Entry<String, List<FocusNode>> entry : shortcuts.entrySet()) {
            // Sorts descending by weight: weights 3, 9 and 5 become 9, 5 and 3, so the heaviest
            // shortcut lands in slot 0 of the first page.
            entry.getValue().sort((i,j)-> {
                return ((ItemNode) j).getEntry().getWeight() - ((ItemNode)i).getEntry().getWeight();
            });
            // TOP_EDGE gets no page, and onTouchPoint also ignores presses that start on it.
            if (!entry.getKey().equals("TOP_EDGE")) {
                if (entry.getValue() != null) {
                    putPage(entry.getKey(), entry.getValue().stream().map(v -> (ItemNode)v).collect(Collectors.toList()));
                } else {
                    putPage(entry.getKey(), null);
                }
            }
        }

        shortcutsByEdge = shortcuts;

        // The old menu's parent is set to null before its replacement is built and attached to
        // this controller.
        if (menu != null) {
            menu.setParent(null);
        }
        menu = new ShortcutSingleAdjustController(service, shortcutsByEdge);
        menu.setParent(this);
    }

    /**
     * Returns the list as passed to the last loadShortcuts call, now sorted, or null for an
     * unknown edge.
     */
    public List<FocusNode> getShortcuts(String edgeName) {
        return shortcutsByEdge.getOrDefault(edgeName, null);
    }

    @Override
    public void speak() {
        // Speaks a tutorial tip matching the page the service reports, or a general usage hint,
        // but only while the fuzzy-input bit is clear. The list-page check stands outside the
        // else-if chain, so it can speak as well as one of the others. In every case the selection
        // and panel are then cleared, and no page stays current.
        int status = service.getShortcutController().getStatus();
        if ((status & ShortcutManagerImp.STATUS_FUZZY_INPUT) == 0) {
            if (service.isWeChatListPage()) {
                String tip = "快捷模式已开启，请您进入微信app后，执行「下边缘上滑」手势，进入添加快捷键模式。";
                tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                service.getShortcutView().setToastMessage(tip);
                AccessibilityUtils.speakText(tip);
            }
            if (service.isWeChatContactPage()) {
                String tip = "请您滑动左边缘，选中“扫一扫”，并双击激活。";
                tip =  tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                service.getShortcutView().setToastMessage(tip);
                AccessibilityUtils.speakText(tip);
            } else if (service.isWeChatVoicePage()) {
                String tip = "请您在左边缘位置处，快速执行「向下向上」手势（过程不抬手），激活功能菜单。";
                tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                service.getShortcutView().setToastMessage(tip);
                AccessibilityUtils.speakText(tip);
            } else if (service.isWeChatSearchPage()) {
                String tip = "第3部分已完成，进入第4部分，调整单个快捷键，这里以删除为例，请您滑动右边缘，选中微信扫一扫后，快速执行「向下向上」手势（过程不抬手），激活功能菜单。";
                tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                service.getShortcutView().setToastMessage(tip);
                AccessibilityUtils.speakText(tip);
            } else if (service.isWeChatMainPage()) {
                String tip = "请您在屏幕上执行双指上滑手势打开快捷键盘。快捷键盘默认命令全拼输入。您也可以在读屏设置中，打开输入首字母的开关。在屏幕中间执行「向下向左」手势可以清空您输入的内容。请您想象字母的大致位置，在快捷键盘上输入‘朋友圈’的全拼。";
                tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                service.getShortcutView().setToastMessage(tip);
                AccessibilityUtils.speakText(tip);
            } else if (service.canTriggerShortcut()) {
                String tip = "请您三指点击屏幕激活语音输入·。";
                tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                service.getShortcutView().setToastMessage(tip);
                AccessibilityUtils.speakText(tip);
            } else {
                // This hint is spoken without a toast and without the listen-again suffix.
                AccessibilityUtils.speakText("快捷模式已开启，滑动边缘选择快捷键，下边缘上滑添加快捷键，边缘下上手势进入调整整个边缘快捷键");
            }
        }

        clearSelection();
        dismiss();
        announcePage();
        currentPage2 = null;
    }

    /**
     * Returns true whenever a page is active and the menu is not managed, so the touch is consumed
     * even when focus does not move. Focus moves only when the hit slot changes and maps to an
     * existing item.
     */
    private boolean handleDrag(float x, float y) {
        if (!isManaged(menu) && currentPage2 != null) {
            int pageSize = currentPage2.getPageSize();
            ShortcutHitTester hitter = hitTest(x, y, currentPage2.getEdgeName());
            int hit = hitter.getHitIndex();

            if (hit != lastFocusIndex && hit >= 0) {
                int count = currentPage2.getItems().size();
                if (count > 0) {
                    int focusIndex = currentPage2.getFocusIndex();
                    // The slot is added to the first index of the page currently shown. Example:
                    // with pageSize 5, focusIndex 7 is on page 1, so slot 2 gives item 7. With no
                    // focus yet (-1), page 0 is used and slot 2 gives item 2.
                    int newIndex = (focusIndex > -1 ? (focusIndex / pageSize) : 0) * pageSize + hit;
                    // Slots past the end of a short last page are ignored, for example slot 4 on a
                    // page that holds only items 5 to 7.
                    if (newIndex < count) {
                        AccessibilityUtils.setVoiceEnabled(true);
                        currentPage2.focusItem(newIndex, false);
                        lastFocusIndex = hit;
                    }
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchPoint(float x, float y) {
        // The first point of a touch fixes the pressed edge. When that edge's page is not the
        // current one, it becomes current with no focus, so the drag starts on page 0.
        if (!touchActive) {
            touchStartPoint = new PointF(x, y);
            touchActive = true;
            pressedEdge = edgeAt(x, y);
            // A null edge or TOP_EDGE means the press started outside any pageable edge, and
            // currentPage2 is left as it was.
            if (pressedEdge == null || pressedEdge.equals("TOP_EDGE")) {
                pressedEdge = null;
            } else {
                ShortcutPage page = getPage(pressedEdge);
                // getPage never returns null. For an unloaded edge it returns a new empty page,
                // and that page becomes current.
                if (page != null && page != currentPage2) {
                    currentPage2 = page;
                    currentPage2.setFocusIndex(-1);
                    lastFocusIndex = -1;
                }
            }
        } else {
            // Moves under 5 px on both axes from the previous accepted point are dropped and
            // report false, so jitter does not advance the start point.
            if (Math.abs(touchStartPoint.x - x) < 5 && Math.abs(touchStartPoint.y - y) < 5) {
                return false;
            }

            // updateEdgeRect must run before touchStartPoint is replaced, because it measures dx
            // and dy from the previous point.
            if (updateEdgeRect(x, y)) {
                service.dispatchCommand(SoundKey.SHORTCUT_TOUCH);
            }
            touchStartPoint = new PointF(x, y);
        }

        // Both the first point and later moves end in handleDrag, so a press that starts inside a
        // slot focuses it right away.
        return handleDrag(x, y);
    }

    /**
     * Builds a new page, so the focus state of any page it replaces is lost. A null list is
     * accepted, and getItems later turns it into an empty list.
     */
    public void putPage(String edgeName, List<ItemNode> items) {
        ShortcutPage page = new ShortcutPage(edgeName, items);
        pagesByEdge.put(edgeName, page);
    }

    /**
     * The default is created on every miss and never stored. Two calls for an unloaded edge
     * therefore return different objects, and identity checks against currentPage2 see them as a
     * change.
     */
    public ShortcutPage getPage(String edgeName) {
        return pagesByEdge.getOrDefault(edgeName, new ShortcutPage(edgeName));
    }

    /**
     * Holds one edge's shortcuts, split into pages of pageSize items. focusIndex indexes the whole
     * list, while the adapter shows only the page that contains it. The geometry is computed once
     * at construction from the dock sizes and the screen size at that moment.
     */
    public class ShortcutPage {
        private List<ItemNode> items;
        private ShortcutAdapter pageView;
        private String edgeName;
        private Rect edgeRect;
        private List<Rect> edgeRects;
        /**
         * pageLength is the dock's length along the edge and pageThickness its depth into the
         * screen, both in pixels. For side edges the length includes padding and, when isLandscape
         * is false, one extra button.
         */
        private int pageLength;
        private int pageThickness;
        /**
         * -1 means nothing is focused yet, and focusItem treats a change from -1 as the first
         * focus.
         */
        private int focusIndex = -1;
        /**
         * Stays 1 for a page with no edge name, so divisions by pageSize never divide by zero.
         */
        private int pageSize = 1;

        public ShortcutPage(String edgeName) {
            this(edgeName, new ArrayList<>());
        }
        public ShortcutPage(String edgeName, List<ItemNode> items) {
            this.edgeName = edgeName;
            this.edgeRect = new Rect();
            edgeRects = new ArrayList<>();
            int edge;
            int buttonSize;
            // A null edge name skips the geometry, leaving an empty edgeRect that contains no
            // point, with layout mode 0.
            if (this.edgeName != null) {
                edge = ShortcutAdapter.getEdgeIndex(this.edgeName);
                pageSize = ShortcutDockPanel.getDockItemCount(edge, isLandscape);
                if (edge == 3) {
                    // 底边缘：快捷键横向排列，左右两端为翻页区域
                    buttonSize = ShortcutDockPanel.getVerticalDockButtonWidth();
                    pageLength = ShortcutDockPanel.getDockItemHeight(isLandscape);
                    pageThickness = pageSize * buttonSize;
                    // The bottom rectangle spans the full screen width and rises pageLength from
                    // the bottom. Its paging zones are 50 px strips at each end.
                    edgeRect.top = DraleTecOverlay.screenHeight - pageLength;
                    edgeRect.left = 0;
                    edgeRect.right = DraleTecOverlay.screenWidth;
                    edgeRect.bottom = DraleTecOverlay.screenHeight;
                    edgeRects.add(new Rect(0, edgeRect.top, 50, edgeRect.bottom));
                    edgeRects.add(new Rect(edgeRect.right - 50, edgeRect.top, edgeRect.right, edgeRect.bottom));
                } else {
                    // 左右边缘：快捷键纵向排列，上下两端为翻页区域
                    buttonSize = ShortcutDockPanel.getDockButtonHeight(isLandscape);
                    pageThickness = ShortcutDockPanel.getVerticalDockButtonWidth();
                    // Example with isLandscape false, pageSize 5, buttonSize 100 and padding 20:
                    // pageLength is 6 * 100 + 40 = 640.
                    pageLength = (isLandscape ? pageSize : pageSize + 1) * buttonSize
                            + ShortcutDockPanel.getDockPadding(isLandscape) * 2;
                    // Continuing the example on a 2000 px screen: centering gives (2000 - 640) / 2
                    // = 680, and adding padding 20 and the extra button 100 puts the first slot at
                    // 800. The bottom then lands at 800 + 500 = 1300.
                    edgeRect.top = (int) ((DraleTecOverlay.screenHeight - pageLength) / 2.0F)
                            + ShortcutDockPanel.getDockPadding(isLandscape) + (isLandscape ? 0 : buttonSize);
                    edgeRect.left = edge == 1 ? 0 : DraleTecOverlay.screenWidth - pageThickness;
                    edgeRect.right = edgeRect.left + pageThickness;
                    edgeRect.bottom = edgeRect.top + pageSize * buttonSize;
                    // The paging zones overlap the slot area: one runs from 10 px above the first
                    // slot to 20 px into it, the other from 20 px into the last slot to 10 px
                    // below it. With the numbers above, that is y 790 to 820 and y 1280 to 1310.
                    edgeRects.add(new Rect(edgeRect.left, edgeRect.top - 10, edgeRect.right, edgeRect.top + 20));
                    edgeRects.add(new Rect(edgeRect.left, edgeRect.bottom - 20, edgeRect.right, edgeRect.bottom + 10));
                }
            } else {
                edge = 0;
                buttonSize = 0;
            }
            // items must be assigned before the adapter is built, because getPageItems reads it.
            this.items = items;
            // The adapter starts on page 0, and getPageItems yields null when the list is empty.
            pageView = new ShortcutAdapter(getPageItems(0), service);
            pageView.setLayoutMode(edge);
            pageView.setHomeMode(isLandscape);
            pageView.setItemSize(buttonSize);
            // The highlight color is the vibrant swatch of the root app's icon, with the parsed
            // default as fallback. Any exception is logged, and the adapter keeps whatever color
            // it had.
            if (!isLandscape && service.getRootPackageName() != null) {
                try {
                    int color = Palette.from(service.getIcon(service.getRootPackageName())).generate()
                            .getVibrantColor(Color.parseColor("#1677ff"));
                    pageView.setHighlightColor(color);
                } catch (Exception e) {
                    Log.e("BaseShortcutPageController", "获取主题色失败", e);
                }
            }
        }

        /**
         * Replaces a null list with an empty one on first access, so callers can call size() and
         * stream() directly.
         */
        public List<ItemNode> getItems() {
            if (items == null) {
                items = new ArrayList<>();
            }
            return items;
        }

        /**
         * Unlike getItems, this never allocates, so a null list counts as zero items.
         */
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public int getFocusIndex() {
            return focusIndex;
        }

        /**
         * With no focus, -1 / pageSize truncates to 0 when pageSize is above 1, so an unfocused
         * page counts as page 0.
         */
        public int getCurrentPageIndex() {
            if (getItemCount() == 0) {
                return 0;
            }
            return focusIndex/pageSize;
        }

        /**
         * Returns null when nothing is focused, or when the index is past a list that setItems
         * shrank.
         */
        public FocusNode getCurrentItem() {
            return (focusIndex > -1 && focusIndex < getItems().size()) ? getItems().get(focusIndex) : null;
        }

        public int getPageCount() {
            if (getItemCount() == 0) return 0;
            // Example: 10 items with pageSize 4 give ceil(2.5) = 3 pages.
            return (int)Math.ceil(((float)getItemCount() / (float)pageSize));
        }

        public int getPageSize() {
            return pageSize;
        }

        /**
         * Replaces the list without touching focusIndex or the adapter. This is how the center
         * page gets emptied.
         */
        public void setItems(List<ItemNode> items) {
            this.items = items;
        }

        /**
         * Posts to the main thread because it changes overlay views. focusItem calls this on first
         * focus to show this page's adapter.
         */
        public void updatePageView() {
            AccessibilityUtils.runOnMainThread(()-> {
                int edge = ShortcutAdapter.getEdgeIndex(edgeName);
                service.getOverlayController().updateDockPanels(pageView, edge);
            });
        }

        protected List<Rect> getEdgeRects() {
            return edgeRects;
        }

        /**
         * Takes a slot within the shown page, not a list index, and posts to the main thread to
         * mark that slot selected in the adapter and redraw.
         */
        public void speakPageItem(int i) {
            AccessibilityUtils.runOnMainThread(()-> {
                pageView.setSelectedIndex(i);
                pageView.notifyDataSetChanged();
            });
        }

        public String getEdgeName() {
            return edgeName;
        }

        protected Rect getEdgeRect() {
            return edgeRect;
        }

        /**
         * Steps focus back one item, and refocuses item 0 when already at index 0 or when nothing
         * is focused. Crossing back over a page start goes through focusPageBoundary, which loads
         * the previous page and lands on its last item.
         */
        public boolean focusPrevItem() {
            if (!hasItems()) return false;

            int newIndex = focusIndex;
            if (focusIndex - 1 < 0) {
                newIndex = 0;
            } else {
                --newIndex;
            }

            // Example with pageSize 4: from index 4, the new index 3 ends a page, so page 0 is
            // loaded and item 3 focused.
            if (newIndex % pageSize == pageSize - 1) {
                focusPageBoundary(false);
                return true;
            }

            return focusItem(newIndex, false);
        }

        /**
         * Steps forward one item and stays on the last item at the end of the list. silent applies
         * only when no page change happens, because focusNextPage always plays the focus sound.
         */
        public boolean focusNextItem(boolean silent) {
            if (!hasItems()) return false;

            int count = items.size();
            int newIndex = focusIndex + 1;
            if (newIndex >= count) {
                newIndex = count - 1;
            }

            // Example with pageSize 4 and 6 items: from index 3, the new index 4 starts page 1, so
            // focusNextPage loads it. At the last item the new index equals focusIndex, so that
            // item is refocused instead.
            if (newIndex/pageSize > 0 && newIndex%pageSize == 0 && newIndex != focusIndex) {
                focusNextPage();
                return true;
            }

            return focusItem(newIndex, silent);
        }

        public void focusNextPage() {
            if (getItemCount() == 0) {
                return;
            }

            int nextPageIndex = focusIndex/pageSize + 1;
            // Example with 6 items, pageSize 4 and focus 2: next page 1 starts at 4, which lies
            // within 0 to 5, so the move happens. Otherwise nothing changes.
            if (nextPageIndex * pageSize <= getItemCount()-1) {
                int newIndex = pageSize * nextPageIndex;
                // The adapter must be updated before focusItem runs, because getCurrentPageIndex
                // still reads the old focusIndex at this point.
                pageView.updateItems(getPageItems(getCurrentPageIndex() + 1));
                focusItem(newIndex, false);
                announcePageInfo();
            }
        }

        /**
         * Goes to the first item of the previous page. focusPrevItem uses the same helper with
         * firstItem false to land on that page's last item.
         */
        public void focusPrevPage() {
            focusPageBoundary(true);
        }

        private void focusPageBoundary(boolean firstItem) {
            if (getItemCount() == 0) {
                return;
            }

            // Example with pageSize 4 and focus 9: that is page 2, so the previous page 1 covers
            // items 4 to 7. On the first page, previousPageIndex is negative and nothing happens.
            int previousPageIndex = (focusIndex/pageSize) - 1;
            if (previousPageIndex >= 0) {
                int start = previousPageIndex * pageSize;
                int end = start + pageSize - 1;
                if (end > getItemCount() - 1) {
                    end = getItemCount() - 1;
                }
                // As in focusNextPage, the adapter is updated while focusIndex still points into
                // the old page.
                pageView.updateItems(getPageItems(getCurrentPageIndex() - 1));
                if (firstItem) {
                    focusItem(start, false);
                } else {
                    focusItem(end, false);
                }
                announcePageInfo();
            }
        }

        private List<ItemNode> getPageItems(int pageIndex) {
            if (items == null || items.size() == 0) {
                return null;
            }
            // Example with pageSize 4, 10 items and page 2: start 8, end 11, clamped to 9, so
            // items 8 and 9 are returned.
            int start = pageIndex*pageSize;
            int end = start+pageSize-1;
            if (end > getItemCount() - 1) {
                end = getItemCount() - 1;
            }
            List<ItemNode> pageItems = new ArrayList<>();
            // The subList is copied into a new list, so the adapter does not hold a live view of
            // items.
            pageItems.addAll(items.subList(start, end+1));
            return pageItems;
        }

        /*
         * 聚焦指定项；首次聚焦时刷新面板并播报页信息
         * */
        public boolean focusItem(int index, boolean silent) {
            boolean firstFocus = false;

            if (!hasItems()) {
                return false;
            }

            int count = getItemCount();
            // An out-of-range index returns false with no change to focus, sound or adapter.
            if (index < 0 || index > count - 1) {
                return false;
            }

            // The first focus on an edge page leaves the fuzzy-input state and empties the center
            // page. The center page skips this step, so its own results are not erased.
            if (focusIndex == -1) {
                if (!edgeName.equals("CENTER_BAN")) {
                    exitShortcutEdit();
                    clearCenterBan();
                }

                updatePageView();
                firstFocus = true;
            }

            focusIndex = index;

            if (!silent) {
                service.dispatchCommand(SoundKey.SHORTCUT_FOCUS);
            }

            FocusNode node = items.get(focusIndex);
            setCurrentPage(node);
            // The adapter receives the slot within the shown page: for example, index 6 with
            // pageSize 4 is slot 2.
            speakPageItem(focusIndex%pageSize);

            // The menu is removed from ControllerManager and given the newly focused item as its
            // selection, so a later single-item adjust acts on that item.
            ControllerManager.getInstance().removeController(menu);
            menu.setSelected((ItemNode) node);

            // Page info is spoken only on the first focus. Page changes speak it from
            // focusNextPage and focusPageBoundary instead.
            if (firstFocus) {
                announcePageInfo();
            }

            return true;
        }

        private void announcePageInfo() {
            // Builds a 1-based range for the shown page. Example: pageSize 4, focus 5 and 6 items
            // give 5 to 8, clamped to 6, with ceil(6 / 4) = 2 pages.
            int firstItemIndex = focusIndex/pageSize*pageSize+1;
            int lastItemIndex = firstItemIndex+pageSize-1;
            if (lastItemIndex > getItemCount()) {
                lastItemIndex = getItemCount();
            }

            AccessibilityUtils.speakText(firstItemIndex+"到"+lastItemIndex+"项，共"+
                    (int)Math.ceil((float)getItemCount()/(float)pageSize)+"页");
        }

        /**
         * Callers set -1 before focusing, so the next focusItem counts as a first focus and
         * refreshes the panel.
         */
        public void setFocusIndex(int index) {
            focusIndex = index;
        }

        /**
         * canGoBack and canGoForward let updateEdgeRect decide whether entering a paging zone gets
         * reported.
         */
        public boolean canGoBack() {
            if (getPageCount() == 0) {
                return false;
            }
            return getCurrentPageIndex() > 0;
        }

        public boolean canGoForward() {
            if (getPageCount() == 0) {
                return false;
            }
            return getCurrentPageIndex() < getPageCount()-1;
        }

        /**
         * Has side effects when the list is empty: it plays the empty sound, announces, and
         * removes the current ControllerManager controller when that is an ItemNode. Every focus
         * method relies on this for its feedback.
         */
        private boolean hasItems() {
            if (items != null && items.size() != 0) {
                return true;
            }

            service.dispatchCommand(SoundKey.EMPTY);
            announcePage();
            FocusNode node = ControllerManager.getInstance().getCurrentController();
            if (node instanceof ItemNode) {
                ControllerManager.getInstance().removeController(node);
            }
            return false;
        }
    }

    @Override
    public boolean handleEvent(TalkBackEvent event) {
        // Checks gestures in a fixed order, and an early branch can return before later ones see
        // the event. Returns false when no branch consumes it.
        if (event.equals(TalkBackEvent.EVENT_RIGHT_TOP_DOUBLE_CLICK)) {
            service.stopVoiceInput();
            service.getShortcutView().showCurrentMessage();
            return true;
        }

        if (event.equals(TalkBackEvent.EVENT_CENTER_CLICK)) {
            // 点击查询左右
            if (lastReleasePoint != null && (service.getShortcutController().getStatus() & ShortcutManagerImp.STATUS_FUZZY_INPUT) == 0) {
                String edgeName = edgeAt(lastReleasePoint.x, lastReleasePoint.y);
                if (edgeName != null && (edgeName.equals("LEFT_EDGE")
                        || edgeName.equals("RIGHT_EDGE")
                        || edgeName.equals("BOTTOM_EDGE"))) {
                    ShortcutPage page = getPage(edgeName);
                    // The tapped page becomes current only when the tap hits a slot of a non-empty
                    // page. Otherwise the simulated drag runs against whichever page was already
                    // current.
                    if (page != null && page != currentPage2) {
                        ShortcutHitTester hitter = hitTest(lastReleasePoint.x, lastReleasePoint.y, edgeName);
                        if (hitter.hitIndex > -1
                                && page.getItems() != null && page.getItems().size() > 0) {
                            currentPage2 = page;
                            currentPage2.setFocusIndex(-1);
                            lastFocusIndex = -1;
                        }
                    }

                    // 模拟一次拖动行为
                    handleDrag(lastReleasePoint.x, lastReleasePoint.y);
                }
            }
        }

        //current page == right
        if (event.equals(TalkBackEvent.EVENT_RIGHT_GESTURE_UP)
                || event.equals(TalkBackEvent.EVENT_RIGHT_GESTURE_DOWN)) {
            ShortcutPage page = getPage("RIGHT_EDGE");
            service.stopVoiceInput();
            // Repeating the swipe while this page is current only stops voice input. A switch
            // focuses item 0 with sound and page info.
            if (page != currentPage2) {
                currentPage2 = page;
                currentPage2.setFocusIndex(-1);
                if (!currentPage2.focusItem(0, false)) {
                    currentPage2 = null;
                }
                dismissCenterBan();
            }
            return true;
        }

        //current page == left
        if (event.equals(TalkBackEvent.EVENT_LEFT_GESTURE_UP)
                || event.equals(TalkBackEvent.EVENT_LEFT_GESTURE_DOWN)) {
            ShortcutPage page = getPage("LEFT_EDGE");
            service.stopVoiceInput();
            if (page != currentPage2) {
                currentPage2 = page;
                currentPage2.setFocusIndex(-1);
                if (!currentPage2.focusItem(0, false)) {
                    currentPage2 = null;
                }
                dismissCenterBan();
            }
            return true;
        }

        if (event.equals(TalkBackEvent.EVENT_BOTTOM_GESTURE_LEFT)
                || event.equals(TalkBackEvent.EVENT_BOTTOM_GESTURE_RIGHT)) {
            ShortcutPage page = getPage("BOTTOM_EDGE");
            service.stopVoiceInput();
            // A swipe along the bottom edge first switches to that page. Once it is current, the
            // same swipes step to the previous or next item.
            if (page != currentPage2) {
                currentPage2 = page;
                currentPage2.setFocusIndex(-1);
                if (!currentPage2.focusItem(0, false)) {
                    currentPage2 = null;
                }
                dismissCenterBan();
            } else {
                // 按方向修正光标
                if (event.equals(TalkBackEvent.EVENT_BOTTOM_GESTURE_LEFT)) {
                    if (!currentPage2.focusPrevItem()) {
                        currentPage2 = null;
                    }
                } else {
                    if (!currentPage2.focusNextItem(false)) {
                        currentPage2 = null;
                    }
                }
            }

            return true;
        }

        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_LEFT)
                || event.equals(TalkBackEvent.EVENT_RIGHT_GESTURE_LEFT)) {
            // When hasFlag(8) is true, stepping targets the center page whatever page was current.
            if (hasFlag(8)) {
                currentPage2 = getPage("CENTER_BAN");
            }

            if (currentPage2 == null) {
                return false;
            }

            // With an empty current page, the event is not consumed here and goes on to the later
            // checks.
            if (currentPage2.getItems().size() > 0) {
                if (!currentPage2.focusPrevItem()) {
                    currentPage2 = null;
                }
                dismissCenterBan();
                return true;
            }
        }

        if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT)
                || event.equals(TalkBackEvent.EVENT_LEFT_GESTURE_RIGHT)) {
            if (hasFlag(8)) {
                currentPage2 = getPage("CENTER_BAN");
            }

            if (currentPage2 == null) {
                return false;
            }

            if (currentPage2.getItems().size() > 0) {
                if (!currentPage2.focusNextItem(false)) {
                    currentPage2 = null;
                }
                dismissCenterBan();
                return true;
            }
        }

        // Page jumps apply only to edge pages; on the center page these gestures fall through.
        if (currentPage2 != null && !currentPage2.getEdgeName().equals("CENTER_BAN")) {
            if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_RIGHT_LEFT)) {
                currentPage2.focusNextPage();
                return true;
            }

            if (event.equals(TalkBackEvent.EVENT_CENTER_GESTURE_LEFT_RIGHT)) {
                currentPage2.focusPrevPage();
                return true;
            }
        }

        // Edge-wide adjustment starts only when no item is focused. With a focused item, the same
        // up-down gestures reach the single-item branch at the end.
        if (currentPage2 == null || currentPage2.getCurrentItem() == null) {
            String edgeName = "LEFT_EDGE";
            int fromDown = -1;

            switch (event) {
                // There is no break after this case, so down-up sets fromDown and then also takes
                // the right-edge assignment.
                case EVENT_RIGHT_GESTURE_DOWN_UP:
                    fromDown = 1;
                case EVENT_RIGHT_GESTURE_UP_DOWN:
                    edgeName = "RIGHT_EDGE";
                    break;
                // Left-edge gestures keep the LEFT_EDGE default.
                case EVENT_LEFT_GESTURE_DOWN_UP:
                    fromDown = 1;
                    break;
                case EVENT_LEFT_GESTURE_UP_DOWN:
                    break;
                case EVENT_BOTTOM_GESTURE_RIGHT_LEFT:
                case EVENT_BOTTOM_GESTURE_LEFT_RIGHT:
                    fromDown = 1;
                    edgeName = "BOTTOM_EDGE";
                    break;
                // Any other event sets edgeName to null, so the adjust block below is skipped.
                default:
                    edgeName = null;
                    fromDown = 0;
                    break;
            }

            if (edgeName != null) {
                // Emptiness is checked on the controller's live action map, not on the loaded
                // pages. An empty edge gets a spoken refusal, and the event is still consumed.
                List<FocusNode> items = service.getShortcutController().getActionMap().get(edgeName);
                if (items == null || items.size() == 0) {
                    AccessibilityUtils.speakWithRate("该边缘暂无快捷键，不能对其进行调整", 0);
                    return true;
                }
                // The edge adjuster is pushed and sent the center down-up or up-down event that
                // matches the gesture's direction. This controller then leaves the fuzzy-input
                // state.
                EdgeAdjustController modeController = new EdgeAdjustController(service, edgeName);
                ControllerManager.getInstance().push(modeController, true);
                modeController.handleEvent(fromDown > 0 ? TalkBackEvent.EVENT_CENTER_GESTURE_DOWN_UP
                        : TalkBackEvent.EVENT_CENTER_GESTURE_UP_DOWN);
                exitShortcutEdit();
                return true;
            }
        }

        // On the chat page the service reports, a center double click gives a spelling tip and
        // sets window sub-state 1 instead of activating anything.
        if (event.equals(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK) && service.isWeChatChatPage()) {
            String tip = "请您想象字母的大致位置，在快捷键盘上输入「朋友圈」的拼音全拼。p,e,n,g,y,o,u,q,u,a,n。";
            service.getShortcutView().setToastMessage(tip);
            String tip2 = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
            AccessibilityUtils.speakText(tip2);

            service.setWindowSubState(1);
            return true;
        }

        switch (event) {
            //左上、右下、左下双击等同于中间双击
            case EVENT_LEFT_TOP_DOUBLE_CLICK:
            case EVENT_RIGHT_BOTTOM_DOUBLE_CLICK:
            case EVENT_LEFT_BOTTOM_DOUBLE_CLICK:
                // Re-dispatched through ControllerManager, so whichever controller is active
                // handles it as a center double click.
                ControllerManager.getInstance()
                        .dispatchEvent(TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK);
                return true;
        }

        switch (event) {
            //左,右,中滑动边缘 - 当前项非空 单项调整
            case EVENT_LEFT_GESTURE_UP_DOWN:
            case EVENT_LEFT_GESTURE_DOWN_UP:
            case EVENT_RIGHT_GESTURE_UP_DOWN:
            case EVENT_RIGHT_GESTURE_DOWN_UP:
            case EVENT_CENTER_GESTURE_UP_DOWN:
            case EVENT_CENTER_GESTURE_DOWN_UP:
                // Needs a focused item on an edge page. The menu takes that item and becomes the
                // current page, and the fuzzy-input state is left.
                if (currentPage2 != null && !currentPage2.getEdgeName().equals("CENTER_BAN") && currentPage2.getCurrentItem() != null) {
                    menu.setSelected((ItemNode) currentPage2.getCurrentItem());
                    setCurrentPage(menu);
                    exitShortcutEdit();

                    // The tutorial tip is given only on the search page, and only for an item
                    // whose content description matches.
                    if (service.isWeChatSearchPage() && "扫一扫".equals(((ItemNode) currentPage2.getCurrentItem()).getEntry().getContentDescription())) {
                        String tip = "请您通过「向左或者向右滑动」手势，选中「删除」功能，并双击激活。";
                        service.getShortcutView().setToastMessage(tip);

                        tip = tip + service.getString(TalkBackPlusStrings.tutorial_listen_again);
                        AccessibilityUtils.speakText(tip);
                    }
                    return true;
                }
                // Without a focused item, this event is not consumed.
                break;
        }

        return false;
    }

    /**
     * Looks the page up by name instead of using currentPage2, so the center click can test a page
     * before it becomes current.
     */
    private ShortcutHitTester hitTest(float x, float y, String edgeName) {
        ShortcutPage page = getPage(edgeName);
        ShortcutHitTester hitter = new ShortcutHitTester();
        hitter.computeHit(page, (int)x, (int)y);
        return hitter;
    }

    /**
     * Returns true when the finger enters a paging zone moving outward along the edge and the page
     * has somewhere to go in that direction. onTouchPoint only plays the touch sound for this; the
     * page itself does not change here. Example on the bottom edge: moving left into the left 50
     * px strip while page 1 is shown returns true once, then false until the finger leaves both
     * strips.
     */
    private boolean updateEdgeRect(float x, float y) {
        if (touchStartPoint == null || currentPage2 == null) {
            return false;
        }

        float dx = x - touchStartPoint.x;
        float dy = y - touchStartPoint.y;
        if (currentPage2.getEdgeName().equals("BOTTOM_EDGE")) {
            Rect leftRect = currentPage2.getEdgeRects().get(0);
            Rect rightRect = currentPage2.getEdgeRects().get(1);

            if (leftRect.contains((int)x, (int)y)) {
                if (lastEdgeRect != leftRect && dx < 0) {
                    if (currentPage2.canGoBack()) {
                        lastEdgeRect = leftRect;
                        return true;
                    }
                }
            } else if (rightRect.contains((int)x, (int)y)) {
                if (dx > 0 && lastEdgeRect != rightRect) {
                    if (currentPage2.canGoForward()) {
                        lastEdgeRect = rightRect;
                        return true;
                    }
                }
            } else {
                lastEdgeRect = null;
            }
        }
        else if (!currentPage2.getEdgeName().equals("CENTER_BAN")) {
            Rect topRect = currentPage2.getEdgeRects().get(0);
            Rect bottomRect = currentPage2.getEdgeRects().get(1);

            if (topRect.contains((int)x, (int)y)) {
                if (dy < 0 && lastEdgeRect != topRect) {
                    if (currentPage2.canGoBack()) {
                        lastEdgeRect = topRect;
                        return true;
                    }
                }
            } else if (bottomRect.contains((int)x, (int)y)) {
                if (dy > 0 && lastEdgeRect != bottomRect) {
                    if (currentPage2.canGoForward()) {
                        lastEdgeRect = bottomRect;
                        return true;
                    }
                }
            } else {
                lastEdgeRect = null;
            }
        }

        return false;
    }

    @Override
    public void onMotion(MotionEvent event) {
        // Keeps only the release position here; every motion event, whatever its action, is
        // forwarded to the menu.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastReleasePoint = new PointF(event.getRawX(), event.getRawY());
        }

        menu.onMotion(event);
    }

    @Override
    public String toString() {
        return "快捷模式";
    }
}
