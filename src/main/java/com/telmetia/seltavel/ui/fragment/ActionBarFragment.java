/*
 * Base fragment that turns on options-menu callbacks and lets subclasses show and hide a waiting
 * dialog. It holds the host activity as its context from creation until destruction.
 */
package com.telmetia.seltavel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;

import com.telmetia.seltavel.ui.view.WaitingDialog;

public class ActionBarFragment extends Fragment {
	private Context context;

	private WaitingDialog waitingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		context = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	/**
	 * Does nothing after onDestroy has cleared the context, or while the host activity is
	 * finishing.
	 */
	public void showWaitingDialog(String msg, boolean iscancel) {
		if (context != null && !getActivity().isFinishing()) {
			WaitingDialog.Builder builder = new WaitingDialog.Builder(context);
			builder.setMsg(msg);
			builder.setCancelable(iscancel);
			waitingDialog = builder.create();
			waitingDialog.show();
		}
	}

	public void dismisWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog.cancel();
			// Clearing the field makes later dismiss calls no-ops until showWaitingDialog builds a
			// new dialog.
			waitingDialog = null;
		}
	}
}
