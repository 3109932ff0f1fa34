/*
 * Base Activity with toast helpers that post through runOnUiThread, so they may be called from any
 * thread, and a single WaitingDialog that it creates and dismisses.
 */
package com.telmetia.seltavel.ui.activity.common;

import android.app.Activity;
import android.widget.Toast;

import com.telmetia.seltavel.ui.view.WaitingDialog;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {

	private WaitingDialog waitingDialog = null;


	protected void showToast(final String toastContent) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, toastContent,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showLongToast(final String toastContent) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, toastContent,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Dismisses any dialog already showing before creating a new one, and does nothing while the
	 * activity is finishing.
	 */
	public void showWaitingDialog(String msg, boolean iscancel) {
		if (!isFinishing()) {
			dismisWaitingDialog();
			WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
			builder.setMsg(msg);
			builder.setCancelable(iscancel);
			waitingDialog = builder.create();
			waitingDialog.show();
		}
	}

	/**
	 * Clears the field so a second call, or the next showWaitingDialog, finds no stale dialog.
	 */
	public void dismisWaitingDialog() {
		if(waitingDialog!=null) {
			waitingDialog.dismiss();
			waitingDialog.cancel();
			waitingDialog = null;
		}
	}

}
