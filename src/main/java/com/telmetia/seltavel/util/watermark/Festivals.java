/*
 * Holds one image string, read through its only getter.
 */
package com.telmetia.seltavel.util.watermark;

/**
 * 一个节日水印的图片。
 */
public class Festivals {

    private String img;

    public String getImg() {
        return img;
    }
}
