/*
 * Holds the filter values for challenge and event queries as plain fields with getters and
 * setters, added to what BaseRequest already carries. Nothing here checks, converts or derives any
 * value.
 */
package com.telmetia.seltavel.bean;

import com.seltavel.core.apirequests.BaseRequest;

public class ChallengeAndEventBaseRequest extends BaseRequest {

    private String challengeUUID;

    private String eventUUID;

    private String gender;

    /**
     * Defaults to 0 when never set, because an int cannot be left unset.
     */
    private int page;

    /**
     * Defaults to false; its accessors are setFriend and getFriend.
     */
    private boolean friend;

    private String participantType;

    private String phoneNumber;

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    /**
     * The parameter is named isFriend but is stored in the friend field.
     */
    public void setFriend(boolean isFriend) {
        this.friend = isFriend;
    }

    public boolean getFriend() {
        return friend;
    }

    public void setChallengeUUID(String challengeUUID) {
        this.challengeUUID = challengeUUID;
    }

    public String getChallengeUUID() {
        return challengeUUID;
    }

    public String getParticipantType() {
        return participantType;
    }

    public void setParticipantType(String participantType) {
        this.participantType = participantType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
