/*
 * Groups a page number, an event identifier, a friend flag, a participant type and a gender as
 * independent settable fields; defaults are 0 for page, false for friend and null for the three
 * strings.
 */
package com.seltavel.core.apirequests;

public class EventRankingRequest extends BaseRequest {

    private int page;
    private String eventUUID;
    private boolean friend;
    /**
     * participantType and gender are free strings, and no set of allowed values is enforced here.
     */
    private String participantType;
    private String gender;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public String getParticipantType() {
        return participantType;
    }

    public void setParticipantType(String participantType) {
        this.participantType = participantType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
