/*
 * Reports one challenge's progress: a joint flag, a percentage, days left, participant count, and
 * the remaining, finished and total distances. The constructor always sets ApiCode.SUCCESS and a
 * fixed message, so this type cannot carry an error code. Every value is taken as given and
 * exposed only through getters.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class ChallengeDetailResponse extends BaseResponse {

    private boolean joint;
    /**
     * Stored as given. Nothing here derives percentage from distanceFinished and totalDistance, or
     * checks that finished plus left equals total.
     */
    private double percentage;
    private int daysLeft;
    private int totalParticipants;
    private double distanceLeft;
    private double distanceFinished;
    private double totalDistance;

    public ChallengeDetailResponse(boolean joint, double percentage, int daysLeft, int totalParticipants,
                                   double distanceLeft, double distanceFinished, double totalDistance) {
        super(ApiCode.SUCCESS, "挑战详细获取成功");
        this.joint = joint;
        this.percentage = percentage;
        this.daysLeft = daysLeft;
        this.totalParticipants = totalParticipants;
        this.distanceLeft = distanceLeft;
        this.distanceFinished = distanceFinished;
        this.totalDistance = totalDistance;
    }

    public boolean isJoint() {
        return joint;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public int getTotalParticipants() {
        return totalParticipants;
    }

    public double getDistanceLeft() {
        return distanceLeft;
    }

    public double getDistanceFinished() {
        return distanceFinished;
    }

    public double getTotalDistance() {
        return totalDistance;
    }
}
