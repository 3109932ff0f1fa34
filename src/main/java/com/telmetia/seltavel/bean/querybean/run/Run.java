/*
 * runId has a getter; invalid is read only as a public field.
 */
package com.telmetia.seltavel.bean.querybean.run;

/**
 * 上传跑步记录后服务器的回应：记录的id，以及记录是否被判为无效。
 */
public class Run {

	public String runId;
	public boolean invalid;

	public String getRunId() {
		return runId;
	}
}
