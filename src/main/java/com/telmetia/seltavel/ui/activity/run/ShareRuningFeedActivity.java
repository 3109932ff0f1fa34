/*
 * Shows the summary of one run and lets the user share it or check in (the punch card) against a
 * monthly sign plan. The screen has two modes. When mFinishShare is set, the views are filled from
 * the Track extra of a run that just ended, and onDestroy later deletes that track and its trace
 * image. Otherwise the feed named by feedID is fetched and shown. The distance kept in dis drives
 * sign(), which both the punch button and back navigation go through. EventBus events update the
 * sign flags or close the screen, and the share popup's listener builds ShareSDK parameters for
 * each platform from the shown text and from the track or the feed.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.DetailFeedEntry;
import com.telmetia.seltavel.bean.querybean.run.Run;
import com.telmetia.seltavel.bean.querybean.sign.SignPublishEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.sign.SignPublishActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignSetActivity_;
import com.telmetia.seltavel.ui.adapter.run.SpeedAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshRecord;
import com.telmetia.seltavel.ui.event.EventSignPromise;
import com.telmetia.seltavel.ui.event.EventSignSuccess;
import com.telmetia.seltavel.ui.event.EventUploadRunRecord;
import com.telmetia.seltavel.ui.popupwindow.PromptBoxPopupView;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.share_runing_feed_activity)
public class ShareRuningFeedActivity extends BaseActionBarActivity {

    @ViewById(R.id.user_icon)
    ImageView mUsericon;

    @ViewById(R.id.user_name)
    TextView mUserName;

    @ViewById(R.id.run_icon)
    ImageView mRunicon;

    @ViewById(R.id.praise_num)
    TextView mPraise;

    @ViewById(R.id.message_num)
    TextView mMessageNum;

    @ViewById(R.id.feed_run_info)
    LinearLayout mRunDetailLayout;

    @ViewById(R.id.time)
    TextView mRunTime;

    @ViewById(R.id.run_distance)
    TextView mRunDistance;

    @ViewById(R.id.average_speed)
    TextView mRunSpeed;

    @ViewById(R.id.heat_consumption)
    TextView mRunHeadt_consumption;

    @ViewById(R.id.step)
    TextView mStep;
    @ViewById(R.id.run_time)
    TextView mUseTime;

    @ViewById(R.id.run_location)
    TextView mLocation;

    @ViewById(R.id.pacelist)
    ListView mPaceslistview;

    @ViewById(R.id.line_layout)
    RelativeLayout lineLayout;

    @ViewById(R.id.run_pace)
    RelativeLayout mPacesLayout;

    @ViewById(R.id.step_layout)
    RelativeLayout stepLayout;

    @ViewById(R.id.punch_card)
    LinearLayout mPunchCard;

    @ViewById(R.id.watermark_camera)
    LinearLayout mWatermarkCamera;

    @ViewById(R.id.punch_card_text)
    TextView mCardText;

    @ViewById(R.id.finish_run_action_bt)
    LinearLayout linBtn;

    TextView mShartTOWechat;
    TextView mShareToWeibo;

    /**
     * Built anew by each getDBPace call and bound to mPaceslistview only when the track has pace
     * rows.
     */
    SpeedAdapter mAdapter;

    //打卡弹窗
    PromptBoxPopupView popupBWindow;

    boolean isExpansion = false;

    /**
     * Pace rows of the current track, reused across getDBPace calls and cleared before each
     * reload.
     */
    List<TrackPace> mPaceList;
    /**
     * True when the screen opens right after a run ends. It selects the track-based mode, shows
     * the action buttons and makes onDestroy delete the local track.
     */
    @Extra("finish_share")
    boolean mFinishShare;

    /**
     * The finished run. Read by initFinishData, onDestroy, the watermark button and every branch
     * of the share listener.
     */
    @Extra
    Track track;

    /**
     * Id of the feed to fetch when mFinishShare is false.
     */
    @Extra
    String feedID;

    /**
     * Outdoor runs show the square trace image and the share menu. Indoor runs hide the image and
     * show the step count instead.
     */
    @Extra
    boolean isOutDoor;

    /**
     * When set, the track's distance is taken as already in kilometres, the track image is shared
     * as a plain picture, the action buttons are hidden and onDestroy keeps the image file.
     */
    @Extra
    boolean isFromWatermark = false;

    /**
     * Feed detail response. It is set only after getFeedDetail succeeds, so feed-mode sharing
     * needs that request to have finished.
     */
    DetailFeedEntry mFeedCommand;

    private ShowSharePopupView popupWindow;

    private WindowManager.LayoutParams lp;

    /**
     * Server id of the run, taken from RunQManager's last run-id response and passed on to the
     * watermark screen.
     */
    private String mRunUUid;

    /**
     * Whether a sign plan exists for the current month. Loaded from preferences in init and set
     * again by EventSignPromise.
     */
    private boolean isSignExisted = false;
    /**
     * True once this run is checked in, and also forced true in initFinishData for runs under 1
     * km.
     */
    private boolean isSigned;

    /**
     * The share menu appears only for outdoor runs, and only when the screen has something to
     * share: a feed id or a just-finished track.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (feedID != null || mFinishShare) {
            if (isOutDoor) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.share_running_menu, menu);
            }
        }
        return true;
    }

    /**
     * The default back handling runs first. Then sign(true) may publish the check-in automatically
     * or call finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sign(true);
    }

    /**
     * The back key is also routed through sign(true), followed by the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sign(true);
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);  
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // The popup is created anew on each tap. itemsOnClick later reads this field to
                // dismiss it, so it must be assigned before any item can be clicked.
                popupWindow = new ShowSharePopupView(ShareRuningFeedActivity.this, itemsOnClick);
                popupWindow.showAtLocation((View) findViewById(R.id.share_main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The Weibo, QQ and QZone entries are switched on before showShare. Their item
                // positions 2 to 4 match the switch in itemsOnClick.
                popupWindow.setToWeibo(true);
                popupWindow.setToQQ(true);
                popupWindow.setToQzone(true);
                popupWindow.showShare();  
                break;
            default:
                break;
        }
        return true;
    }

    @AfterViews
    void init() {
        setActionBarTitle(R.string.running_detail);
        // Guarded because EventBus throws when the same subscriber is registered twice. onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (isOutDoor) {
            stepLayout.setVisibility(View.GONE);
            // Setting the image height to the display width makes the outdoor trace image square
            // on any screen.
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) mRunicon.getLayoutParams();
            linearParams.height = Util.getDisplayWidth(ShareRuningFeedActivity.this); 
            mRunicon.setLayoutParams(linearParams);
        } else {
            mRunicon.setVisibility(View.GONE);
        }

        mRunDetailLayout.setVisibility(View.VISIBLE);

        if (mFinishShare) {
        	
        	// A stored month that differs from the current month means any saved plan flag is
        	// stale. The label then invites the user to make a new promise and isSignExisted stays
        	// false, so sign() opens SignSetActivity_.
        	int svalue = PreferencesUtils.getInt("sysMonth");
        	if(svalue != Util.getSysMonth()){
        		mCardText.setText(R.string.sign_go_promise);
        	} else {
        		isSignExisted = PreferencesUtils.getBool("signExisted", false);
                if (isSignExisted) {
                    mCardText.setText(R.string.punch_card);
                } else {
                    mCardText.setText(R.string.sign_go_promise);
                }
        	}
            
            if (!isFromWatermark) {
                // The run id comes from RunQManager's last response. If there is none, mRunUUid
                // stays null and the watermark screen gets a null RUNID.
                if (RunQManager.getInstance().mRunIdResponse != null)
                    mRunUUid = RunQManager.getInstance().mRunIdResponse.getRunId();
                linBtn.setVisibility(View.VISIBLE);
            } else {
                linBtn.setVisibility(View.GONE);
            }

            initFinishData();
            // The watermark screen is reached only in finish mode and only when a track exists.
            mWatermarkCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (track != null) {
                        // Converts the track's metres to kilometres in place before it is
                        // serialized to WatermarkActivity, so the receiving side gets km values.
                        // Example: 5236 becomes 5.236.
                        double meters = track.getMovingDistance();
                        track.setMovingDistance(meters / 1000.0);
                        Intent intent = new Intent(ShareRuningFeedActivity.this, WatermarkActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("TRACK", track);
                        intent.putExtra("RUNID", mRunUUid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        track.setMovingDistance(meters);
                    }
                }
            });
        } else {
            linBtn.setVisibility(View.GONE);
            // Feed mode fetches the detail asynchronously. The fail callback does nothing, so on
            // failure the views keep their layout defaults and mFeedCommand stays null.
            FeedQManager.getInstance().getFeedDetail(ShareRuningFeedActivity.this.getSupportFragmentManager(), new SeltaVelJsonRequest
                    .SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    mFeedCommand = FeedQManager.getInstance().mFeedDetailResponse;
                    initFeedShareData();
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, org.json.JSONObject jsonObject) {

                }
            }, feedID);
        }
    }

    /**
     * Places a hint bubble just above the punch card. It sits 20dp left of the card's left edge,
     * and its bottom is 10dp above the card's top, found by subtracting the popup height from the
     * card's on-screen y.
     */
    private void showHintPunch() {
        popupBWindow = new PromptBoxPopupView(ShareRuningFeedActivity.this, "运动完成后，记得在这里打卡哦！", 50, 300);
        popupBWindow.setBackground(R.drawable.promptbox_bg_2);
        int[] location = new int[2];
        mPunchCard.getLocationOnScreen(location);
        popupBWindow.showAtLocation(mPunchCard, Gravity.NO_GRAVITY, location[0] - Util.dip2px(ShareRuningFeedActivity.this, 20), location[1] - popupBWindow.getHeight() - Util.dip2px(ShareRuningFeedActivity
                .this, 10));
        popupBWindow.update();
    }

    /**
     * Fills the views from mFeedCommand. It is called only from the getFeedDetail success
     * callback, so the response is already stored.
     */
    private void initFeedShareData() {
        ImageLoader.getInstance().displayImage(mFeedCommand.getUser().getIcon(),
                mUsericon, BitMapUtils.getOptionsCircle());
        mUserName.setText(mFeedCommand.getUser().getName());

        if (mFeedCommand.getImg() != null) {
            ImageLoader.getInstance().displayImage(mFeedCommand.getImg(),
                    mRunicon, BitMapUtils.getOptions());
        }

        mRunTime.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(mFeedCommand.getCreateTime())));
        mRunDistance.setText(mFeedCommand.getDistance() + "km");

        Log.d("ShareFeed", "-----seconds=" + mFeedCommand.getTotalSeconds() + "------pace=" + mFeedCommand.getPace());
        // The feed stores whole seconds, while TimeUtil.getFormatedTimeHMS is given milliseconds
        // here, hence the factor of 1000.
        mUseTime.setText(TimeUtil.getFormatedTimeHMS(mFeedCommand.getTotalSeconds() * 1000));
        mRunSpeed.setText(mFeedCommand.getPace());

        // Rounds calories half-up to two decimals for display. Example: 123.456 becomes 123.46.
        BigDecimal mSpeedValue = new BigDecimal(mFeedCommand.getTotalCalories().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        float calories = mSpeedValue.floatValue();
        mRunHeadt_consumption.setText(String.valueOf(calories));

        // The location icon is added only when the feed carries a location, so a feed without one
        // leaves the label bare.
        if (mFeedCommand.getLocation() != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.add_location_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mLocation.setCompoundDrawables(drawable, null, null, null);
            mLocation.setText(mFeedCommand.getLocation());
        }
    }

    /**
     * Fills the views from the finished track. With a null track the views keep their defaults,
     * and dis stays 0, which later blocks the check-in.
     */
    private void initFinishData() {
        if (track != null) {
            ImageLoader.getInstance().displayImage(UserManager.getInstance()
                    .getUser().getImageUrl(), mUsericon, BitMapUtils.getOptionsCircle());
            mUserName.setText(UserManager.getInstance().getUser().getName());

            if (track.getRunTrackImage() != null) {
                // The trace image is loaded from the local file path stored on the track.
                // onDestroy deletes that same file unless isFromWatermark is set.
                mRunicon.setImageBitmap(BitMapUtils.getLoacalBitmap(track.getRunTrackImage()));

            }

            if (!isOutDoor) {
                mStep.setText(track.getStepNumber() + "");
            }

            String time = DateUtils.getFormatedDateYMDHMS(track.getEndTime());

            mRunTime.setText(DateUtils.getData(time));

            // The track stores metres, so dis is in kilometres. When isFromWatermark is set, the
            // track was already converted to km, so the division is undone: a stored 5.236 stays
            // 5.236 instead of becoming 0.005236.
            dis = track.getMovingDistance() / 1000.0;
            if (isFromWatermark)
            	dis = dis * 1000;

            // Distance and pace are written only for a positive distance. The pace gets the
            // rounded km value and the simulate time converted from milliseconds to seconds.
            // Example: 5236 m becomes 5.24 Km.
            if (dis > 0) {
                BigDecimal allbig = new BigDecimal(dis);
                double alltotal = allbig.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                mRunDistance.setText(alltotal + "Km");

                mRunSpeed.setText(TimeUtil.getFormatedPaceTime(alltotal, track.getSimulateTime().longValue() / 1000));
            }
            
            // Runs under 1 km cannot be checked in. The card is greyed out with the disabled icon
            // and isSigned is set, while sign() rejects them through its own dis check.
            if(dis < 1){
            	isSigned = true;
            	mCardText.setTextColor(getResources().getColor(R.color.text_gray_4));
            	Drawable drawable = getResources().getDrawable(R.drawable.icon_punchcard_disable);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCardText.setCompoundDrawables(drawable, null, null, null);
            }

            mRunHeadt_consumption.setText(String.valueOf(track.getConsumeCalorie()));
            // Unlike the feed branch, the simulate time is passed as-is, because it is already in
            // milliseconds.
            mUseTime.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime().longValue()));

            if (track.getLocation() != null && track.getLocation().length() > 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.add_location_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mLocation.setCompoundDrawables(drawable, null, null, null);
                mLocation.setText(track.getLocation());
            }

            // Pace rows are loaded only for a track whose upload value is 0. Otherwise the pace
            // section stays hidden.
            if (track.getUpload() == 0) {
                getDBPace(true);
            }

        }
    }

    /**
     * In finish mode the local track row is deleted when the screen closes, and EventRefreshRecord
     * is posted so that record lists reload. The trace image is kept only in the watermark flow.
     */
    @Override
    protected void onDestroy() {
        if (mFinishShare && track != null) {
            if (track.getId() != null) {
                TrackDb.getInstance().delete(track.getId());
                EventBus.getDefault().post(new EventRefreshRecord());
            }
            if (!isFromWatermark)
                deletePicture();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Removes the local trace image file. The boolean result of File.delete is not checked, so a
     * missing file is ignored.
     */
    protected void deletePicture() {
        if (track != null && track.getRunTrackImage() != null) {
            File f = new File(track.getRunTrackImage());
            f.delete();
        }
    }

    /**
     * onEventMainThread is the EventBus naming convention for delivery on the main thread. A
     * finished upload closes this screen.
     */
    public void onEventMainThread(EventUploadRunRecord event) {
        finish();
    }

    /**
     * Posted when a check-in completes. It greys out the card text so the screen shows the run as
     * checked in.
     */
    public void onEventMainThread(EventSignSuccess event) {
        isSigned = event.getIsSigned();
        mCardText.setTextColor(getResources().getColor(R.color.text_gray_4));
    }

    /**
     * Posted when a sign plan is created. After this, sign() moves on to the publish step instead
     * of plan setup.
     */
    public void onEventMainThread(EventSignPromise event) {
        isSignExisted = event.getIsSignExisted();
        mCardText.setText(R.string.punch_card);
    }

    /**
     * Loads the track's pace rows into a new adapter. With isAll it loads all of them, otherwise
     * the track's getTrackPacesByNumber(5). resetTrackPace is called before either read.
     */
    private void getDBPace(boolean isAll) {

        mAdapter = new SpeedAdapter(ShareRuningFeedActivity.this);
        // The old list is cleared before it is replaced, so the previous adapter does not keep
        // rows.
        if (mPaceList != null) {
            mPaceList.clear();
            mAdapter.clear();
        }
        if (isAll) {
            track.resetTrackPace();
            mPaceList = track.getTrackPaces();
        } else {
            track.resetTrackPace();
            mPaceList = track.getTrackPacesByNumber(5);
        }

        // With no pace rows, the pace and line layouts stay hidden.
        if (mPaceList != null && mPaceList.size() > 0) {
            if (!isOutDoor)
                lineLayout.setVisibility(View.VISIBLE);
            mAdapter.addList(mPaceList);
            mPaceslistview.setAdapter(mAdapter);
            mPacesLayout.setVisibility(View.VISIBLE);
            // Called after setAdapter, since the list's height is set from the rows the adapter
            // provides.
            Util.setListViewHeightBasedOnChildren(mPaceslistview);
        }

    }

    /**
     * The punch card tap runs the same sign flow as back navigation, but in interactive mode.
     */
    @Click({R.id.punch_card})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.punch_card:
                sign(false);
                break;
            default:
                break;
        }
    }
    
    /**
     * Decides what a check-in attempt does, in this order: too short, no plan this month, not yet
     * signed. With isBack false it shows a toast or opens a screen. With isBack true it leaves the
     * screen, publishing first when a plan exists. When the run is already signed, nothing happens
     * here.
     */
    private void sign(boolean isBack) {
    	if(dis < 1){
        	
        	// For runs under 1 km, a tap shows a toast and back just finishes.
        	if(!isBack)
        	ToastUtils.showToast("运动不足1公里不能打卡", Toast.LENGTH_SHORT);
        	else
        		finish();
    		
        	
    	} else if (!isSignExisted) {
    		
    		// Without a plan for this month, a tap opens plan setup and back just finishes.
    		if(!isBack)
            startActivity(new Intent(ShareRuningFeedActivity.this, SignSetActivity_.class));
    		else 
    			finish();

        } else if (!isSigned) {
        	
        	// The run id from RunQManager's last response. A null response becomes an empty string
        	// in both branches.
        	Run run = RunQManager.getInstance().mRunIdResponse;
        	if (isBack) {
        		// On back, the check-in is published automatically with empty content and no
        		// fragment manager. Both callbacks are empty, and finish runs at once without
        		// waiting for the result.
        		SignPublishEntry entry = new SignPublishEntry();
        		entry.content = "";
        		entry.runId = run == null ? "" : run.getRunId();
        		// Two decimals, using the default locale's decimal separator. Example: 5.236
        		// becomes "5.24".
        		entry.distance = String.format("%.2f", dis);
               SignManager.getInstance().publish(null, entry, new SeltaVelJsonRequest.SuccessListener() {
                   @Override
                   public void onSuccess(JSONObject jsonObject) {
                   }
               }, new SeltaVelJsonRequest.FailListener() {
                   @Override
                   public void onFail(int responseCode, JSONObject jsonObject) {
                   }
               });
               
               finish();
        		
        	} else {
        	
			// Analytics event recorded before the user opens the publish screen.
			MobclickAgent.onEvent(this, "6");
        	Intent intent = new Intent(ShareRuningFeedActivity.this, SignPublishActivity_.class);
        	intent.putExtra("runId", run == null ? "" : run.getRunId());
        	// Passes dis as a double in km, unlike the back branch, which sends formatted text.
        	intent.putExtra("distance", dis);
            startActivity(intent);
        	}
        }
    }
    
    /**
     * Run distance in km as shown on screen. It is set only by initFinishData, so in feed mode it
     * stays 0 and sign() treats the run as too short.
     */
    private double dis;

    /**
     * Handles the share popup items. Position 0 is WeChat, 1 WeChat Moments, 2 Sina Weibo, 3 QQ
     * and 4 QZone. Watermark shares send only the track image, and other shares send a web page
     * built from the track, or from the feed when not in finish mode.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The record id in share links: the track's user id, or for a run just uploaded the id
            // the server gave it (mRunUUid). A null value stops the share unless it is an
            // image-only watermark share.
            String token = track != null && track.getUserID() != null ? track.getUserID() : mRunUUid;
            if (token == null && !isFromWatermark)
                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            else {
                popupWindow.dismiss();
                MobclickAgent.onEvent(ShareRuningFeedActivity.this, "7");
                // The default link. The QZone branch never rebuilds it, so QZone always gets this
                // value as its title and site link.
                String Url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel";
                switch (position) {
                    case 0:
                        QQ.ShareParams sp = new QQ.ShareParams();
                        if (isFromWatermark) {
                            sp.setImagePath(track.getRunTrackImage());
                            sp.setShareType(Platform.SHARE_IMAGE);
                        } else {
                            sp.setTitle("我用 约跑 跑了" + mRunDistance.getText().toString() + "，快来加入我们，一起约跑吧！");
                            // Finish-mode links combine the current user's UUID with the track
                            // token. The feed branch below uses the feed owner's id and the feed
                            // id instead.
                            if (mFinishShare) {
                                Url = "http://static.share-host.example/static/ShareRecord/?uid="
                                        + UserManager.getInstance().getUser().getUserUUID() + "&rid=" + token;
                                if ("http://www.api-host.example/api".startsWith("http://test")) {
                                    Url += "&dev=true";
                                }
                                sp.setUrl(Url);
                                if (track.getRunTrackImage() != null)
                                    sp.setImagePath(track.getRunTrackImage());

                                String time = "";
                                if (track.getSimulateTime() != null) {
                                    time = TimeUtil.getFormatedTimeHMS(track.getSimulateTime());
                                }

                                // The share text reuses the pace already shown on screen and the
                                // track's calories. time stays empty when the track has no
                                // simulate time.
                                sp.setText("用时：" + time + "\n" +
                                        "配速：" + mRunSpeed.getText().toString() + "/km \n" +
                                        "消耗：" + track.getConsumeCalorie() + "大卡");

                            } else {
                                Url = "http://static.share-host.example/static/ShareRecord/?uid="
                                        + mFeedCommand.getUser().getId() + "&rid=" + mFeedCommand.getId();
                                if ("http://www.api-host.example/api".startsWith("http://test")) {
                                    Url += "&dev=true";
                                }
                                sp.setUrl(Url);
                                sp.setImageUrl(mFeedCommand.getImg());
                                sp.setText("用时：" + TimeUtil.getFormatedTimeHMS(mFeedCommand.getTotalSeconds() * 1000) + "\n" +
                                        "配速：" + mFeedCommand.getPace() + "/km \n" +
                                        "消耗：" + mFeedCommand.getTotalCalories() + "大卡");
                            }
                            // QQ.ShareParams is reused for the WeChat platforms. Only the fields
                            // set here are used.
                            sp.setShareType(Platform.SHARE_WEBPAGE);
                        }

                        // WeChat sharing is attempted only when the client is installed. Otherwise
                        // a toast asks the user to install it.
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        if (wechat.isClientValid()) {
                            wechat.share(sp);
                        } else {
                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }
                        break;
                    case 1:
                        QQ.ShareParams sps = new QQ.ShareParams();
                        if (isFromWatermark) {
                            sps.setImagePath(track.getRunTrackImage());
                            sps.setShareType(Platform.SHARE_IMAGE);
                        } else {
                            sps.setTitle("我用 约跑 跑了" + mRunDistance.getText().toString() + "，快来加入我们，一起约跑吧！");
                            if (mFinishShare) {
                                Url = "http://static.share-host.example/static/ShareRecord/?uid="
                                        + UserManager.getInstance().getUser().getUserUUID() + "&rid=" + token;
                                if ("http://www.api-host.example/api".startsWith("http://test")) {
                                    Url += "&dev=true";
                                }
                                sps.setUrl(Url);
                                if (track.getRunTrackImage() != null)
                                    sps.setImagePath(track.getRunTrackImage());

                                String time = "";
                                if (track.getSimulateTime() != null) {
                                    time = TimeUtil.getFormatedTimeHMS(track.getSimulateTime());
                                }

                                sps.setText("用时：" + time + "\n" +
                                        "配速：" + mRunSpeed.getText().toString() + "/km \n" +
                                        "消耗：" + track.getConsumeCalorie() + "大卡");

                            } else {
                                Url = "http://static.share-host.example/static/ShareRecord/?uid="
                                        + mFeedCommand.getUser().getId() + "&rid=" + mFeedCommand.getId();
                                if ("http://www.api-host.example/api".startsWith("http://test")) {
                                    Url += "&dev=true";
                                }
                                sps.setUrl(Url);
                                sps.setImageUrl(mFeedCommand.getImg());
                                sps.setText("用时：" + TimeUtil.getFormatedTimeHMS(mFeedCommand.getTotalSeconds() * 1000) + "\n" +
                                        "配速：" + mFeedCommand.getPace() + "/km \n" +
                                        "消耗：" + mFeedCommand.getTotalCalories() + "大卡");
                            }
                            sps.setShareType(Platform.SHARE_WEBPAGE);
                        }

                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        if (wechatMoments.isClientValid()) {
                            wechatMoments.share(sps);
                        } else {
                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }

                        break;
                    case 2:
                        SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                        if (isFromWatermark) {
                            spSina.setImagePath(track.getRunTrackImage());
                            spSina.setShareType(Platform.SHARE_IMAGE);
                        } else {
                            // The Weibo link is always built from the current user's UUID and
                            // token, even when the screen shows a feed, and the link is also
                            // appended to the post text.
                            Url = "http://static.share-host.example/static/ShareRecord/?uid="
                                    + UserManager.getInstance().getUser().getUserUUID() + "&rid=" + token;
                            if ("http://www.api-host.example/api".startsWith("http://test")) {
                                Url += "&dev=true";
                            }
                            spSina.setTitleUrl(Url);

                            if (track.getRunTrackImage() != null)
                                spSina.setImagePath(track.getRunTrackImage());

                            String time = "";
                            if (track.getSimulateTime() != null) {
                                time = TimeUtil.getFormatedTimeHMS(track.getSimulateTime());
                            }

                            spSina.setText("#每天跑一跑# 我用 @ExampleRunner 跑了" + mRunDistance.getText().toString() + "," +
                                    "用时：" + time + "\n" +
                                    "配速：" + mRunSpeed.getText().toString() + "/km \n" +
                                    "消耗：" + track.getConsumeCalorie() + "大卡。" + Url);

                            spSina.setShareType(Platform.SHARE_WEBPAGE);
                        }

                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        // Weibo results come back through the listener and are passed to the
                        // handler: 0 for success, 1 for error. A cancel shows nothing.
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {

                            }
                        });
                        weibo.share(spSina);
                        break;
                    case 3:
                        QQ.ShareParams spQ = new QQ.ShareParams();
                        if (isFromWatermark) {
                            spQ.setImagePath(track.getRunTrackImage());
                            spQ.setShareType(Platform.SHARE_IMAGE);
                        } else {
                            Url = "http://static.share-host.example/static/ShareRecord/?uid="
                                    + UserManager.getInstance().getUser().getUserUUID() + "&rid=" + token;
                            if ("http://www.api-host.example/api".startsWith("http://test")) {
                                Url += "&dev=true";
                            }
                            spQ.setUrl(Url);
                            if (track.getRunTrackImage() != null)
                                spQ.setImagePath(track.getRunTrackImage());

                            String time = "";
                            if (track.getSimulateTime() != null) {
                                time = TimeUtil.getFormatedTimeHMS(track.getSimulateTime());
                            }

                            spQ.setText("用时：" + time + "\n" +
                                    "配速：" + mRunSpeed.getText().toString() + "/km \n" +
                                    "消耗：" + track.getConsumeCalorie() + "大卡");
                            spQ.setTitle("我用 约跑 跑了" + mRunDistance.getText().toString() + "，快来加入我们，一起约跑吧！");
                            spQ.setTitleUrl(Url);
                            spQ.setShareType(Platform.SHARE_WEBPAGE);
                        }

                        // QQ and QZone are shared without a client check or a result listener, so
                        // there is no toast for their result.
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.share(spQ);

                        break;
                    case 4:
                        QQ.ShareParams spQZ = new QQ.ShareParams();
                        if (isFromWatermark) {
                            // A QZone image share still needs a title and text, so fixed strings
                            // are set here, unlike the other image shares.
                            spQZ.setTitle("我刚刚用 约跑 分享好玩的事，快来加入我们，一起约跑吧！");
                            spQZ.setText("快来一起约跑！");
                            spQZ.setImagePath(track.getRunTrackImage());
                            spQZ.setShareType(Platform.SHARE_IMAGE);
                        } else {
                            if (track.getRunTrackImage() != null)
                                spQZ.setImagePath(track.getRunTrackImage());

                            String time = "";
                            if (track.getSimulateTime() != null) {
                                time = TimeUtil.getFormatedTimeHMS(track.getSimulateTime());
                            }

                            spQZ.setText("用时：" + time + "\n" +
                                    "配速：" + mRunSpeed.getText().toString() + "/km \n" +
                                    "消耗：" + track.getConsumeCalorie() + "大卡");
                            spQZ.setTitle("我用 约跑 跑了" + mRunDistance.getText().toString() + "，快来加入我们，一起约跑吧！");
                            spQZ.setShareType(Platform.SHARE_WEBPAGE);
                        }
                        spQZ.setTitleUrl(Url); // 标题的超链接
                        spQZ.setSite("约跑");
                        spQZ.setSiteUrl(Url);
                        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                        qZone.share(spQZ);
                        break;
                    default:
                        break;
                }
            }
        }

    };

    /**
     * Created as a field during construction, so it is bound to the main thread's looper. The
     * Weibo callbacks post here so their toasts run on the UI thread. What 0 means success, and
     * anything else shows the failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
            else {
                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            }
        }
    };

}
