/*
 * Lets the user pick a monthly target distance on a wheel and submits it as a sign-in promise
 * through SignManager. When the request succeeds, or when the server answers that the month is
 * already promised, the month and a flag are stored in preferences, an EventSignPromise is posted
 * on EventBus and the screen closes. The activity registers with EventBus in init and unregisters
 * in onDestroy.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.view.View;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.event.EventSignPromise;
import com.telmetia.seltavel.ui.view.WheelView1;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡承诺设置
 */
@EActivity(R.layout.sign_set_ui)
public class SignSetActivity extends BaseActionBarActivity{
	@ViewById(R.id.numKM)
	WheelView1 numKMView;
	private List<String> num;
	/**
	 * Matches the wheel's initial selection: index 8 of the list is 10 + 8 * 5 = 50.
	 */
	private String selectNum = "50";

	@AfterViews
	protected void init() {
		// The check stops a second registration, which EventBus would reject.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setActionBarTitle(String.format(getString(R.string.sign_task_month),Util.getSysMonth()));

		initNum();
	}
	
	private void initNum() {
		num = new ArrayList<String>();
		// Values from 10 to 1000 in steps of 5, which makes 199 entries.
		for(int n=10; n<=1000; n+=5) {
			num.add(String.valueOf(n));
		}
		
		numKMView.setOffset(1);
		numKMView.setItems(num);
		// Shows entry index 8, which is "50", so the wheel agrees with the default selectNum.
		numKMView.setSeletion(8);
		numKMView.setOnWheelViewListener(new WheelView1.OnWheelViewListener(){

			@Override
			public void onSelected(int selectedIndex, String item) {
				try {
					// The wheel's index is one higher than the list index because of the offset of
					// 1; for example, selectedIndex 9 gives num.get(8), "50". An index out of
					// range is caught, and selectNum keeps its previous value.
					selectNum = num.get(selectedIndex-1);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	@Click(R.id.complete)
	protected void onClick(View view) {
		switch(view.getId()) {
		case R.id.complete:
			createTask();
			break;
		}
	}

	private void createTask() {
		Map<String, String> requestBody = new HashMap<String, String>();
		requestBody.put("targetDistance", String.valueOf(selectNum));
		SignManager.getInstance().createTask(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				setSignSuccess();
			}
		}, new SeltaVelJsonRequest.FailListener() {
			@Override
			public void onFail(int responseCode, JSONObject jsonObject) {
				// Only a message equal to the already-promised text counts as success; any other
				// message, a missing message key (JSONException) or a null body shows the failure
				// toast.
				if (jsonObject != null) {
					try {
						String msg = jsonObject.getString("message");
						if (msg != null && msg.equals("该月已承诺打卡")) {
							setSignSuccess();
						} else {
							ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.showToast("创建打卡任务失败", Toast.LENGTH_SHORT);
				}
			}
		}, requestBody);
	}

	/**
	 * Stores the current month and the signExisted flag, then posts EventSignPromise so that
	 * subscribers can update before this screen finishes.
	 */
	private void setSignSuccess() {
		PreferencesUtils.saveInt(Util.getSysMonth(),"sysMonth");
		PreferencesUtils.saveBoolean(true, "signExisted");
		EventSignPromise eventSignPromise = new EventSignPromise();
		eventSignPromise.setSignExisted(true);
		EventBus.getDefault().post(eventSignPromise);

		ToastUtils.showToast("成功设置打卡承诺", Toast.LENGTH_SHORT);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, so a closed activity no longer receives events.
		EventBus.getDefault().unregister(this);
	}
}
