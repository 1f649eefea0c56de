/*
 * Provides a base RecyclerView adapter over a list. Subclasses supply the layout for each view
 * type and a bind callback; the adapter inflates rows through ItemViewHolder and passes each
 * position's item to bind. ItemViewHolder caches child views by id, so binding a recycled row
 * again does not search the view tree. ItemInfo is a plain title, subtitle and icon record that
 * can serve as the item type.
 */
package app.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ListItemAdapter<T> extends RecyclerView.Adapter<ListItemAdapter.ItemViewHolder> {
    /**
     * The list is stored as passed, not copied. getItemCount and onBindViewHolder read it
     * directly, so any change to it needs the matching notify call.
     */
    public List<T> items;
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SparseArray<View> viewCache;
        public View rootView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            viewCache = new SparseArray<>();
        }
        public static ItemViewHolder create(ViewGroup parent, int layoutId) {
            // attachToRoot is false, so the parent's layout params apply while RecyclerView
            // attaches the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ItemViewHolder(v);
        }
        /**
         * The cast is unchecked and its type is inferred from the caller's target, so a wrong
         * target type fails with ClassCastException at the caller.
         */
        public <T extends View> T findView(int viewId) {
            View view = viewCache.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                viewCache.put(viewId, view);
            }
            return (T) view;
        }
        public void setText(int textViewId, String data) {
            TextView tv = findView(textViewId);
            tv.setText(data);
        }
        /**
         * data is unboxed for setImageResource, so it must not be null.
         */
        public void setImage(int imageViewId, Integer data) {
            ImageView iv = findView(imageViewId);
            iv.setImageResource(data);
        }
    }

    public static class ItemInfo {
        public String title;
        public String subtitle;
        public Integer icon;
        public ItemInfo(String title, String subtitle) {this(title, subtitle, 2);}
        public ItemInfo(String title, String subtitle, Integer count) {
            this(title, subtitle, count, 0);
        }
        public ItemInfo(String title, String subtitle, Integer count, Integer icon) {this(title, subtitle, count, icon, true);}
        public ItemInfo(String title, String subtitle, Integer count, Integer icon, boolean vertical) {
            // count and vertical are ignored, so the shorter constructors all end with icon 0.
            this.title=title; this.subtitle=subtitle; this.icon=icon;
        }
        public Integer getIcon() {
            return icon;
        }
        public String getTitle() {
            return title;
        }
        public String getSubtitle() {
            return subtitle;
        }
    }

    public ListItemAdapter(List<T> items) {
        this.items = items;
    }
    public abstract void bind(ItemViewHolder holder, T item, int position);

    @Override
    public int getItemCount(){
        return items.size();
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bind(holder, items.get(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeId) {
        // viewTypeId comes from getItemViewType, which returns 0 unless a subclass overrides it.
        return ItemViewHolder.create(parent, getLayoutRes(viewTypeId));
    }

    public abstract int getLayoutRes(int viewTypeId);
}
