/*
 * Holds one step-data row linked to a track by trackId. StepDao builds it through the full
 * constructor and writes the generated id back after insert.
 */
package com.telmetia.seltavel.db;

import java.io.Serializable;

/**
 * Entity for one minute of step data of a track: steps per minute and stride length in metres.
 */
public class Step implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so a new entity can have a null id; StepDao leaves it unbound on insert and then sets
     * it to the new row id.
     */
    private Long id;
    /**
     * Primitive and NOT NULL in the table, so an unset value is stored as 0.
     */
    private long trackId;
    private int strideFrequency;
    private double stride;

    /**
     * Leaves id null and the numbers at 0, so a caller must set trackId before saving.
     */
    public Step() {
    }

    /**
     * Takes arguments in column order, matching how StepDao.readEntity reads the cursor.
     */
    public Step(Long id, long trackId, int strideFrequency, double stride) {
        this.id = id;
        this.trackId = trackId;
        this.strideFrequency = strideFrequency;
        this.stride = stride;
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

    public int getStrideFrequency() {
        return strideFrequency;
    }

    public void setStrideFrequency(int strideFrequency) {
        this.strideFrequency = strideFrequency;
    }

    public double getStride() {
        return stride;
    }

    public void setStride(double stride) {
        this.stride = stride;
    }

}
