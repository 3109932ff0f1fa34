/*
 * Shows a borderless progress dialog with a transparent background, whose cancelability comes from
 * a fragment argument or from the setter.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.telmetia.seltavel.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.progress_dialog_fragment)
public class ProgressDialogFragment extends DialogFragment {

	@FragmentArg("isCancelable")
	boolean isCancelable = true;

	@AfterViews
	public void init() {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		// Cancelable unless the builder sets isCancelable to false.
		if (isCancelable)
			setCancelable(true);
		else
			setCancelable(false);
	}

	/**
	 * This only takes effect if it is called before init runs, because init reads the field once,
	 * after the view is created.
	 */
	public void setIsCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

}
