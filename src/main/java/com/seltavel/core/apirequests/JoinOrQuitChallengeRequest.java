/*
 * Holds only a challenge identifier, null until set; the class has no field that tells joining
 * from quitting.
 */
package com.seltavel.core.apirequests;

public class JoinOrQuitChallengeRequest extends BaseRequest{

    private String challengeUUID;

    public String getChallengeUUID() {
        return challengeUUID;
    }

    public void setChallengeUUID(String challengeUUID) {
        this.challengeUUID = challengeUUID;
    }
}
