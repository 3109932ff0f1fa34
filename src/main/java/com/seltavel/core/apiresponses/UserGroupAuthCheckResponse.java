/*
 * Reports a user's standing in a group (manager, creator, member, applied to join), always with a
 * success code.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class UserGroupAuthCheckResponse extends BaseResponse {
    private boolean manager;
    private boolean joint;
    private boolean creator;
    private boolean applyJoin;

    /**
     * The arguments come in the order manager, creator, joint, applyJoin, which is not the field
     * order, so callers must pass creator second.
     */
    public UserGroupAuthCheckResponse(boolean manager, boolean creator, boolean joint, boolean applyJoin) {
        super(ApiCode.SUCCESS, "用户圈子权限检查成功");
        this.manager = manager;
        this.joint = joint;
        this.creator = creator;
        this.applyJoin = applyJoin;
    }

    public boolean isManager() {
        return manager;
    }

    /**
     * Only manager and creator can change after construction; joint and applyJoin have no setters.
     */
    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public boolean isJoint() {
        return joint;
    }

    public boolean isApplyJoin() {
        return applyJoin;
    }

}
