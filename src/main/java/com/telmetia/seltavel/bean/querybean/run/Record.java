/*
 * A timestamped speed sample; speed is a boxed Double, so it reads null until set, while
 * recordedAt defaults to 0.
 */
package com.telmetia.seltavel.bean.querybean.run;

public class Record {
	
	private long recordedAt;
	private Double speed;
	public long getRecordedAt() {
		return recordedAt;
	}
	public void setRecordedAt(long recordedAt) {
		this.recordedAt = recordedAt;
	}
	public Double getSpeed() {
		return speed;
	}
	public void setSpeed(Double speed) {
		this.speed = speed;
	}
	
	

}
