/*
 * Holds one challenge as plain values for an API response, filled through one of three
 * constructors and read back through getters. The short constructor sets only identity, type,
 * participant count and creation time. The two long constructors also set distances, dates,
 * repetitions, description and image, and differ only in whether joint is passed. Distance and
 * time arrive as doubles but are kept as ints, so their fractions are dropped. challengeRank is
 * the only value that can change after construction, through its setter.
 */
package com.seltavel.core.apiresponsecommands;

public class ChallengeCommand {

    private String guid;
    private String name;
    private String challengeType;
    /**
     * No constructor sets this; it stays 0 until setChallengeRank is called.
     */
    private int challengeRank;
    private int participant;
    private String createdAt;

    private int totalDistance;
    private String description;
    private String startDate;
    private String finishDate;

    private int times;
    private int distanceForEachTime;
    private int timeForEachRunningTime;

    private String imageUrl;
    
    /**
     * Only the constructor that takes a joint argument sets this; the other constructors leave it
     * false.
     */
    private boolean joint;

    /**
     * Leaves the distance, time, count, date, description and image fields at 0 or null.
     */
    public ChallengeCommand(String guid, String name, String challengeType, int participant, String createdAt) {
        super();
        this.guid = guid;
        this.name = name;
        this.challengeType = challengeType;
        this.participant = participant;
        this.createdAt = createdAt;
    }

    public ChallengeCommand(
            String guid,
            String name,
            String challengeType,
            int participant,
            String createdAt,
            double totalDistance,
            String description,
            String startDate,
            String finishDate,
            int times,
            double distanceForEachTime,
            double timeForEachRunningTime,
            String imageUrl
    ) {
        super();
        this.guid = guid;
        this.name = name;
        this.challengeType = challengeType;
        this.participant = participant;
        this.createdAt = createdAt;

        this.imageUrl = imageUrl;

        // intValue truncates toward zero, so 12.8 becomes 12 and -0.5 becomes 0; NaN gives 0, and
        // values beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        this.totalDistance = new Double(totalDistance).intValue();
        this.description = description;
        this.startDate = startDate;
        this.finishDate = finishDate;

        this.times = times;
        // Truncated the same way as totalDistance, so 2.99 is stored as 2.
        this.distanceForEachTime = new Double(distanceForEachTime).intValue();
        this.timeForEachRunningTime = new Double(timeForEachRunningTime).intValue();
    }

    /**
     * Matches the previous constructor except for joint, which comes just before imageUrl in the
     * argument list, so positional calls must keep that order.
     */
    public ChallengeCommand(
            String guid,
            String name,
            String challengeType,
            int participant,
            String createdAt,
            double totalDistance,
            String description,
            String startDate,
            String finishDate,
            int times,
            double distanceForEachTime,
            double timeForEachRunningTime,
            boolean joint,
            String imageUrl
    ) {
        super();
        this.guid = guid;
        this.name = name;
        this.challengeType = challengeType;
        this.participant = participant;
        this.createdAt = createdAt;

        this.imageUrl = imageUrl;

        this.totalDistance = new Double(totalDistance).intValue();
        this.description = description;
        this.startDate = startDate;
        this.finishDate = finishDate;

        this.times = times;
        this.distanceForEachTime = new Double(distanceForEachTime).intValue();
        this.timeForEachRunningTime = new Double(timeForEachRunningTime).intValue();

        this.joint = joint;
    }

    /**
     * Leaves every field null, 0 or false.
     */
    public ChallengeCommand() {
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getChallengeType() {
        return challengeType;
    }

    public int getParticipant() {
        return participant;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getTotalDistance() {
        return totalDistance;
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

    public int getTimes() {
        return times;
    }

    public int getDistanceForEachTime() {
        return distanceForEachTime;
    }

    public int getTimeForEachRunningTime() {
        return timeForEachRunningTime;
    }

    public boolean isJoint() {
        return joint;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns whatever the last setChallengeRank call stored, or 0 if it was never called.
     */
    public int getChallengeRank() {
        return challengeRank;
    }

    public void setChallengeRank(int challengeRank) {
        this.challengeRank = challengeRank;
    }
}
