/*
 * Stand-in for the Easemob chat SDK's EMCallBack (the SDK is not served by any registry): the
 * outcome of a chat call, success or an error code with a message.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
