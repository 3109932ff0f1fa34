/*
 * Bundles a challenge identifier, a friend flag and a page number as settable fields; until set,
 * the identifier is null, friend is false and page is 0.
 */
package com.seltavel.core.apirequests;

public class ChallengeRankingRequest extends BaseRequest {
    private String challengeUUID;
    private boolean friend;
    private int page;

    public String getChallengeUUID() {
        return challengeUUID;
    }

    public void setChallengeUUID(String challengeUUID) {
        this.challengeUUID = challengeUUID;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
