/*
 * Dialog built in code that stacks a date picker, a 24-hour time picker and a confirm button
 * inside a scroll view. On confirm it formats the pickers' values into one string for the
 * listener, and it does nothing if no listener is set.
 */
package com.telmetia.seltavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 选择日期和时间的对话框，确定后回调 "yyyy-MM-dd HH:mm"
 */
public class CalendarDialog extends Dialog {

	private clickInferface clickListener;

	public CalendarDialog(Context context) {
		super(context);
		// Must come before setContentView, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		final TimePicker timePicker = new TimePicker(context);
		// In 24-hour mode getCurrentHour gives 0 to 23, which fits the HH field.
		timePicker.setIs24HourView(true);
		Button commit = new Button(context);
		commit.setText("确定");
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// getMonth is zero-based, hence the +1. Month index 0, day 9 and 14:05 format
					// as -01-09 14:05 after the year.
					clickListener.commit(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
							datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
				}
			}
		});
		layout.addView(datePicker);
		layout.addView(timePicker);
		layout.addView(commit);
		// 小屏上日期和时间放不下时可滚动
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	public interface clickInferface {
		void commit(String time);
	}

	/**
	 * The field is read on each click, so the listener can be set any time before confirming.
	 */
	public void setClicklistener(clickInferface listener) {
		clickListener = listener;
	}
}
