/*
 * Returns the UUID of a saved group task, together with a code and message.
 */
package com.seltavel.core.apiresponses;

public class SaveGroupTaskResponse extends BaseResponse {

    private String groupTaskUUID;

    /**
     * Leaves groupTaskUUID null, and code and message come from BaseResponse's no-argument
     * constructor.
     */
    public SaveGroupTaskResponse() {
    }

    public SaveGroupTaskResponse(Integer code, String msg, String groupTaskUUID) {
        super(code, msg);
        this.groupTaskUUID = groupTaskUUID;
    }

    public String getGroupTaskUUID() {
        return groupTaskUUID;
    }
}
