/*
 * Query entry holding four nullable Boolean flags about a member's standing in a group: creator,
 * manager, request viewing and joined. Each flag is set and read on its own, and nothing keeps
 * them consistent with each other.
 */
package com.telmetia.seltavel.bean.querybean.group;

import com.telmetia.seltavel.bean.querybean.QueryEntry;

/**
 * 
 * 跑团成员状态对象
 */
public class GroupMemberStateEntry implements QueryEntry {
	private static final long serialVersionUID = 6790631345150627775L;
	private Boolean isCreator;//创建者
	private Boolean isManager;//管理员
	private Boolean isRequest;//是否查看申请
	private Boolean isJoined;//是否加入
	
	/**
	 * Returns null until setIsManager is called, so callers unboxing to boolean must check for
	 * null first.
	 */
	public Boolean getIsManager() {
		return isManager;
	}
	public void setIsManager(Boolean isManager) {
		this.isManager = isManager;
	}
	public Boolean getIsCreator() {
		return isCreator;
	}
	
	public void setIsCreator(Boolean isCreator) {
		this.isCreator = isCreator;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Boolean getIsRequest() {
		return isRequest;
	}
	public void setIsRequest(Boolean isRequest) {
		this.isRequest = isRequest;
	}
	public Boolean getIsJoined() {
		return isJoined;
	}
	public void setIsJoined(Boolean isJoined) {
		this.isJoined = isJoined;
	}
	
    
}
