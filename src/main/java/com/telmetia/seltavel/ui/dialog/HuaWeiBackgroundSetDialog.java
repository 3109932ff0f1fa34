/*
 * Shows one of four variants of a settings prompt, chosen by three boolean fragment arguments
 * checked in a fixed order: isMeiZu, then isXiaomi, then isXiaomiAutoRestart, and otherwise a
 * default variant. init picks the picture and the text for the variant. onClick stores a
 * per-variant boolean preference when the user declines, or launches a system settings activity by
 * explicit component name when the user taps set. Every button path ends by dismissing the dialog,
 * and show is overridden so that adding the dialog does not throw once the host has saved its
 * state.
 */
package com.telmetia.seltavel.ui.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.huawei_set_dialog)
public class HuaWeiBackgroundSetDialog extends DialogFragment {
	@ViewById(R.id.cancelBtn)
	Button cancelBtn;
	@ViewById(R.id.cancelText)
	TextView cancelText;
	@ViewById(R.id.set)
	Button setBtn;
	@ViewById(R.id.pic)
	ImageView pic;
	@ViewById(R.id.text)
	TextView text;

	/**
	 * The keys must match the builder's; the builder's isXiaomi method writes the key "isXIAOMI",
	 * not the field name.
	 */
	@FragmentArg("isMeiZu")
	boolean isMeiZu = false;
	@FragmentArg("isXIAOMI")
	boolean isXiaomi = false;
	@FragmentArg("isXiaomiAutoRestart")
	boolean isXiaomiAutoRestart=false;
	
	/**
	 * Used only by the isXiaomi launch; onActivityResult consumes results carrying it.
	 */
	private int REQUEST_CODE = 100;

	@AfterViews
	void init() {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// This variant hides both buttons and shows cancelText instead, so its only action is to
		// decline, which saves "MEIZUhasSet".
		if (isMeiZu) {
			pic.setImageResource(R.drawable.meizu_protect);
			String meiziuSring = MainApplication.getInstance().getString(
					R.string.meizu);
			// Each branch pairs its string resource with its own hard-coded bounds and the colour
			// #ff781e; the bounds go with that resource's text and must change with it.
			text.setText(StringUtils.setSpannableStringColor(meiziuSring, 11,
					31, "#ff781e"));
			setBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			cancelText.setVisibility(View.VISIBLE);
		}else if(isXiaomi){
			pic.setImageResource(R.drawable.xiaomi_protect);
			String xiaomiSring = MainApplication.getInstance().getString(
					R.string.xiaomi);
			text.setText(StringUtils.setSpannableStringColor(xiaomiSring, 16, 37,
					"#ff781e"));
		}
		else if(isXiaomiAutoRestart){
			pic.setImageResource(R.drawable.xiao_mi_auto_restart);
			String xiaomiSring = MainApplication.getInstance().getString(
					R.string.xiaomi_auto_restart);
			text.setText(StringUtils.setSpannableStringColor(xiaomiSring, 24, 42,
					"#ff781e"));
		}
		else {
			// The default variant keeps the layout's picture and both buttons.
			String huaWeiString = MainApplication.getInstance().getString(
					R.string.huawei);
			text.setText(StringUtils.setSpannableStringColor(huaWeiString, 15, 23,
					"#ff781e"));
		}

	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Replaces the stock show so the commit allows state loss and does not throw after
		// onSaveInstanceState.
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Click({ R.id.set, R.id.cancelBtn, R.id.cancelText })
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
			// The flag follows the same isXiaomi-before-isXiaomiAutoRestart order as init; the
			// default case writes "HUAWEIhasSet".
			if (isXiaomi) {
				PreferencesUtils.saveBoolean(true, "XIAOMIhasSet");
			}else if(isXiaomiAutoRestart){
				PreferencesUtils.saveBoolean(true, "XIAOMIAutoRestarthasSet");
			}
			else {
				PreferencesUtils.saveBoolean(true, "HUAWEIhasSet");
			}
			dismissAllowingStateLoss();

			break;
		case R.id.cancelText:
			PreferencesUtils.saveBoolean(true, "MEIZUhasSet");
			dismissAllowingStateLoss();

			break;
		case R.id.set:
			// Any exception while starting the activity, such as the named component not existing
			// on the device, is swallowed and the dialog still closes.
			try {
				Intent intent = new Intent();
				if (isXiaomi) {
					// Only this variant starts for a result; the other two use a plain
					// startActivity.
					intent.setAction("miui.intent.action.POWER_HIDE_MODE_APP_LIST");
					ComponentName cn1 = new ComponentName(
							"com.miui.powerkeeper",
							"com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
					intent.setComponent(cn1);
					startActivityForResult(intent, REQUEST_CODE);
				}else if(isXiaomiAutoRestart){
					// Opens the named activity as a main launcher intent with an explicit
					// component.
					intent.setAction(Intent.ACTION_MAIN);
					ComponentName cn1 = new ComponentName(
							"com.miui.securitycenter",
							"com.miui.permcenter.autostart.AutoStartManagementActivity");
					intent.setComponent(cn1);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(intent);
				}
				else {

					ComponentName cn = new ComponentName(
							"com.huawei.systemmanager",
							"com.huawei.systemmanager.optimize.process.ProtectActivity");
					intent.setComponent(cn);
					startActivity(intent);
				}
				// No preference is saved on this path; flags are written only when the user
				// declines.
				dismissAllowingStateLoss();
			} catch (final Exception e) {
				dismissAllowingStateLoss();

			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for REQUEST_CODE stop here; other codes go to the default handling.
		if (requestCode == REQUEST_CODE) {
			// returning from the power settings screen needs no handling
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	public static class HuaWeiDialogBuilder {
		private Bundle mBundle = new Bundle();

		public HuaWeiBackgroundSetDialog build() {
			HuaWeiBackgroundSetDialog dialog = new HuaWeiBackgroundSetDialog_();
			dialog.setArguments(mBundle);
			return dialog;
		}

		/**
		 * Only writes into the Bundle; if several flags are true, init's check order decides the
		 * variant.
		 */
		public HuaWeiDialogBuilder isMeiZu(boolean isMeiZu) {
			mBundle.putBoolean("isMeiZu", isMeiZu);
			return this;
		}

		public HuaWeiDialogBuilder isXiaomi(boolean isXiaomi) {
			mBundle.putBoolean("isXIAOMI", isXiaomi);
			return this;
		}
		public HuaWeiDialogBuilder isXiaomiAutoRestart(boolean isXiaomiAutoRestart) {
			mBundle.putBoolean("isXiaomiAutoRestart", isXiaomiAutoRestart);
			return this;
		}
	}
}
