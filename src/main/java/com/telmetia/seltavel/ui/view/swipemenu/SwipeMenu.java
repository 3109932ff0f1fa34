package com.telmetia.seltavel.ui.view.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单: the buttons a SwipeMenuCreator adds for rows of one view type.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private final int mViewType;

    public SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    /** The adapter's view type of the rows this menu belongs to. */
    public int getViewType() {
        return mViewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
