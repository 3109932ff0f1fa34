/*
 * Lets a caller ask whether a view is showing and hide it.
 */
package com.telmetia.seltavel.cityUtils.style.citypickerview.widget;

/**
 * 判断是否正在显示
 */
public interface CanShow {
    boolean isShow();

    void hide();
}
