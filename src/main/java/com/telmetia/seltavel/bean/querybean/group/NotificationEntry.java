/*
 * Query entry describing one notification: its message, type, sender, send time, read state and
 * action flags, plus a raw data string. Setting the data string also parses it with Gson into a
 * DataEntry, so the two fields stay paired only when data is written through setData.
 */
package com.telmetia.seltavel.bean.querybean.group;

import com.google.gson.Gson;
import com.telmetia.seltavel.bean.querybean.DataEntry;
import com.telmetia.seltavel.bean.querybean.QueryEntry;
import com.telmetia.seltavel.bean.querybean.user.UserListEntry;

public class NotificationEntry implements QueryEntry {
 
	private static final long serialVersionUID = 5586084150658803247L;

	
	/**
	 * Raw JSON text, kept alongside its parsed form in dataEntry.
	 */
	private String data;
	
	/**
	 * Parsed view of data; stays null until setData runs, since no other method assigns it.
	 */
	private DataEntry dataEntry;

	private String message;

	private String id;

	private String notificationType;

	private UserListEntry sender;

	private long sendAt;

	private Boolean isRead;

	private String associationId;
	/* Whether it can be agreed/disagreed, or joined group
	 */
	private Boolean hasAction;
	/* agreed/disagreed/joined
	 */
	private Boolean actionPerformed;

	public String getData() {
		return data;
	}
	public DataEntry getDataEntry(){
		return dataEntry;
	}
	
	public void setData(String data) {
		// A new Gson instance is built on every call. Parsing happens before data is stored, so if
		// fromJson throws on malformed JSON neither field changes; a null string yields a null
		// dataEntry.
		Gson gson=new Gson();
		dataEntry=gson.fromJson(data, DataEntry.class);
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public UserListEntry getSender() {
		return sender;
	}

	public void setSender(UserListEntry sender) {
		this.sender = sender;
	}

	public long getSendAt() {
		return sendAt;
	}

	public void setSendAt(long sendAt) {
		this.sendAt = sendAt;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(Boolean isRead) {
		this.isRead = isRead;
	}

	public String getAssociationId() {
		return associationId;
	}

	public void setAssociationId(String associationId) {
		this.associationId = associationId;
	}

	public Boolean getHasAction() {
		return hasAction;
	}

	public void setHasAction(Boolean hasAction) {
		this.hasAction = hasAction;
	}

	public Boolean getActionPerformed() {
		return actionPerformed;
	}

	public void setActionPerformed(Boolean actionPerformed) {
		this.actionPerformed = actionPerformed;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
