/*
 * Holds one pace record of a track as a plain Serializable object. TrackPaceDao stores the fields
 * from id through stepPerMin using the nine-argument constructor and the setters, while pace and
 * avgStepPerMin live only in memory. id stays null until an insert, when the DAO writes the new
 * row id back.
 */
package com.telmetia.seltavel.db;

import java.io.Serializable;

/**
 * Entity for one kilometre split of a track; kilometerNum -1 marks the half marathon and -2 the
 * marathon, whose time is the whole time up to that point. time is in milliseconds. pace (seconds)
 * and avgStepPerMin come only with paces loaded from the server and are not stored.
 */
public class TrackPace implements Serializable {
    /**
     * An explicit serialization version, so the JVM does not compute one from the shape of the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null before insert; TrackPaceDao binds it only when it is not null and
     * otherwise lets SQLite assign the row id.
     */
    private Long id;
    /**
     * Links the record to its Track row; every query in TrackPaceDao filters on it.
     */
    private long trackId;
    private long time;
    private int kilometerNum;
    private double latitude;
    private double longitude;
    private long startTime;
    private int trackIndex;
    private int stepPerMin;
    /**
     * pace and avgStepPerMin have no column, so they are zero on any object read back from the
     * database.
     */
    private long pace;
    private int avgStepPerMin;

    public TrackPace() {
    }

    /**
     * TrackPaceDao.readEntity calls this with the nine stored columns in table order; pace and
     * avgStepPerMin are left at zero.
     */
    public TrackPace(Long id, long trackId, long time, int kilometerNum, double latitude, double longitude, long startTime, int trackIndex, int stepPerMin) {
        this.id = id;
        this.trackId = trackId;
        this.time = time;
        this.kilometerNum = kilometerNum;
        this.latitude = latitude;
        this.longitude = longitude;
        this.startTime = startTime;
        this.trackIndex = trackIndex;
        this.stepPerMin = stepPerMin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getKilometerNum() {
        return kilometerNum;
    }

    public void setKilometerNum(int kilometerNum) {
        this.kilometerNum = kilometerNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getStepPerMin() {
        return stepPerMin;
    }

    public void setStepPerMin(int stepPerMin) {
        this.stepPerMin = stepPerMin;
    }

    public long getPace() {
        return pace;
    }

    public void setPace(long pace) {
        this.pace = pace;
    }

    public int getAvgStepPerMin() {
        return avgStepPerMin;
    }

    public void setAvgStepPerMin(int avgStepPerMin) {
        this.avgStepPerMin = avgStepPerMin;
    }

}
