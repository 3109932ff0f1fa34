package com.telmetia.seltavel.ui.view.swipemenu;

/**
 * 创建侧滑菜单: fills a row's menu according to menu.getViewType().
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
