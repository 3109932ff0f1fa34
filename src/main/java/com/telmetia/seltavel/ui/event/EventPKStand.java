/*
 * An immutable pair of an outcome flag and a group id, both fixed at construction and read back
 * through the two getters.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:选择pk立场之后
 */
public class EventPKStand {
    boolean isSuccess;
    String groupID;

    public EventPKStand(boolean isSuccess,String groupID){
        this.isSuccess=isSuccess;
        this.groupID=groupID;
    }

    public boolean getIsSuccess(){
        return isSuccess;
    }
    public String getGroupID(){
        return groupID;
    }
}
