/*
 * Reports one count, taken from the constructor's size argument and exposed as amount, always
 * under ApiCode.SUCCESS and a fixed message.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class FriendInvitationAmountResponse extends BaseResponse {

    private int amount;

    public FriendInvitationAmountResponse(int size) {
        super(ApiCode.SUCCESS, "朋友邀请查找成功");
        this.amount = size;
    }

    public int getAmount() {
        return amount;
    }
}
