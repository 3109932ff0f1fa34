/*
 * Returns the users found by a friend search, always with a success code and fixed message. Each
 * hit is built into a UserCommand by addFriend, or the whole list is replaced.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;
import com.seltavel.core.apiresponsecommands.UserCommand;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsResponse extends BaseResponse {

    private List<UserCommand> friends = new ArrayList<UserCommand>();

    public SearchFriendsResponse() {
        super(ApiCode.SUCCESS, "朋友搜索成功");
    }

    public List<UserCommand> getFriends() {
        return friends;
    }

    /**
     * Builds an entry from the given fields only; unlike MatchPhonebookResponse.add, it sets no
     * friend-request flag and keeps no count.
     */
    public void addFriend(String name, String gender, Double weight, String location, String image, String guid, String telephoneNumber, boolean isFriend) {
        UserCommand userCommand = new UserCommand(name, gender, weight, location, image, guid, telephoneNumber, isFriend);
        friends.add(userCommand);
    }

    public void setFriends(List<UserCommand> friends) {
        this.friends = friends;
    }
}
