/*
 * Holds a pair of integers, a km count and a step count, set together by the constructor or one at
 * a time by the setters; toString prints both.
 */
package com.telmetia.seltavel.ui.activity.run;

public class KmToStep {
	private int km;
	private int step;
	public int getKm() {
		return km;
	}
	public void setKm(int km) {
		this.km = km;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	
	public KmToStep(int km, int step) {
		super();
		this.km = km;
		this.step = step;
	}
	@Override
	public String toString() {
		return "KmToStep{km=" + km + ", step=" + step + "}";
	}
	

}
