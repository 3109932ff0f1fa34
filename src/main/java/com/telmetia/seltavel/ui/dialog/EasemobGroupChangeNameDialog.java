/*
 * Shows a dialog with a title, an edit field and two buttons. The nested builder configures it and
 * returns the generated EasemobGroupChangeNameDialog_ subclass, so the AndroidAnnotations
 * injections run. Texts travel as fragment arguments in a Bundle and are copied onto the views
 * once they are bound, while listeners are stored as plain fields on the instance. A click on
 * either button calls the matching listener, if any, then hides the soft keyboard for the edit
 * field, then dismisses the dialog.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.change_easemob_group_name_dialog)
public class EasemobGroupChangeNameDialog extends DialogFragment {
	@FragmentArg("title")
	protected String title;
	@FragmentArg("negative")
	protected String negative;
	@FragmentArg("positive")
	protected String positive;
	@FragmentArg("editHint")
	protected String editHint;
	@ViewById(R.id.title)
	protected TextView mTitle;
	@ViewById(R.id.positive)
	protected Button mPositiveButton;
	@ViewById(R.id.negative)
	protected Button mNegativeButton;
	@ViewById(R.id.group_new_name)
	EditText phoneNumer;
	/**
	 * Filled only by the builder; when null, a click still hides the keyboard and dismisses.
	 */
	OnPostiveListener mPositiveLinstner;
	View.OnClickListener mNegativeListener;

	@AfterViews
	protected void initView() {
		// Removes the window title, and the transparent ColorDrawable (colour 0) lets the layout's
		// own background show as the whole dialog.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(true);
		// TextUtils.isEmpty is true for both null and "", so an argument that was never set keeps
		// the text defined in the layout.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		if (!TextUtils.isEmpty(editHint)) {
			phoneNumer.setHint(editHint);
		}
		if (!TextUtils.isEmpty(positive)) {
			mPositiveButton.setText(positive);
		}
		if (!TextUtils.isEmpty(negative)) {
			mNegativeButton.setText(negative);
		}
	}

	protected void setNegativeListener(View.OnClickListener listener) {
		mNegativeListener = listener;
	}

	protected void setpositiveListener(OnPostiveListener listener) {
		this.mPositiveLinstner = listener;
	}

	public static class EditDialogFragmentBuilder {
		OnPostiveListener mpositiveLinstner;
		View.OnClickListener mNegativeListener;
		private Bundle mBundle = new Bundle();

		/**
		 * Uses the generated subclass because a plain instance would never get its views or
		 * arguments injected; a null listener is not passed on, so the matching field stays null.
		 */
		public EasemobGroupChangeNameDialog build() {
			EasemobGroupChangeNameDialog mUserDialog = new EasemobGroupChangeNameDialog_();
			mUserDialog.setArguments(mBundle);
			if (mNegativeListener != null) {
				mUserDialog.setNegativeListener(mNegativeListener);
			}
			if (mpositiveLinstner != null) {
				mUserDialog.setpositiveListener(mpositiveLinstner);
			}
			return mUserDialog;
		}

		public EditDialogFragmentBuilder negativeLisnter(
				View.OnClickListener listenter) {
			mNegativeListener = listenter;
			return this;
		}

		public EditDialogFragmentBuilder positiveLinstner(
				OnPostiveListener listenter) {
			mpositiveLinstner = listenter;
			return this;
		}

		public EditDialogFragmentBuilder title(String title) {
			mBundle.putString("title", title);
			return this;
		}

		public EditDialogFragmentBuilder negativeText(String text) {
			mBundle.putString("negative", text);
			return this;
		}

		public EditDialogFragmentBuilder positiveText(String text) {
			mBundle.putString("positive", text);
			return this;
		}
		public EditDialogFragmentBuilder editHint(String text) {
			mBundle.putString("editHint", text);
			return this;
		}

		/**
		 * Resolves the string resource through the application's resources and delegates to the
		 * String overload, so both forms write the same Bundle entry; an unknown id makes
		 * getString throw.
		 */
		public EditDialogFragmentBuilder title(int title) {
			return title(MainApplication.getInstance().getResources()
					.getString(title));
		}

		public EditDialogFragmentBuilder negativeText(int negative) {
			return negativeText(MainApplication.getInstance().getResources()
					.getString(negative));
		}
        
		public EditDialogFragmentBuilder positiveText(int positive) {
			return positiveText(MainApplication.getInstance().getResources()
					.getString(positive));
		}
		public EditDialogFragmentBuilder editHint(int editHint) {
			return editHint(MainApplication.getInstance().getResources()
					.getString(editHint));
		}

	}

	public interface OnPostiveListener {
		/**
		 * The second argument is the edit field's text after trim, so "  Team A " arrives as "Team
		 * A".
		 */
		void onPostiveClick(View v, String phoneNumer);
	}

	@Click({ R.id.positive, R.id.negative })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positive:
			if (mPositiveLinstner != null) {
				mPositiveLinstner.onPostiveClick(v,phoneNumer.getText().toString().trim());
			}
			// Runs after the listener, so the keyboard is hidden even when the listener opens
			// something new.
			Util.hideIM(this.phoneNumer);

			break;
		case R.id.negative:
			if (mNegativeListener != null) {
				mNegativeListener.onClick(v);
			}
			Util.hideIM(this.phoneNumer);

			break;
		}
		// Runs after either branch, with state loss allowed, so a click after the host saved its
		// state still closes the dialog instead of throwing.
		dismissAllowingStateLoss();

	}

}
