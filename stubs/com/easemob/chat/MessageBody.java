/*
 * Stand-in for the Easemob chat SDK's MessageBody (the SDK is not served by any registry): the
 * content of an EMMessage.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
