/*
 * Response holding the users a search matched. The list is created empty, so it is non-null before
 * any data is filled in.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.UserCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by a search.
 */
public class SearchUserResponse extends BaseResponse {
    private List<UserCommand> users = new ArrayList<UserCommand>();

    public List<UserCommand> getUsers() {
        return users;
    }
}
