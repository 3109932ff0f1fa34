/*
 * Reports whether two users are friends and whether a friend request is pending, always with a
 * success code.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class UserConnectionCheckResponse extends BaseResponse {

    private boolean friend;
    private boolean requestConnect;

    public UserConnectionCheckResponse(boolean friend, boolean requestTobeFriend) {
        super(ApiCode.SUCCESS, "用户关系查询结束");
        this.friend = friend;
        // The constructor's requestTobeFriend argument is stored here and read back through
        // isRequestConnect.
        this.requestConnect = requestTobeFriend;
    }

    public boolean isFriend() {
        return friend;
    }

    public boolean isRequestConnect() {
        return requestConnect;
    }

}
