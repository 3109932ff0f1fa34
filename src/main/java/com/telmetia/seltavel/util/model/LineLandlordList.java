/*
 * Wraps a list of LineRunner entries, read through its single getter.
 */
package com.telmetia.seltavel.util.model;

import java.util.List;

/**
 * 一条路线的地主榜，第一位是地主。
 */
public class LineLandlordList {

    private List<LineRunner> content;

    public List<LineRunner> getContent() {
        return content;
    }
}
