/*
 * Reports one user's ranking and distance figures and those of their group, plus this week's and
 * last week's rank. Every field has a default, so a response built with only a code and message
 * still carries values.
 */
package com.seltavel.core.apiresponses;

public class RankUserResponse extends BaseResponse{
    private double playerRank = 0;//用户总排名
    private double playerGroupKm = 0;//用户组总公里
    private double groupRank = 0;//圈子总排名
    private double groupKm = 0;//圈子总公里
    /**
     * Holds "NOTDATA" until setState is called.
     */
    private String state = "NOTDATA";
    /**
     * The name and image default to empty strings rather than null.
     */
    private String name = "";
    private String headImg = "";
    /**
     * The weekly ranks are ints, while the overall ranks above are doubles.
     */
    private int weekRank = 0;//本周排名
    private int upWeekRank = 0;//上周排名
    private String groupName = "";


    /**
     * Sets only code and message; all ranking fields keep their defaults.
     */
    public RankUserResponse(Integer code, String msg) {
        super(code, msg);
    }
    /**
     * Fills in only name and image; ranks, distances and state keep their defaults until set.
     */
    public RankUserResponse(String name,String headImg,Integer code, String msg) {
        super(code, msg);
        this.name = name;
        this.headImg = headImg;
    }
    public double getPlayerRank() {
        return playerRank;
    }
    public int getUpWeekRank() {
        return upWeekRank;
    }

    public void setUpWeekRank(int upWeekRank) {
        this.upWeekRank = upWeekRank;
    }

    public int getWeekRank() {
        return weekRank;
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    public void setPlayerRank(double playerRank) {
        this.playerRank = playerRank;
    }

    public double getPlayerGroupKm() {
        return playerGroupKm;
    }

    public void setPlayerGroupKm(double playerGroupKm) {
        this.playerGroupKm = playerGroupKm;
    }

    public double getGroupRank() {
        return groupRank;
    }

    public void setGroupRank(double groupRank) {
        this.groupRank = groupRank;
    }

    public double getGroupKm() {
        return groupKm;
    }

    public void setGroupKm(double groupKm) {
        this.groupKm = groupKm;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
