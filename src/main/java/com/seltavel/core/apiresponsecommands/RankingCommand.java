/*
 * Holds one user's entry in a ranking: completion percentage, distance, count, last run date,
 * total hours, peisu and rank position. The constructor sets the first five values, and
 * totalRanHours, peisu and ranking are added later through setters. Because only this constructor
 * is declared, Java adds no no-argument constructor, so every instance needs those five values up
 * front.
 */
package com.seltavel.core.apiresponsecommands;

public class RankingCommand {

    /**
     * Declared before the fields, which Java allows; the order has no effect here because none of
     * the fields has an initialiser.
     */
    public RankingCommand(UserCommand userCommand, double finishedPercentage, double distance, int times, String lastRanDate) {
        super();
        this.user = userCommand;
        this.finishedPercentage = finishedPercentage;
        this.distance = distance;
        this.times = times;
        this.lastRanDate = lastRanDate;
    }

    private UserCommand user;
    private double finishedPercentage;
    private double distance;
    private int times;
    private String totalRanHours;
    private String lastRanDate;
    private String peisu;

    /**
     * Starts at 0 and is assigned only through setRanking, so 0 can also mean setRanking was never
     * called.
     */
    private int ranking;

    public UserCommand getUser() {
        return user;
    }

    public void setUser(UserCommand user) {
        this.user = user;
    }

    public double getFinishedPercentage() {
        return finishedPercentage;
    }

    public void setFinishedPercentage(double finishedPercentage) {
        this.finishedPercentage = finishedPercentage;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getLastRanDate() {
        return lastRanDate;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getRanking() {
        return ranking;
    }

    public void setLastRanDate(String lastRanDate) {
        this.lastRanDate = lastRanDate;
    }

    public String getTotalRanHours() {
        return totalRanHours;
    }

    public void setTotalRanHours(String totalRanHours) {
        this.totalRanHours = totalRanHours;
    }

    public String getPeisu() {
        return peisu;
    }

    public void setPeisu(String peisu) {
        this.peisu = peisu;
    }

    @Override
    public String toString() {
        // Concatenation prints null text fields as null and renders user through its own toString.
        return "RankingCommand{" +
                "user=" + user +
                ", finishedPercentage=" + finishedPercentage +
                ", distance=" + distance +
                ", times=" + times +
                ", totalRanHours='" + totalRanHours + '\'' +
                ", lastRanDate='" + lastRanDate + '\'' +
                ", peisu='" + peisu + '\'' +
                ", ranking=" + ranking +
                '}';
    }
}
