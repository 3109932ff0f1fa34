/*
 * Shows a dialog with a title, an optional caption and a scrolling PickerView of strings, and
 * hands the chosen string to a listener when OK is pressed. The texts and the list travel as
 * fragment arguments, whose keys in the builder match the FragmentArg names. The two listeners are
 * set directly on the instance. The selection starts at the first item and is updated by the
 * picker's select callback, and either button dismisses the dialog.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.picker_layout)
public class PickerDialogFragment extends DialogFragment {

	@ViewById(R.id.title)
	protected TextView mTitle;

	@ViewById(R.id.picker_view)
	protected PickerView pickerView;

	@ViewById(R.id.picker_textview)
	protected TextView pickerText;

	@ViewById(R.id.positive)
	protected Button mPositiveButton;

	@ViewById(R.id.negative)
	protected Button mNegativeButton;

	/**
	 * These keys must match the ones the builder's setters write into the bundle.
	 */
	@FragmentArg("title")
	protected String title;

	@FragmentArg("pickerText")
	protected String pickerSting;

	@FragmentArg("pickerDatas")
	protected ArrayList<String> pickerDatas;

	/**
	 * Current selection. It stays null unless data is set, so OK with an empty or missing list
	 * passes null.
	 */
	private String chooseText;

	View.OnClickListener mNegativeListener;

	OnPostiveListener mPositiveLinstner;

	@AfterViews
	void init() {

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);

		// Logs only the list size, which is 0 when the list is null.
		Log.v("pickerdialog", "title " + title + "  pickerSting "
				+ pickerSting + " pickerDatas "
				+ (pickerDatas == null ? 0 : pickerDatas.size()));
		// An empty or null title keeps whatever text the layout already shows.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}

		if (!TextUtils.isEmpty(pickerSting)) {
			pickerText.setText(pickerSting);
		} else {
			pickerText.setVisibility(View.GONE);
		}

		if (pickerDatas != null && pickerDatas.size() > 0) {
			// Starts the picker at index 0, and chooseText is set to the same item below so that
			// OK without scrolling returns it; for example, ["A","B"] gives "A".
			pickerView.setData(pickerDatas, 0);
			pickerView.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					chooseText = text;

				}

			});
			chooseText = pickerDatas.get(0);

		}
	}

	private String getSelectedResult() {

		return chooseText;

	}

	protected void setNegativeListener(View.OnClickListener listener) {
		this.mNegativeListener = listener;
	}

	protected void setpositiveListener(OnPostiveListener listener) {
		this.mPositiveLinstner = listener;
	}

	@Click(value = { R.id.negative, R.id.positive })
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.negative:
			if (mNegativeListener != null) {
				mNegativeListener.onClick(view);
			}
			break;

		case R.id.positive:
			if (mPositiveLinstner != null) {
				mPositiveLinstner.onPostiveClick(view, getSelectedResult());
			}

			break;
		default:
			break;
		}
		// The dismissal sits after the switch, so both buttons close the dialog once their
		// callback has run.
		dismissAllowingStateLoss();
	}

	public static class PickerDialogFragmentBuilder {

		private Bundle mBundle = new Bundle();
		View.OnClickListener mNegativeListener;
		OnPostiveListener mpositiveLinstner;

		public PickerDialogFragment build() {
			PickerDialogFragment dialog = new PickerDialogFragment_();
			dialog.setArguments(mBundle);
			if (mNegativeListener != null) {
				dialog.setNegativeListener(mNegativeListener);
			}
			if (mpositiveLinstner != null) {
				dialog.setpositiveListener(mpositiveLinstner);
			}
			return dialog;
		}

		public PickerDialogFragmentBuilder negativeLisnter(
				View.OnClickListener listener) {
			this.mNegativeListener = listener;
			return this;
		}

		public PickerDialogFragmentBuilder positiveLinstner(
				OnPostiveListener listener) {
			this.mpositiveLinstner = listener;
			return this;
		}

		public PickerDialogFragmentBuilder setTitle(String title) {
			mBundle.putString("title", title);
			return this;
		}

		public PickerDialogFragmentBuilder setPickerText(String pickerText) {
			mBundle.putString("pickerText", pickerText);
			return this;
		}

		public PickerDialogFragmentBuilder addPickerDatas(
				List<String> pickerDatas) {

			// Any List is copied into an ArrayList, as the bundle requires.
			mBundle.putStringArrayList("pickerDatas",
					pickerDatas == null ? null : new ArrayList<String>(pickerDatas));
			return this;
		}

	}

	/**
	 * The result is chooseText, which can be null.
	 */
	public interface OnPostiveListener {
		public void onPostiveClick(View v, String result);
	}

}
