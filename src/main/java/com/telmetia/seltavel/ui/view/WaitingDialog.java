/*
 * A progress dialog made through its Builder: create builds a spinner and an optional message in
 * code, shows no title and is cancelable by default.
 */
package com.telmetia.seltavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框：转圈加一行提示文字
 */
public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String msg;
		/**
		 * Defaults to true, so the back key can dismiss the dialog unless setCancelable(false) is
		 * called.
		 */
		private boolean cancelable = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMsg(String msg) {
			this.msg = msg;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public WaitingDialog create() {
			WaitingDialog dialog = new WaitingDialog(context);
			// This must run before setContentView, because Android rejects window features
			// requested after content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 16 dp converted to pixels, used around the layout and between the spinner and the
			// message.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					context.getResources().getDisplayMetrics());
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			layout.addView(new ProgressBar(context));
			// 没有提示文字时只显示转圈
			if (!TextUtils.isEmpty(msg)) {
				TextView msgView = new TextView(context);
				msgView.setText(msg);
				msgView.setPadding(padding, 0, 0, 0);
				layout.addView(msgView);
			}
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
