package com.meltatra.stockradars.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when the last visible item comes within visibleThreshold items of the end of
 * the list. It then waits until the item count grows before it can fire again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;

    private int currentPage = 0;

    private int previousTotalItemCount = 0;

    /**
     * Starts true, so nothing loads until the first batch has raised the item count above 0.
     */
    private boolean loading = true;

    private int startingPageIndex = 0;

    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager){

        mLayoutManager = layoutManager ;
        // The threshold counts items, so 5 rows times 3 spans gives 15 items.
        visibleThreshold =  visibleThreshold * layoutManager.getSpanCount() ;

    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager){

        mLayoutManager = layoutManager ;

    }

    /**
     * Staggered grids report one last position per span, and the largest is used. An empty array
     * gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize= lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager){

        mLayoutManager = layoutManager ;
        visibleThreshold =  visibleThreshold * layoutManager.getSpanCount() ;

    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {



        int totalItemCount = mLayoutManager.getItemCount();

        int lastInScreen = 0;

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastInScreen = getLastVisibleItem(lastVisibleItemPositions) ;
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastInScreen = ((LinearLayoutManager)mLayoutManager).findLastVisibleItemPosition();
        }else if (mLayoutManager instanceof GridLayoutManager){
            lastInScreen = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // If the total item count has shrunk, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // A list that shrank but is not empty stays not-loading, so it can request the next
            // page at once.
            if (totalItemCount == 0) { this.loading = true; }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // Any growth ends the wait, whether or not it came from onLoadMore.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastInScreen + visibleThreshold) > totalItemCount) {
            // Incremented before the call, so the first request gets page 1 when startingPageIndex
            // is 0.
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);

}
