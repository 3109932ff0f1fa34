/*
 * Extends the save-user request with profile and running statistics, each kept as a plain field
 * with a getter and a setter. No value is checked or computed here, and when never set the numbers
 * are zero and the flag is false.
 */
package com.telmetia.seltavel.bean;

import com.seltavel.core.apirequests.SaveUserRequest;

public class User extends SaveUserRequest {


    private int age;
    private String avatar;
    /**
     * Read through isNew() and written through setIsNew, not setNew.
     */
    private boolean isNew;
    private double runMiles;


    /**
     * The speed, calorie, distance and time statistics are stored exactly as given, so avgSpeed is
     * not kept in step with runMiles or totalTime.
     */
    private double avgSpeed;
    private double fastedSpeed;
    private double totalCalories;
    private int runTime;
    private int joinedGroupCount;
    private int totalRunCount;

    public int getTotalRunCount() {
        return totalRunCount;
    }

    public void setTotalRunCount(int totalRunCount) {
        this.totalRunCount = totalRunCount;
    }

    public int getJoinedGroupCount() {
        return joinedGroupCount;
    }

    public void setJoinedGroupCount(int joinedGroupCount) {
        this.joinedGroupCount = joinedGroupCount;
    }

    /**
     * Declared among the methods but part of the same object state as the fields above; a double,
     * unlike the int runTime.
     */
    private double totalTime;

    public double getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public double getRunMiles() {
        return runMiles;
    }

    public void setRunMiles(double runMiles) {
        this.runMiles = runMiles;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public double getFastedSpeed() {
        return fastedSpeed;
    }

    public void setFastedSpeed(double fastedSpeed) {
        this.fastedSpeed = fastedSpeed;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }


}
