/*
 * Stand-in for the Easemob chat SDK's CmdMessageBody (the SDK is not served by any registry): a
 * command message's action. Command messages reach listeners but are kept in no conversation.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public final String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
