/*
 * On each scroll callback allowed by the chosen behavior, asks the SnapHelper which view it would
 * snap to and maps that view to an adapter position. The listener is called only when that
 * position differs from the last one reported. The last position is the only state, and each
 * listener instance keeps its own.
 */
package com.meltatra.stockradars.View;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Scroll listener for a RecyclerView with a SnapHelper attached: reports the adapter position of
 * the snapped item whenever it changes. Behavior NOTIFY_ON_SCROLL (0) reports during the scroll,
 * NOTIFY_ON_SCROLL_STATE_IDLE (1) only once the list has settled.
 */
public class SnapOnScrollListener extends RecyclerView.OnScrollListener {

    public static final int NOTIFY_ON_SCROLL = 0;
    public static final int NOTIFY_ON_SCROLL_STATE_IDLE = 1;

    public interface OnSnapPositionChangeListener {
        void onSnapPositionChange(int position);
    }

    private final SnapHelper snapHelper;
    /**
     * Only the values 0 and 1 trigger anything; with any other value the listener is never called.
     */
    private final int behavior;
    private final OnSnapPositionChangeListener listener;
    /**
     * Starts at NO_POSITION (-1), so the first snap view found is always reported, even at
     * position 0.
     */
    private int snapPosition = RecyclerView.NO_POSITION;

    public SnapOnScrollListener(SnapHelper snapHelper, int behavior, OnSnapPositionChangeListener listener) {
        this.snapHelper = snapHelper;
        this.behavior = behavior;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (behavior == NOTIFY_ON_SCROLL) {
            maybeNotifySnapPositionChange(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (behavior == NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            maybeNotifySnapPositionChange(recyclerView);
        }
    }

    private void maybeNotifySnapPositionChange(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Null when the layout manager has nothing to snap to; then nothing is reported and the
        // last position is kept.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        if (position != snapPosition) {
            snapPosition = position;
            listener.onSnapPositionChange(position);
        }
    }
}
