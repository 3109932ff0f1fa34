/*
 * Holds one group task for API responses: its creator, group, identity, text, date range, distance
 * and time targets, repetition count, participant count and type. The single constructor sets all
 * of these, and afterwards only hasParticipant and groupId can change, through setters. toString
 * writes every field into one line, so printing the object shows all of its values.
 */
package com.seltavel.core.apiresponsecommands;

public class GroupTaskCommand {

    private UserCommand creator;
    private String groupId;
    private String groupTaskUUID;
    private String imageUrl;
    private String name;
    private String description;

    private String startDate;
    private String finishDate;

    /**
     * Kept as doubles, so fractional distances and times are stored as given, unlike
     * ChallengeCommand, which narrows them to int.
     */
    private double totalDistance;
    private double distanceForEachTime;
    private double timeForEachRunningTime;
    private int times;
    private int amountOfParticipants;
    /**
     * Not a constructor argument; false until setHasParticipant is called.
     */
    private boolean hasParticipant;

    private String groupTaskType;

    /**
     * groupTaskType comes before amountOfParticipants, the reverse of the field order, and the
     * three doubles sit side by side, so positional mix-ups among them compile without error.
     */
    public GroupTaskCommand(UserCommand creator, String groupId, String groupTaskUUID, String imageUrl, String name, String description, String startDate, String finishDate, double totalDistance, double distanceForEachTime, double timeForEachRunningTime, int times, String groupTaskType, int amountOfParticipants) {
        this.creator = creator;
        this.groupId = groupId;
        this.groupTaskUUID = groupTaskUUID;
        this.imageUrl = imageUrl;
        this.name = name;
        this.description = description;
        this.startDate = startDate;
        this.finishDate = finishDate;
        this.totalDistance = totalDistance;
        this.distanceForEachTime = distanceForEachTime;
        this.timeForEachRunningTime = timeForEachRunningTime;
        this.times = times;
        this.amountOfParticipants = amountOfParticipants;
        // Calling toString on a String returns the same text, but a null groupTaskType throws
        // NullPointerException here, so callers must pass a non-null type.
        this.groupTaskType = groupTaskType.toString();
    }

    public UserCommand getCreator() {
        return creator;
    }

    public String getGroupTaskUUID() {
        return groupTaskUUID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getDistanceForEachTime() {
        return distanceForEachTime;
    }

    public double getTimeForEachRunningTime() {
        return timeForEachRunningTime;
    }

    public int getTimes() {
        return times;
    }

    public String getGroupTaskType() {
        return groupTaskType;
    }

    public int getAmountOfParticipants() {
        return amountOfParticipants;
    }

    public boolean isHasParticipant() {
        return hasParticipant;
    }

    public void setHasParticipant(boolean hasParticipant) {
        this.hasParticipant = hasParticipant;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the word null and renders creator through its
        // own toString.
        return "GroupTaskCommand{" +
                "creator=" + creator +
                ", groupId='" + groupId + '\'' +
                ", groupTaskUUID='" + groupTaskUUID + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", startDate='" + startDate + '\'' +
                ", finishDate='" + finishDate + '\'' +
                ", totalDistance=" + totalDistance +
                ", distanceForEachTime=" + distanceForEachTime +
                ", timeForEachRunningTime=" + timeForEachRunningTime +
                ", times=" + times +
                ", amountOfParticipants=" + amountOfParticipants +
                ", hasParticipant=" + hasParticipant +
                ", groupTaskType='" + groupTaskType + '\'' +
                '}';
    }
}
