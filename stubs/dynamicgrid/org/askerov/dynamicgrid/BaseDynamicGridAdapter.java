// Stand-in for DynamicGrid, org.askerov.dynamicgrid (not served by the registry): grid adapter over a reorderable item list.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Object> items = new ArrayList<Object>();
    private final int columnCount;

    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    /** Replaces the items with a copy of {@code items} and refreshes the grid. */
    public void set(List<?> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The adapter's own list (an ArrayList), in the current grid order. */
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** Moves the item at {@code originalPosition} to {@code newPosition}, shifting those between. */
    public void reorderItems(int originalPosition, int newPosition) {
        if (originalPosition == newPosition || originalPosition < 0 || newPosition < 0
                || originalPosition >= items.size() || newPosition >= items.size()) {
            return;
        }
        if (originalPosition < newPosition) {
            Collections.rotate(items.subList(originalPosition, newPosition + 1), -1);
        } else {
            Collections.rotate(items.subList(newPosition, originalPosition + 1), 1);
        }
        notifyDataSetChanged();
    }
}
