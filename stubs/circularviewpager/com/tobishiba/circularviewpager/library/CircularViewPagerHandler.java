// Stand-in for CircularViewPager, com.tobishiba.circularviewpager (not served by the registry): page listener that wraps a ViewPager around from its last page to its first and back.
package com.tobishiba.circularviewpager.library;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPosition;
    private int scrollState;
    /** True when the user dragged further past an end page (offset stayed 0 at that page). */
    private boolean overscrolled;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.currentPosition = viewPager.getCurrentItem();
    }

    /** An optional listener that receives every callback as well. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            wrapIfAtEnd();
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            overscrolled = true;
        }
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels != 0) {
            overscrolled = false;
        }
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * A drag that ends (idle straight after dragging) on the first or last page without moving it
     * means the user pulled past the end: jump to the other end.
     */
    private void wrapIfAtEnd() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || !overscrolled) {
            return;
        }
        int count = adapter.getCount();
        if (count < 2) {
            return;
        }
        int last = count - 1;
        if (currentPosition == 0) {
            viewPager.setCurrentItem(last, false);
        } else if (currentPosition == last) {
            viewPager.setCurrentItem(0, false);
        }
    }
}
