/*
 * Returns the UUID and location of a run, together with a code and message; both values are fixed
 * at construction because there are no setters.
 */
package com.seltavel.core.apiresponses;

public class RunResponse extends BaseResponse {

    private String runUUID;
    /**
     * The field is read through getLocaltion, so renaming it changes the property name exposed by
     * the getter.
     */
    private String localtion;

    public RunResponse(Integer code, String msg, String runUUID, String localtion) {
        super(code, msg);
        this.runUUID = runUUID;
        this.localtion = localtion;
    }

    public String getRunUUID() {
        return runUUID;
    }

    public String getLocaltion() {
        return localtion;
    }
}
