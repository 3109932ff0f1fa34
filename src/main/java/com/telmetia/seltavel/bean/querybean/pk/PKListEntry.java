/*
 * Serializable row of a group challenge list: id, status and result strings, a closed flag, the
 * two competing groups, remaining days and a begin and end time. Fields are private and reached
 * through accessors; the boolean invitee flag is read through isInviteePk but written through
 * setIsInviteePk.
 */
package com.telmetia.seltavel.bean.querybean.pk;

import java.io.Serializable;

/**
 * 
 *	跑团PK列表查询对象
 */
public class PKListEntry implements Serializable{
	private String id;
	
	private String runGroupPkStatus;
	// 是否隐藏
	private Boolean isClosed;
	private PkRunGroup inviterRunGroup;
	private PkRunGroup inviteeRunGroup;
	/**
	 * Boxed Integer, so it stays null when no count is supplied, unlike the primitive fields.
	 */
	private Integer remainingDays;
	/**
	 * beginTime and endTime are primitives, so an absent value reads as 0 rather than null.
	 */
	private long beginTime;
	private long endTime;
	// PK结果
	private String runGroupPkResult;
	private boolean isInviteePk;	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRunGroupPkStatus() {
		return runGroupPkStatus;
	}
	public void setRunGroupPkStatus(String runGroupPkStatus) {
		this.runGroupPkStatus = runGroupPkStatus;
	}
	/**
	 * May return null, since isClosed is a boxed Boolean with no default value.
	 */
	public Boolean getIsClosed() {
		return isClosed;
	}
	public void setIsClosed(Boolean isClosed) {
		this.isClosed = isClosed;
	}
	public PkRunGroup getInviterRunGroup() {
		return inviterRunGroup;
	}
	public void setInviterRunGroup(PkRunGroup inviterRunGroup) {
		this.inviterRunGroup = inviterRunGroup;
	}
	public PkRunGroup getInviteeRunGroup() {
		return inviteeRunGroup;
	}
	public void setInviteeRunGroup(PkRunGroup inviteeRunGroup) {
		this.inviteeRunGroup = inviteeRunGroup;
	}
	public Integer getRemainingDays() {
		return remainingDays;
	}
	public void setRemainingDays(Integer remainingDays) {
		this.remainingDays = remainingDays;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getRunGroupPkResult() {
		return runGroupPkResult;
	}
	public void setRunGroupPkResult(String runGroupPkResult) {
		this.runGroupPkResult = runGroupPkResult;
	}
	public boolean isInviteePk() {
		return isInviteePk;
	}
	public void setIsInviteePk(boolean isInviteePk) {
		this.isInviteePk = isInviteePk;
	}	
	
}
