package com.telmetia.seltavel.ui.view.observablescrollview;

/**
 * 滚动相关的工具方法.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Gives baseColor with its alpha replaced by alpha (0 to 1, clamped), e.g. 0.5 and 0xFF336699
     * give 0x7F336699.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        return a | (baseColor & 0x00FFFFFF);
    }
}
