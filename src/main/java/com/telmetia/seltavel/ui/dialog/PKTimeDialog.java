/*
 * Shows a dialog for picking a number of days, either by tapping one of seven preset views (7, 30,
 * 60, 90, 120, 150 or 180) or by typing into a text field, and reports the choice to a listener
 * the caller supplies. The chosen preset is stored as an Integer tag on its own view. Every preset
 * click clears the other tags and highlights, and tapping the text field clears them all, so at
 * most one tag is set at a time. On the positive button getSelectDays reads the typed text first
 * and the tags second, and then the dialog dismisses itself. Listeners are attached through the
 * nested builder before the dialog is shown.
 */
package com.telmetia.seltavel.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Views are bound and clicks wired by the PKTimeDialog_ subclass, which calls init only after
 * every field below has been assigned.
 */
@EFragment(R.layout.pk_time_picker)
public class PKTimeDialog extends DialogFragment {

	@ViewById(R.id.title)
	protected TextView mTitle;

	@ViewById(R.id.inputDays)
	protected EditText inputDays;

	@ViewById(R.id.seven)
	protected TextView seven;

	@ViewById(R.id.thirty)
	protected TextView thirty;

	@ViewById(R.id.sixty)
	protected TextView sixty;

	@ViewById(R.id.ninety)
	protected TextView ninety;

	@ViewById(R.id.oneHundredTenty)
	protected TextView oneHundredTenty;

	@ViewById(R.id.oneHundredFivety)
	protected TextView oneHundredFivety;

	@ViewById(R.id.oneHundredEighty)
	protected TextView oneHundredEighty;

	@ViewById(R.id.positive)
	protected Button mPositiveButton;

	@ViewById(R.id.negative)
	protected Button mNegativeButton;

	/**
	 * Cancel callback; when it is null the negative button only dismisses the dialog.
	 */
	View.OnClickListener mNegativeListener;

	/**
	 * OK callback that receives the day count. It lives only in this field and not in the fragment
	 * arguments, so a dialog the framework recreates has it null.
	 */
	OnPostiveListener mPositiveLinstner;

	String sex;

	/**
	 * Runs once the views are bound. The window is made borderless with a transparent background
	 * so the layout's own background shows. setCancelable(false) ignores back presses and outside
	 * touches, which leaves only the two buttons to close the dialog.
	 */
	@AfterViews
	void init() {

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);

		// The title is fixed here in code rather than taken from the arguments.
		mTitle.setText("\u6311\u6218\u5929\u6570");
		initData();
		
	}

	/**
	 * Preselects 7 days by tagging the first preset without highlighting it, so pressing OK with
	 * no interaction yields 7 through getSelectDays.
	 */
	void initData() {
		seven.setTag(7);
		
	}

	/**
	 * Package-visible setters used by the builder; each call replaces any earlier listener.
	 */
	protected void setNegativeListener(View.OnClickListener listener) {
		this.mNegativeListener = listener;
	}

	protected void setpositiveListener(OnPostiveListener listener) {
		this.mPositiveLinstner = listener;
	}

	/**
	 * Single handler for the presets, the text field and both buttons. The subclass routes every
	 * click here, and the switch on the view id decides what happens.
	 */
	@Click(value = { R.id.seven, R.id.thirty, R.id.sixty, R.id.ninety,
			R.id.oneHundredTenty, R.id.oneHundredFivety, R.id.oneHundredEighty,
			R.id.negative, R.id.positive,R.id.inputDays })
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the text field drops every preset highlight and tag, so the typed value, or 0 if
		// the field is left empty, is the only thing getSelectDays can use.
		case R.id.inputDays:
			
			seven.setBackgroundDrawable(null);
			thirty.setBackgroundDrawable(null);
			sixty.setBackgroundDrawable(null);
			ninety.setBackgroundDrawable(null);
			oneHundredTenty.setBackgroundDrawable(null);
			oneHundredFivety.setBackgroundDrawable(null);
			oneHundredEighty.setBackgroundDrawable(null);

			seven.setTag(null);
			thirty.setTag(null);
			sixty.setTag(null);
			ninety.setTag(null);
			oneHundredTenty.setTag(null);
			oneHundredFivety.setTag(null);
			oneHundredEighty.setTag(null);

			break;
			
		// Each preset case first hides the keyboard and clears the typed text, because leftover
		// text would otherwise win over the preset in getSelectDays. It then highlights and tags
		// only this view.
		case R.id.seven:
			Util.hideIM(inputDays);
			inputDays.setText("");
			
			seven.setBackgroundResource(R.drawable.pk_select_time_bg);
			thirty.setBackgroundDrawable(null);
			sixty.setBackgroundDrawable(null);
			ninety.setBackgroundDrawable(null);
			oneHundredTenty.setBackgroundDrawable(null);
			oneHundredFivety.setBackgroundDrawable(null);
			oneHundredEighty.setBackgroundDrawable(null);

			// The tag must be an Integer because getSelectDays casts it back with (int).
			seven.setTag(7);
			thirty.setTag(null);
			sixty.setTag(null);
			ninety.setTag(null);
			oneHundredTenty.setTag(null);
			oneHundredFivety.setTag(null);
			oneHundredEighty.setTag(null);

			break;

		case R.id.thirty:
			Util.hideIM(inputDays);
			inputDays.setText("");
			
			seven.setBackgroundDrawable(null);
			thirty.setBackgroundResource(R.drawable.pk_select_time_bg);
			sixty.setBackgroundDrawable(null);
			ninety.setBackgroundDrawable(null);
			oneHundredTenty.setBackgroundDrawable(null);
			oneHundredFivety.setBackgroundDrawable(null);
			oneHundredEighty.setBackgroundDrawable(null);

			seven.setTag(null);
			thirty.setTag(30);
			sixty.setTag(null);
			ninety.setTag(null);
			oneHundredTenty.setTag(null);
			oneHundredFivety.setTag(null);
			oneHundredEighty.setTag(null);
			break;

		case R.id.sixty:
			Util.hideIM(inputDays);
			inputDays.setText("");
			
			seven.setBackgroundDrawable(null);
			thirty.setBackgroundDrawable(null);
			sixty.setBackgroundResource(R.drawable.pk_select_time_bg);
			ninety.setBackgroundDrawable(null);
			oneHundredTenty.setBackgroundDrawable(null);
			oneHundredFivety.setBackgroundDrawable(null);
			oneHundredEighty.setBackgroundDrawable(null);

			seven.setTag(null);
			thirty.setTag(null);
			sixty.setTag(60);
			ninety.setTag(null);
			oneHundredTenty.setTag(null);
			oneHundredFivety.setTag(null);
			oneHundredEighty.setTag(null);
			break;

		case R.id.ninety:
			Util.hideIM(inputDays);
			inputDays.setText("");
			
			seven.setBackgroundDrawable(null);
			thirty.setBackgroundDrawable(null);
			sixty.setBackgroundDrawable(null);
			ninety.setBackgroundResource(R.drawable.pk_select_time_bg);
			oneHundredTenty.setBackgroundDrawable(null);
			oneHundredFivety.setBackgroundDrawable(null);
			oneHundredEighty.setBackgroundDrawable(null);

			seven.setTag(null);
			thirty.setTag(null);
			sixty.setTag(null);
			ninety.setTag(90);
			oneHundredTenty.setTag(null);
			oneHundredFivety.setTag(null);
			oneHundredEighty.setTag(null);
			break;

		case R.id.oneHundredTenty:
			Util.hideIM(inputDays);
			inputDays.setText("");
			
			seven.setBackgroundDrawable(null);
			thirty.setBackgroundDrawable(null);
			sixty.setBackgroundDrawable(null);
			ninety.setBackgroundDrawable(null);
			oneHundredTenty.setBackgroundResource(R.drawable.pk_select_time_bg);
			oneHundredFivety.setBackgroundDrawable(null);
			oneHundredEighty.setBackgroundDrawable(null);

			seven.setTag(null);
			thirty.setTag(null);
			sixty.setTag(null);
			ninety.setTag(null);
			oneHundredTenty.setTag(120);
			oneHundredFivety.setTag(null);
			oneHundredEighty.setTag(null);
			break;

		case R.id.oneHundredFivety:
			Util.hideIM(inputDays);
			inputDays.setText("");
			
			seven.setBackgroundDrawable(null);
			thirty.setBackgroundDrawable(null);
			sixty.setBackgroundDrawable(null);
			ninety.setBackgroundDrawable(null);
			oneHundredTenty.setBackgroundDrawable(null);
			oneHundredFivety.setBackgroundResource(R.drawable.pk_select_time_bg);
			oneHundredEighty.setBackgroundDrawable(null);

			seven.setTag(null);
			thirty.setTag(null);
			sixty.setTag(null);
			ninety.setTag(null);
			oneHundredTenty.setTag(null);
			oneHundredFivety.setTag(150);
			oneHundredEighty.setTag(null);
			break;

		case R.id.oneHundredEighty:
			Util.hideIM(inputDays);
			inputDays.setText("");
			
			seven.setBackgroundDrawable(null);
			thirty.setBackgroundDrawable(null);
			sixty.setBackgroundDrawable(null);
			ninety.setBackgroundDrawable(null);
			oneHundredTenty.setBackgroundDrawable(null);
			oneHundredFivety.setBackgroundDrawable(null);
			oneHundredEighty.setBackgroundResource(R.drawable.pk_select_time_bg);

			seven.setTag(null);
			thirty.setTag(null);
			sixty.setTag(null);
			ninety.setTag(null);
			oneHundredTenty.setTag(null);
			oneHundredFivety.setTag(null);
			oneHundredEighty.setTag(180);
			break;

		// The callback runs before the dismissal. dismissAllowingStateLoss does not throw if the
		// activity state has already been saved.
		case R.id.negative:
			if (mNegativeListener != null) {
				mNegativeListener.onClick(view);
			}
			dismissAllowingStateLoss();
			break;

		case R.id.positive:
			if (mPositiveLinstner != null) {
				// The day count is computed here, while the views still hold their state; for
				// example, tapping 90 and then OK passes 90.
				mPositiveLinstner.onPostiveClick(view, getSelectDays());
			}
			dismissAllowingStateLoss();
			break;

		default:
			break;
		}
	}

	// A typed number of days wins over the tagged preset; 0 if nothing is chosen
	private int getSelectDays() {
		int days = 0;
		if(!inputDays.getText().toString().isEmpty()){
			// Any non-numeric text, or a number beyond int range, is rejected and leaves 0;
			// for example "45" gives 45.
			try {
				days = Integer.parseInt(inputDays.getText().toString());
			} catch (NumberFormatException e) {
				days = 0;
			}
		}else {
			// Presets are checked from 7 up to 180. Because onClick leaves at most one tag set,
			// the first non-null tag is the chosen one, and with none set days stays 0.
			Object seventag = seven.getTag();
			if(seventag!=null){
				days = (int)seventag;
			}else {
				Object thirtytag = thirty.getTag();
				if(thirtytag!=null){
					days = (int)thirtytag;
				}else {
					Object sixtytag = sixty.getTag();
					if(sixtytag!=null){
						days = (int)sixtytag;
					}else {
						Object ninetytag = ninety.getTag();
						if(ninetytag!=null){
							days = (int)ninetytag;
						}else {
							Object oneHundredTentyTag = oneHundredTenty.getTag();
							if(oneHundredTentyTag!=null){
								days = (int)oneHundredTentyTag;
							}else {
								Object oneHundredFivetyTag = oneHundredFivety.getTag();
								if(oneHundredFivetyTag!=null){
									days = (int)oneHundredFivetyTag;
								}else {
									Object oneHundredEightyTag = oneHundredEighty.getTag();
									if(oneHundredEightyTag!=null){
										days = (int)oneHundredEightyTag;
									}
								}

							}
						}
					}
				}
			}
		}
		return days;
	}

	/**
	 * Collects the listeners and creates the PKTimeDialog_ subclass, so that the views get bound.
	 * Listeners are handed over through setters, not through the arguments bundle.
	 */
	public static class PKTimeDialogBuilder {

		private Bundle mBundle = new Bundle();

		OnPostiveListener mpositiveLinstner;
		View.OnClickListener mNegativeListener;

		/**
		 * A null listener is skipped, which leaves the dialog's field null so that the matching
		 * button in onClick only dismisses.
		 */
		public PKTimeDialog build() {
			PKTimeDialog dialog = new PKTimeDialog_();
			dialog.setArguments(mBundle);
			if (mNegativeListener != null) {
				dialog.setNegativeListener(mNegativeListener);
			}
			if (mpositiveLinstner != null) {
				dialog.setpositiveListener(mpositiveLinstner);
			}
			return dialog;
		}

		public PKTimeDialogBuilder negativeLisnter(View.OnClickListener listener) {
			this.mNegativeListener = listener;
			return this;
		}

		public PKTimeDialogBuilder positiveLinstner(OnPostiveListener listener) {
			this.mpositiveLinstner = listener;
			return this;
		}

	}

	/**
	 * The result is the day count from getSelectDays, and it is 0 when no valid choice was made.
	 */
	public interface OnPostiveListener {
		public void onPostiveClick(View v, int result);
	}

}
