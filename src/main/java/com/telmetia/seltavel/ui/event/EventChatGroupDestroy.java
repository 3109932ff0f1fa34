/*
 * A mutable holder for a group id, whose public field stays null until it is assigned.
 */
package com.telmetia.seltavel.ui.event;

public class EventChatGroupDestroy {
    public String groupId;
}
