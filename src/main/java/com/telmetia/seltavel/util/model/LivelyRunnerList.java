/*
 * Wraps the list of nearby runners, each a LivelyRunnerNear, behind one getter.
 */
package com.telmetia.seltavel.util.model;

import java.util.List;

/**
 * 活跃跑者：附近的跑者列表。
 */
public class LivelyRunnerList {

    private List<LivelyRunnerNear> near;

    public List<LivelyRunnerNear> getNear() {
        return near;
    }
}
