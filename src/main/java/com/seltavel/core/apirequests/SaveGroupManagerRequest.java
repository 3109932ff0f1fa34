package com.seltavel.core.apirequests;

import java.util.List;

/**
 * Names the listed users managers of one group.
 */
public class SaveGroupManagerRequest extends BaseRequest {
    private String groupUUID;
    private List<String> managers;

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setManagers(List<String> managers) {
        this.managers = managers;
    }
}
