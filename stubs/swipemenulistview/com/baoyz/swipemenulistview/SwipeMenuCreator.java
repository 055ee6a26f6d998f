// Stand-in for SwipeMenuListView, com.baoyz.swipemenulistview (not served by the registry): fills the swipe menu of a list row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
