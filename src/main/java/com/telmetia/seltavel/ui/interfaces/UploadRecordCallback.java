/*
 * Result callback for an upload: success with task id, status and new-finish flag, failure, or no
 * network.
 */
package com.telmetia.seltavel.ui.interfaces;

public interface UploadRecordCallback {
    public void success(String taskId, int taskStatus, boolean isNewFinishTask);

    public void fail();

    public void noNetWork();
}
