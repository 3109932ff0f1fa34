/*
 * Lets the user choose a monthly distance goal in a number picker, sends it to the server through
 * SignManager, and on success stores it in preferences. The click handler, the picker callback and
 * the server listeners share setState and selectGoal. Picking a value sets selectGoal before
 * createTask reads it; createTask moves the state to 1, and the server reply moves it to 2 or back
 * to 0. The begin button opens the sign screen once a goal is confirmed, or otherwise leaves
 * through gotoMain, whose target depends on the comeFrom extra.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.sign.SignMainActivity_;
import com.telmetia.seltavel.ui.dialog.NumberPickerDialogFragment;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.new_reg_set_month_goal_view)
public class NewRegSetMonthGoalActivity extends BaseActionBarActivity{

	@ViewById(R.id.goalView)TextView goalView;
	@ViewById(R.id.tipsView)TextView tipsView;
	@ViewById(R.id.modifyIcon)ImageView modifyIcon;
	
	/**
	 * Last value chosen in the picker. 0 means nothing has been picked yet, which the picker turns
	 * into a start value of 10.
	 */
	private int selectGoal = 0;
	
	/**
	 * Comes from the launching intent and is only compared against COMEFROM_REGISTER, so any other
	 * value takes the non-register branches.
	 */
	@Extra("comeFrom")int comeFrom;
	
	public static final int COMEFROM_REGISTER = 1;//来自注册界面
	public static final int COMEFROM_MAIN_UI = 2;//来自主界面
	
	// 0: 未设置, 1: 设置中, 2: 已设置
	private int setState = 0;
	
	@AfterViews
	protected void init(){
		getActionBar().hide();
	}
	
	@Click({R.id.begin ,R.id.modifyLayout })
	protected void onClick(View v){
		switch (v.getId()) {
		case R.id.begin:
			// Only a goal the server has confirmed (state 2) leads to the sign screen; states 0
			// and 1 leave through gotoMain.
			if(setState == 2){
				gotoSignMain();
			}
			else{
				gotoMain();
			}
			
			break;
			
		case R.id.modifyLayout:
			// The picker is not opened while a request is pending (1) or after one succeeded (2),
			// so a new goal cannot be submitted in either state.
			if(setState == 1){
				ToastUtils.showToast("目标设置中", Toast.LENGTH_SHORT);
			}
			else if(setState == 2){
				ToastUtils.showToast("本月目标已设定, 暂不支持修改哦", Toast.LENGTH_SHORT);
			}
			else{
				
				NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder builder = new NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder();
		    	// The range is 10 to 1000, and the start value is the previous pick, or 10 while
		    	// selectGoal is still 0. Only the integer part of the picked value is used.
		    	builder.title(R.string.set_month_goal)
		    	.range(10, 1000, selectGoal == 0 ? 10 :selectGoal)
		    	.unit(R.string.km2)
		    	.positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {

					@Override
					public void onPostiveClick(View numberPickerDialogFragment,
							int interger, int fractional) {
						showGoalView(interger);
						// selectGoal must be assigned before createTask, because createTask copies
						// it into the request map.
						selectGoal = interger;
						createTask();
					}
				});
		    	NumberPickerDialogFragment mdf = builder.build();
		    	mdf.show(getSupportFragmentManager(), "goal");
			}
			break;

		default:
			break;
		}
	
    	
	}
	
	private void createTask(){
		// State 1 blocks the picker until a success or failure listener changes it.
		setState = 1;
		showWaitingDialog(getString(R.string.setting_goal), true);
		Map<String , String> map = new HashMap<String, String>();
		// For example, a pick of 50 is sent as targetDistance "50".
		map.put("targetDistance", String.valueOf(selectGoal));
		SignManager.getInstance().createTask(null, new SeltaVelJsonRequest.SuccessListener() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismisWaitingDialog();
				setSignSuccess();
			}
		}, new SeltaVelJsonRequest.FailListener() {
			
			@Override
			public void onFail(int statusCode, JSONObject jsonObject) {
				dismisWaitingDialog();
				
				if(jsonObject != null){
					try {
						String errorMsg = jsonObject.getString("message");
						// This server message says the month already has a committed goal, and
						// that case is treated like success. As a result, the stored goal becomes
						// the value just picked.
						if(errorMsg != null && errorMsg.equals("该月已承诺打卡")){
							setSignSuccess();
						}
						else{
							ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
							// Any other failure shows the empty goal view again and returns to
							// state 0, so the user can pick again.
							resetGoalView();
							setState = 0;
						}
					} catch (JSONException e) {
						ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
						resetGoalView();
						setState = 0;
					}
				}
				else{
					ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
					resetGoalView();
					setState = 0;
				}
			}
		}, map);
	}
	
	private void setSignSuccess(){
		setState = 2;
		// Stores three entries under fixed preference keys: the current year and month joined by
		// an underscore, an existence flag, and the goal as a float.
		PreferencesUtils.saveStr(Util.getSysYear()+"_"+Util.getSysMonth(), "preferences_tag_my_month_goal_time");
    	PreferencesUtils.saveBoolean(true, "preferences_tag_my_month_goal_isexisted");
    	PreferencesUtils.saveFloat(selectGoal, "preferences_tag_my_month_goal_dis");
    	ToastUtils.showToast("成功设置打卡承诺", Toast.LENGTH_SHORT);
	}
	
	private void showGoalView(int getInteger){
		goalView.setText(String.format("%s %s", getInteger, getString(R.string.km2)));
		goalView.setVisibility(View.VISIBLE);
		modifyIcon.setVisibility(View.GONE);
		tipsView.setText(getString(R.string.this_month_goal));
	}
	
	private void resetGoalView(){
		goalView.setVisibility(View.GONE);
		modifyIcon.setVisibility(View.VISIBLE);
		tipsView.setText(getString(R.string.set_goal));
	}
    private void gotoSignMain() {
    	Intent to_sport = new Intent(this, SignMainActivity_.class);
    	to_sport.putExtra("userID", UserManager.getInstance().getUser().getUserUUID());
    	to_sport.putExtra("count", 12654);
    	// Passes 3 when this screen was opened from registration and 4 otherwise.
    	if(comeFrom == COMEFROM_REGISTER){
    		to_sport.putExtra("comeFrom", 3);
    	}
    	else{
    		to_sport.putExtra("comeFrom", 4);
    	}
    	startActivity(to_sport);
    	finish();
	}
    
    private void gotoMain(){
    	// Only the registration flow opens the main screen; otherwise the activity just finishes.
    	if(comeFrom == COMEFROM_REGISTER){
    		Intent to_sport = new Intent(this, MainSeltavelActivity_.class);
        	to_sport.putExtra("count", 0);
        	
        	startActivity(to_sport);
    	}
    	
    	
    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }
}
