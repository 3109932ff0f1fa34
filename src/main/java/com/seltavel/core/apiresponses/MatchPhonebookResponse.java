/*
 * Builds the result of matching phonebook numbers, always with a success code and fixed message.
 * Entries come from two add overloads: a full profile with friend flags, or a bare telephone
 * number. phoneBookUser counts only the non-friend profiles, and group() reorders the list so that
 * entries without a user UUID come first.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;
import com.seltavel.core.apiresponsecommands.UserCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatchPhonebookResponse extends BaseResponse {
    private List<UserCommand> users;
    /**
     * Counts only calls to the full add with isFriend false; the telephone-only add and setUsers
     * leave it as it is.
     */
    private int phoneBookUser;

    public MatchPhonebookResponse() {
        super(ApiCode.SUCCESS, "匹配成功");
        users = new ArrayList<UserCommand>();
    }

    public List<UserCommand> getUsers() {
        return users;
    }

    public void add(String name, String gender, Double weight, String location, String image, String guid, String telephoneNumber, boolean isFriend, boolean hasRequestToBecomeFriend) {
        if (!isFriend) {
            // For example, three full adds with isFriend false, true and false leave this at 2.
            phoneBookUser++;
        }
        UserCommand userCommand = new UserCommand(name, gender, weight, location, image, guid, telephoneNumber, isFriend);
        // The friend-request flag is not a UserCommand constructor argument, so it is set right
        // after construction.
        userCommand.setHasRequestToBecomeFriend(hasRequestToBecomeFriend);
        users.add(userCommand);
    }

    //只有telephoneNumber赋值
    public void add(String telephoneNumber) {
        // Only the number is filled in: weight is 0.0, isFriend is false, the UUID is null and no
        // friend-request flag is set, so group() places these entries first.
        UserCommand userCommand = new UserCommand(null, null, 0.0, null, null, null, telephoneNumber, false);
        users.add(userCommand);
    }

    public void setUsers(List<UserCommand> users) {
        this.users = users;
    }

    public void group() {
        // Collections.sort is stable, so order within each group is kept; for example [A(uuid),
        // B(null), C(uuid)] becomes [B, A, C].
        Collections.sort(users, new Comparator<UserCommand>() {
            @Override
            public int compare(UserCommand o1, UserCommand o2) {
                String o1Name = o1.getUserUUID();
                String o2Name = o2.getUserUUID();
                int flag;
                if (o1Name != null && o2Name == null) {
                    flag = 1;
                } else if (o1Name == null && o2Name != null) {
                    flag = -1;
                } else {
                    // Two null UUIDs, or two non-null ones, compare as equal, so the UUID values
                    // themselves never decide the order.
                    flag = 0;
                }

                return flag;
            }
        });
    }

    public int getPhoneBookUser() {
        return phoneBookUser;
    }
}
