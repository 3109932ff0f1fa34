/*
 * Runs the broadcaster side of a live stream: it sets up a software-encoded camera and microphone
 * push to the publish address passed in as an extra, shows the preview, and ties the broadcast to
 * a chat room where viewers send text, hearts and join or leave events. Control runs through the
 * main-thread mHandler. startStreaming, stopStreaming and the zoom, beauty and camera-switch
 * actions post messages or runnables that it turns into MediaStreamingManager calls, and the
 * streaming state listener posts a new start when the session becomes READY or drops. Chat-room
 * callbacks update a shared member list and praise counter, and once the room has been fetched a
 * Timer broadcasts that counter every five seconds. Ending the live, whether by button, back key
 * or a camera or audio error, leaves the chat room, asks the server to delete the room, stops the
 * stream and finishes the activity.
 */
package com.telmetia.seltavel.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.live.LiveShareEntry;
import com.telmetia.seltavel.live.gles.FBO;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.ui.activity.common.BaseActivity;
import com.telmetia.seltavel.ui.adapter.live.LiveAudienceAdpater;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.event.EventHideSendTv;
import com.telmetia.seltavel.ui.event.EventRefreshLive;
import com.telmetia.seltavel.ui.popupwindow.ShowLiveSettingPopupView;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.ui.view.live.CameraPreviewFrameView;
import com.telmetia.seltavel.ui.view.live.FocusIndicatorRotateLayout;
import com.telmetia.seltavel.ui.view.live.widget.PeriscopeLayout;
import com.telmetia.seltavel.ui.view.live.widget.RoomMessagesView;
import com.telmetia.seltavel.ui.view.live.widget.SpaceItemDecoration;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * The activity implements the streaming SDK callbacks itself, so this one instance receives state
 * changes, preview-size selection, GL surface and frame callbacks, audio buffers and tap or pinch
 * gestures. The annotation processor generates the underscore subclass, which injects the views
 * and extras and calls init once the layout exists.
 */
@EActivity(R.layout.activity_camera_streaming)
public class SWCodecCameraStreamingActivity extends BaseActivity implements
        View.OnLayoutChangeListener,
        StreamStatusCallback,
        StreamingPreviewCallback,
        SurfaceTextureCallback,
        AudioSourceCallback,
        CameraPreviewFrameView.Listener,
        StreamingSessionListener,
        StreamingStateChangedListener {
    private static final String TAG = "seltavel";
    /**
     * Bound to the main looper, so every case below runs on the UI thread. The start case is the
     * exception: it runs the SDK start on a new thread, so the main thread does not wait on that
     * call. startStreaming and stopStreaming clear this handler's whole queue before posting,
     * which also drops any pending zoom, member refresh, camera switch or keyboard runnable.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_STREAMING:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // mShutterButtonPressed records whether the last start was accepted.
                            // It is set to true first and turned back to false when the SDK
                            // returns false, so the stop case below only acts after a start that
                            // succeeded.
                            boolean res = mMediaStreamingManager.startStreaming();
                            mShutterButtonPressed = true;
                            Log.i(TAG, "res:" + res);
                            if (!res) {
                                mShutterButtonPressed = false;
                            }
                        }
                    }).start();
                    break;
                case MSG_STOP_STREAMING:
                    // A stop is only attempted when a start was recorded. If stopStreaming returns
                    // false the flag is held at true, so a later stop message tries again.
                    if (mShutterButtonPressed) {
                        boolean res = mMediaStreamingManager.stopStreaming();
                        if (!res) {
                            mShutterButtonPressed = true;
                        }
                    }
                    break;
                case MSG_SET_ZOOM:
                    // Reads mCurrentZoom when the message runs, not when it was queued. All the
                    // pinch updates made during the 33 ms wait therefore collapse into one call
                    // that uses the newest value.
                    mMediaStreamingManager.setZoomValue(mCurrentZoom);
                    break;
                case MSG_MUTE:
                    // Each message flips the flag, so the result depends on how many messages ran.
                    // Two queued messages would cancel out, which is why callers only send one
                    // when none is pending.
                    mIsNeedMute = !mIsNeedMute;
                    mMediaStreamingManager.mute(mIsNeedMute);
                    break;
                case MSG_FB:
                    // Switches between the beauty filter and no filter. The settings popup, if one
                    // exists, is relabelled so its icon matches the new state.
                    mIsNeedFB = !mIsNeedFB;
                    mMediaStreamingManager.setVideoFilterType(mIsNeedFB ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    if(liveSettingPopupView!=null){
                        liveSettingPopupView.setActionStringAndIcon(mIsTorchOn, mIsNeedFB);
                    }

                    break;
                // The join and exit cases only refresh the adapter. The chat-room listener has
                // already changed memberList, and it removes any pending message of the same kind
                // before posting, so a burst of changes leads to a single refresh.
                case MSG_JOIN_MEMBER:
                    audienceAdpater.notifyDataSetChanged();
                    break;
                case MSG_MEMBER_EXCIT:
                    audienceAdpater.notifyDataSetChanged();
                    break;
                // Sent by the kick callback with a 100 ms delay, in addition to the finish that
                // callback already calls.
                case MSG_KICK_MEMBER:
                    finish();
                    break;
                // The Weibo share listener posts these two codes, so the toast is always shown
                // from the main thread.
                case MSG_SHARE_WEIBO_SUCCESS:
                    ToastUtils.showToast("分享成功",Toast.LENGTH_SHORT);
                    break;
                case MSG_SHARE_WEIBO_FAIL:
                    ToastUtils.showToast("分享失败",Toast.LENGTH_SHORT);
                    break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }

    };
    @ViewById(R.id.message_view)
    RoomMessagesView messageView;
    @ViewById(R.id.cameraPreview_surfaceView)
    CameraPreviewFrameView cameraPreviewFrameView;
    /**
     * About one frame at 30 fps. Together with the hasMessages check in onZoomValueChanged, this
     * caps zoom calls to the SDK at roughly 30 per second.
     */
    private static final int ZOOM_MINIMUM_WAIT_MILLIS = 33; //33ms, 30fps

    /**
     * The start and stop codes are protected, and the others private. All of them are values of
     * Message.what for mHandler and must stay distinct.
     */
    protected final static int MSG_START_STREAMING = 0;
    protected final static int MSG_STOP_STREAMING = 1;
    private final static int MSG_SET_ZOOM = 2;
    private final static int MSG_MUTE = 3;
    private final static int MSG_FB = 4;
    private final static int MSG_JOIN_MEMBER = 5;
    private final static int MSG_MEMBER_EXCIT = 6;
    private final static int MSG_KICK_MEMBER = 7;
    private final static int MSG_SHARE_WEIBO_SUCCESS=8;
    private final static int MSG_SHARE_WEIBO_FAIL=9;

    @ViewById(R.id.anchor_icon)
    ImageView anchorImg;
    @ViewById(R.id.periscope_layout)
    protected PeriscopeLayout periscopeLayout;//赞
    @ViewById(R.id.living_setting)
    ImageView live_setting;
    @ViewById(R.id.tv_username)
    TextView live_user;
    @ViewById(R.id.tv_userid)
    TextView live_userId;
    @ViewById(R.id.tv_num)
    TextView live_num;//人数
    @ViewById(R.id.horizontal_recycle_view)
    RecyclerView horizontalRecyclerView;
    @ViewById(R.id.focus_indicator_rotate_layout)
    FocusIndicatorRotateLayout mRotateLayout;
    /**
     * Holds the ordinal of the current CAMERA_FACING_ID. init seeds it, and Switcher moves it
     * forward modulo the camera count before mapping it back to an enum value.
     */
    private int mCurrentCamFacingIndex;
    @ViewById(R.id.cameraPreview_afl)
    AspectFrameLayout afl;
    @ViewById(R.id.tv_system_time)
    TextView tv_time;
    @ViewById(R.id.tv_praise_num)
    TextView tvPraiseNum;
    @ViewById(R.id.bottom_bar)
    View bottomBar;
    private boolean isShowSendMessageUI;

    /**
     * Filled only when the publish extra starts with "JSON:". It holds the parsed stream
     * description handed to the profile.
     */
    protected JSONObject mJSONObject;
    /**
     * Set by the share-info request just before the share popup opens. itemsOnClick reads it
     * without a null check, so the popup must only be shown after that request succeeds.
     */
    private LiveShareEntry mLiveShareEntry;
    protected boolean mShutterButtonPressed = false;

    //打开的闪光灯状态
    private boolean mIsTorchOn = false;
    //静音状态
    private boolean mIsNeedMute = false;
    //展开的美容状态
    private boolean mIsNeedFB = false;
    private boolean isEncOrientationPort = true;

    protected MediaStreamingManager mMediaStreamingManager;
    protected CameraStreamingSetting mCameraStreamingSetting;
    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;

    protected String mStatusMsgContent;
    protected String mLogContent = "\n";
    private boolean mOrientationChanged = false;

    /**
     * True only from the READY state until the next onPause. It gates tap-to-focus and pinch zoom,
     * so gestures made before the camera is ready are ignored and return false.
     */
    protected boolean mIsReady = false;

    /**
     * mMaxZoom stays 0 until READY reads the device maximum. Any zoom computed before then is
     * clamped to 0.
     */
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;

    protected StreamingProfile mProfile;

    /**
     * GL helper whose lifecycle follows the preview surface. It is initialised on create, resized
     * on change and released on destroy, and onDrawFrame uses it in between.
     */
    private FBO mFBO = new FBO();

    /**
     * Chat room tied to this broadcast. It is used for text and command messages, the member
     * fetch, the room-change filter, and the server-side room deletion when the live ends.
     */
    @Extra("chatroomId")
    String chatroomId;
    private EMChatRoom chatRoom;
    /**
     * One list instance is shared by the fetch thread, the chat-room listener and
     * LiveAudienceAdpater. The adapter holds this same object, so changes show up after
     * notifyDataSetChanged without passing a new list.
     */
    private List<String> memberList = new ArrayList<String>();

    @Extra("play_url")
    String playUrl;
    private Context mContext;
    private EMConversation conversation;
    /**
     * Set to the fetched member count and then only ever incremented on a new join, never
     * decremented on exit. It counts arrivals, not people present. For example, if the fetch
     * returns 3, then 2 join and 1 leaves, memberList has 4 entries while attendanceNum is 5. That
     * value is passed to the end screen.
     */
    private int attendanceNum;
    /**
     * Must begin with "URL:" or "JSON:". init dispatches on that prefix and, for any other value,
     * only shows a toast.
     */
    @Extra("pub_url")
    String publishUrlFromServer;
    private LiveAudienceAdpater audienceAdpater;
    /**
     * The text-message listener ignores new messages until this becomes true at the end of
     * onMessageListInit, so it never refreshes a message view that has not been initialised.
     */
    protected boolean isMessageListInited;
    private ShowLiveSettingPopupView liveSettingPopupView;
    private ShowSharePopupView popupWindow;
    private View mRootView;
    /**
     * Starts at 100 and grows by one for each praise command received. The Timer started in
     * showMemberList broadcasts it to the room.
     */
    public int praiseNum=100;
    private Timer timer=null;
    private boolean mDestroyed = false;
    /**
     * Chat SDK listener registered in init for new text and command messages, and unregistered in
     * onDestroy. UI work for praise is wrapped in runOnUiThread.
     */
    EMEventListener eMEventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent emNotifierEvent) {
            // A plain chat message only needs the message view refreshed and scrolled to the
            // newest entry. It is skipped until the view has been initialised.
            if (isMessageListInited && emNotifierEvent.getEvent().equals(EMNotifierEvent.Event.EventNewMessage)) {
                if (Util.debug) {
                    Log.d("tjy", "---------EventNewMessage------");
                }
                messageView.refreshSelectLast();
            } else if (emNotifierEvent.getEvent().equals(EMNotifierEvent.Event.EventNewCMDMessage)) {

                // Command messages carry their meaning in the body action and in attributes, not
                // in text, so the data is cast to EMMessage and its CmdMessageBody is inspected.
                EMMessage message = (EMMessage) emNotifierEvent.getData();
                //获取消息body
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();

                try {
                    // Both branches do the same thing: any command that carries a "praise"
                    // attribute adds a heart and increments praiseNum, whatever its action.
                    // Commands without the attribute change nothing.
                    if(cmdMsgBody.action.equals("com.seltavel.Action.Praise")){
                        // The attribute lookup declares EaseMobException, which the catch below
                        // takes, so a failed lookup means no heart and no increment.
                        if (message.getStringAttribute("praise") != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Animates one heart and increments the shared counter on the
                                    // UI thread, so the label and the value sent by the Timer stay
                                    // in step.
                                    periscopeLayout.addHeart();
                                    praiseNum++;
                                    tvPraiseNum.setText(String.valueOf(praiseNum));

                                }
                            });
                        }
                    }else {
                        if (message.getStringAttribute("praise") != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    periscopeLayout.addHeart();
                                    praiseNum++;
                                    tvPraiseNum.setText(String.valueOf(praiseNum));

                                }
                            });

                        }


                        }
                    } catch(EaseMobException e){
                        e.printStackTrace();
                    }
            }
        }
    };

    private Switcher mSwitcher = new Switcher();
    private EncodingOrientationSwitcher mEncodingOrientationSwitcher = new EncodingOrientationSwitcher();

    /**
     * The window features and orientation are set here, before the generated subclass inflates the
     * layout. requestWindowFeature must come before any content is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 11 and above get an overlaid action bar, and older versions drop the title bar, so
        // the preview can use the full window.
        if (Build.VERSION.SDK_INT >= 11){
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        }else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Keeps the display on for the whole broadcast, so the device does not sleep mid-stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Locks portrait to match isEncOrientationPort, which starts as true, so the encoding
        // orientation and the screen agree.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registers for EventBus delivery to onEventMainThread. The matching unregister is the
        // first step of onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs after view and extra injection, in this order: build the profile, build the camera and
     * microphone settings, prepare the manager, attach the callbacks, queue a start, then fill the
     * header and start the chat UI.
     */
    @AfterViews
    void init() {
        mContext = this;

        // Software video and software audio. If audio recording fails, onRecordAudioFailedHandled
        // switches the manager to software video alone.
        AVCodecType codecType = AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024 * 2);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1024 * 1000, 48);
        new StreamingProfile.AVProfile(vProfile, aProfile);
        mProfile = new StreamingProfile();
        if (publishUrlFromServer.startsWith("URL:")) {
            try {
                mProfile.setPublishUrl(publishUrlFromServer.substring("URL:".length()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (publishUrlFromServer.startsWith("JSON:")) {
            try {
                // After "JSON:" (5 characters) the rest is parsed as a JSON object and wrapped in
                // a Stream. Any parsing or construction error is caught and logged.
                mJSONObject = new JSONObject(publishUrlFromServer.substring("JSON:".length()));
                StreamingProfile.Stream stream = new  StreamingProfile.Stream(mJSONObject);
                mProfile.setStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Invalid Publish Url", Toast.LENGTH_LONG).show();

        }
        // Sets the quality presets, encoding size and bitrate-priority rate control. It turns on
        // adaptive bitrate and fps control so the SDK can adjust output, sets status reports, and
        // sends DNS lookups for the publish host through getMyDnsManager.
        mProfile.setVideoQuality(11)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setDnsManager(getMyDnsManager())
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // Prefers a third camera when the device reports one, and otherwise uses the back camera.
        // The ordinal is stored so Switcher can cycle from it.
        CameraStreamingSetting.CAMERA_FACING_ID facingId = chooseCameraFacingId();
        mCurrentCamFacingIndex = facingId.ordinal();
        mCameraStreamingSetting = new CameraStreamingSetting();
        // Enables continuous focus, resets tap focus after 3000 ms, uses a medium 16:9 preview,
        // and turns on built-in face beauty with the beauty filter active from the start.
        mCameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(facingId)
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
               .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.7f, 0.6f, 0.4f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);
        // Matches the beauty filter enabled above, so the first MSG_FB turns it off and the
        // settings popup shows the right state.
        mIsNeedFB = true;
        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        // Bluetooth SCO is turned off, so audio is not routed through a Bluetooth headset.
        mMicrophoneStreamingSetting.setBluetoothSCOEnabled(false);

        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        // Taps and pinches on the preview come back as onSingleTapUp and onZoomValueChanged.
        cameraPreviewFrameView.setListener(this);


        // The manager is bound to the aspect layout and the GL preview view. prepare is called
        // before the callbacks are attached, and the READY state reported after that is what sets
        // mIsReady and posts the real start.
        mMediaStreamingManager = new MediaStreamingManager(this, afl, cameraPreviewFrameView, codecType);  // soft codec

        mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, null, mProfile);
        mMediaStreamingManager.setStreamingStateListener(this);
        mMediaStreamingManager.setSurfaceTextureCallback(this);
        mMediaStreamingManager.setStreamingSessionListener(this);
        mMediaStreamingManager.setNativeLoggingEnabled(false);
        mMediaStreamingManager.setStreamStatusCallback(this);
        mMediaStreamingManager.setAudioSourceCallback(this);

        // Only queues a start 50 ms later. A READY state that arrives in that window calls
        // startStreaming again, which clears this message, so only one start runs.
        startStreaming();            //开始推流
        tv_time.setText(DateUtils.getFormatedDateYMD(System.currentTimeMillis()));
        live_userId.setText("约跑ID: " + UserManager.getInstance().getUser().getUserNumber());
        live_user.setText(UserManager.getInstance().getUser().getName());
        live_setting.setVisibility(View.VISIBLE);
        // The avatar is loaded as a circle only when the user has an image URL. Otherwise the
        // layout's default stays.
        if (UserManager.getInstance().getUser().getImageUrl() != null)
            ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), anchorImg, BitMapUtils.getOptionsCircle());
        // The message view is initialised before the event listener is registered. Text events
        // that arrive before isMessageListInited is true are ignored anyway.
        onMessageListInit();
        EMChatManager.getInstance().registerEventListener(
                eMEventListener,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventNewCMDMessage
                });

    }

    /**
     * One handler for six views, dispatched by id. Tapping the content area closes the message
     * input.
     */
    @Click({R.id.live_send_message, R.id.living_setting, R.id.living_heart, R.id.living_close, R.id.living_share,R.id.content})

    void Click(View v){
        switch (v.getId()) {
            case R.id.live_send_message:
                showInputView();
                break;
            case R.id.living_setting:
                showLiveSettingPopup();
                break;
            case R.id.living_heart:
                // Plays a heart locally only. No command is sent and praiseNum does not change.
                periscopeLayout.addHeart();
                break;
            case R.id.living_close:
                showEndLiveConfirmDialog();
                break;
            case R.id.living_share:
                getShareInfoAndShare();
                break;
            case R.id.content:
                Log.d("tjy","----------click---");
                messageView.setShowInputView(false);
                break;


        }
    }

    /**
     * Both the success and the failure callbacks of the deletion request do the same teardown:
     * stop the stream, open the end screen with attendance, play URL, user number and name, post
     * EventRefreshLive and finish. The broadcaster therefore leaves even when the server call
     * fails.
     */
    private void showEndLiveConfirmDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("你确认结束直播吗?").negativeText(R.string.no).positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat room is left before the deletion request, whatever that request
                // returns.
                EMChatManager.getInstance().leaveChatRoom(chatroomId);
                LiveManager.getInstance().deleteLiveRoom(null, new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // stopStreaming only queues a stop 50 ms later. onPause and onDestroy then
                        // pause and destroy the manager as the activity finishes.
                        stopStreaming();
                        Intent intent = new Intent(SWCodecCameraStreamingActivity.this, EndLiveActivity_.class);
                        intent.putExtra("attendance", attendanceNum);
                        intent.putExtra("play_url", playUrl);
                        intent.putExtra("userId", UserManager.getInstance().getUser().getUserNumber());
                        intent.putExtra("nick", UserManager.getInstance().getUser().getName());
                        startActivity(intent);
                        // Lets other EventBus subscribers know the list of lives has changed.
                        EventBus.getDefault().post(new EventRefreshLive());
                        finish();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                        stopStreaming();
                        Intent intent = new Intent(SWCodecCameraStreamingActivity.this, EndLiveActivity_.class);
                        intent.putExtra("attendance", attendanceNum);
                        intent.putExtra("play_url", playUrl);
                        intent.putExtra("userId", UserManager.getInstance().getUser().getUserNumber());
                        intent.putExtra("nick", UserManager.getInstance().getUser().getName());
                        startActivity(intent);
                        EventBus.getDefault().post(new EventRefreshLive());
                        finish();
                    }
                }, chatroomId);
            }
        }).build().show(getFragmentManager(), "leavelive");
    }


    /**
     * Can be reached from the streaming state callback, so the dialog is built on the UI thread.
     * It has only a confirm button, and its teardown matches the end-live flow except that it
     * opens no end screen.
     */
    public void showErrorLivePopup() {
        runOnUiThread(new Runnable() {
            public void run() {
                new CommonDialogFragment.CommonDialogFragmentBuilder().text("网络错误，直播结束，请重新开启直播！").positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMChatManager.getInstance().leaveChatRoom(chatroomId);
                        LiveManager.getInstance().deleteLiveRoom(null, new SeltaVelJsonRequest.SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                stopStreaming();
                                EventBus.getDefault().post(new EventRefreshLive());
                                finish();
                            }
                        }, new SeltaVelJsonRequest.FailListener() {
                            @Override
                            public void onFail(int responseCode, JSONObject jsonObject) {
                                stopStreaming();
                                EventBus.getDefault().post(new EventRefreshLive());
                                finish();
                            }
                        }, chatroomId);
                    }
                }).build().show(getFragmentManager(), "errorlive");
            }
        });

    }

    /**
     * Acts as a toggle: a tap while the popup is showing dismisses it, and otherwise a new popup
     * is built. Its three rows route to the flash, camera-switch and beauty actions.
     */
    public void showLiveSettingPopup() {
        if (liveSettingPopupView != null && liveSettingPopupView.isShowing()) {
            liveSettingPopupView.dismiss();
        } else {
            liveSettingPopupView = new ShowLiveSettingPopupView(this, new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.live_flash_layout:
                            closeOrOpenFlash();
                            break;
                        case R.id.switch_camera_layout:
                            swithCamera();
                            break;
                        case R.id.fb_layout:
                            openOrCloseFB();
                            break;

                    }
                }
            });

            // Anchored to the bottom-right of the window, 38 px from the right edge and 58 dp from
            // the bottom, with dip2px converting the vertical offset to pixels.
            liveSettingPopupView.showAtLocation((View) findViewById(R.id.living_setting), Gravity.BOTTOM | Gravity.RIGHT, 38, Util.dip2px(58));

            // Labels are set from the current torch and beauty flags, because each opening builds
            // a new popup that knows neither.
            liveSettingPopupView.setActionStringAndIcon(mIsTorchOn, mIsNeedFB);
        }
    }

    /**
     * Flips mIsTorchOn and calls the SDK on a new thread, then setTorchEnabled posts the label
     * refresh to the UI thread. The flag is changed before the SDK call, so the popup reflects the
     * requested state.
     */
    private void closeOrOpenFlash() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mIsTorchOn) {
                    mIsTorchOn = true;
                    mMediaStreamingManager.turnLightOn();
                } else {
                    mIsTorchOn = false;
                    mMediaStreamingManager.turnLightOff();
                }

                setTorchEnabled(mIsTorchOn);
            }
        }).start();
    }

    /**
     * Everything runs on the UI thread. The message view is bound to the room, a listener is
     * attached for sending and input events, the view and bottom bar are shown, the init flag is
     * raised, and then the member list is loaded.
     */
    protected void onMessageListInit() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                messageView.init(chatroomId);
                messageView.setMessageViewListener(new RoomMessagesView.MessageViewListener() {


                    @Override
                    public void onMessageSend(String content) {
                        try {
                            // The conversation is looked up again on every send instead of being
                            // cached, so each message is added to the room's current conversation.
                            EMConversation conversation = EMChatManager.getInstance().getConversation(chatroomId);
                            // 创建一条文本消息
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            message.setChatType(EMMessage.ChatType.ChatRoom);
                            // 设置消息body
                            TextMessageBody txtBody = new TextMessageBody(content);
                            message.addBody(txtBody);
                            message.setReceipt(chatroomId);// 设置接收人
                            // Receivers get the sender's display name in "userName". "type" set to
                            // "chat" marks the message as ordinary text.
                            message.setAttribute("userName",UserManager.getInstance().getUser().getName());
                            message.setAttribute("type", "chat");
                            // 把消息加入到此会话对象中
                            conversation.addMessage(message);
                            // 发送消息
                            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {//发送消息

                                @Override
                                public void onSuccess() {
                                    messageView.refreshSelectLast();
                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        } catch (Exception e) {
                            // Any exception while building or sending is reported to the user and
                            // handled by logging in to the chat service again. The message is not
                            // sent a second time.
                            ToastUtils.showToast("发送失败",Toast.LENGTH_SHORT);
                            HXSDKHelper.getInstance().loginHX();
                        }

                    }

                    @Override
                    public void onItemClickListener(EMMessage emMessage) {


                    }

                    @Override
                    public void onHiderBottomBar() {
                        // Brings back the bar that showInputView hid when the input closes.
                        bottomBar.setVisibility(View.VISIBLE);

                    }



                });

                messageView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                // Raised only after the view is visible and initialised, which is when the event
                // listener starts refreshing it.
                isMessageListInited = true;


                showMemberList();
            }
        });
    }


    /**
     * Sets up a horizontal audience strip with fixed spacing around the shared memberList. A
     * worker thread then fetches the room from the server, replaces the list, and starts the
     * praise broadcast. Back on the UI thread it shows the count, sets attendanceNum, refreshes
     * the adapter and registers the room-change listener.
     */
    void showMemberList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        horizontalRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        audienceAdpater = new LiveAudienceAdpater(this, memberList);
        horizontalRecyclerView.setAdapter(audienceAdpater);

        new Thread(new Runnable() {
            public void run() {
                final List<String> fetchedMembers = new ArrayList<String>();
                try {
                    chatRoom = EMChatManager.getInstance()
                            .fetchChatRoomFromServer(chatroomId);
                    // The members are collected here and copied into the shared list on the UI
                    // thread, in place, not replaced, because the adapter keeps a reference to
                    // that same object.
                    fetchedMembers.addAll(chatRoom.getMembers());
                    timer=new Timer();
                    // The first broadcast runs after 1000 ms, and then every 5000 ms on the Timer
                    // thread: at 1 s, 6 s, 11 s and so on. onDestroy cancels it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendPraiseNumMessage();
                        }
                    }, 1000, 5000);

                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                // This block runs whether or not the fetch succeeded. After a failure the count
                // shows 0 and no Timer has been started.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mDestroyed) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            return;
                        }
                        memberList.clear();
                        memberList.addAll(fetchedMembers);
                        // For example, 3 members gives "3人". attendanceNum starts from the same
                        // size.
                        live_num.setText(String.valueOf(memberList.size()) + "人");
                        attendanceNum = memberList.size();
                        audienceAdpater.notifyDataSetChanged();
                        // The room-change listener is registered only after the first fetch, so
                        // later joins are checked against the fetched list and duplicates are
                        // rejected by contains.
                        EMChatManager.getInstance().addChatRoomChangeListener(emChatRoomChangeListener);
                    }
                });

            }
        }).start();
    }


    /**
     * INVISIBLE keeps the bottom bar's space in the layout while the input view opens. Focus is
     * requested immediately, but the keyboard is shown 200 ms later through mHandler. A
     * startStreaming or stopStreaming call in that window clears the pending runnable.
     */
    private void showInputView() {
        if(bottomBar!=null){
            bottomBar.setVisibility(View.INVISIBLE);
        }
        if(messageView!=null) {
            messageView.setShowInputView(true);
            messageView.getInputView().requestFocus();
            messageView.getInputView().requestFocusFromTouch();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.showKeyboard(messageView.getInputView());
                }
            },200);
        }

    }



    /**
     * Resumes the camera and encoder, then sends a "foreground" command so the room learns the
     * broadcaster is back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMediaStreamingManager.resume();
        sendInBackGroundOrForeGroundMessage("foreground");
    }

    /**
     * The "background" command is sent first, while the chat session is still active. Then the
     * ready and shutter flags are reset and every pending handler message is dropped, including
     * queued starts, stops and zooms, before the manager pauses. Nothing here restarts the push;
     * that comes from the READY case of onStateChanged posting startStreaming.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sendInBackGroundOrForeGroundMessage("background");

        mIsReady = false;
        mShutterButtonPressed = false;
        mHandler.removeCallbacksAndMessages(null);
        mMediaStreamingManager.pause();
    }

    /**
     * Tears down in a fixed order: EventBus first, then the streaming manager, both chat
     * listeners, and finally the praise Timer, so no more broadcasts are sent from a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mDestroyed = true;
        mMediaStreamingManager.destroy();
        if (eMEventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eMEventListener);
        }
        if(emChatRoomChangeListener!=null){
            EMChatManager.getInstance().removeChatRoomChangeListener(emChatRoomChangeListener);
        }

        if(timer!=null){
            timer.cancel();
        }
    }

    /**
     * Callbacks are filtered to this chatroomId. memberList and the count label change at once,
     * while the adapter refresh is delayed and merged through mHandler.
     */
    EMChatRoomChangeListener emChatRoomChangeListener = new EMChatRoomChangeListener() {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            //聊天室销毁
        }

        @Override
        public void onMemberJoined(String roomId, final String participant) {

            // Only counts members who are not already listed. For example, three joins within one
            // second update the label three times, but because each one removes the pending
            // MSG_JOIN_MEMBER, the adapter refreshes once, 1500 ms after the last join.
            if (memberList != null && roomId.equals(chatroomId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (memberList.contains(participant)) {
                            return;
                        }
                        attendanceNum++;
                        memberList.add(participant);
                        mHandler.removeMessages(MSG_JOIN_MEMBER);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_JOIN_MEMBER), 1500);
                        live_num.setText(String.valueOf(memberList.size()) + "人");
                    }
                });

            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName, final String participant) {
            Log.d("seltavel", "--------------onMemberExited-----participant=" + participant);
            // remove does nothing when the participant is not listed. attendanceNum is left
            // unchanged here, and the adapter refresh is merged with a 500 ms delay.
            if (memberList != null && roomId.equals(chatroomId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberList.remove(participant);
                        mHandler.removeMessages(MSG_MEMBER_EXCIT);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MEMBER_EXCIT), 500);
                        live_num.setText(String.valueOf(memberList.size()) + "人");
                    }
                });

            }
        }

        @Override
        public void onMemberKicked(String roomId, String roomName, String participant) {
            Log.d("seltavel", "--------------onMemberKicked");
            // Acts only when the kicked participant is the current user's number. It leaves the
            // room, queues MSG_KICK_MEMBER and finishes.
            if (roomId.equals(chatroomId)) {
                if ((UserManager.getInstance().getUser().getUserNumber()).equals(participant)) {
                    EMChatManager.getInstance()
                            .leaveChatRoom(roomId);
                    //你被踢出聊天室
                    mHandler.removeMessages(MSG_KICK_MEMBER);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_KICK_MEMBER), 100);
                    finish();
                }
            }
        }
    };


    /**
     * Called from the Timer thread every five seconds. It sends a room command with action
     * "com.seltavel.Action.praiseNum" and the current praiseNum as an attribute, so viewers can
     * sync the count. The results are only logged.
     */
    private void sendPraiseNumMessage() {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        String action = "com.seltavel.Action.praiseNum";//action可以自定义
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        cmdMsg.setReceipt(chatroomId);
        cmdMsg.setAttribute("praiseNum", praiseNum);
        cmdMsg.addBody(cmdBody);
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {//发送消息

            @Override
            public void onSuccess() {
                Log.d("seltavel", "------cmd success-----");

            }

            @Override
            public void onError(int i, String s) {
                Log.d("seltavel", "------cmd onError-----i="+i+"------s="+s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
    /**
     * The same string is used as the action, the attribute key and the attribute value. For
     * example, "background" gives action "background" with background="background". The callbacks
     * are empty, so a failed send is not reported.
     */
    private void sendInBackGroundOrForeGroundMessage(String message) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        String action = message;//action可以自定义
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        cmdMsg.setReceipt(chatroomId);
        cmdMsg.setAttribute(message, message);
        cmdMsg.addBody(cmdBody);
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {//发送消息

            @Override
            public void onSuccess() {


            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Clears every pending message and runnable on mHandler, then queues the start 50 ms later, so
     * repeated calls close together end in a single start. Callers on any thread end up starting
     * on the handler's path.
     */
    protected void startStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    /**
     * Works like startStreaming: the whole handler queue is cleared, so a pending start that has
     * not yet run is dropped in favour of this stop.
     */
    protected void stopStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_STREAMING), 50);

    }

    /**
     * When audio capture fails, the stream changes to software video without audio and restarts at
     * once on the calling thread. Returning true tells the SDK the failure has been handled.
     */
    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        mMediaStreamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        mMediaStreamingManager.startStreaming();
        return true;
    }

    /**
     * restart streaming after error
     *
     * @return true -> restart stream
     */
    @Override
    public boolean onRestartStreamingHandled(int err) {
        // Calls the SDK directly instead of going through mHandler, so mShutterButtonPressed is
        // not updated by this restart.
        Log.i(TAG, "onRestartStreamingHandled");
        return mMediaStreamingManager.startStreaming();
    }

    /**
     * Returns the first size in list order whose height is at least 480, so the result depends on
     * the order the SDK provides. For example, heights 240, 360, 480, 720 give 480, while a list
     * that starts at 720 gives 720. A null list, or one with no such height, gives null.
     */
    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        //选择一个需要预览的像素大小
        Camera.Size size = null;
        if (list != null) {
            for (Camera.Size s : list) {
                if (s.height >= 480) {
                    size = s;
                    break;
                }
            }
        }
        return size;
    }

    /**
     * 按下屏幕时的事件
     *
     * @param e
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        boolean isSupportedFocus = false;
        // Focus is only requested once READY has been reached. The indicator is placed before the
        // tap coordinates are passed on, and true is returned only when a focus request was made.
        if (mIsReady) {
            setFocusAreaIndicator();
            mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            isSupportedFocus = true;
        }
        return isSupportedFocus;
    }

    /**
     * 双指缩放时调用
     *
     * @param factor
     */
    @Override
    public boolean onZoomValueChanged(float factor) {
        boolean isZoomSupported = false;
        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            // The pinch factor is scaled by the device maximum and clamped to [0, mMaxZoom]. With
            // mMaxZoom 60, a factor of 0.5 gives 30, a factor of 1.3 gives 78 which is clamped to
            // 60, and a negative factor gives 0.
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);

            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);
            // The value is always updated, but a new message is only queued when none is pending.
            // True therefore means a zoom was just scheduled, and false means one is already
            // waiting and will use this value.
            if (!mHandler.hasMessages(MSG_SET_ZOOM)) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ZOOM), ZOOM_MINIMUM_WAIT_MILLIS);
                isZoomSupported = true;
            }
        }
        return isZoomSupported;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only logs. No layout-dependent state is changed.
        Log.i(TAG, "view!!!!:" + v);
    }

    /**
     * camera的数据回调，这里需要开发者返回是否处理数据，
     * true:处理，结果返回到{@see onPreviewFrame}
     * false: 不处理
     *
     * @param data
     * @param width
     * @param height
     * @param rotation
     * @param fmt
     * @param tsInNanoTime
     * @return
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime) {
        // Returns true without reading or changing the buffer.
        return true;
    }

    /**
     * 创建Preview流的回调，可以开始做一些filer初始化
     */
    @Override
    public void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");
        // Sets up the FBO for the new preview surface. It must run before onDrawFrame uses it.
        mFBO.initialize(this);
    }

    /**
     * 可以在这里调整画面比例等
     *
     * @param width
     * @param height
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
        // Keeps the FBO's target size equal to the surface, so drawn frames match the preview
        // dimensions.
        mFBO.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed");
        // Frees the FBO's GL resources along with the surface. A later onSurfaceCreated
        // initialises it again.
        mFBO.release();
    }

    /**
     * 每一帧的处理回调，开发者需要返回处理过的数据，返回的数据
     * 会送入到预览和硬编中
     *
     * @param texId         The texture ID of rendered frame
     * @param texWidth      The width of the texture
     * @param texHeight     The height of the texture
     * @param transformMatrix The transform matrix of the texture
     * @return texture ID fo processed, 可以在这个直接处理，然后返回处理后的
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        // The texture id returned by the FBO, not the camera's, is what the streaming SDK uses for
        // the frame.
        return mFBO.drawFrame(texId, texWidth, texHeight);
    }

    /**
     * 音乐回调，可以在这个方法里面混合音乐
     *
     * @param data
     * @param size
     * @param tsInNanoTime
     * @param isDone
     */
    @Override
    public void onAudioSourceAvailable(ByteBuffer data, int size, long tsInNanoTime, boolean isDone) {
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
    }

    /**
     * The enabled argument is not read. The popup is relabelled from mIsTorchOn and mIsNeedFB on
     * the UI thread, because closeOrOpenFlash calls this from a worker thread.
     */
    private void setTorchEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(liveSettingPopupView!=null) {
                    liveSettingPopupView.setActionStringAndIcon(mIsTorchOn, mIsNeedFB);
                }
            }
        });
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        // The restart and recovery logic here goes through startStreaming, which posts to the
        // main-thread handler, so it does not matter which thread the SDK reports states on.
        LogUtil.writeLog("tjy", "-------------streamingState=" + streamingState);
        switch (streamingState) {
            case PREPARING:
                mStatusMsgContent = getString(R.string.string_state_preparing);
                break;
            case READY:
                // READY is the only place mIsReady becomes true and the maximum zoom is read. The
                // start that really pushes is posted from here.
                mIsReady = true;
                mMaxZoom = mMediaStreamingManager.getMaxZoom();
                mStatusMsgContent = getString(R.string.string_state_ready);
                startStreaming();

                break;
            case CONNECTING:
                mStatusMsgContent = getString(R.string.string_state_connecting);
                break;
            case STREAMING:
                mStatusMsgContent = getString(R.string.string_state_streaming);
                break;
            case SHUTDOWN:
                mStatusMsgContent = getString(R.string.string_state_ready);
                // A shutdown only restarts the stream when an encoding orientation change asked
                // for it. The flag is cleared first, so the restart happens once.
                if (mOrientationChanged) {
                    mOrientationChanged = false;
                    startStreaming();
                }
                break;
            case AUDIO_RECORDING_FAIL:
            case OPEN_CAMERA_FAIL:
            case INVALID_STREAMING_URL:
            case UNAUTHORIZED_STREAMING_URL:
                // A camera, audio or publish address failure cannot be retried here. It opens the
                // error dialog, whose confirm button ends the live.
                showErrorLivePopup();
                break;



            case UNKNOWN:
            case IOERROR:
            case SENDING_BUFFER_EMPTY:
            case SENDING_BUFFER_FULL:
            case DISCONNECTED:
                // Network and buffer problems each post another start after 50 ms. No count
                // of attempts is kept, so every such state produces a new try.
                startStreaming();


                break;
            case CAMERA_SWITCHED:
                //extra is current camera id ,int type
                if (extra != null) {
                    // For this state, extra is the current camera id as an Integer.
                    Log.i(TAG, "current camera id:" + (Integer) extra);
                }
                Log.i(TAG, "camera switched");
                final int currentCamId = (Integer) (extra);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                break;
        }
    }

    /**
     * Runs on the main thread through mHandler, after swithCamera's 100 ms debounce. With two
     * cameras the index goes 0, 1, 0, and with three it cycles 0, 1, 2. An index that matches
     * neither the back nor the front ordinal maps to CAMERA_FACING_3RD.
     */
    private class Switcher implements Runnable {
        @Override
        public void run() {

            mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
            CameraStreamingSetting.CAMERA_FACING_ID facingId;
            if(mCurrentCamFacingIndex==CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()){
                facingId=CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
            }else if(mCurrentCamFacingIndex==CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()){
                facingId=CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
            }else{
                facingId=CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            }
            Log.i(TAG, "switchCamera:" + facingId);
            mMediaStreamingManager.switchCamera(facingId);

        }
    }

    private class EncodingOrientationSwitcher implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "isEncOrientationPort:" + isEncOrientationPort);
            stopStreaming();
            mOrientationChanged = !mOrientationChanged;
            isEncOrientationPort = !isEncOrientationPort;
            mProfile.setEncodingOrientation(isEncOrientationPort ? StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);
            mMediaStreamingManager.setStreamingProfile(mProfile);

            setRequestedOrientation(isEncOrientationPort ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mMediaStreamingManager.notifyActivityOrientationChanged();
            Toast.makeText(SWCodecCameraStreamingActivity.this, "Encoding orientation had been changed. Stop streaming first and restart streaming will take effect", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "EncodingOrientationSwitcher -");
        }
    }


    private void openOrCloseFB() {
        // A toggle that is already queued blocks a second one, so two quick taps flip the filter
        // once instead of twice.
        if (!mHandler.hasMessages(MSG_FB)) {
            mHandler.sendEmptyMessage(MSG_FB);
        }
    }

    private void openOrCloseSound() {
        if (!mHandler.hasMessages(MSG_MUTE)) {
            mHandler.sendEmptyMessage(MSG_MUTE);
        }
    }

    private void swithCamera() {
        // Removing the pending switch before posting debounces taps. Several taps within 100 ms
        // produce a single switch.
        mHandler.removeCallbacks(mSwitcher);
        mHandler.postDelayed(mSwitcher, 100);
    }

    /**
     * The focus indicator view is looked up inside mRotateLayout, and nothing is set when that
     * layout is absent.
     */
    protected void setFocusAreaIndicator() {
        if (mRotateLayout != null) {
            mMediaStreamingManager.setFocusAreaIndicator(mRotateLayout, mRotateLayout.findViewById(R.id.focus_indicator));
        }
    }

    /**
     * Lookups use three resolvers in the order given: DnspodFree, the system default, then one at
     * a fixed address. If creating that address throws, the last slot stays null in the array.
     */
    private static DnsManager getMyDnsManager() {
        IResolver r0 = new DnspodFree();
        IResolver r1 = AndroidDnsServer.defaultResolver();
        IResolver r2 = null;
        try {
            r2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{r0, r1, r2});
    }

    /**
     * CAMERA_FACING_3RD is used only when the SDK reports such a facing. Otherwise the back camera
     * is chosen.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacingId() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }


    /**
     * Shows a waiting dialog and asks the server for share content built from the user's name,
     * UUID, current member count and play URL. On success the entry is read from LiveManager and
     * the popup is opened on the UI thread, but only if the activity is not finishing. On failure
     * the dialog is closed and a toast is shown.
     */
    public void getShareInfoAndShare() {
        showWaitingDialog("",true);
        Map<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("nick", UserManager.getInstance().getUser().getName());
        requestBody.put("userId", UserManager.getInstance().getUser().getUserUUID());
        // This is the current number of listed members, not attendanceNum, so departed viewers are
        // not included.
        requestBody.put("count", String.valueOf(memberList.size()));
        requestBody.put("playUrl",playUrl);
        LiveManager.getInstance().getLiveShareInfo(null, requestBody, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (!SWCodecCameraStreamingActivity.this.isFinishing()) {
                    mLiveShareEntry = LiveManager.getInstance().liveShareEntry;
                    SWCodecCameraStreamingActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            showSharePopu();
                            dismisWaitingDialog();
                        }
                    });
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int i, JSONObject jsonObject) {
                dismisWaitingDialog();
                ToastUtils.showToast("获取分享信息失败",Toast.LENGTH_SHORT);
            }
        });
    }
    private void showSharePopu(){

        // The popup opens at the bottom centre of the content view with QQ, QZone and Weibo
        // enabled. The order of its items must match the positions handled in itemsOnClick.
        popupWindow = new ShowSharePopupView(this,itemsOnClick);

        popupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.setToWeibo(true);
        popupWindow.showShare();

    }


    /**
     * Maps each popup position to a platform: 0 WeChat, 1 WeChat Moments, 2 Weibo, 3 QQ, 4 QZone.
     * Every case falls back to the bundled share_default image when the entry has no photo URL.
     * mLiveShareEntry must already be set.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(mLiveShareEntry.getShare_title());
                    sp.setUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        sp.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    sp.setText(mLiveShareEntry.getShare_summary());
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // Shares only when the WeChat client is installed, and otherwise shows a
                    // toast. The QQ and QZone cases have no such check.
                    if (wechat.isClientValid())
                        wechat.share(sp);
                    else
                        ToastUtils.showToast("没有安装微信，请安装",Toast.LENGTH_SHORT);
                    break;
                case 1:
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setTitle(mLiveShareEntry.getShare_title());
                    sps.setUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        sps.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        sps.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    sps.setText(mLiveShareEntry.getShare_summary());
                    sps.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatmoment.isClientValid())
                        wechatmoment.share(sps);
                    else
                        ToastUtils.showToast("没有安装微信，请安装",Toast.LENGTH_SHORT);
                    break;
                case 2:
                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    spSina.setTitle(mLiveShareEntry.getShare_title());  //分享标题
                    spSina.setText(mLiveShareEntry.getShare_summary());   //分享文本
                    spSina.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spSina.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {

                        spSina.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Only Weibo gets a listener. Its success and error results reach the
                    // main-thread handler as toasts, and a cancel does nothing.
                    sina.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                          mHandler.sendEmptyMessage(MSG_SHARE_WEIBO_SUCCESS);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                            mHandler.sendEmptyMessage(MSG_SHARE_WEIBO_FAIL);
                        }

                        @Override
                        public void onCancel( Platform platform,int i) {

                        }
                    });
                    sina.share(spSina);


                    break;
                case 3:
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(mLiveShareEntry.getShare_title());  //分享标题
                    spQ.setText(mLiveShareEntry.getShare_summary());
                    spQ.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {

                        spQ.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                case 4:
                    // The QZone case fills QQ.ShareParams and shares through the QZone platform.
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(mLiveShareEntry.getShare_title());  //分享标题
                    spQZ.setText(mLiveShareEntry.getShare_summary());
                    spQZ.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {

                        spQZ.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                    qZ.share(spQZ);
                    break;
                default:
                    break;
            }

        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        Log.d("tjy","-------back=");
        // The back key never leaves directly. It opens the end-live confirmation and is consumed,
        // and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showEndLiveConfirmDialog();
            isKeyDown = true;
        }
        if (!isKeyDown) {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, Util.isShouldHideKeyboard decides from the focused view, the send
        // view and the event whether to close the keyboard and the input. The event is always
        // passed on afterwards, so taps still reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (Util.isShouldHideKeyboard(v, messageView.getSendView(), ev)) {
                Util.hideKeyboard(v);
                messageView.setShowInputView(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * EventBus delivers this handler on the main thread, as its name requires, so the message view
     * can be changed directly. It only closes the input view.
     */
    public void onEventMainThread(EventHideSendTv hideSendTv){
        if(messageView!=null){
            messageView.setShowInputView(false);
        }
    }
}
