/*
 * Holds one member's row in a run class's weekly ranking, with a getter and setter for every
 * field.
 */
package com.telmetia.seltavel.bean.runclass;

/**
 * 跑班周排名中的一人
 */
public class RankInfo {

    private String userGuid;
    private String name;
    private String userImageUrl;
    /*名次*/
    private int runNo;
    /*本周已跑次数*/
    private int runCount;
    /*每周要求次数*/
    private int weekCount;

    /**
     * All values default to null or 0 until set, since the class has no constructor logic.
     */
    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public int getRunNo() {
        return runNo;
    }

    public void setRunNo(int runNo) {
        this.runNo = runNo;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    public int getWeekCount() {
        return weekCount;
    }

    public void setWeekCount(int weekCount) {
        this.weekCount = weekCount;
    }
}
