// Stand-in for DynamicGrid, org.askerov.dynamicgrid (not served by the registry): GridView with an edit mode in which cells are reordered (a drag is done by calling moveItem, not by touch).
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private OnDragListener onDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.onDragListener = listener;
    }

    /** Starts edit mode with the cell at {@code position} picked up; the drag listener hears it. */
    public void startEditMode(int position) {
        editMode = true;
        ListAdapter adapter = getAdapter();
        if (position >= 0 && adapter != null && position < adapter.getCount()) {
            dragPosition = position;
            if (onDragListener != null) {
                onDragListener.onDragStarted(position);
            }
        }
    }

    public void stopEditMode() {
        dragPosition = INVALID_POSITION;
        editMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** The cell picked up by the last startEditMode(position), or INVALID_POSITION. */
    public int getDragPosition() {
        return dragPosition;
    }

    /**
     * Does what a finished drag does: in edit mode, moves the item from {@code from} to
     * {@code to} in the adapter and tells the drag listener. Returns whether it moved.
     */
    public boolean moveItem(int from, int to) {
        ListAdapter adapter = getAdapter();
        if (!editMode || !(adapter instanceof BaseDynamicGridAdapter) || from == to) {
            return false;
        }
        BaseDynamicGridAdapter gridAdapter = (BaseDynamicGridAdapter) adapter;
        int count = gridAdapter.getItems().size();
        if (from < 0 || to < 0 || from >= count || to >= count) {
            return false;
        }
        gridAdapter.reorderItems(from, to);
        dragPosition = to;
        if (onDragListener != null) {
            onDragListener.onDragPositionsChanged(from, to);
        }
        return true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dragPosition = INVALID_POSITION;
    }
}
