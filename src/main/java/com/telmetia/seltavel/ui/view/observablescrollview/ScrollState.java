package com.telmetia.seltavel.ui.view.observablescrollview;

/**
 * 滚动方向: STOP when the view has not moved since the touch began, UP when the content moved up
 * (scrollY grew), DOWN when it moved down.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
