/*
 * Gson target for the medal list response: earned and unearned lists, filled from JSON keys
 * getList and notgetList by field name.
 */
package com.telmetia.seltavel.ui.activity.medal;

import java.util.List;

public class MedalList {
    private List<Medal> getList;
    private List<Medal> notgetList;

    public void setNotgetList(List<Medal> list) {
        this.notgetList = list;
    }

    public List<Medal> getNotgetList() {
        return this.notgetList;
    }

    public void setGetList(List<Medal> list) {
        this.getList = list;
    }

    public List<Medal> getGetList() {
        return this.getList;
    }

}
