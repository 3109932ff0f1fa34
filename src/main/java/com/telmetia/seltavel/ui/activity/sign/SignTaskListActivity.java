/*
 * Shows the monthly sign tasks for the user named in the intent, with a loading animation and a
 * progress view shown until the request ends. After a successful request, the list is read from
 * SignManager's stored task response, not parsed from the JSON passed to the callback. Tapping an
 * entry for the current year and month opens the rank screen with the signed-in user's ID and the
 * entry's people count. Tapping any other month opens the per-month count screen for the intent's
 * user, passing year, month and the closed flag.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.SignTaskEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.sign.SignTaskAdapter;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.sign_task_list_ui)
public class SignTaskListActivity extends BaseActionBarActivity {

	@ViewById(R.id.listView)
	ListView listView;
	@ViewById(R.id.loading)
	ImageView mImageView;
	@ViewById(R.id.progressBar)
	View progressBar;
	private SignTaskAdapter adapter;
	/**
	 * Taken from the "userID" extra in init and may be null when the extra is absent; it is passed
	 * unchanged to getTaskList and to the per-month screen.
	 */
	private String userID;// 当前是谁的签到
	@AfterViews
	protected void init() {
		userID = getIntent().getStringExtra("userID");
		setActionBarTitle(R.string.sign_task_title);
		mImageView
				.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
		adapter = new SignTaskAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SignTaskEntry taskEntry = (SignTaskEntry) parent.getAdapter().getItem(position);
				// Both year and month must match the system values, so the same month of another
				// year takes the else branch.
				if (taskEntry.year == Util.getSysYear()
						&& taskEntry.month == Util.getSysMonth()) {
					//点击当前月份的时候，复用月排行版
					Intent rankIntent = new Intent(SignTaskListActivity.this,
							ClockRankActivity_.class);
					// Unlike the else branch, the rank screen gets the logged-in user's UUID, not
					// the userID extra.
					rankIntent.putExtra("userID", UserManager.getInstance()
							.getUser().getUserUUID());
					rankIntent.putExtra("count", taskEntry.peopleNumber);
					startActivity(rankIntent);
				} else {
					boolean isClosed = taskEntry.isClosed;
					Intent intent = new Intent(SignTaskListActivity.this,
							MySignCountActivity_.class);
					intent.putExtra("userID", userID);
					intent.putExtra("isClosed", isClosed);
					intent.putExtra("year", taskEntry.year);
					intent.putExtra("month", taskEntry.month);
					startActivity(intent);
				}
			}
		});
		// Runs after the adapter is attached, because the success callback adds to that adapter.
		onLoad();
	}

	void onLoad() {
		// On success, the list is read from SignManager's mTaskResponse field and appended with
		// addList; the jsonObject argument itself is not read.
		SignManager.getInstance().getTaskList(null,
				new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						progressBar.setVisibility(View.GONE);
						List<SignTaskEntry> list = SignManager.getInstance().mTaskResponse
								.getContent();
						adapter.addList(list);
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int code, JSONObject errorMessage) {
						// Both outcomes hide the progress view, but failure only shows a toast, so
						// nothing is added to the list.
						progressBar.setVisibility(View.GONE);
						ToastUtils.showToast("获取数据失败", Toast.LENGTH_LONG);
					}
				}, userID);
	}

}
