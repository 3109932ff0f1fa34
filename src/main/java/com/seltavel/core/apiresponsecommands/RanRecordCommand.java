/*
 * Pairs a recorded-at text with a speed value for one point of a run; values come from the
 * constructor or from setters, and start as null and 0.0 with the no-argument form.
 */
package com.seltavel.core.apiresponsecommands;

public class RanRecordCommand {
    private String recordedat;
    private double speed;

    public RanRecordCommand() {
    }

    public RanRecordCommand(String recordedat, double speed) {
        this.recordedat = recordedat;
        this.speed = speed;
    }

    public String getRecordedat() {
        return recordedat;
    }

    public void setRecordedat(String recordedat) {
        this.recordedat = recordedat;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
