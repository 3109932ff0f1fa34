/*
 * An ImageView that, when built, takes the WindowManager and a shared LayoutParams object from
 * MainApplication, and keeps its own reference to the click listener while still registering it
 * normally.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telmetia.seltavel.MainApplication;

public class FloatView extends ImageView {

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams; 
	private View.OnClickListener mClickListener;

	public FloatView(Context context) {
		super(context);
		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Throws ClassCastException if the application context is not a MainApplication.
		MainApplication application = (MainApplication) context.getApplicationContext();
		windowManagerParams = application.getWindowParams();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
		super.setOnClickListener(l);
	}
}
