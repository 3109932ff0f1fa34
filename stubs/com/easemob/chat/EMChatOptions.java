/*
 * Stand-in for the Easemob chat SDK's EMChatOptions (the SDK is not served by any registry). All
 * messages are held in memory, so how many to load at start changes nothing.
 */
package com.easemob.chat;

public class EMChatOptions {

    public void setNumberOfMessagesLoaded(int number) {
    }
}
