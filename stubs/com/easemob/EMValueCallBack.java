/*
 * Stand-in for the Easemob chat SDK's EMValueCallBack (the SDK is not served by any registry):
 * the outcome of a chat call that returns a value, or an error code with a message.
 */
package com.easemob;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String message);
}
