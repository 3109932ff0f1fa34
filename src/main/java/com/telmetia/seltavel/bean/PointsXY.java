/*
 * A plain mutable x/y pair in view coordinates for one track point; both values stay 0 until set.
 */
package com.telmetia.seltavel.bean;

/**
 * 轨迹缩略图上的一个点，已换算成视图内的坐标。
 */
public class PointsXY {

    private float pointX;
    private float pointY;

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }
}
