/*
 * Pace entry tied to a track index and kilometre value, holding a pace, a ratio and display text.
 * Pace and paceRatio are boxed, so they read null until set, while trackIndex and kilometer
 * default to 0.
 */
package com.telmetia.seltavel.bean.querybean.run;

public class RunpaceEntry {
	private int trackIndex;
	private double kilometer;
	private Long pace;
	private Double paceRatio;
	private String paceText;

	public int getTrackIndex() {
		return trackIndex;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	public double getKilometer() {
		return kilometer;
	}

	public void setKilometer(double kilometer) {
		this.kilometer = kilometer;
	}

	public Long getPace() {
		return pace;
	}

	public void setPace(Long pace) {
		this.pace = pace;
	}

	public Double getPaceRatio() {
		return paceRatio;
	}

	public void setPaceRatio(Double paceRatio) {
		this.paceRatio = paceRatio;
	}

	public String getPaceText() {
		return paceText;
	}

	public void setPaceText(String paceText) {
		this.paceText = paceText;
	}


}
