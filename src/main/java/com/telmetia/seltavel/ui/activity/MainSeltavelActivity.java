/*
 * Hosts the app's main screen: a bottom radio-button bar whose checked id is mapped to a fragment
 * by MainTabAdapter, plus startup work around it. onCreate builds MainSeltavelService, which
 * handles GPS observing, the goal lookup and the welcome audio, and reports back through the
 * IMainSeltavelService callbacks at the end of this class. It also registers push, checks for a
 * new app version, may show a device-specific background-setting dialog, logs into chat, requests
 * location permission and may show a legal-consent dialog. init, run once the views are injected,
 * picks the first tab, wires tab clicks to GPS observer registration, fetches ads, resumes an
 * unfinished run and may upload records. onResume schedules a handler refresh of the profile
 * badge, and the back key needs two presses within two seconds to close.
 */
package com.telmetia.seltavel.ui.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UpdateManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.MyLocationManager;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.AdManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity_;
import com.telmetia.seltavel.ui.adapter.MainTabAdapter;
import com.telmetia.seltavel.ui.dialog.CommonDialog;
import com.telmetia.seltavel.ui.dialog.HuaWeiBackgroundSetDialog;
import com.telmetia.seltavel.ui.dialog.LoginLegalDialog;
import com.telmetia.seltavel.ui.dialog.NoGoalTipDialog;
import com.telmetia.seltavel.ui.dialog.TipsDialog;
import com.telmetia.seltavel.ui.event.ChatMsgUnreadStateChangeEvent;
import com.telmetia.seltavel.ui.event.EventJoinGroup;
import com.telmetia.seltavel.ui.fragment.main.ActivityFragment_;
import com.telmetia.seltavel.ui.fragment.main.DiscoveryFragment_;
import com.telmetia.seltavel.ui.fragment.main.LiveFragment_;
import com.telmetia.seltavel.ui.fragment.main.ProfileFragment_;
import com.telmetia.seltavel.ui.fragment.main.RunFragment;
import com.telmetia.seltavel.ui.service.main.IMainSeltavelService;
import com.telmetia.seltavel.ui.service.main.MainSeltavelService;
import com.telmetia.seltavel.util.LocationUtil;
import com.telmetia.seltavel.util.MyHandler;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.UploadRecordUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.main_activity)
public class MainSeltavelActivity extends BaseActionBarActivity implements IMainSeltavelService {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only forwards to
     * super, so the result is not acted on here.
     */
    private static final int REQUEST_PERMISSION = 0;
    Message m = null;
    /**
     * Read by init to choose the starting tab; "groupchat", "rungroup" and "activity" are compared
     * ignoring case.
     */
    @Extra("display")
    String mDisplay;
    @Extra
    int count = 1;
    @ViewById(R.id.tab_group)
    RadioGroup mTabGroup;
    @ViewById
    RadioButton mine;

    @ViewById(R.id.title)
    TextView mtitle;
    @ViewById(R.id.chat_group_unread_point)
    TextView chatUnReadCount;
    @ViewById(R.id.mine_icon)
    ImageView mineIcon;
    /**
     * Maps radio ids to fragment classes and is also the RadioGroup's checked-change listener, so
     * checking an id is what swaps the visible fragment.
     */
    MainTabAdapter mTabAdapter;
    /**
     * Message code used both to send and to clear the delayed badge refresh in onResume.
     */
    private final int UPDATE_UI = 1;
    /**
     * Static, so it is shared by every instance of this activity; it is true only for the two
     * seconds after a first back press.
     */
    private static Boolean isExit = false;
    private LoginLegalDialog mLoginLegalDialog;
    private TipsDialog mTipsDialog;

    /**
     * Created in onCreate and set to null in onDestroy; tab clicks, playFestivalVoice and the goal
     * lookup all go through it.
     */
    private MainSeltavelService mainSeltavelService;

    /**
     * Runs after the views are injected, which is after onCreate, so mainSeltavelService already
     * exists when the tab click listeners fire.
     */
    @AfterViews
    protected void init() {
        // Must exist before initAdapter, which registers fragments on it and attaches it as the
        // tab listener.
        mTabAdapter = new MainTabAdapter(getSupportFragmentManager(), this);
        setBackVisable(false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs before the tab is checked below, so the adapter is already listening and the
        // initial check loads a fragment.
        initAdapter(count);
        // A missing or unrecognized "display" value falls back to the sport tab.
        if (mDisplay != null) {
            if (mDisplay.equalsIgnoreCase("groupchat")) {
                mTabGroup.check(R.id.main_live);
            } else if (mDisplay.equalsIgnoreCase("rungroup")) {
                mTabGroup.check(R.id.rungroup);
            } else if (mDisplay.equalsIgnoreCase("activity")) {
                mTabGroup.check(R.id.activity);
            } else {
                mTabGroup.check(R.id.sport);
            }
        } else {
            mTabGroup.check(R.id.sport);
        }
        // The check above does not go through these listeners, so it leaves the GPS observer
        // registration unchanged.
        setClickListener(R.id.rungroup);
        setClickListener(R.id.main_live);
        setClickListener(R.id.sport);
        setClickListener(R.id.activity);
        setClickListener(R.id.mine);
        getAdInfo();
        checkExpectedTrack();
        // Automatic upload happens only when this preference is set, and uploadRunRecord adds a
        // network-state condition.
        if (PreferencesUtils.getBool("isOpenAutoSubmit")) {
            uploadRunRecord();
        }
    }

    /**
     * Each click first registers the GPS observer for the sport tab or unregisters it for any
     * other tab, then checks the clicked id so the adapter shows its fragment.
     */
    private void setClickListener(final int id) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.sport) {
                    mainSeltavelService.registeGpsObserver();
                } else {
                    mainSeltavelService.unregisterGpsObserver();
                }
                mTabGroup.check(id);
            }
        });
    }

    private void uploadRunRecord() {
        int state = SystemUtils.getNetworkState(MainApplication.getInstance().getApplicationContext());
        // Only a network state of exactly 1 triggers the upload; every other value skips it
        // without notice.
        if (state == 1) {
            UploadRecordUtils.getInstance().upLoadAllRecord();
        }
    }

    /**
     * Resumes a run left unfinished. An outdoor track with distance above zero, or an indoor track
     * with steps above zero, reopens the matching running screen with resumeTrack set. An
     * unfinished track with zero progress is deleted instead. Any exception, including a null
     * place, is caught and ignored, so the main screen still opens.
     */
    private void checkExpectedTrack() {
        try {
            if (TrackDb.getInstance() != null) {
                final Track curTrack = TrackDb.getInstance().queryLatestFromDb(); // 当前正在跑的track
                if (curTrack != null &&
                        curTrack.getRecordStatus() != RecordStatus.finished.getValue()
                        && curTrack.getPlace().equals("OUTDOOR")) { // 意外退出
                    if (curTrack.getMovingDistance() > 0) { // 距离

                        // Only the location manager chosen by LocationUtil.isOutOfChina has its
                        // current location cleared before the run screen is reopened.
                        if (!LocationUtil.isOutOfChina) {
                            MyLocationManager.getInstance().setCurrentLoaction(null);
                        } else {
                            OsDefaultLocationManager.getInstance().setCurrentLoaction(null);
                        }
                        TrackManager.getInstance().isGPSSuccess = false;
                        // Binds the application's service before the outdoor running screen is
                        // started through its intent action.
                        MainApplication.getInstance().bindService();
                        final Intent intent = new Intent("com.telmetia.seltavel.ui.fragment.run.running");
                        // Goal extras: type 1 with a distance above 0 sends the distance, and type
                        // 2 with a time above 0 sends the time. Anything else sends only the type.
                        // For example, type 2 with goalTime 0 sends just goalType 2.
                        final int goalType = PreferencesUtils.getInt("goalType");
                        float goalDis = PreferencesUtils.getFloat("goalDis");
                        int goalTime = PreferencesUtils.getInt("goalTime");
                        if (goalType == 1 && goalDis > 0) {
                            intent.putExtra("goalDis", goalDis);
                            intent.putExtra("goalType", goalType);
                            // The analytics events are recorded only on the outdoor resume path.
                            MobclickAgent.onEvent(MainApplication.getInstance(), "11");
                        } else if (goalType == 2 && goalTime > 0) {
                            intent.putExtra("goalTime", goalTime);
                            intent.putExtra("goalType", goalType);
                            MobclickAgent.onEvent(MainApplication.getInstance(), "10");
                        } else {
                            intent.putExtra("goalType", goalType);
                        }
                        intent.putExtra("resumeTrack", true);
                        startActivity(intent);
                    } else {
                        // A track with no distance is discarded rather than resumed, and the
                        // database delete runs on a new thread instead of the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                TrackDb.getInstance().delete(curTrack.getId());
                            }
                        }.start();
                    }
                } else if (curTrack != null &&
                        curTrack.getRecordStatus() != RecordStatus.finished.getValue()
                        && curTrack.getPlace().equals("INDOOR")) {
                    // Indoor tracks measure progress by step count instead of distance and resume
                    // in RunningMachineActivity_ instead.
                    if (curTrack.getStepNumber() > 0) {
                        final Intent intent = new Intent(this, RunningMachineActivity_.class);
                        final int goalType = PreferencesUtils.getInt("goalType");
                        float goalDis = PreferencesUtils.getFloat("goalDis");
                        int goalTime = PreferencesUtils.getInt("goalTime");
                        if (goalType == 1 && goalDis > 0) {
                            intent.putExtra("goalDis", goalDis);
                            intent.putExtra("goalType", goalType);
                        } else if (goalType == 2 && goalTime > 0) {
                            intent.putExtra("goalTime", goalTime);
                            intent.putExtra("goalType", goalType);
                        } else {
                            intent.putExtra("goalType", goalType);
                        }
                        intent.putExtra("resumeTrack", true);
                        startActivity(intent);
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                TrackDb.getInstance().delete(curTrack.getId());
                            }
                        }.start();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends two ad requests. Only the welcome-ad request gets the cache and shows a toast on
     * failure; a failure of the watermark request is ignored.
     */
    private void getAdInfo() {
        AdManager.getInstance().getWelcomeAdInfo(null, null, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(final int responseCode, final JSONObject jsonObject) {
                ToastUtils.showToast("获取广告信息失败", Toast.LENGTH_SHORT);
            }
        }, SeltavelCache.get(MainApplication.getInstance()));

        AdManager.getInstance().getWatermarkFestivals(null, null, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(final int responseCode, final JSONObject jsonObject) {

            }
        });
    }

    /**
     * 初始化底部tab对应的fragment
     */
    private void initAdapter(int count) {
        mTabAdapter.add(R.id.main_live, LiveFragment_.class);
        mTabAdapter.add(R.id.rungroup, DiscoveryFragment_.class);
        mTabAdapter.add(R.id.sport, RunFragment.class);
        mTabAdapter.add(R.id.mine, ProfileFragment_.class);
        mTabAdapter.add(R.id.activity, ActivityFragment_.class);
        // Attached last, after every tab id has a fragment class registered.
        mTabGroup.setOnCheckedChangeListener(mTabAdapter);
    }

    /**
     * Registered only in the version-check success path when the update dialog is shown; onDestroy
     * unregisters it when it is non-null.
     */
    private UpdateManager.DownloadCompleteReceiver receiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainSeltavelService = new MainSeltavelService(this, this);
        // Starts the goal lookup through the service; the service reports back through the
        // IMainSeltavelService callbacks.
        mainSeltavelService.getCurrentGaol();
        playFestivalVoice();
        // Push registration is keyed by the current user's UUID; both callbacks are empty, so
        // success and failure are ignored.
        XGPushManager.registerPush(getApplicationContext(), UserManager.getInstance().getUser().getUserUUID(), new XGIOperateCallback() {
            @Override
            public void onSuccess(final Object data, final int flag) {
            }

            @Override
            public void onFail(final Object data, final int errCode, final String msg) {
            }
        });
        checkVersion();// 检查更新
        // The else-if chain shows at most one dialog. Each of the three manufacturer strings has
        // its own preference flag, and the dialog is skipped once that flag is true.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("HUAWEI") && !PreferencesUtils.getBool("HUAWEIhasSet", false)) {
            new HuaWeiBackgroundSetDialog.HuaWeiDialogBuilder().build().show(getSupportFragmentManager(), "HUAWEISET");
        } else if (manufacturer.equals("Meizu") && !PreferencesUtils.getBool("MEIZUhasSet", false)) {
            new HuaWeiBackgroundSetDialog.HuaWeiDialogBuilder().isMeiZu(true).build().show(getSupportFragmentManager(), "MeizuSET");
        } else if (manufacturer.equals("Xiaomi") && !PreferencesUtils.getBool("XIAOMIhasSet", false)) {
            new HuaWeiBackgroundSetDialog.HuaWeiDialogBuilder().isXiaomi(true).build().show(getSupportFragmentManager(), "XiaomiSET");
        }
        HXSDKHelper.getInstance().loginHX(); //登录环信
        PackageManager pkgManager = getPackageManager();

        boolean locationPermission =
                pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // Runtime permission requests exist only from API 23, so older devices rely on the
        // permission granted at install time.
        if (Build.VERSION.SDK_INT >= 23 && !locationPermission) {
            requestPermission();
        }
        showWQDialog();
    }

    /**
     * Only for a user with a UUID. The server's boolean "data" field decides whether the legal
     * dialog is shown; optBoolean yields false when it is missing. Confirming the dialog calls
     * getLoginLegal.
     */
    private void showWQDialog() {
        final String userUUID = UserManager.getInstance().getUser().getUserUUID();
        if (userUUID != null) {
            UserManager.getInstance().showWQDialog(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    final boolean show = jsonObject.optBoolean("data");
                    if (show) {
                        // One dialog instance is reused across responses, and the isShowing check
                        // below keeps a second response from showing it twice.
                        if (mLoginLegalDialog == null) {
                            mLoginLegalDialog = new LoginLegalDialog(MainSeltavelActivity.this);
                        }
                        mLoginLegalDialog.setListener(new LoginLegalDialog.DialogSureBtn() {
                            @Override
                            public void BtnSure() {
                                getLoginLegal();
                            }
                        });
                        if (!mLoginLegalDialog.isShowing()) {
                            mLoginLegalDialog.show();
                        }

                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject failjsonObject) {

                }
            }, userUUID);
        }
    }

    /**
     * On success, the legal dialog is dismissed if still showing and a reused tips dialog is
     * shown; on failure, only a toast appears.
     */
    private void getLoginLegal() {
        final String userUUID = UserManager.getInstance().getUser().getUserUUID();
        if (userUUID != null) {
            UserManager.getInstance().getLoginLegal(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ToastUtils.showToast("授权成功", Toast.LENGTH_SHORT);
                    if (mLoginLegalDialog != null && mLoginLegalDialog.isShowing()) {
                        mLoginLegalDialog.dismiss();
                    }
                    if (mTipsDialog == null) {
                        mTipsDialog = new TipsDialog(MainSeltavelActivity.this);
                    }
                    mTipsDialog.show();
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject failjsonObject) {
                    ToastUtils.showToast("授权失败", Toast.LENGTH_SHORT);
                }
            }, userUUID);
        }
    }

    private void playFestivalVoice() {
        mainSeltavelService.playWelcome();
    }

    /**
     * The success listener is treated as meaning an update exists. It saves the version URL, then
     * shows a dialog with the server message, or a default text when the message is empty. The
     * positive button starts the download only when the response and its URL are non-null.
     */
    private void checkVersion() {
        UpdateManager.getInstance().HasNewAppVersion(null, this, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                PreferencesUtils.saveStr(UpdateManager.getInstance().platformVersionResponse.getUrl(), "versionUrl");
                // Skips building a dialog on an activity that is already closing, whose window can
                // no longer host one.
                if (!MainSeltavelActivity.this.isFinishing()) {
                    String message = jsonObject.optString("message");
                    if (message == null || message.equals("")) {
                        message = "您有新的版本，新增了很多好玩的东西哦，是否需要更新？";
                    }
                    final CommonDialog dialog = new CommonDialog(MainSeltavelActivity.this);
                    dialog.setTitle("版本更新提示:");
                    dialog.setText(message);
                    dialog.setPositive(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (UpdateManager.getInstance().platformVersionResponse != null) {
                                if (UpdateManager.getInstance().platformVersionResponse.getUrl() != null) {
                                    UpdateManager.getInstance().update(UpdateManager.getInstance().platformVersionResponse.getUrl());
                                }
                            }
                            dialog.dismiss();
                        }
                    }, "确定");
                    dialog.setNegative(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                        }
                    }, "取消");
                    dialog.show();
                    // The download-complete receiver is registered as soon as the dialog appears,
                    // before the user chooses either button.
                    receiver = new UpdateManager.DownloadCompleteReceiver();
                    MainSeltavelActivity.this.registerReceiver(receiver, new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {

            @Override
            public void onFail(final int responseCode, final JSONObject failjsonObject) {
                // A failed check overwrites the stored version URL.
                PreferencesUtils.saveStr("", "versionUrl");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Drawable drawable = getResources().getDrawable(R.drawable.main_mine);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mine.setCompoundDrawables(null, drawable, null, null);
        final Message msg = handler.obtainMessage();
        msg.what = UPDATE_UI;
        // Clearing pending messages first keeps at most one refresh queued when the activity
        // resumes several times within a second.
        handler.removeMessages(UPDATE_UI);
        handler.sendMessageDelayed(msg, 1000);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On UPDATE_UI, shows mineIcon when the track table holds at least one track and hides it when
     * the query is empty or null; nothing changes when TrackDb is unavailable.
     */
    private final MyHandler handler = new MyHandler(this) {
        @Override
        protected void myHandleMessage(final Message msg) {
            switch (msg.what) {
                case UPDATE_UI:
                    if (TrackDb.getInstance() != null) {
                        final List<Track> list = TrackDb.getInstance().queryAllDescByBeginTimeFromDb();
                        if (list != null && list.size() > 0) {
                            mineIcon.setVisibility(View.VISIBLE);
                        } else {
                            mineIcon.setVisibility(View.GONE);
                        }
                    }
                    break;

            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the activity goes away so their windows are not left
        // attached to it.
        if (mLoginLegalDialog != null && mLoginLegalDialog.isShowing()) {
            mLoginLegalDialog.dismiss();
        }
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        EventBus.getDefault().unregister(this);
        mainSeltavelService = null;
        super.onDestroy();
    }

    public void onEventMainThread(final ChatMsgUnreadStateChangeEvent event) {
    }

    public void onEventMainThread(final EventJoinGroup event) {

    }

    /**
     * Back is always consumed and returns true, so the default finish does not run; other keys go
     * to super, but false is returned for them.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            back = true;
        } else {
            super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * The first press sets the flag, shows a toast and schedules a reset after 2000 ms; a press
     * while the flag is still true finishes the activity. Presses at 0 ms and 1500 ms close the
     * screen, while presses at 0 ms and 2500 ms each show the toast. The task cancels its own
     * Timer so its thread ends.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showToast(R.string.exit_app_tips, Toast.LENGTH_SHORT);
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * GPS state from the service reaches RunFragment only while it is the current tab; otherwise
     * the update is dropped.
     */
    @Override
    public void updateGpsDate(final boolean isTurnOn) {
        if (mTabAdapter.getCurrentFragment() instanceof RunFragment) {
            ((RunFragment) mTabAdapter.getCurrentFragment()).updateGpsDate(isTurnOn);
        }
    }

    @Override
    public void showSetGoalDialog(final boolean isShow) {
        // The tip dialog appears only when isShow is false and the activity is not finishing; true
        // does nothing.
        if (!isShow && !isFinishing()) {
            final NoGoalTipDialog noGoalTipDialog = new NoGoalTipDialog(this, null);
            noGoalTipDialog.show();
        }
    }

}
