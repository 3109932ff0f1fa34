/*
 * Carries an event identifier, a participant type and a phone number, all as plain strings; the
 * phone number is stored exactly as passed, with no format check, and each field is null until
 * set.
 */
package com.seltavel.core.apirequests;

public class JoinEventRequest extends BaseRequest {
    private String eventUUID;
    private String participantType;
    private String phoneNumber;

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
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
