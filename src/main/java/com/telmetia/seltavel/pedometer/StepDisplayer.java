/*
 * Holds a running total that onStep bumps and setSteps/setStep replace, and pushes the new total
 * to each Listener after every change. passValue is only relayed to the listeners.
 */
package com.telmetia.seltavel.pedometer;

import java.util.ArrayList;
import java.util.List;

/**
 * 累计 StepDetector 报来的步数，并把步数交给它的监听者
 */
public class StepDisplayer implements StepListener {

	private int mCount = 0;
	private final List<Listener> mListeners = new ArrayList<Listener>();

	public interface Listener {
		public void stepsChanged(int value);

		public void passValue();
	}

	public void addListener(Listener l) {
		mListeners.add(l);
	}

	/**
	 * Listeners are notified even when the value is unchanged.
	 */
	public void setSteps(int steps) {
		mCount = steps;
		notifyListener();
	}

	@Override
	public void onStep() {
		mCount++;
		notifyListener();
	}

	@Override
	public void passValue() {
		for (Listener listener : mListeners) {
			listener.passValue();
		}
	}

	@Override
	public void setStep(int step) {
		setSteps(step);
	}

	private void notifyListener() {
		for (Listener listener : mListeners) {
			listener.stepsChanged(mCount);
		}
	}
}
