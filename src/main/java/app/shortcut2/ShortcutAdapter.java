/*
 * Binds ItemNode entries into rows for the shortcut panel, using a home layout with icons or an
 * app layout without them. Each bind sizes the row from itemSize and layoutMode and takes the
 * label from the entry's content description. The row whose position equals selectedIndex gets a
 * tinted background and a stroked, heavier label. updateItems swaps the data and posts the refresh
 * to the main thread.
 */
package app.shortcut2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.LayoutRes;
import app.prefs.ViewIds;
import app.support.BaseListAdapter;
import common.util.EmptyChecks;

import java.util.List;

import app.accessibility.AccessibilityUtils;
import focus.ItemNode;
import draletec.DraleTecOverlay;

import pcg.talkbackplus.TalkBackService;
import pcg.talkbackplus.view.ShortcutDockPanel;

/** 快捷方式列表适配器 */
public class ShortcutAdapter extends BaseListAdapter<ItemNode> {

    public TalkBackService talkBackService;

    public void setHomeMode(boolean homeMode) {
        this.homeMode = homeMode;
    }

    public boolean homeMode;
    /**
     * -1 matches no position, so no row is highlighted.
     */
    public int selectedIndex = -1;
    /**
     * Serves as the selected row's text colour in app mode and, at alpha 0.1, as its background
     * tint.
     */
    public int highlightColor = Color.parseColor("#00000000");

    public int itemSize;
    public int layoutMode;

    public ShortcutAdapter(List<ItemNode> items, TalkBackService talkBackService) {
        super(items);
        this.talkBackService = talkBackService;
    }

    @Override
    public int layoutIdFor(int itemType) {
        // The item type is ignored; only homeMode decides the row layout.
        return homeMode ? LayoutRes.shortcut_home_item : LayoutRes.shortcut_app_item;
    }

    /**
     * Shows another page of items; the panel redraws on the main thread.
     */
    public void updateItems(List<ItemNode> items) {
        setItems(items);
        AccessibilityUtils.runOnMainThread(this::notifyDataSetChanged);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }

    /**
     * Maps an anchor name to a number: LEFT_EDGE 1, RIGHT_EDGE 2, BOTTOM_EDGE and CENTER_BAN both
     * 3, and anything else, including TOP_EDGE, 0. A null anchor throws NullPointerException from
     * the string switch.
     */
    public static int getEdgeIndex(String anchor) {
        int edge;
        switch (anchor) {
            case "LEFT_EDGE":
                edge = 0;
                break;
            case "RIGHT_EDGE":
                edge = 1;
                break;
            case "BOTTOM_EDGE":
                edge = 2;
                break;
            case "CENTER_BAN":
                edge = 3;
                break;
            default:
                edge = -1;
                break;
        }
        switch (edge) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 3;
            default: return 0;
        }
    }

    public boolean isHomeMode() {
        return homeMode;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    @Override
    public void bindItem(BaseListAdapter.ViewHolder holder, ItemNode itemNode, int position) {
        TextView nameView = holder.view.findViewById(ViewIds.name);
        // Falls back to the node's toString when the entry has no content description.
        String name = itemNode.getEntry().getContentDescription();
        if(EmptyChecks.isEmpty(name)){
            name = itemNode.toString();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameView.getLayoutParams();
        // 布局模式 3 时条目按停靠按钮的尺寸排布
        if (layoutMode == 3) {
            ViewGroup.LayoutParams dockItemParams = holder.view.getLayoutParams();
            dockItemParams.height = ShortcutDockPanel.getDockButtonHeight(isHomeMode());
            dockItemParams.width = itemSize;
            params.topMargin = 0;
        }else{
            // Other modes set only the row height; in app mode the container and the name are also
            // stretched to fill it.
            holder.view.getLayoutParams().height = itemSize;
            if(!isHomeMode()){
                holder.view.findViewById(ViewIds.container).getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }

        nameView.setText(name);
        nameView.setTextColor(Color.parseColor("#333333"));

        TextPaint paint = nameView.getPaint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.parseColor("#333333"));

        // Stroke and background are set in both branches because holders are reused; otherwise a
        // recycled row would keep an earlier selection's look.
        if (position == selectedIndex) {
            // A 0.5 stroke over FILL_AND_STROKE thickens the glyphs to mark the selection.
            paint.setStrokeWidth(0.5f);
            Color color = Color.valueOf(highlightColor);
            // Keeps the highlight hue at 10% opacity: alpha 0.1 rounds to 26, so the default
            // #00000000 highlight gives a selected background of 0x1A000000.
            int backColor = Color.argb(0.1f, color.red(), color.green(), color.blue());
            holder.view.setBackgroundColor(backColor);
            if (!homeMode)
                nameView.setTextColor(highlightColor);
        } else {
            paint.setStrokeWidth(0.0f);
            holder.view.setBackgroundColor(Color.TRANSPARENT);
        }

        if (homeMode) {
            ImageView iconView = holder.view.findViewById(ViewIds.icon);
            // Icon side is 36 dp scaled by screen width over 1080: on a 720 px-wide screen where
            // 36 dp is 72 px, scale is 0.667 and the icon is 48 px square.
            float scale = DraleTecOverlay.screenWidth / 1080.0f;
            int iconSize = (int) (AccessibilityUtils.dpToPx(talkBackService, 36.0f) * scale);
            iconView.getLayoutParams().width = iconSize;
            iconView.getLayoutParams().height = iconSize;
            Bitmap icon = talkBackService.getIcon(itemNode.getIconKey());
            if (icon != null) {
                iconView.setImageBitmap(icon);
            }
        }
    }
}
