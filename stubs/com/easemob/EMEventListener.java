/*
 * Stand-in for the Easemob chat SDK's EMEventListener (the SDK is not served by any registry):
 * receives the events registered with EMChatManager.registerEventListener.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
