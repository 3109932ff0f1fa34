/*
 * Dialog with two linked pickers: typeView chooses distance or time, and contentView lists the
 * values for that choice. goalType, 1 for GOAL_TYPE_WEEK or 2 for GOAL_TYPE_ONCE, decides the
 * value ranges and the time unit. Lists are built lazily and cached, and a list's first build also
 * sets the default selectText to match the preselected index. The positive button hands selectText
 * and the current type to the listener, turning the "no goal" label into "0". Listeners are held
 * in fields set by the builder, not stored in the arguments.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.view.GoalPickerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 设置目标的弹出对话框，可选择距离或时间
 */
@EFragment(R.layout.goal_set_popu_ui)
public class GoalSetPopupView extends DialogFragment {
	/**
	 * These listeners are set by the builder and are not saved in the arguments bundle.
	 */
	View.OnClickListener mNegativeListener;
	OnPostiveListener mPositiveLinstner;
	@ViewById(R.id.contentView)
	GoalPickerView contentView;
	@ViewById(R.id.typeView)
	GoalPickerView typeView;
	@ViewById(R.id.title)
	TextView titleView;
	private List<String> disList;
	private List<String> timeList;
	private List<String> typeList;
	/**
	 * The application context is used for string lookups, so they do not depend on the dialog
	 * being attached.
	 */
	private Context context = MainApplication.getInstance()
			.getApplicationContext();

	@FragmentArg("goalType")
	int goalType;

	@FragmentArg("title")
	int title;

	private String selectText;

	/**
	 * A value of 1 means distance and 2 means time; this is the type passed to the positive
	 * listener.
	 */
	private int type;

	@AfterViews
	void init() {
		// The title bar is removed and the window background made transparent before the dialog's
		// own layout is shown.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(false);
		type = 1;
		titleView.setText(title);
		setDataView();
	}

	private void setDataView() {
		typeView.setData(getTypeList(), 0);
		contentView.setData(getDisList(), 0);
		// Index 10 is "10" for a weekly goal and "5" for a single goal, because half-steps fill
		// the odd indices. This matches the default selectText set in getDisList.
		contentView.setSelected(10);
		typeView.setOnSelectListener(new GoalPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// The text is matched against the exact label built in getTypeList, and any other
				// label is treated as time.
				if (text.equals("距离(km)")) {
					type = 1;
					contentView.setData(getDisList(), 0);
					contentView.setSelected(10);

				} else {
					type = 2;
					contentView.setData(getTimeList(), 0);
					if (goalType == 1) {
						// Index 5 of the hour list is "5" and index 3 of the minute list is "30",
						// which match the defaults set in getTimeList.
						contentView.setSelected(5);
					} else if (goalType == 2) {
						contentView.setSelected(3);
					}

				}
			}
		});

		contentView.setOnSelectListener(new GoalPickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				selectText = text;
			}
		});
	}

	private List<String> getTypeList() {
		if (typeList != null) {
			return typeList;
		}
		typeList = new ArrayList<String>();
		typeList.add("距离(km)");
		if (goalType == 1) {
			typeList.add("时间(小时)");
		} else {
			typeList.add("时间(分钟)");
		}
		return typeList;
	}

	/**
	 * Index 0 is the "no goal" label. For goalType 1 the list continues with whole numbers 1 to
	 * 300 (301 entries). For goalType 2 it covers 0.5 to 100 in half steps (201 entries), so it
	 * reads "no goal", "0.5", "1", "1.5" and so on.
	 */
	private List<String> getDisList() {
		if (disList != null) {
			return disList;
		}
		disList = new ArrayList<String>();
		int end = goalType == 1 ? 300 : 100;
		if (goalType == 1) {
			selectText = "10";
		} else {
			selectText = "5";
		}

		for (int i = 0; i <= end; i++) {
			if (i == 0) {
				disList.add(context.getResources().getString(
						R.string.no_week_goal));
			} else {
				disList.add(String.valueOf(i));
			}
			if (goalType == 2 && i != end) {
				disList.add(String.valueOf(i + 0.5));
			}
		}
		return disList;
	}

	/**
	 * For goalType 1 the list holds hours 1 to 168. Otherwise it holds minutes in steps of 10 up
	 * to 240. Both lists start with the "no goal" label.
	 */
	private List<String> getTimeList() {
		if (timeList != null) {
			return timeList;
		}
		timeList = new ArrayList<String>();
		if (goalType == 1) {
			selectText = "5";
			for (int i = 0; i <= 168; i++) {
				if (i == 0) {
					timeList.add(context.getResources().getString(
							R.string.no_week_goal));
				} else {
					timeList.add(String.valueOf(i));
				}

			}
		} else {
			selectText = "30";
			for (int i = 0; i <= 24; i++) {
				if (i == 0) {
					timeList.add(context.getResources().getString(
							R.string.no_week_goal));
				} else {
					timeList.add(String.valueOf(i * 10));
				}

			}
		}

		return timeList;

	}

	protected void setNegativeListener(View.OnClickListener listener) {
		this.mNegativeListener = listener;
	}

	protected void setpositiveListener(OnPostiveListener listener) {
		this.mPositiveLinstner = listener;
	}

	/**
	 * Either button dismisses the dialog after calling its listener, using the state-loss-tolerant
	 * variant.
	 */
	@Click({ R.id.negative, R.id.positive })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.negative:
			if (mNegativeListener != null) {
				mNegativeListener.onClick(view);
			}
			break;
		case R.id.positive:
			if (mPositiveLinstner != null) {
				// The "no goal" label is sent as "0" so the listener always receives a numeric
				// string.
				if (selectText.equals(context.getResources().getString(
						R.string.no_week_goal))) {
					selectText = "0";
				}
				mPositiveLinstner.onPostiveClick(view, selectText, type);
			}

			break;
		}
		dismissAllowingStateLoss();
	}

	public static class GoalSetPopupViewBuilder {
		private Bundle mBundle;
		OnPostiveListener mpositiveLinstner;
		View.OnClickListener mNegativeListener;

		public GoalSetPopupViewBuilder() {
			mBundle = new Bundle();
		}

		/**
		 * GoalSetPopupView_ is the generated subclass that processes the annotations, and it
		 * receives the bundled arguments.
		 */
		public GoalSetPopupView build() {
			GoalSetPopupView fragment = new GoalSetPopupView_();
			fragment.setArguments(mBundle);
			if (mNegativeListener != null) {
				fragment.setNegativeListener(mNegativeListener);
			}
			if (mpositiveLinstner != null) {
				fragment.setpositiveListener(mpositiveLinstner);
			}
			return fragment;
		}

		public GoalSetPopupViewBuilder negativeLisnter(
				android.view.View.OnClickListener listener) {
			mNegativeListener = listener;
			return this;
		}

		public GoalSetPopupViewBuilder positiveLinstner(
				OnPostiveListener listener) {
			mpositiveLinstner = listener;
			return this;
		}

		public GoalSetPopupViewBuilder setTitle(int title) {
			mBundle.putInt("title", title);
			return this;
		}

		/**
		 * Only "title" and "goalType" are read as fragment arguments by this class.
		 */
		public GoalSetPopupViewBuilder setPickerText(String text) {
			mBundle.putString("pickerText", text);
			return this;
		}

		public GoalSetPopupViewBuilder setGoalType(int goalType) {
			mBundle.putInt("goalType", goalType);
			return this;
		}
	}

	public static final int GOAL_TYPE_ONCE = 2;
	public static final int GOAL_TYPE_WEEK = 1;

	public interface OnPostiveListener {
		void onPostiveClick(View view, String num, int type);
	}
}
