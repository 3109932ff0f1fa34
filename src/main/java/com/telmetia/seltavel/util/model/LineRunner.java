/*
 * Read-only record of one runner on a route, with a user name, avatar, route name and run count,
 * exposed through getters and no setters.
 */
package com.telmetia.seltavel.util.model;

/**
 * 在一条路线上跑过的人（地主榜中的一人）及其次数。
 */
public class LineRunner {

    private String userName;
    private String avatar;
    private String lineName;
    private int runCount;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLineName() {
        return lineName;
    }

    public int getRunCount() {
        return runCount;
    }
}
