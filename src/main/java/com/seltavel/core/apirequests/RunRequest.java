/*
 * Collects a run's start and end strings, distance, speeds, calories, comment, image URL,
 * localtion and duration in seconds, plus a list of RanRecordCommand entries. All values are
 * stored and returned unchanged; none is derived from another, so avgspeed is not computed here
 * from kilometers and totalSeconds.
 */
package com.seltavel.core.apirequests;

import com.seltavel.core.apiresponsecommands.RanRecordCommand;

import java.util.List;

public class RunRequest extends BaseRequest {
    /**
     * startat and endat are kept as raw strings; nothing here parses them or checks that endat
     * follows startat.
     */
    private String startat;
    private String endat;

    /**
     * The four doubles default to 0.0 and accept any value, including negatives or NaN.
     */
    private double kilometers;
    private double fastedspeed;
    private double avgspeed;
    private double totalcalories;
    private String comment;
    /**
     * An URL which you can download the image object.
     */
    private String imageUrl;

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getRecords; the field is null until set.
     */
    private List<RanRecordCommand> records;

    private String localtion;

    /**
     * totalSeconds is an int, so durations are held as whole seconds.
     */
    private int totalSeconds;

    public String getStartat() {
        return startat;
    }

    public void setStartat(String startat) {
        this.startat = startat;
    }

    public String getEndat() {
        return endat;
    }

    public void setEndat(String endat) {
        this.endat = endat;
    }

    public double getKilometers() {
        return kilometers;
    }

    public void setKilometers(double kilometers) {
        this.kilometers = kilometers;
    }

    public double getFastedspeed() {
        return fastedspeed;
    }

    public void setFastedspeed(double fastedspeed) {
        this.fastedspeed = fastedspeed;
    }

    public double getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(double avgspeed) {
        this.avgspeed = avgspeed;
    }

    public double getTotalcalories() {
        return totalcalories;
    }

    public void setTotalcalories(double totalcalories) {
        this.totalcalories = totalcalories;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<RanRecordCommand> getRecords() {
        return records;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRecords(List<RanRecordCommand> records) {
        this.records = records;
    }

    public String getLocaltion() {
        return localtion;
    }

    public void setLocaltion(String localtion) {
        this.localtion = localtion;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }
}
