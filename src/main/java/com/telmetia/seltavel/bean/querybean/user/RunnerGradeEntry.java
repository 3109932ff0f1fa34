/*
 * Serializable description of the user's grade: the grade and clock-in count, a clock target in
 * kilometres, the counts km10Count, halfMala and fullMala, and the two boolean flags nextDistance
 * and nextClockCount, each with a getter and setter.
 */
package com.telmetia.seltavel.bean.querybean.user;

import java.io.Serializable;

/**
 * 我的等级描述呢
 */
public class RunnerGradeEntry implements Serializable {
    /**
     * The two booleans are primitives and default to false; the fields below are boxed, so their
     * getters return null until set.
     */
    private boolean nextDistance;
    private boolean nextClockCount;
    /**
     * Boxed Double: unboxing the getter result into a double before it is set throws
     * NullPointerException.
     */
    private Double clockTargetKM;
    private Integer grade;
    private Integer clockCount;
    private Integer km10Count;
    private Integer halfMala;
    private Integer fullMala;

    public void setClockCount(Integer clockCount) {
        this.clockCount = clockCount;
    }

    public Integer getClockCount() {
        return clockCount;
    }

    public void setClockTargetKM(Double clockTargetKM) {
        this.clockTargetKM = clockTargetKM;
    }

    public Double getClockTargetKM() {
        return clockTargetKM;
    }

    public void setFullMala(Integer fullMala) {
        this.fullMala = fullMala;
    }

    public Integer getFullMala() {
        return fullMala;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setHalfMala(Integer halfMala) {
        this.halfMala = halfMala;
    }

    public Integer getHalfMala() {
        return halfMala;
    }

    public void setKm10Count(Integer km10Count) {
        this.km10Count = km10Count;
    }

    public Integer getKm10Count() {
        return km10Count;
    }

    public void setNextClockCount(boolean nextClockCount) {
        this.nextClockCount = nextClockCount;
    }

    /**
     * Boolean read with a get prefix rather than is; both flag getters return false until their
     * setter runs.
     */
    public boolean getNextClockCount() {
        return nextClockCount;
    }

    public void setNextDistance(boolean nextDistance) {
        this.nextDistance = nextDistance;
    }

    public boolean getNextDistance() {
        return nextDistance;
    }



}
