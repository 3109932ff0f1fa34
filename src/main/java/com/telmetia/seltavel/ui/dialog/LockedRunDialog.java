/*
 * Plain Dialog that inflates its layout in the constructor, so the title, message and button text
 * can be set right after construction from string resource ids; clicks on the know view run only
 * the listener given to setKnowisten.
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telmetia.seltavel.R;

public class LockedRunDialog extends Dialog {
	private TextView mTitle;
	private TextView msgView;
	private TextView knowView;

	public LockedRunDialog(Context context) {
		super(context);
		setCustomDialog(context);
	}

	private void setCustomDialog(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View mView = LayoutInflater.from(context).inflate(
				R.layout.run_locked_dialog_layout, null);
		mTitle = (TextView) mView.findViewById(R.id.title);
		msgView = (TextView) mView.findViewById(R.id.msg);
		knowView = (TextView) mView.findViewById(R.id.know);

		super.setContentView(mView);
	}

	/**
	 * Overrides Dialog.setTitle(int), so the id goes to the layout's title view rather than the
	 * window title, which has been removed.
	 */
	public void setTitle(int title) {
		mTitle.setText(title);
	}

	public void setMsg(int msg) {
		msgView.setText(msg);
	}
	
	public void setKnowText(int knowStr){
		knowView.setText(knowStr);
	}
	
	/**
	 * Clicking the view does not dismiss the dialog by itself; the listener must do that if it is
	 * wanted.
	 */
	public void setKnowisten(View.OnClickListener listener){
		knowView.setOnClickListener(listener);
	}

}
