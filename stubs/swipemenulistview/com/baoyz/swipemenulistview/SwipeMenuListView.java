// Stand-in for SwipeMenuListView, com.baoyz.swipemenulistview (not served by the registry): a ListView whose rows can open a menu built by a SwipeMenuCreator (opened by call, not by a swipe gesture).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int openPosition = -1;
    private SwipeMenu openMenu;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /** Builds the row's menu with the creator and marks it open; no-op without a creator. */
    public void smoothOpenMenu(int position) {
        ListAdapter adapter = getAdapter();
        if (menuCreator == null || adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        SwipeMenu menu = new SwipeMenu(getContext());
        menu.setViewType(adapter.getItemViewType(position));
        menuCreator.create(menu);
        openPosition = position;
        openMenu = menu;
    }

    public void smoothCloseMenu() {
        openPosition = -1;
        openMenu = null;
    }

    public int getOpenPosition() {
        return openPosition;
    }

    public SwipeMenu getOpenMenu() {
        return openMenu;
    }

    /** Clicks button {@code index} of the open menu; the menu closes unless the listener returns true. */
    public boolean clickOpenMenuItem(int index) {
        if (openMenu == null || index < 0 || index >= openMenu.getMenuItems().size()) {
            return false;
        }
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(openPosition, openMenu, index);
        if (!keepOpen) {
            smoothCloseMenu();
        }
        return true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        smoothCloseMenu();
        super.setAdapter(adapter);
    }
}
