/*
 * Holds one recorded location of a track as a plain Serializable object, with trackId tying it to
 * its Track row. TrackPointDao reads rows through the eleven-argument constructor and writes them
 * from the getters. id stays null until an insert, when the DAO sets it from the new row id.
 */
package com.telmetia.seltavel.db;

import java.io.Serializable;

/**
 * Entity for one location fix of a track. pointStatus holds a TrackPointStatus value.
 */
public class TrackPoint implements Serializable {
    /**
     * An explicit serialization version, so the JVM does not compute one from the shape of the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that a new point can be inserted without a key; TrackPointDao leaves a null id
     * unbound so SQLite assigns one.
     */
    private Long id;
    private long trackId;
    private long time;
    private double latitude;
    private double longitude;
    /**
     * Boxed, unlike the constructor parameter and the setter, so it is null on an instance made
     * with the no-argument constructor until setAltitude runs.
     */
    private Double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    /**
     * Besides the id, the only field whose column accepts NULL; a null provider is stored as NULL.
     */
    private String provider;
    /**
     * TrackPointDao stores it in POINT_STATUS, a NOT NULL integer column.
     */
    private int pointStatus;

    public TrackPoint() {
    }

    /**
     * The parameters follow the TRACK_POINT column order that TrackPointDao.readEntity reads, from
     * ordinal 0 (id) to 10 (pointStatus).
     */
    public TrackPoint(Long id, long trackId, long time, double latitude, double longitude, double altitude, float accuracy, float bearing, float speed, String provider, int pointStatus) {
        this.id = id;
        this.trackId = trackId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.provider = provider;
        this.pointStatus = pointStatus;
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

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getPointStatus() {
        return pointStatus;
    }

    public void setPointStatus(int pointStatus) {
        this.pointStatus = pointStatus;
    }

}
