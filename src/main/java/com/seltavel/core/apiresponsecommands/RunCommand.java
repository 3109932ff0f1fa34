/*
 * Carries one run's data for an API response: a uuid, a list of RanRecordCommand points, start and
 * finish strings, distance, two speeds, calories, comment, image URL, location, elapsed seconds
 * and a pace string. The two constructors fill different subsets, and setters let a caller finish
 * or change most fields afterwards. The uuid and location can only be set through a constructor.
 * Nothing here derives one value from another, so avgSpeed, totalSeconds and pace are stored
 * exactly as given and are never checked against distance or the timestamps.
 */
package com.seltavel.core.apiresponsecommands;

import java.util.ArrayList;
import java.util.List;

public class RunCommand {

    private String uuid;
    /**
     * Starts as an empty list, so an object built by the ten-argument constructor returns an empty
     * list from getGps rather than null.
     */
    private List<RanRecordCommand> gps = new ArrayList<>();
    private String startAt;
    private String finishAt;
    private double distance;
    private double fastedSpeed;
    private double avgSpeed;
    private double totalCalories;
    private String comment;
    private String imageUrl;
    private String location;
    /**
     * Stays 0 unless the twelve-argument constructor or setTotalSeconds sets it.
     */
    private int totalSeconds;
    /**
     * Neither constructor sets this, so it stays null until setPace is called.
     */
    private String pace;

    /**
     * Leaves gps as the empty default list, totalSeconds at 0 and pace null.
     */
    public RunCommand(String uuid, String startAt, String finishAt, double distance,
                      double fastedSpeed, double avgSpeed, double totalCalories,
                      String comment, String imageUrl, String location) {
        this.uuid = uuid;
        this.startAt = startAt;
        this.finishAt = finishAt;
        this.distance = distance;
        this.fastedSpeed = fastedSpeed;
        this.avgSpeed = avgSpeed;
        this.totalCalories = totalCalories;
        this.comment = comment;
        this.imageUrl = imageUrl;
        this.location = location;
    }

    public RunCommand(String uuid, List<RanRecordCommand> gps, String startAt, String finishAt, double distance,
                      double fastedSpeed, double avgSpeed, double totalCalories, String comment,
                      String imageUrl, String location, int totalSeconds) {
        this.uuid = uuid;
        // Replaces the default empty list with the caller's own reference. A null argument makes
        // getGps return null, and later changes to the caller's list show up here.
        this.gps = gps;
        this.startAt = startAt;
        this.finishAt = finishAt;
        this.distance = distance;
        this.fastedSpeed = fastedSpeed;
        this.avgSpeed = avgSpeed;
        this.totalCalories = totalCalories;
        this.comment = comment;
        this.imageUrl = imageUrl;
        this.location = location;
        this.totalSeconds = totalSeconds;
    }

    /**
     * Returns the held list itself, so adding to or removing from the result changes this object's
     * points.
     */
    public List<RanRecordCommand> getGps() {
        return gps;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getFinishAt() {
        return finishAt;
    }

    public double getDistance() {
        return distance;
    }

    public double getFastedSpeed() {
        return fastedSpeed;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public String getComment() {
        return comment;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setGps(List<RanRecordCommand> gps) {
        this.gps = gps;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setFinishAt(String finishAt) {
        this.finishAt = finishAt;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFastedSpeed(double fastedSpeed) {
        this.fastedSpeed = fastedSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLocation() {
        return location;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }
}
