package app.accessibility;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.prefs.AppContext;
import focus.FocusNode;
import pcg.talkbackplus.TalkBackService;

/**
 * Holds the stack of overlay controllers (shortcut mode, edge and item adjustment, adding a
 * shortcut) and the focus nodes the current controller has registered (the focused item, its
 * option menu and the focused option). Overlay events go to the focus nodes, newest first, and
 * then to the controller on top, until one consumes the event.
 */
public class ControllerManager {
    /**
     * Created on first getInstance; release sets it back to null, so a later call builds a fresh,
     * empty manager.
     */
    private static ControllerManager instance;

    private final LinkedList<FocusNode> controllers = new LinkedList<>();
    private final List<FocusNode> focusNodes = new ArrayList<>();
    private AccessibilityNodeInfo exploredNode;

    public static synchronized ControllerManager getInstance() {
        if (instance == null) {
            instance = new ControllerManager();
        }
        return instance;
    }

    /**
     * Drops every controller and focus node; the next getInstance starts empty.
     */
    public static synchronized void release() {
        if (instance != null) {
            // The instance methods lock on the instance, so clearing under that lock keeps a push
            // or dispatch on another thread from seeing half-cleared lists.
            synchronized (instance) {
                instance.controllers.clear();
                instance.focusNodes.clear();
                instance.exploredNode = null;
            }
        }
        // A caller that kept the old instance still holds an emptied manager that getInstance no
        // longer returns.
        instance = null;
    }

    public void dispatchEvent(TalkBackEvent event) {
        List<FocusNode> nodes;
        FocusNode controller;
        synchronized (this) {
            // Handlers run on a copy and outside the lock, so a handler may add or remove focus
            // nodes or controllers while the event is being dispatched.
            nodes = new ArrayList<>(focusNodes);
            controller = controllers.peekLast();
        }
        for (int i = nodes.size() - 1; i >= 0; i--) {
            if (nodes.get(i).handleEvent(event)) {
                return;
            }
        }
        // The controller sees the event only when no focus node consumed it; its own return value
        // is ignored.
        if (controller != null) {
            controller.handleEvent(event);
        }
    }

    /**
     * Registers a node as focused and lets it announce itself.
     */
    public void addFocusNode(FocusNode node) {
        synchronized (this) {
            // Removing first moves an already registered node to the newest place instead of
            // listing it twice.
            focusNodes.remove(node);
            focusNodes.add(node);
        }
        node.speak();
    }

    /**
     * Unregisters a node together with the nodes focused after it, which belong to it (a menu and
     * its focused option).
     */
    public synchronized void removeFocusNode(FocusNode node) {
        int index = focusNodes.indexOf(node);
        if (index >= 0) {
            // With [item, menu, option], removing menu leaves [item]; a node not in the list
            // changes nothing.
            focusNodes.subList(index, focusNodes.size()).clear();
        }
    }

    public synchronized List<FocusNode> getFocusNodes() {
        return new ArrayList<>(focusNodes);
    }

    /**
     * Puts a controller on top. The focus of the previous controller is dropped; with speak the new
     * controller announces itself and builds its first page.
     */
    public void push(FocusNode controller, boolean speak) {
        synchronized (this) {
            // Pushing a controller already on the stack moves it to the top rather than adding it
            // twice.
            controllers.remove(controller);
            controllers.addLast(controller);
            focusNodes.clear();
        }
        if (speak) {
            controller.speak();
        }
    }

    /**
     * Replaces the whole stack with one controller, which announces itself.
     */
    public void setCurrent(FocusNode controller) {
        synchronized (this) {
            controllers.clear();
        }
        push(controller, true);
    }

    /**
     * Replaces the controller on top without an announcement.
     */
    public void switchController(FocusNode controller) {
        synchronized (this) {
            if (!controllers.isEmpty()) {
                controllers.removeLast();
            }
        }
        push(controller, false);
    }

    /**
     * Takes a node off the stack and off the focus list. Removing the controller on top also drops
     * the focus it held.
     */
    public synchronized void removeController(FocusNode node) {
        if (node == null) {
            return;
        }
        // Checked before the removal, which would change what is on top.
        if (node == controllers.peekLast()) {
            focusNodes.clear();
        }
        controllers.remove(node);
        // Re-entering the lock from inside this synchronized method is allowed.
        removeFocusNode(node);
    }

    public synchronized FocusNode getCurrentController() {
        return controllers.peekLast();
    }

    /**
     * Explore by touch: gives accessibility focus to the screen element under the finger and
     * speaks it, once per element while the finger stays on it.
     */
    public void startTouchExploration(float x, float y) {
        TalkBackService service = AppContext.getInstance();
        if (service == null) {
            return;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        AccessibilityNodeInfo node = findNodeAt(root, (int) x, (int) y);
        // Moving the finger within the same element finds an equal node and says nothing again;
        // endTouchExploration resets this.
        if (node == null || node.equals(exploredNode)) {
            return;
        }
        exploredNode = node;
        node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        CharSequence text = describe(node);
        if (!TextUtils.isEmpty(text)) {
            AccessibilityUtils.speakText(text.toString());
        }
    }

    public void endTouchExploration() {
        exploredNode = null;
    }

    /**
     * The deepest visible node with text that contains the point; later children are drawn above
     * earlier ones, so they are searched first.
     */
    private static AccessibilityNodeInfo findNodeAt(AccessibilityNodeInfo node, int x, int y) {
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        // An invisible or missed node rules out its whole subtree.
        if (!node.isVisibleToUser() || !bounds.contains(x, y)) {
            return null;
        }
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) {
                continue;
            }
            AccessibilityNodeInfo found = findNodeAt(child, x, y);
            if (found != null) {
                return found;
            }
        }
        // A node without text is passed over, so a text-bearing ancestor that contains the point
        // is returned instead.
        return TextUtils.isEmpty(describe(node)) ? null : node;
    }

    private static CharSequence describe(AccessibilityNodeInfo node) {
        // The content description wins over the text; the result may be null.
        if (!TextUtils.isEmpty(node.getContentDescription())) {
            return node.getContentDescription();
        }
        return node.getText();
    }
}
