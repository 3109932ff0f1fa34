package com.telmetia.seltavel.map.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Runs onRun off the main thread, one task after another, then hands its result to onResult on
 * the main thread. A task started for an owner skips onResult once that owner is gone: an
 * activity that is finishing, a fragment that is no longer added, or an object already collected.
 */
public abstract class SeltavelBackgroundTask<T> extends AsyncTask<Void, Void, T> {

	private final WeakReference<Object> owner;

	public SeltavelBackgroundTask() {
		this.owner = null;
	}

	public SeltavelBackgroundTask(Object owner) {
		this.owner = new WeakReference<Object>(owner);
	}

	protected abstract T onRun();

	protected abstract void onResult(T result);

	public void start() {
		execute();
	}

	@Override
	protected T doInBackground(Void... params) {
		return onRun();
	}

	@Override
	protected void onPostExecute(T result) {
		if (isOwnerAlive()) {
			onResult(result);
		}
	}

	private boolean isOwnerAlive() {
		if (owner == null) {
			return true;
		}
		Object o = owner.get();
		if (o instanceof Activity) {
			return !((Activity) o).isFinishing();
		}
		if (o instanceof Fragment) {
			return ((Fragment) o).isAdded();
		}
		return o != null;
	}
}
