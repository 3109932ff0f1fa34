/*
 * Shows one running record from the Track extra and lets its owner delete it, upload it or share
 * it. The user name, avatar and UUID extras default to the logged-in user. The track's upload flag
 * decides which of two paths runs. For a local record (flag 0), the screen formats distance and
 * pace itself and lists every pace from the Track. Its upload button builds a RunRecordForm for
 * RunQManager.postRuns, and on success it removes the local row and route image and posts
 * EventRefreshRecord. For an uploaded record, the screen shows stored values and offers a share
 * popup whose choices itemsOnClick handles.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.Paces;
import com.telmetia.seltavel.bean.querybean.run.RunRecordForm;
import com.telmetia.seltavel.bean.querybean.run.Tracks;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImageShowerActivity_;
import com.telmetia.seltavel.ui.adapter.run.SpeedAdapter;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.event.EventRefreshRecord;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@EActivity(R.layout.run_record_comment_activity)
public class RunRecordDetialActivity extends BaseActionBarActivity {
	/**
	 * The record on display; nearly every method reads it, and getUpload() == 0 marks a record
	 * still held only in TrackDb.
	 */
	@Extra
	Track track;
	/**
	 * Chooses between the square route image (outdoor) and the step count (indoor); it also hides
	 * the WeChat share choice and shows lineLayout only for indoor records.
	 */
	@Extra
	boolean isOutDoor;
	/**
	 * These initializers read the logged-in user at construction, so the values stay when the
	 * launching intent carries no matching extra.
	 */
	@Extra
	String userName = UserManager.getInstance().getUser().getName();
	@Extra
	String userUrl = UserManager.getInstance().getUser().getImageUrl();
	@Extra
	String userUUID = UserManager.getInstance().getUser().getUserUUID();

	@ViewById(R.id.step)
	TextView mStep;
	@ViewById(R.id.run_location)
	TextView mRunLocation;
	@ViewById(R.id.run_distance)
	TextView mRunDistance;
	@ViewById(R.id.average_speed)
	TextView mRunSpeed;
	@ViewById(R.id.run_time)
	TextView mRunTime;
	@ViewById(R.id.heat_consumption)
	TextView mRunHeadt_consumption;
	@ViewById(R.id.user_icon)
	ImageView mUserIcon;
	@ViewById(R.id.user_name)
	TextView mUserName;
	@ViewById(R.id.finish_run_time)
	TextView mFinishRunTime;
	@ViewById(R.id.description)
	TextView mDescription;
	@ViewById(R.id.run_more)
	TextView mMore;
	@ViewById(R.id.run_pace)
	RelativeLayout mPacesLayout;
	@ViewById(R.id.pacelist)
	ListView mPaceslistview;
	@ViewById(R.id.feed_run_icon)
	ImageView mRunicon;
	@ViewById(R.id.line_layout)
	RelativeLayout lineLayout;
	@ViewById(R.id.run_speech)
	ImageView mSpeech;
	@ViewById(R.id.step_layout)
	RelativeLayout stepLayout;
	@ViewById(R.id.feed_run_info)
	LinearLayout mRunDetailLayout;
	/**
	 * Built anew on each share menu click; itemsOnClick dismisses it first, so it must exist
	 * before any popup item is chosen.
	 */
	ShowSharePopupView popupWindow;
	SpeedAdapter mAdapter;
	List<TrackPace> mPaceList;

	boolean isExpansion = false;
	ProgressBar loading;
	/**
	 * Created in code with mMore's own LayoutParams object; a click hides it, shows loading and
	 * calls submitRecord, whose callbacks decide whether it reappears.
	 */
	ImageView upload;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// Only the owner's records get menu items: delete while the record is local, share once
		// uploaded; other users' records get none.
		if (userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
			if (track.getUpload() == 0) {
				inflater.inflate(R.menu.delete_track, menu);
			} else {
				inflater.inflate(R.menu.share_running_menu, menu);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_track:
			showConfirmDialog();
			break;

		// The popup is anchored at the bottom centre of feed_head with the watermark choice
		// enabled.
		case R.id.share:
			popupWindow = new ShowSharePopupView(
					RunRecordDetialActivity.this, itemsOnClick);
			popupWindow.showAtLocation(
					(View) findViewById(R.id.feed_head),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setWatermark(true);
			if (!isOutDoor) {
				popupWindow.setToWechat(false);
			}
			break;
		}
		return true;
	}

	/**
	 * 跑步记录删除确认
	 */
	private void showConfirmDialog() {
		// On confirm, the row is removed before the image file; EventRefreshRecord is then posted
		// so record lists reload, and the screen closes since its data is gone.
		new CommonDialogFragment.CommonDialogFragmentBuilder()
				.title("您确定要删除本条运动记录吗?")
				.negativeText(R.string.no)
				.positiveText(R.string.yes)
				.positiveLinstner(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TrackDb.getInstance().delete(track.getId());
						deletePicture(track);
						EventBus.getDefault().post(
								new EventRefreshRecord());
						finish();
					}
				}).build()
				.show(getFragmentManager(), "deletetrack");
	}

	@SuppressLint("ResourceAsColor")
	@AfterViews
	protected void init() {
		setActionBarTitle("运动详情");
		mUserName.setText(userName);

		ImageLoader.getInstance().displayImage(userUrl, mUserIcon,
				BitMapUtils.getOptionsCircle());

		final int[] location = new int[2];
		mMore.getLocationOnScreen(location);
		// Uses the application context and shares mMore's LayoutParams instance rather than a
		// copy.
		upload = new ImageView(getApplicationContext());
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mMore
				.getLayoutParams();
		upload.setLayoutParams(params);
		loading = new ProgressBar(this);
		loading.setLayoutParams(params);
		loading.setVisibility(View.GONE);
		android.view.ViewGroup moreParent = (android.view.ViewGroup) mMore.getParent();
		moreParent.addView(loading);
		upload.setImageResource(android.R.drawable.ic_menu_upload);
		moreParent.addView(upload);
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loading.setVisibility(View.VISIBLE);
				upload.setVisibility(View.GONE);
				submitRecord();
			}
		});

		mFinishRunTime
				.setText(DateUtils.getData(DateUtils
						.getFormatedDateYMDHMS(track.getEndTime())));
		if (!TextUtils.isEmpty(track.getDescription())) {
			mDescription.setText(track.getDescription());
			mDescription.setVisibility(View.VISIBLE);
		}

		if (isOutDoor) {
			// The route image is made square: its height is set to the display width.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRunicon
					.getLayoutParams();
			layoutParams.height = Util
					.getDisplayWidth(RunRecordDetialActivity.this);
			mRunicon.setLayoutParams(layoutParams);
			mRunicon.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(track.getRunTrackImage())) {
				// Outdoor records first get the local bitmap; for uploaded ones the ImageLoader
				// call further down replaces it.
				mRunicon.setImageBitmap(BitMapUtils
						.getLoacalBitmap(track.getRunTrackImage()));
			} else {
				mRunicon.setImageResource(R.drawable.nopic);
			}
		} else {
			stepLayout.setVisibility(View.VISIBLE);
			mStep.setText(track.getStepNumber() + "");
		}

		// Simulate time is in milliseconds, as the /1000 to seconds below shows; a null value
		// leaves the time view unchanged.
		if (track.getSimulateTime() != null)
			mRunTime.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));

		if (track.getUpload() == 0) {
			// 显示上传按钮
			upload.setVisibility(View.VISIBLE);
			// Dividing by 1000 gives the figure the share text labels Km, e.g. 5234 becomes 5.234
			// and is rounded below to 5.23.
			double dis = track.getMovingDistance() / 1000.0;
			// A zero or negative distance leaves distance and pace at their layout defaults, so no
			// pace is computed from zero kilometres.
			if (dis > 0) {
				// new BigDecimal(double) keeps the exact binary value, so a half-way case such as
				// 2.675 can round down to 2.67.
				double alltotal = new BigDecimal(dis).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				mRunDistance.setText(alltotal + "");
				if(track.getSimulateTime() != null)
				mRunSpeed.setText(TimeUtil.getFormatedPaceTime(alltotal, track.getSimulateTime() / 1000));
			}
			getDBPace(true);
		} else {
			upload.setVisibility(View.GONE);
			// Uploaded records show the stored distance as is, and the pace text comes straight
			// from getUniqueMack.
			mRunDistance.setText(String.valueOf(track.getMovingDistance()));
			mRunSpeed.setText(track.getUniqueMack());

			getPace(1000);

			// 显示生成的路线图
			if (!TextUtils.isEmpty(track.getRunTrackImage())) {
				ImageLoader.getInstance().displayImage(track.getRunTrackImage(),
						mRunicon, BitMapUtils.getOptions());
			} else {
				mRunicon.setImageResource(R.drawable.nopic);
			}
			// Passes the route image path or URL to ImageShowerActivity_ under "imageShow" for
			// full-screen viewing.
			mRunicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 把跑步路线的图片传过去
					Intent intent = new Intent(getApplicationContext(), ImageShowerActivity_.class);
					intent.putExtra("imageShow", track.getRunTrackImage());
					startActivity(intent);
				}
			});
		}
		mRunHeadt_consumption.setText(String.valueOf(track
				.getConsumeCalorie()));
		if (track.getLocation() != null && track.getLocation().length() > 0) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.add_location_icon);
			// setCompoundDrawables draws nothing without bounds, so the icon is sized to its
			// minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mRunLocation.setCompoundDrawables(drawable, null, null, null);
			mRunLocation.setText(track.getLocation());
		}

		// mMore and mSpeech are always hidden here, whatever branch ran above.
		mMore.setVisibility(View.GONE);
		mSpeech.setVisibility(View.GONE);
		mRunDetailLayout.setVisibility(View.VISIBLE);
	}

	private void getPace(int pageSize) {

	}

	/**
	 * 这里显示未上传的运动数据
	 */
	private void getDBPace(boolean isAll) {
		// A new adapter is built on every call; an earlier list is cleared first so rows from a
		// previous call are not kept.
		LogUtil.writeLog(this, "----isAll" + isAll);
		mAdapter = new SpeedAdapter(this);
		if (mPaceList != null) {
			mPaceList.clear();
			mAdapter.clear();
		}

		if (isAll) {
			// Both branches call resetTrackPace before reading paces, as submitRecord does; false
			// passes 5 to getTrackPacesByNumber.
			track.resetTrackPace();
			mPaceList = track.getTrackPaces();
		} else {
			// 只取5条配速数据
			track.resetTrackPace();
			mPaceList = track.getTrackPacesByNumber(5);
		}
		// An empty or null list leaves the pace section hidden.
		if (mPaceList != null && mPaceList.size() > 0) {
			if (!isOutDoor) {
				lineLayout.setVisibility(View.VISIBLE);
			}

			mAdapter.addList(mPaceList);
			mPaceslistview.setAdapter(mAdapter);
			mPacesLayout.setVisibility(View.VISIBLE);
			// Called after setAdapter because the height is measured from the adapter's rows,
			// letting the ListView show every row inside the scrolling page.
			Util.setListViewHeightBasedOnChildren(mPaceslistview);
		}
	}

	/**
	 * 保存数据到远程服务器
	 */
	private void submitRecord() {
		// Example: simulate time 1,800,500 ms gives 1800 s, and 5000 distance gives 5.0 km, so
		// speed is 5.0 * 3600 / 1800 = 10.0; speed uses the unrounded distance. A zero time sends
		// a speed of 0.
		long time = track.getSimulateTime() / 1000;
		Double dis = track.getMovingDistance() / 1000.0;
		double alltotal = new BigDecimal(dis).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();

		Double speed = time > 0 ? dis * 3600 / time : 0.0;
		final RunRecordForm runForm = new RunRecordForm();
		runForm.setStartAt(track.getBeginTime());
		runForm.setEndAt(track.getEndTime());

	    // The fastest speed is always sent as zero.
	    runForm.setFastedSpeed((double) 0);
		runForm.setTotalSeconds((int)time);
		runForm.setDistance(alltotal);
		runForm.setAvgSpeed(speed);
		runForm.setTotalCalories(track.getConsumeCalorie());
		runForm.setComment(track.getDescription());
		runForm.setLocation(track.getLocation());
		// The local route image is sent as Base64 text; without one, an empty string is sent.
		if (!TextUtils.isEmpty(track.getRunTrackImage())) {
			runForm.setImage(BitMapUtils.bitmapToBase64(BitMapUtils
					.getLoacalBitmap(track.getRunTrackImage())));
		} else {
			runForm.setImage("");
		}

		track.resetTrackPace();
		List<TrackPace> mPaceList = track.getTrackPaces();
		if (mPaceList != null) {
			List<Paces> paces = new ArrayList<Paces>();
			Paces pac;
			for (int i = 0; i < mPaceList.size(); i++) {
				pac = new Paces();
				// Each pace time is divided by 1000 like the total time, and keeps its start time
				// as the timestamp.
				pac.setPace(mPaceList.get(i).getTime() / 1000);
				pac.setTimestamp(mPaceList.get(i).getStartTime());
				paces.add(pac);
			}
			runForm.setPaces(paces);
		}
		// Track points are copied field by field into Tracks, one entry per point, in stored
		// order.
		List<TrackPoint> mPointList = track.getTrackPoints();
		if (mPointList != null) {
			List<Tracks> trackses = new ArrayList<Tracks>();
			Tracks tra;
			for (int i = 0; i < mPointList.size(); i++) {
				tra = new Tracks();
				tra.setTimestamp(mPointList.get(i).getTime());
				tra.setAccuracy(mPointList.get(i).getAccuracy());
				tra.setAltitude(mPointList.get(i).getAltitude());
				tra.setBearing(mPointList.get(i).getBearing());
				tra.setLongitude(mPointList.get(i).getLongitude());
				tra.setLatitude(mPointList.get(i).getLatitude());
				tra.setPointStatus(mPointList.get(i).getPointStatus());
				tra.setProvider(mPointList.get(i).getProvider());
				tra.setSpeed(mPointList.get(i).getSpeed());
				trackses.add(tra);
			}
			runForm.setTracks(trackses);
		}

		RunQManager.getInstance().postRuns(null,
				new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// On success the image file goes first, then the DB row; the upload button
						// stays hidden so the same record cannot be sent twice from this screen.
						ToastUtils.showToast("上传数据成功", Toast.LENGTH_SHORT);
						deletePicture(track);
						TrackDb.getInstance().delete(track.getId());
						EventBus.getDefault().post(
								new EventRefreshRecord());
						loading.setVisibility(View.GONE);
						upload.setVisibility(View.GONE);
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int responseCode, JSONObject jsonObject) {
						// On failure nothing local is deleted and the upload button returns, so
						// the user can retry with the same data.
						ToastUtils.showToast("上传数据失败", Toast.LENGTH_SHORT);
						LogUtil.writeLog(this, "fail responseCode"
								+ responseCode);
						loading.setVisibility(View.GONE);
						upload.setVisibility(View.VISIBLE);
					}
				}, runForm, true);
	}

	// 删除跑步路线图片
	protected void deletePicture(Track track) {
		// runTrackImage is treated as a local file path; File.delete's boolean result is ignored,
		// so a missing file passes silently.
		if (track != null && track.getRunTrackImage() != null) {
			File f = new File(track.getRunTrackImage());
			f.delete();
		}
	}

	/**
	 * Popup positions map to WeChat (0), WeChat Moments (1) and the watermark screen (2); other
	 * positions do nothing.
	 */
	private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dismissed before any share starts, whichever item was chosen.
			popupWindow.dismiss();
			switch (position) {
			case 0:
				// 微信分享
				QQ.ShareParams sp = new QQ.ShareParams();
				// Title and text reuse the distance and pace shown on screen, so they match the
				// format picked in init; the link carries the current user's UUID as uid and
				// track.getUserID() as rid.
				sp.setTitle("我用 约跑 跑了" + mRunDistance.getText().toString()
						+ "Km，快来加入我们，一起约跑吧！");
				String url = "http://static.share.example/static/ShareRecord/?uid="
						+ UserManager.getInstance().getUser().getUserUUID()
						+ "&rid=" + track.getUserID();

				if ("http://api.share.example/api"
						.startsWith("http://test")) {
					url = url + "&dev=true";
				}

				sp.setUrl(url);
				sp.setImageUrl(track.getRunTrackImage());
				sp.setText("用时："
						+ TimeUtil.getFormatedTimeHMS(track
								.getSimulateTime()) + "\n配速："
						+ mRunSpeed.getText().toString() + "/km " + "\n消耗："
						+ track.getConsumeCalorie() + "大卡");
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.share(sp);
				break;
			case 1:
				// 微信朋友圈分享
				QQ.ShareParams sps = new QQ.ShareParams();
				sps.setTitle("我用 约跑 跑了" + mRunDistance.getText().toString()
						+ "Km，快来加入我们，一起约跑吧！");
				String url2 = "http://static.share.example/static/ShareRecord/?uid="
						+ UserManager.getInstance().getUser().getUserUUID()
						+ "&rid=" + track.getUserID();

				if ("http://api.share.example/api"
						.startsWith("http://test")) {
					url2 = url2 + "&dev=true";
				}

				sps.setUrl(url2);
				sps.setImageUrl(track.getRunTrackImage());
				sps.setText("用时："
						+ TimeUtil.getFormatedTimeHMS(track
								.getSimulateTime()) + "\n配速："
						+ mRunSpeed.getText().toString() + "/km " + "\n消耗："
						+ track.getConsumeCalorie() + "大卡");
				sps.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechatmoment = ShareSDK
						.getPlatform(WechatMoments.NAME);
				wechatmoment.share(sps);
				break;
			case 2:
				// 打开水印分享页面
				Intent intent = new Intent(RunRecordDetialActivity.this, WatermarkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TRACK", track);
				intent.putExtras(bundle);
				intent.putExtra("isOutDoor", isOutDoor);
				intent.putExtra("RUNID", track.getUserID());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
