/*
 * Read-only pair of a nearby runner's name and image string, getters only.
 */
package com.telmetia.seltavel.util.model;

/**
 * 附近的一位活跃跑者。
 */
public class LivelyRunnerNear {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
