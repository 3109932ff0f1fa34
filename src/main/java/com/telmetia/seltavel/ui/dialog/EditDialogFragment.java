/*
 * Shows a dialog with a title, a text field and two buttons. The nested builder fills a Bundle of
 * fragment arguments and attaches listeners to the generated EditDialogFragment_ subclass. After
 * AndroidAnnotations binds the views, initView copies the non-empty arguments onto them. A button
 * click then calls the matching listener, if one was set, and dismisses the dialog. The positive
 * listener gets the field's text exactly as typed, and the keyboard is not hidden here.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.edit_dialog)
public class EditDialogFragment extends DialogFragment {
	@FragmentArg("title")
	protected String title;
	@FragmentArg("negative")
	protected String negative;
	@FragmentArg("positive")
	protected String positive;
	@ViewById(R.id.title)
	protected TextView mTitle;
	@ViewById(R.id.positive)
	protected Button mPositiveButton;
	@ViewById(R.id.negative)
	protected Button mNegativeButton;
	@ViewById(R.id.event_phone_number)
	EditText phoneNumer;
	/**
	 * Stay null unless the builder received a listener; the click handler checks before calling.
	 */
	OnPostiveListener mPositiveLinstner;
	View.OnClickListener mNegativeListener;

	@AfterViews
	protected void initView() {
		// A transparent ColorDrawable (colour 0) leaves only the layout's own background visible;
		// the window title is not removed here.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(true);
		// Null or "" arguments leave the layout's default texts in place.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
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
		 * Only the generated subclass gets its views and arguments injected; listeners are set
		 * only when non-null.
		 */
		public EditDialogFragment build() {
			EditDialogFragment mUserDialog = new EditDialogFragment_();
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

		/**
		 * Looks the id up in the application's resources and delegates to the String overload, so
		 * both forms store the same Bundle key.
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

	}

	public interface OnPostiveListener {
		/**
		 * The text is passed untrimmed, so "  555 " arrives as "  555 ".
		 */
		void onPostiveClick(View v, String phoneNumer);
	}

	@Click({ R.id.positive, R.id.negative })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positive:
			if (mPositiveLinstner != null) {
				mPositiveLinstner.onPostiveClick(v,phoneNumer.getText().toString());
			}

			break;
		case R.id.negative:
			if (mNegativeListener != null) {
				mNegativeListener.onClick(v);
			}

			break;
		}
		// Dismisses after either button, allowing state loss so a late click does not throw.
		dismissAllowingStateLoss();

	}

}
