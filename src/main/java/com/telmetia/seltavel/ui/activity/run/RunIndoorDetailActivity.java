/*
 * Shows the summary of one recorded run (distance, duration, pace, calories, steps, start time)
 * from a Track that comes in as an extra or from the pedometer manager's current track, and lets
 * the user upload, calibrate, share or delete it. The isFinishRun flag picks one of two modes.
 * Right after a run, the page offers upload, a mood emoji, a description and a distance
 * calibration that also uploads. For a stored record it offers the camera, sharing and deletion on
 * the server. Upload results arrive through the UploadRecordCallback methods, and success switches
 * the page into stored-record mode by redrawing through initData. Back navigation and deletion
 * hand results to the caller as intent extras "isUploaded", "delete" and "trackID".
 */
package com.telmetia.seltavel.ui.activity.run;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.RunShareInfo;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.dialog.CalibrationDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.interfaces.UploadRecordCallback;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.UploadRecordUtils;
import com.telmetia.seltavel.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_indoor_detail_activity)
public class RunIndoorDetailActivity extends FragmentActivity implements UploadRecordCallback {
    @ViewById(R.id.Km_e)
    TextView tKilometer;
    @ViewById(R.id.pace_e)
    TextView tPace;
    @ViewById(R.id.calorise_e)
    TextView tCalorise;
    @ViewById(R.id.time_e)
    TextView tTime;
    @ViewById(R.id.upload)
    Button mUpload;
    @ViewById(R.id.icon_nav_btn)
    ImageView mNavBtn;
    @ViewById(R.id.contentLayout)
    RelativeLayout mainLayout;
    /**
     * Distance shown on screen in kilometres. initData derives it, dividing the track's value by
     * 1000 only while isFinishRun is set.
     */
    double dis;
    @ViewById(R.id.btn_camera)
    Button cameraBtn;
    /**
     * Passed unchanged to every upload call.
     */
    @Extra
    boolean isOutDoor;// true outdoor  false indoor
    /**
     * Becomes true only in success(). setBack and the back dialog report it to the caller.
     */
    private boolean isUploaded = false;
    /**
     * The value "running" selects the save-and-upload label, asks for confirmation on back, and
     * makes fail() and noNetWork() close the page.
     */
    @Extra
    String comeFrom;//是否是跑步结束后进来
    /**
     * Path of the layout screenshot taken on the first share item click. Later clicks reuse it,
     * and onDestroy deletes the file.
     */
    String shareImgUrl;
    @ViewById(R.id.stepNum)
    TextView stepNum;
    @ViewById(R.id.runner_time)
    TextView timeView;
    @ViewById(R.id.selectedEmoji)
    ImageView selectedEmoji;
    @ViewById(R.id.inputEdt)
    EditText inputEdt;
    @ViewById(R.id.emoji1)
    ImageView emoji1;
    @ViewById(R.id.emoji2)
    ImageView emoji2;
    @ViewById(R.id.emoji3)
    ImageView emoji3;
    @ViewById(R.id.emoji4)
    ImageView emoji4;
    @ViewById(R.id.emoji5)
    ImageView emoji5;
    @ViewById(R.id.emoji6)
    ImageView emoji6;
    /**
     * Code of the selected mood, "01" to "06", defaulting to "01". It is sent with every upload.
     */
    String emojiStr = "01";
    @ViewById(R.id.emotionContainer)
    View emotionContainer;
    @ViewById(R.id.dividLine)
    View dividLine;
    /**
     * Holds the dialog shown by showWaitingDialog; null when none is showing.
     */
    private WaitingDialog waitingDialog = null;
    private AudioManager mAudioManager;
    /**
     * The initializer supplies the pedometer's current track as a default; an injected extra of
     * the same name replaces it.
     */
    @Extra
    Track track = PedometerManager.getInstance().getCurTrack();
    /**
     * 判断是否从跑步结束界面进入该页
     */
    @Extra
    boolean isFinishRun = false;
    /**
     * These user defaults are read from UserManager when the activity is constructed, so a user
     * must already be loaded at that point.
     */
    @Extra
    String userName = UserManager.getInstance().getUser().getName();
    @Extra
    String userUrl = UserManager.getInstance().getUser().getImageUrl();
    @Extra
    String userUUID = UserManager.getInstance().getUser().getUserUUID();
    private ShowSharePopupView popupWindow;
    /**
     * Cached after the first fetch, so later share taps open the popup without another request.
     */
    public RunShareInfo runShareInfo;

    /**
     * Runs after view injection, so initData can safely touch the injected views. The audio
     * manager must be set here before onKeyDown handles volume keys.
     */
    @AfterViews
    void init() {
        initData();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sets up the mode-specific controls and fills every label from the track. It returns early,
     * leaving the layout defaults, when there is no track or no simulate time, because that time
     * is unboxed below.
     */
    private void initData() {
        if (track == null || track.getSimulateTime() == null) {
            return;
        }

        // After a run, the nav button becomes the calibration trigger and the upload button is
        // shown. For a stored record, the nav button shares instead and the camera replaces the
        // input controls.
        if (isFinishRun) {
            mUpload.setVisibility(View.VISIBLE);
            mNavBtn.setImageResource(R.drawable.icon_nav_crosshair);
            if (comeFrom != null && comeFrom.equals("running")) {
                mUpload.setText(R.string.save_upload);
            } else {
                mUpload.setText(R.string.upload);
            }
        } else {
            mUpload.setVisibility(View.GONE);
            mUpload.setVisibility(View.GONE);
            cameraBtn.setVisibility(View.VISIBLE);
            mNavBtn.setImageResource(R.drawable.icon_nav_share);
            emotionContainer.setVisibility(View.GONE);
            dividLine.setVisibility(View.GONE);
            inputEdt.setVisibility(View.GONE);
        }
        // After a run the track holds metres, so 5234 becomes 5.234 here. A stored record, or one
        // converted in success(), already holds kilometres.
        dis = track.getMovingDistance();
        if (isFinishRun) {
            dis = dis / 1000;
        }

        // Rounds half-up to two decimals for the label only, for example 5.234 to 5.23. Pace below
        // uses the unrounded value.
        BigDecimal disBig = new BigDecimal(dis);
        double biga = disBig.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        tKilometer.setText(biga + "km");
        long time = track.getSimulateTime();
        tTime.setText(TimeUtil.getFormatedTimeHMS(time));
        // The simulate time is divided by 1000 in long arithmetic, so any remainder is dropped
        // before the pace is formatted.
        tPace.setText(TimeUtil.getFormatedPaceTime(dis,
                (track.getSimulateTime() / 1000))
                + "/km");

        double calorise = track.getConsumeCalorie();
        tCalorise.setText(calorise + "kcal");
        stepNum.setText(String.valueOf(track.getStepNumber()));

        timeView.setText(DateUtils.getFormatedDateYMDHM(track.getBeginTime()));
    }

    /**
     * The pedometer's current track is reset only in after-run mode, when this page owns the
     * just-finished run. The screenshot is deleted on a separate thread so the file access stays
     * off the main thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishRun) {
            PedometerManager.getInstance().ResetCurTrack();
            track = null;
        }

        if (shareImgUrl != null && !shareImgUrl.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    File tmpFile = new File(shareImgUrl);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
            }.start();
        }
    }

    /**
     * Every clickable control in the layout is routed through this one method by view id.
     */
    @Click({R.id.actionbar_back, R.id.upload, R.id.btn_camera, R.id.emoji1, R.id.emoji2, R.id.emoji3, R.id.emoji4, R.id.emoji5, R.id.emoji6, R.id.icon_nav_btn, R.id.icon_nav_delete})
    void onClick(View view) {
        switch (view.getId()) {
            // The description is copied from the input into the track first so it is uploaded with
            // it. The activity is passed both as the context and as the callback that receives
            // success, fail or noNetWork.
            case R.id.upload:
                track.setDescription(inputEdt.getText().toString());
                MobclickAgent.onEvent(MainApplication.getInstance(), "18");
                UploadRecordUtils.getInstance().uploadOneRecord(track, this, isOutDoor, comeFrom, this, emojiStr, true, false);
                break;
            // Opens WatermarkActivity with the serialized track under "TRACK" and the track's
            // userID under "RUNID".
            case R.id.btn_camera:
                if (track != null) {
                    track.setMovingDistance(track.getMovingDistance());
                    Intent intent = new Intent(this, WatermarkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TRACK", track);
                    intent.putExtra("RUNID", track.getUserID());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // Each emoji case stores its code, shows the chosen image in the large preview, and
            // gives every other emoji its "_s" variant. Adding an emoji means updating all six
            // cases.
            case R.id.emoji1:
                emojiStr = "01";
                selectedEmoji.setImageResource(R.drawable.emoji_1);
                emoji1.setImageResource(R.drawable.emoji_1);
                emoji2.setImageResource(R.drawable.emoji_2_s);
                emoji3.setImageResource(R.drawable.emoji_3_s);
                emoji4.setImageResource(R.drawable.emoji_4_s);
                emoji5.setImageResource(R.drawable.emoji_5_s);
                emoji6.setImageResource(R.drawable.emoji_6_s);
                break;
            case R.id.emoji2:
                emojiStr = "02";
                selectedEmoji.setImageResource(R.drawable.emoji_2);
                emoji1.setImageResource(R.drawable.emoji_1_s);
                emoji2.setImageResource(R.drawable.emoji_2);
                emoji3.setImageResource(R.drawable.emoji_3_s);
                emoji4.setImageResource(R.drawable.emoji_4_s);
                emoji5.setImageResource(R.drawable.emoji_5_s);
                emoji6.setImageResource(R.drawable.emoji_6_s);
                break;
            case R.id.emoji3:
                emojiStr = "03";
                selectedEmoji.setImageResource(R.drawable.emoji_3);
                emoji1.setImageResource(R.drawable.emoji_1_s);
                emoji2.setImageResource(R.drawable.emoji_2_s);
                emoji3.setImageResource(R.drawable.emoji_3);
                emoji4.setImageResource(R.drawable.emoji_4_s);
                emoji5.setImageResource(R.drawable.emoji_5_s);
                emoji6.setImageResource(R.drawable.emoji_6_s);
                break;
            case R.id.emoji4:
                emojiStr = "04";
                selectedEmoji.setImageResource(R.drawable.emoji_4);
                emoji1.setImageResource(R.drawable.emoji_1_s);
                emoji2.setImageResource(R.drawable.emoji_2_s);
                emoji3.setImageResource(R.drawable.emoji_3_s);
                emoji4.setImageResource(R.drawable.emoji_4);
                emoji5.setImageResource(R.drawable.emoji_5_s);
                emoji6.setImageResource(R.drawable.emoji_6_s);
                break;
            case R.id.emoji5:
                emojiStr = "05";
                selectedEmoji.setImageResource(R.drawable.emoji_5);
                emoji1.setImageResource(R.drawable.emoji_1_s);
                emoji2.setImageResource(R.drawable.emoji_2_s);
                emoji3.setImageResource(R.drawable.emoji_3_s);
                emoji4.setImageResource(R.drawable.emoji_4_s);
                emoji5.setImageResource(R.drawable.emoji_5);
                emoji6.setImageResource(R.drawable.emoji_6_s);
                break;
            case R.id.emoji6:
                emojiStr = "06";
                selectedEmoji.setImageResource(R.drawable.emoji_6);
                emoji1.setImageResource(R.drawable.emoji_1_s);
                emoji2.setImageResource(R.drawable.emoji_2_s);
                emoji3.setImageResource(R.drawable.emoji_3_s);
                emoji4.setImageResource(R.drawable.emoji_4_s);
                emoji5.setImageResource(R.drawable.emoji_5_s);
                emoji6.setImageResource(R.drawable.emoji_6);
                break;
            // After a run, this opens a calibration dialog prefilled with the distance in
            // kilometres. Otherwise it starts sharing, fetching the share info once if it is not
            // cached.
            case R.id.icon_nav_btn://听说你是分享，又点这里
                if (isFinishRun) {
                    new CalibrationDialogFragment.CalibrationDialogFragmentBuilder().numerical(track.getMovingDistance() / 1000).positiveLinstner(new CalibrationDialogFragment.OnPostiveListener() {
                        @Override
                        public void onPostiveClick(View v, double text) {
                            Log.v("calibration", "number " + text);
                            // The dialog returns kilometres, so they are stored back as metres
                            // (5.2 becomes 5200) before the same upload call the upload button
                            // makes.
                            track.setMovingDistance(text * 1000);
                            track.setDescription(inputEdt.getText().toString());
                            UploadRecordUtils.getInstance().uploadOneRecord(track, RunIndoorDetailActivity.this, isOutDoor, comeFrom, RunIndoorDetailActivity.this, emojiStr, true, false);
                        }
                    }).build().show(getSupportFragmentManager(), "calibration");
                } else {
                    if (runShareInfo == null) {
                        getShareInfo();
                    } else {
                        showSharePopu();
                    }
                }
                break;
            case R.id.icon_nav_delete://听说你是删除，又点这里
                showConfirmDialog();
                break;
            case R.id.actionbar_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    //获取分享的信息
    private void getShareInfo() {
        showWaitingDialog("", true);
        RunQManager.getInstance().getRunShareInfo(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isFinishing()) {
                    runShareInfo = RunQManager.getInstance().runShareInfo;
                    dismisWaitingDialog();
                    showSharePopu();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int code, JSONObject response) {
                dismisWaitingDialog();
                ToastUtils.showToast("获取分享信息失败", 0);
            }
        }, UserManager.getInstance().getUser().getUserUUID(), track.getUserID());
    }


    /**
     * Builds a new popup on each call, anchored to the bottom centre of the main layout, with the
     * QQ, Qzone and Weibo targets enabled.
     */
    private void showSharePopu() {
        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        popupWindow.showAtLocation((View) findViewById(R.id.runindoor_main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.setToWeibo(true);
        popupWindow.showShare();
    }

    /**
     * Popup positions 0 to 4 select WeChat chat, WeChat Moments, Weibo, QQ and Qzone. Every target
     * except Moments shares a webpage card with the server's title, summary and link. Its image is
     * share_photo, or a bundled default when share_photo is empty. Moments instead posts the local
     * screenshot as an image.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The screenshot is taken once and reused, so later clicks do not capture the layout
            // again.
            if (TextUtils.isEmpty(shareImgUrl)) {
                shareImgUrl = Util.getCurrentImg(mainLayout, R.drawable.seltavel_qr, false);
            }
            String url = runShareInfo.share_url;
            String title = runShareInfo.share_title;
            String content = runShareInfo.share_summary;
            switch (position) {
                case 0: //微信
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(title);
                    sp.setUrl(url);
                    if (TextUtils.isEmpty(runShareInfo.share_photo)) {
                        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        sp.setImageUrl(runShareInfo.share_photo);
                    }
                    sp.setText(content);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                    // Only the two WeChat targets check that the client app is installed and show
                    // a toast when it is missing.
                    if (wx.isClientValid()) {
                        wx.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", 0);
                    }
                    break;
                case 1://微信朋友圈
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setUrl(url);
                    sps.setImagePath(shareImgUrl);
                    sps.setShareType(Platform.SHARE_IMAGE);
                    Platform Wxmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (Wxmoment.isClientValid()) {
                        Wxmoment.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", 0);
                    }
                    break;
                case 2: //微博
                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    spSina.setTitle(title);
                    spSina.setText(content);
                    spSina.setTitleUrl(url);
                    if (TextUtils.isEmpty(runShareInfo.share_photo)) {
                        spSina.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        spSina.setImageUrl(runShareInfo.share_photo);
                    }
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Only Weibo reports its outcome. Completion and error are posted to the
                    // handler, which was created on the main thread, so the toast is shown from
                    // there. Cancelling shows nothing.
                    sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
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
                    sinaWeibo.share(spSina);
                    break;
                case 3: //QQ好友
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(title);
                    spQ.setText(content);
                    spQ.setTitleUrl(url);
                    if (TextUtils.isEmpty(runShareInfo.share_photo)) {
                        spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        spQ.setImageUrl(runShareInfo.share_photo);
                    }
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                case 4: //QQ空间
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(title);
                    spQZ.setText(content);
                    spQZ.setTitleUrl(url);
                    if (TextUtils.isEmpty(runShareInfo.share_photo)) {
                        spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        spQZ.setImageUrl(runShareInfo.share_photo);
                    }
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    // Qzone additionally needs a site name and site URL; the share link is reused
                    // as the site URL.
                    spQZ.setSite("约跑");
                    spQZ.setSiteUrl(url);
                    Platform qZone = ShareSDK.getPlatform(QZone.NAME);
                    qZone.share(spQZ);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message what 0 means a completed share; any other value is shown as a failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.showToast("分享成功", 0);
            } else {
                ToastUtils.showToast("分享失败", 0);
            }
        }
    };

    /**
     * 删除跑步记录的弹出框
     */
    private void showConfirmDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("您确定要删除本条运动记录吗?").negativeText(R.string.no).positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (track != null) {
                    if (isFinishRun) {
                        TrackDb.getInstance().delete(track.getId());
                        TrackDb.getInstance().delete(track.getId());
                        Intent intent = new Intent();
                        intent.putExtra("delete", true);
                        intent.putExtra("trackID", track.getId() == null ? "" : String.valueOf(track.getId()));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // An older record is deleted on the server. The activity closes only on
                        // success; on failure the page stays open and a message is shown.
                        deleteRecord();
                    }
                }
            }
        }).build().show(getFragmentManager(), "deletetrack");
    }

    /**
     * Removes the record on the server using the track's userID and the user UUID from the extras.
     * On success it returns delete=true with the server id, not the local one, as trackID. On
     * failure the page stays open.
     */
    private void deleteRecord() {
        RunQManager.getInstance().deleteRunRecord(getSupportFragmentManager(),
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Intent intent = new Intent();
                        intent.putExtra("delete", true);
                        intent.putExtra("trackID", track.getUserID());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int code, JSONObject response) {
                        ToastUtils.showToast("删除失败", Toast.LENGTH_SHORT);
                    }
                }, track.getUserID(), userUUID);
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // This method and dismissProgress find the same dialog through the shared tag
        // "submitImage".
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
        progressDialogFragment.show(getSupportFragmentManager(), "submitImage");
    }

    /**
     * 移除进度条
     */
    private void dismissProgress() {
        // Tolerates the dialog being absent, and dismisses with state loss allowed so it can run
        // after the activity state is saved.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("submitImage");
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void success(String runresultId, int weekTotalGoal, boolean hasAttainedGoal) {
        if (track != null) {
            track.setUserId(runresultId);
            track.setMovingDistance(track.getMovingDistance() / 1000);
            isFinishRun = false;
            isUploaded = true;
            emotionContainer.setVisibility(View.GONE);
            dividLine.setVisibility(View.GONE);
            inputEdt.setVisibility(View.GONE);
            initData();
        }
    }

    @Override
    public void fail() {
        if (comeFrom != null && comeFrom.equals("running")) {
            finish();
        }
    }

    @Override
    public void noNetWork() {
        if (comeFrom != null && comeFrom.equals("running")) {
            ToastUtils.showToast(getString(R.string.upload_record_error_tips4),
                    Toast.LENGTH_SHORT);
            finish();
        } else {
            ToastUtils.showToast(getString(R.string.upload_record_error_tips5),
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onBackPressed() {
        setBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setBack();
                return true;
            // Volume keys change the music stream by one step with the system volume UI shown.
            // Returning true stops the default handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
                int currentVolumeUp = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeUp + 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                int currentVolumeDw = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolumeDw - 1, AudioManager.FLAG_SHOW_UI);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After a run that came from a running session, the user must confirm leaving first. Otherwise
     * the result carries isUploaded. trackID is the userID after a run, the local id for a record
     * uploaded here, and absent otherwise. No result is set when the track is null.
     */
    private void setBack() {
        if (isFinishRun && comeFrom != null && comeFrom.equals("running")) {
            showBackTipsDialog();
        } else {
            if (track != null) {
                Intent intent = new Intent();
                intent.putExtra("isUploaded", isUploaded);
                if (isFinishRun) {
                    intent.putExtra("trackID", track.getUserID());
                } else {
                    if (isUploaded) {
                        intent.putExtra("trackID", track.getId() == null ? "" : String.valueOf(track.getId()));
                    }
                }
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * The positive button builds the same result as setBack's direct path, so a change to one path
     * belongs in the other as well.
     */
    private void showBackTipsDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("是否放弃上传本次记录（该条运动记录已保存在本地)").negativeText(R.string.no).positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (track != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isUploaded", isUploaded);
                    if (isFinishRun) {
                        intent.putExtra("trackID", track.getUserID());
                    } else {
                        if (isUploaded) {
                            intent.putExtra("trackID", track.getId() == null ? "" : String.valueOf(track.getId()));
                        }
                    }
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        }).build().show(getFragmentManager(), "cancelUpLoad");
    }

    //显示加载动画
    public void showWaitingDialog(String message, boolean Cancelable) {
        WaitingDialog.Builder waitingDialogBuilder = new WaitingDialog.Builder(this);
        waitingDialogBuilder.setMsg(message);
        waitingDialogBuilder.setCancelable(Cancelable);
        waitingDialog = waitingDialogBuilder.create();
        waitingDialog.show();
    }

    //取消加载动画
    public void dismisWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

}
