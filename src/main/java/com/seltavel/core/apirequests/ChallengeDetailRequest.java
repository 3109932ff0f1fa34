/*
 * Holds a single challenge identifier string, which reads back as null until setChallengeUUID
 * stores one.
 */
package com.seltavel.core.apirequests;

public class ChallengeDetailRequest extends BaseRequest {
    private String challengeUUID;

    public String getChallengeUUID() {
        return challengeUUID;
    }

    public void setChallengeUUID(String challengeUUID) {
        this.challengeUUID = challengeUUID;
    }
}
