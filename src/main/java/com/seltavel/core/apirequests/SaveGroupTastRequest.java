/*
 * Request body for a new group task. Setters fill the group, task type, texts, picture and date
 * range. Then, as the task type needs, they fill either the total distance, or the distance and
 * time of each run and the number of runs.
 */
package com.seltavel.core.apirequests;

/**
 * Creates a group task. A DISTANCE task carries a total distance; the other types carry a
 * distance and a time for each run and the number of runs.
 */
public class SaveGroupTastRequest extends BaseRequest {
    private String groupUUID;
    /**
     * Task type name, such as DISTANCE; it decides which of the distance fields below the task
     * uses.
     */
    private String groupTaskType;
    private String name;
    private String description;
    private String imageUrl;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String startDate;
    private String finishDate;
    /**
     * The doubles and the run count are primitives, so any of them a task type does not use stays
     * 0 unless it is set.
     */
    private double totalDistance;
    private double distanceForEachTime;
    private double timeForEachRunningTime;
    private int times;

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setGroupTaskType(String groupTaskType) {
        this.groupTaskType = groupTaskType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setDistanceForEachTime(double distanceForEachTime) {
        this.distanceForEachTime = distanceForEachTime;
    }

    public void setTimeForEachRunningTime(double timeForEachRunningTime) {
        this.timeForEachRunningTime = timeForEachRunningTime;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
