package focus;

import app.accessibility.TalkBackEvent;
import app.shortcut2.ShortcutController;
import app.shortcut2.ShortcutInfo;
import k.a.shortcut.SoundKey;
import pcg.talkbackplus.TalkBackService;

/**
 * One shortcut on a dock panel or on the result page. The title holds the edge the shortcut sits
 * on; a centre double tap while the item has focus runs the shortcut.
 */
public class ItemNode extends FocusNode {
    public ShortcutInfo entry;
    public ShortcutController controller;
    public TalkBackService service;
    public String title;

    public ItemNode(ShortcutInfo entry, ShortcutController controller, TalkBackService service) {
        super(null);
        this.entry = entry;
        this.controller = controller;
        this.service = service;
    }

    public ShortcutInfo getEntry() {
        return entry;
    }

    /**
     * The key of the icon cache: the package the shortcut belongs to.
     */
    public String getIconKey() {
        // Shortcuts of the same package share one icon cache entry.
        return entry.getPackageName();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean handleEvent(TalkBackEvent event) {
        if (event == TalkBackEvent.EVENT_CENTER_DOUBLE_CLICK) {
            // The sound is dispatched before the shortcut runs.
            service.dispatchCommand(SoundKey.JUMP_SHORTCUT);
            // ShortcutController.runShortcut runs the shortcut and then leaves shortcut mode.
            controller.runShortcut(entry);
            return true;
        }
        // Every other event goes on to later nodes.
        return false;
    }

    @Override
    public String toString() {
        // This is the text FocusNode.speak announces on focus; the title is not part of it.
        return entry.getContentDescription();
    }
}
