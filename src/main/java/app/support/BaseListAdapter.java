/*
 * Gives a generic RecyclerView adapter that keeps a list of items, asks a subclass for a layout
 * per view type and for the binding of each item, and supplies a view holder that caches
 * child-view lookups by id. Creation runs onCreateViewHolder, then layoutIdFor, then
 * ViewHolder.create. Binding runs onBindViewHolder, then items.get(position), then bindItem. The
 * nested Item class is a plain data holder for list rows.
 */
package app.support;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {
    /**
     * getItemCount and onBindViewHolder read this list directly, so it must be non-null before the
     * adapter is attached to a RecyclerView.
     */
    public List<T> items;


    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Only replaces the reference; the RecyclerView shows the new list after the caller issues a
     * notify call.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The subclass maps each view type to a layout resource id, so each view type can inflate
        // a different row layout.
        int layoutId = layoutIdFor(viewType);
        return ViewHolder.create(parent, layoutId);
    }

    public abstract int layoutIdFor(int viewType);

    @Override
    public void onBindViewHolder(BaseListAdapter.ViewHolder holder, int position) {
        T item = items.get(position);
        bindItem(holder, item, position);
    }

    public abstract void bindItem(BaseListAdapter.ViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        /**
         * Maps a view id to the child view found for it, so each id is searched in the view tree
         * at most once per holder once it has been found.
         */
        public SparseArray<View> viewCache;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            viewCache = new SparseArray<>();
        }

        public static ViewHolder create(ViewGroup parent, int layoutId) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent, which RecyclerView does itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ViewHolder(view);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int viewId) {
            View cacheView = viewCache.get(viewId);
            // A null from findViewById is also stored, so an id that is absent from the layout is
            // looked up again on every call.
            if (cacheView == null) {
                cacheView = view.findViewById(viewId);
                viewCache.put(viewId, cacheView);
            }
            // The caller's expected type decides T, so asking for the wrong view class fails with
            // ClassCastException at the call site.
            return (T) cacheView;
        }

        public void setText(int id, String text) {
            // Assumes the id refers to a TextView or a subclass of it; any other view fails the
            // cast.
            TextView v = findView(id);
            v.setText(text);
        }

    }

    public static class Item {
        public String title;

        public String subtitle;

        public Integer type;

        public Integer badge;

        public Drawable icon;


        public String tag;

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }


        public Integer getBadge() {
            return badge;
        }



        /**
         * The shorter constructors chain down with type 2, badge 0 and arrow true as defaults, so
         * Item("A", "B") ends with type 2, badge 0 and tag null.
         */
        public Item(String title, String subtitle) {
            this(title, subtitle, 2);
        }

        public Item(String title, String subtitle, String tag) {
            this(title, subtitle, 2, tag, 0, true);
        }

        public Item(String title, String subtitle, String tag, Integer badge) {
            this(title, subtitle, 2, tag, badge, true);
        }

        public Item(String title, String subtitle, Integer type) {
            this(title, subtitle, type, 0);
        }

        public Item(String title, String subtitle, Integer type, Integer badge) {
            this(title, subtitle, type, badge, true);
        }

        /**
         * Every constructor chain ends here; tag stays null unless the six-argument constructor
         * sets it afterwards.
         */
        public Item(String title, String subtitle, Integer type, Integer badge, boolean arrow) {
            this.title = title;
            this.subtitle = subtitle;
            this.type = type;
            this.badge = badge;
        }

        public Item(String title, String subtitle, Integer type, String tag, Integer badge, boolean arrow) {
            this(title, subtitle, type, badge, arrow);
            this.tag = tag;
        }


        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Integer getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }

    }
}
