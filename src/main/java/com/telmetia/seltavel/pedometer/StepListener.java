/*
 * Callbacks a step source can invoke: one per step, one to pass a value, one to set a step count.
 */
package com.telmetia.seltavel.pedometer;

public interface StepListener {
	public void onStep();
	public void passValue();
    public void setStep(int step);
}
