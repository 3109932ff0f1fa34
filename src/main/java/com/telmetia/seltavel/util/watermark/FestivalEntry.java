/*
 * Holds a show flag and a list of Festivals, read through getters; an unset flag defaults to
 * false.
 */
package com.telmetia.seltavel.util.watermark;

import java.util.List;

/**
 * 当前可用的节日水印；show 为 false 时不显示。
 */
public class FestivalEntry {

    private boolean show;
    private List<Festivals> festivals;

    public boolean isShow() {
        return show;
    }

    public List<Festivals> getFestivals() {
        return festivals;
    }
}
