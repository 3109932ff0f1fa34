/*
 * Plays a video stream in a PLVideoTextureView and, in live mode, joins an EaseMob chat room to
 * show chat, audience avatars and praise hearts. AndroidAnnotations injects the extras and views,
 * then init applies AVOptions, picks the live or playback layout from type, and starts videoPath.
 * In live mode the room listeners, message list and member list are set up only after the join
 * succeeds. mHandler on the main looper runs reconnect retries, debounced audience refreshes, the
 * kick-out finish and praise sends. The praise count lives in both praiseNum and tvPraiseNum,
 * which are merged by keeping the larger before each increment.
 */
package com.telmetia.seltavel.ui.activity.playback;

import android.graphics.BitmapFactory;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLNetworkManager;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.live.LiveShareEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActivity;
import com.telmetia.seltavel.ui.adapter.live.LiveAudienceAdpater;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.event.EventHideSendTv;
import com.telmetia.seltavel.ui.event.EventRefreshLive;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.ui.view.live.widget.MediaController;
import com.telmetia.seltavel.ui.view.live.widget.PeriscopeLayout;
import com.telmetia.seltavel.ui.view.live.widget.RoomMessagesView;
import com.telmetia.seltavel.ui.view.live.widget.SpaceItemDecoration;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_pl_video_texture)
public class SeltavelVideoTextureActivity extends BaseActivity {

    /**
     * 直播是房间ID
     */
    @Extra("chatRoomId")
    String chatRoomId;

    /**
     * 播放的时候全局Video路径
     */
    @Extra("videoPath")
    String videoPath;

    /**
     * Shown in the ID label and used as the key for the anchor's avatar lookup in init.
     */
    @Extra("anchorId")
    String anchorId;
    /**
     * Shown as the anchor name and sent as "nick" in the share info request.
     */
    @Extra("anchorName")
    String anchorName;

    /**
     * 解码
     */
    @Extra("mediaCodec")
    int codec;
    /**
     * 是否直播流
     */
    @Extra("liveStreaming")
    int isLiveStreaming;

    /**
     * Only sent to the share info request; playback itself opens videoPath.
     */
    @Extra("playUrl")
    String playUrl;
    /**
     * Sent as "userId" in the share info request.
     */
    @Extra("ownerId")
    String ownerId;


    /**
     * 直播或回放类型
     */
    @Extra("type")
    int type;

    /**********************界面变量****************************/
    @ViewById(R.id.VideoView)
    PLVideoTextureView mVideoView;// 播放视频控件

    /**
     * Passed to setBufferingIndicator, and also made visible directly by sendReconnectMessage
     * while a retry is pending.
     */
    @ViewById(R.id.loading_layout)
    View loadingView;// 播放缓冲菊花控件

    @ViewById(R.id.bottom_bar)
    View bottomBar;// 底部栏

    /**
     * messageView.init runs only in onMessageListInit after the room join succeeds; the
     * new-message branch of eMEventListener checks isMessageListInited before refreshing it.
     */
    @ViewById(R.id.message_view)
    RoomMessagesView messageView;// MessageView

    @ViewById(R.id.titlebar)
    RelativeLayout titlebar;

    /**
     * Its text is parsed with Integer.parseInt in setPraiseNumTv and in the praiseNum command
     * handler, so it has to hold a plain decimal integer at all times.
     */
    @ViewById(R.id.tv_praise_num)
    TextView tvPraiseNum;

    @ViewById(R.id.room_layout)
    LinearLayout roomLayout;

    @ViewById(R.id.praise_layout)
    RelativeLayout praiseLayout;

    @ViewById(R.id.tv_system_time)
    TextView tv_time;// 时间

    @ViewById(R.id.tv_username)
    TextView live_user;// 直播人

    @ViewById(R.id.tv_userid)
    TextView live_userId;// 直播人ID

    /**
     * Holds memberList.size(), rewritten on every join, exit and in showMemberList.
     */
    @ViewById(R.id.tv_num)
    TextView live_num;// 直播人数

    @ViewById(R.id.anchor_icon)
    ImageView anchorImg;// 直播人头像

    /**
     * Given its horizontal layout manager, spacing and adapter in showMemberList.
     */
    @ViewById(R.id.horizontal_recycle_view)
    RecyclerView horizontalRecyclerView;// 头像列表

    /**
     * addHeart is called for a local heart tap and for each received praise command.
     */
    @ViewById(R.id.periscope_layout)
    protected PeriscopeLayout periscopeLayout;// 点赞特效

    /**
     * Made visible only in live mode; its click feeds the praise sender thread.
     */
    @ViewById(R.id.living_heart)
    ImageView live_heart;

    private Toast mToast = null;
    /**
     * Created and attached only in playback mode; live mode plays with no controller.
     */
    private MediaController mMediaController;
    /**
     * Null until showMemberList runs; the MSG_JOIN_MEMBER and MSG_MEMBER_EXCIT cases call
     * notifyDataSetChanged on it.
     */
    private LiveAudienceAdpater audienceAdpater;// adapter
    /**
     * Fetched after a successful join; its getMembers seeds memberList in showMemberList.
     */
    private EMChatRoom chatRoom;
    /**
     * Holds the Timer from whichever random sender was started last so onDestroy can cancel it.
     */
    private Timer timer;
    /**
     * Filled from LiveManager when share info arrives; every branch of itemsOnClick reads it.
     */
    private LiveShareEntry mLiveShareEntry;
    /**
     * Recreated on each successful share info request; itemsOnClick dismisses it before sharing.
     */
    private ShowSharePopupView popupWindow;

    // 视频显示比例模式，数值参照 {@link PLVideoTextureView#setDisplayAspectRatio}
    private int mDisplayAspectRatio = PLVideoTextureView.ASPECT_RATIO_FIT_PARENT;
    /**
     * Stepped by 90 degrees in onClickRotate, so it only takes 0, 90, 180 and 270.
     */
    private int mRotation = 0;

    // Activity 生命周期状态
    private boolean mIsActivityPaused = true;

    /**
     * The values below are the what codes of mHandler; the member codes are debounced by removing
     * any pending copy before posting a delayed one.
     */
    private static final int MSG_JOIN_MEMBER = 1;// 加入成员
    private static final int MSG_MEMBER_EXCIT = 2;// 成员退出
    private static final int MSG_KICK_MEMBER = 3;// 踢出成员
    private static final int MSG_SHARE_WEIBO_SUCCESS = 4;// 成功
    private static final int MSG_SHARE_WEIBO_FAIL = 5;// 失败
    /**
     * Sent by sendReconnectMessage with a 500 ms delay and re-sent by the handler while there is
     * no network.
     */
    private static final int MESSAGE_ID_RECONNECTING = 6;// 重新连接
    /**
     * Sent once per 300 ms tick by the heart thread started in Click; each one becomes one praise
     * command.
     */
    private static final int SENDMESSAGETODIANZAN = 7;// 发送点赞消息

    /**
     * Starts at 100 and is raised to the displayed count before each increment; see setPraiseNumTv
     * for a worked case.
     */
    private int praiseNum = 100;// 点赞数量
    /**
     * Set in onMessageListInit; until then incoming text messages do not refresh messageView.
     */
    private boolean isMessageListInited;// 是否初始化过消息
    /**
     * True while no heart sender thread is running; Click clears it and the thread sets it back
     * after its last send.
     */
    private boolean isDianZanStop = true;// 是否可以初始化点赞线程

    /**
     * Bound to the main looper, so every case below runs on the UI thread even when the message
     * was sent from a background thread or listener.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reconnect step: waits for a network, then reopens the stream from scratch.
                case MESSAGE_ID_RECONNECTING:// 重新连接
                    // With no network it calls sendReconnectMessage again, which schedules another
                    // check 500 ms later, so retries repeat until the network returns or the
                    // activity is destroyed.
                    if (!SystemUtils.isNetworkAvailable(SeltavelVideoTextureActivity.this)) {
                        sendReconnectMessage();
                        return;
                    }
                    // Setting the path again reopens the stream before start, since after a stream
                    // error the player has nothing to resume.
                    mVideoView.setVideoPath(videoPath);
                    mVideoView.start();
                    break;

                // Both member cases only refresh the adapter; memberList and live_num were already
                // updated in the room listener.
                case MSG_JOIN_MEMBER:
                    audienceAdpater.notifyDataSetChanged();
                    break;

                case MSG_MEMBER_EXCIT:
                    audienceAdpater.notifyDataSetChanged();
                    break;

                // Posted 100 ms after a kick; onMemberKicked also calls finish directly.
                case MSG_KICK_MEMBER:
                    finish();
                    break;

                case MSG_SHARE_WEIBO_SUCCESS:
                    ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
                    break;

                case MSG_SHARE_WEIBO_FAIL:
                    ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
                    break;
                // Runs on the main thread for each tick of the heart thread, which itself only
                // sleeps and posts.
                case SENDMESSAGETODIANZAN:
                    sendPraiseMessage();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps the screen on during playback and registers for EventBus delivery; the registration is
     * undone first thing in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this); // 注册消息获取
    }

    /**
     * Runs once the views are bound; the options must be applied before the path is set and
     * playback started at the end of this method.
     */
    @AfterViews
    void init() {
        // 配置播放
        initVideosSetting();
        try {
            // Starts PLDroid's DNS cache for the default playback domains; a resolution failure is
            // only printed and playback still starts.
            PLNetworkManager.getInstance().startDnsCacheService(this, SystemUtils.DEFAULT_PLAYBACK_DOMAIN_ARRAY);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Live mode: fills the header, loads the anchor avatar, shows the heart button and joins
        // the room; playback mode hides the room UI instead.
        if (type == Util.LIVE) {
            tv_time.setText(DateUtils.getFormatedDateYMD(System.currentTimeMillis()));
            live_userId.setText("约跑ID：" + anchorId);
            live_user.setText(anchorName);

            // On success the avatar URL is read from UserQManager's mUserInfoResponse, which the
            // request fills; a failure leaves the default image.
            UserQManager.getInstance().getUserInfo(null, anchorId, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ImageLoader.getInstance()
                            .displayImage(UserQManager.getInstance().mUserInfoResponse.getIcon(), anchorImg, BitMapUtils.getOptionsCircle());
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {

                }
            }, false);

            live_heart.setVisibility(View.VISIBLE);

            // Asynchronous; listeners and the message list are only set up in its success
            // callback.
            joinChatRoom(chatRoomId);// 加入直播间

        } else if (type == Util.PLAY_BACK) {
            // 隐藏试图
            titlebar.setVisibility(View.GONE);
            // Playback mode hides praise, ID, time and room views, so member and praise updates
            // are never shown here.
            praiseLayout.setVisibility(View.GONE);
            live_userId.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            roomLayout.setVisibility(View.GONE);
            // 初始化播放控制器
            mMediaController = new MediaController(this, true, false);
            // The controller supplies the playback controls for recorded video; the live path has
            // none.
            mVideoView.setMediaController(mMediaController);

        }
        // 设置缓冲View
        mVideoView.setBufferingIndicator(loadingView);
        // The error listener decides whether to reconnect; both listeners report through
        // showToastTips.
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        // 设置 URL并且开始播放
        mVideoView.setVideoPath(videoPath);
        // Playback starts here; onResume calls start again on its first run because
        // mIsActivityPaused starts as true.
        mVideoView.start();
    }

    /**
     * 初始化播放配置
     */
    private void initVideosSetting() {
        // Both timeouts are 10 * 1000 ms; when exceeded the player reports one of the timeout
        // errors that mOnErrorListener treats as reconnectable.
        AVOptions options = new AVOptions();
        // 连接超时时间设置
        // Integer 型，单位 ms, 10 * 1000 表示如果连接时间大于 10s 播放器则认为这次链接超时。
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        // 取流超时设置
        options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        // 直播流设置
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, isLiveStreaming);
        // 直播延时优化，仅直播流开启
        if (isLiveStreaming == 1) {
            // Delay optimization is set only when the liveStreaming extra is exactly 1; any other
            // value leaves it unset.
            options.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        }
        // 设置解码方式
        options.setInteger(AVOptions.KEY_MEDIACODEC, codec);
        // 播放器启动属性：0 -> prepare to play;1 -> start immediately after loading
        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);
        // init calls this before setVideoPath so these options apply to the stream it opens.
        mVideoView.setAVOptions(options);
        // 显示比率
        mVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
    }

    /**
     * Pausing the player keeps it from running in the background; mIsActivityPaused also makes
     * showToastTips silent until the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mToast = null;
        mIsActivityPaused = true;
        mVideoView.pause();

    }

    /**
     * Resumes playback only after a pause, then clears the flag so tips and dialogs can show
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsActivityPaused) {
            mVideoView.start();
        }
        mIsActivityPaused = false;
    }

    /**
     * Teardown order: EventBus first, then the handler queue so no reconnect or member message
     * runs against a stopped player, then the player, DNS cache, EaseMob listeners and timer.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Passing null removes every pending message and runnable, including a queued reconnect.
        mHandler.removeCallbacksAndMessages(null);
        // 停止播放
        mVideoView.stopPlayback();
        // Pairs with startDnsCacheService in init.
        PLNetworkManager.getInstance().stopDnsCacheService(this);
        // 取消消息监听
        if (eMEventListener != null) {
            // Registered only after a successful join; the null checks cover only the field
            // itself, which is set when the object is built.
            EMChatManager.getInstance().unregisterEventListener(eMEventListener);
        }
        // 取消房间变化监听
        if (emChatRoomChangeListener != null) {
            EMChatManager.getInstance().removeChatRoomChangeListener(emChatRoomChangeListener);
        }
        // timer is only set by the random sender methods, so it is null unless one of them ran.
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * Registered in joinChatRoom for new text and command messages; EaseMob calls it outside the
     * UI thread, hence the runOnUiThread wrappers around view updates.
     */
    EMEventListener eMEventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent emNotifierEvent) {

            // Text messages only refresh the list once it is initialized; before that they are
            // ignored here.
            if (isMessageListInited && emNotifierEvent.getEvent().equals(EMNotifierEvent.Event.EventNewMessage)) {
                if (Util.debug) {
                    Log.d("tjy", "----SeltavelVideoTextureActivity-----EventNewMessage------");
                }
                messageView.refreshSelectLast();
            }
            else if (emNotifierEvent.getEvent().equals(EMNotifierEvent.Event.EventNewCMDMessage)) {
                // 透传消息
                EMMessage message = (EMMessage) emNotifierEvent.getData();
                // Command messages carry the action in the body and the data in attributes;
                // attribute reads can throw EaseMobException, caught below and only printed.
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                try {
                    // A praiseNum command syncs the room total: praiseNum takes any positive
                    // value, but the label is raised only when that value is larger than what it
                    // shows.
                    if (cmdMsgBody.action.equals("com.seltavel.Action.praiseNum")) {// 接受点赞数量
                        // The attribute is read twice, once for the check and once for the value;
                        // a zero or negative value changes nothing.
                        if (message.getIntAttribute("praiseNum") > 0) {
                            praiseNum = message.getIntAttribute("praiseNum");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: label 130, received 120 gives praiseNum 120 and the
                                    // label stays 130; setPraiseNumTv then lifts praiseNum back to
                                    // 130 before its next increment.
                                    if (Integer.parseInt(tvPraiseNum.getText().toString()) < praiseNum) {
                                        tvPraiseNum.setText(String.valueOf(praiseNum));
                                    }
                                }
                            });
                        }
                    }
                    else if (cmdMsgBody.action.equals("com.seltavel.Action.Praise")) {

                        // Each received praise command adds one heart and adds one to the count.
                        if (message.getStringAttribute("praise") != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    periscopeLayout.addHeart();
                                    setPraiseNumTv();
                                }
                            });
                        }
                    }
                    else {

                        // Any other command action that carries a "praise" attribute is treated
                        // the same as a praise command.
                        if (message.getStringAttribute("praise") != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    periscopeLayout.addHeart();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setPraiseNumTv();
                                        }
                                    });
                                }
                            });
                        }
                    }


                } catch (EaseMobException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Audience user names for the avatar list and live_num; joins add only names not already
     * present, and it is changed on the UI thread.
     */
    List<String> memberList = new ArrayList<>();

    /**
     * Timeouts, stream disconnects and I/O errors trigger a reconnect; the other listed codes show
     * a tip, and MEDIA_ERROR_UNKNOWN does neither.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Only the five network and timeout codes set this; every other branch just reports.
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case PLMediaPlayer.ERROR_CODE_INVALID_URI:
                    showToastTips("Invalid URL !");
                    break;
                case PLMediaPlayer.ERROR_CODE_404_NOT_FOUND:
                    showToastTips("404 resource not found !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED:
                    showToastTips("Connection refused !");
                    break;
                case PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST:
                    showToastTips("Empty playlist !");
                    break;
                case PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_IO_ERROR:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_UNAUTHORIZED:
                    showToastTips("Unauthorized Error !");
                    break;
                case PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                case PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT:
                    isNeedReconnect = true;
                    break;
                // Unknown media errors end the callback with no tip and no reconnect.
                case PLMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    break;
                default:
                    showToastTips("unknown error !");
                    break;
            }
            // The reconnect is scheduled on mHandler, not run here, so it waits 500 ms and first
            // checks the network.
            if (isNeedReconnect) {
                sendReconnectMessage();
            }

            // Return true means the error has been handled
            return true;
        }
    };
    /**
     * Reaching the end of the stream goes through showToastTips, so it is silent while paused.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("Play Completed !");
        }
    };
    /**
     * 房间聊天室
     */
    EMChatRoomChangeListener emChatRoomChangeListener = new EMChatRoomChangeListener() {
        // Room destruction shows the end-of-live dialog, whose only button leaves the room and
        // finishes the activity.
        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            showConfirmDialog();
        }

        // Events for other rooms are ignored; the list change and count run on the UI thread and
        // the adapter refresh is debounced.
        @Override
        public void onMemberJoined(String roomId, String participant) {
            Log.d("seltavel", "--------------joined-----participant=" + participant);
            if (memberList != null && roomId.equals(chatRoomId)) { // 必须同一个房间
                final String member = participant;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Duplicate join events for the same user are dropped, so memberList holds
                        // each name once and live_num stays correct.
                        if (!memberList.contains(member)) {
                            memberList.add(member);
                            // Removing the pending refresh before posting a new one means a burst
                            // of joins gives one adapter refresh 500 ms after the last join.
                            mHandler.removeMessages(MSG_JOIN_MEMBER);
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_JOIN_MEMBER), 500);
                            live_num.setText(String.valueOf(memberList.size()));
                        }
                    }
                });
            }
        }

        // Same room check and debounce as a join; removing a name that is not in the list changes
        // nothing but still refreshes.
        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
            Log.d("seltavel", "--------------onMemberExited-----participant=" + participant);
            if (memberList != null && roomId.equals(chatRoomId)) {
                final String member = participant;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberList.remove(member);
                        mHandler.removeMessages(MSG_MEMBER_EXCIT);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MEMBER_EXCIT), 500);
                        live_num.setText(String.valueOf(memberList.size()));
                    }
                });
            }
        }

        // Acts only when the kicked participant is the current user's number in this room: it
        // leaves the EaseMob room, queues MSG_KICK_MEMBER and finishes at once.
        @Override
        public void onMemberKicked(String roomId, String roomName, String participant) {
            Log.d("seltavel", "--------------onMemberKicked");
            if (roomId.equals(chatRoomId) && UserManager.getInstance().getUser().getUserNumber().equals(participant)) {
                EMChatManager.getInstance().leaveChatRoom(roomId);
                mHandler.removeMessages(MSG_KICK_MEMBER);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_KICK_MEMBER), 100);
                finish();
            }
        }
    };

    /**
     * One handler for the four room buttons, told apart by view ID.
     */
    @Click({R.id.live_send_message, R.id.living_close, R.id.living_heart, R.id.living_share})
    void Click(View view) {
        switch (view.getId()) {
            case R.id.live_send_message:// 发消息
                showInputView();
                break;
            case R.id.living_close:
                showEndLiveConfirmDialog();
                break;
            // Every tap adds a local heart, but only a tap with no sender thread running starts a
            // new one.
            case R.id.living_heart:
                periscopeLayout.addHeart();
                if (isDianZanStop) {
                    isDianZanStop = false;
                    // The thread only sleeps and posts to mHandler; the praise messages are built
                    // and sent on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Math.random() is in [0, 1), so temp is 1 to 10; e.g. 0.37 gives 4.7
                            // and then 4 sends, about 1.2 s in total.
                            int temp = (int) (Math.random() * 10 + 1);// 生成一个随机数
                            for (int i = 0; i < temp; i++) {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.sendEmptyMessage(SENDMESSAGETODIANZAN);
                            }
                            // Set after the last post, so a new burst can start from the next tap.
                            isDianZanStop = true;
                        }
                    }).start();

                }
                break;

            case R.id.living_share:
                // Share info is fetched from the server each time; the popup appears only when the
                // request succeeds.
                getShareInfoAndShare();
                break;

            default:
                break;
        }
    }

    /**
     * 查询分享
     */
    public void getShareInfoAndShare() {
        // The server builds the share text from the anchor name, owner, current audience size and
        // play URL.
        Map<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("nick", anchorName);
        requestBody.put("userId", ownerId);
        // The count is memberList.size() at tap time; in playback mode no members are ever added,
        // so it is 0.
        requestBody.put("count", String.valueOf(memberList.size()));// 用户数量
        requestBody.put("playUrl", playUrl);
        LiveManager.getInstance().getLiveShareInfo(null, requestBody, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A response that arrives after the activity started finishing is dropped, so no
                // popup is shown on a closing window.
                if (isFinishing()) {
                    return;
                }

                // LiveManager stores the parsed entry in its liveShareEntry field before calling
                // back; it is copied here for itemsOnClick.
                mLiveShareEntry = LiveManager.getInstance().liveShareEntry;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSharePopu();
                        dismisWaitingDialog();
                    }
                });
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure no popup opens and the user gets a toast instead.
                dismisWaitingDialog();
                ToastUtils.showToast("获取分享信息失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 进入房间聊天
     *
     * @param roomId
     */
    public void joinChatRoom(final String roomId) {

        // Joins the EaseMob chat room; the callback methods are switched to the UI thread before
        // touching views.
        EMChatManager.getInstance().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {
                Log.d("tjy", "-------joinChatRoom success-----EMChatRoom=" + value);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The room is read back from EMChatManager by ID rather than taken from
                        // the callback value.
                        chatRoom = EMChatManager.getInstance().getChatRoom(roomId);
                        Log.d("tjy", "-------joinChatRoom success-----getChatRoom=" + String.valueOf(chatRoom));
                        // The message list is set up before the listeners are added, so the first
                        // events find messageView ready.
                        onMessageListInit();
                        // The room and message listeners are registered only here, so a failed
                        // join leaves no listeners behind.
                        EMChatManager.getInstance().addChatRoomChangeListener(emChatRoomChangeListener);

                        // Only new text and command messages reach eMEventListener.
                        EMChatManager.getInstance().registerEventListener(eMEventListener, new EMNotifierEvent.Event[] {
                                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventNewCMDMessage
                        });// 有新的消息就会触发

                    }
                });

            }

            @Override
            public void onError(int error, String errorMsg) {
                // A failed join only shows a toast; playback keeps running with no chat or member
                // list.
                Log.d("tjy", "-------joinChatRoom errorMsg-----errorMsg=" + errorMsg + "-----------code=" + error);
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast("加入直播间失败", Toast.LENGTH_SHORT);
                    }
                });
            }
        });

    }

    /**
     * Builds a room text message tagged with type "tip" that announces the current user by name.
     */
    private void sendJoinRoomMessage(final String roomId) {
        // The message is added to the local conversation before sending, so it shows in the local
        // list whatever the send result.
        EMConversation conversation = EMChatManager.getInstance().getConversation(roomId);
        // 创建一条文本消息，content为消息文字内容
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 设置消息body
        message.setChatType(EMMessage.ChatType.ChatRoom);
        // The user name comes from UserManager's current user and is placed into a fixed sentence.
        TextMessageBody txtBody = new TextMessageBody("一阵疾风飘过, " + UserManager.getInstance().getUser().getName() + " 进入直播间");
        message.addBody(txtBody);
        // 设置接收人
        message.setReceipt(roomId);
        // 设置拓展属性-消息名字
        message.setAttribute("userName", "直播消息");
        // 设置拓展属性-消息类型
        message.setAttribute("type", "tip");
        // 发消息
        conversation.addMessage(message);
        // The send result is ignored in all three callbacks.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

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
     * Sets up the chat list, its send and show-bar callbacks, and then the member list;
     * isMessageListInited is set at the end of the same UI-thread run.
     */
    protected void onMessageListInit() {
        // Called from the join callback, which is already on the UI thread, so the runnable runs
        // at once there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // message list layout
                messageView.init(chatRoomId);
                // The listener turns typed text into room messages and brings the bottom bar back
                // when the message view asks.
                messageView.setMessageViewListener(new RoomMessagesView.MessageViewListener() {

                    @Override
                    public void onMessageSend(final String content) {
                        // Any exception while building or sending the message triggers a fresh
                        // EaseMob login through HXSDKHelper, and the typed text is not sent.
                        try {
                            // The conversation is taken by room ID; the message is added to it
                            // locally before the send, as in sendJoinRoomMessage.
                            EMConversation conversation = EMChatManager.getInstance().getConversation(chatRoomId);
                            // 创建一条文本消息，content为消息文字内容
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            // 设置消息body
                            message.setChatType(EMMessage.ChatType.ChatRoom);
                            TextMessageBody txtBody = new TextMessageBody(content);
                            message.addBody(txtBody);
                            // 设置接收人
                            message.setReceipt(chatRoomId);
                            // 设置拓展属性-用户名字
                            message.setAttribute("userName", UserManager.getInstance().getUser().getName());
                            // 设置拓展属性-消息类型
                            message.setAttribute("type", "chat");
                            // 发消息
                            conversation.addMessage(message);
                            // On success the list scrolls to the last item; errors are only logged
                            // in debug builds.
                            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    messageView.refreshSelectLast();
                                    if (Util.debug) {
                                        Log.d("tjy", "----sendMessage--onSuccess-");
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    if (Util.debug) {
                                        Log.d("tjy", "----sendMessage--onError-s=" + s);
                                    }
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });


                        } catch (Exception e) {
                            // 重新登录环信
                            HXSDKHelper.getInstance().loginHX();
                        }
                    }

                    @Override
                    public void onItemClickListener(EMMessage message) {

                    }

                    // Makes the bottom bar visible again; showInputView hides it while typing.
                    @Override
                    public void onHiderBottomBar() {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                });

                // The message view and bottom bar become visible only here, after a successful
                // join.
                messageView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                // From this point eMEventListener refreshes messageView for new text messages.
                isMessageListInited = true;
                // Runs inside the same UI runnable, after the chat view is visible.
                showMemberList();
            }
        });
    }

    /**
     * 展示列表
     */
    void showMemberList() {
        // Called once per successful join; each call adds another spacing decoration and replaces
        // the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        horizontalRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // The adapter is built over memberList, and members are added afterwards, followed by a
        // notifyDataSetChanged.
        audienceAdpater = new LiveAudienceAdpater(this, memberList);
        horizontalRecyclerView.setAdapter(audienceAdpater);
        // Seeds the list from the room's member list; these names are added without the duplicate
        // check that onMemberJoined uses.
        if (chatRoom != null) {
            memberList.addAll(chatRoom.getMembers());
        }
        // Already on the UI thread when called from onMessageListInit, so this runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                live_num.setText(String.valueOf(memberList.size()));
                audienceAdpater.notifyDataSetChanged();
            }
        });

    }

    /**
     * 发送消息
     */
    private void showInputView() {
        // Hides the bottom bar and focuses the input; dispatchTouchEvent or EventHideSendTv closes
        // it again.
        bottomBar.setVisibility(View.INVISIBLE);
        messageView.setShowInputView(true);
        messageView.getInputView().requestFocus();// 焦点
        messageView.getInputView().requestFocusFromTouch();// 焦点

        // The keyboard is shown 200 ms after the focus requests; sendReconnectMessage clears the
        // handler queue and would drop this if it ran first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showKeyboard(messageView.getInputView());
            }
        }, 200);
    }

    /**
     * 旋转
     *
     * @param v
     */
    public void onClickRotate(View v) {
        // Example: 270 + 90 = 360, and 360 % 360 gives 0, so rotation returns to upright after
        // four taps.
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);
    }

    /**
     * 切换屏幕比
     *
     * @param v
     */
    public void onClickSwitchScreen(View v) {
        // Steps through five modes; the value wraps from 4 back to 0.
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        // Reads the mode back from the view and shows its tip, which goes through showToastTips.
        switch (mVideoView.getDisplayAspectRatio()) {
            case PLVideoTextureView.ASPECT_RATIO_ORIGIN:
                showToastTips("Origin mode");
                break;
            case PLVideoTextureView.ASPECT_RATIO_FIT_PARENT:
                showToastTips("Fit parent !");
                break;
            case PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT:
                showToastTips("Paved parent !");
                break;
            case PLVideoTextureView.ASPECT_RATIO_16_9:
                showToastTips("16 : 9 !");
                break;
            case PLVideoTextureView.ASPECT_RATIO_4_3:
                showToastTips("4 : 3 !");
                break;
            default:
                break;
        }
    }

    /**
     * 发送消息重新连接
     */
    private void sendReconnectMessage() {
        // The tip goes through showToastTips before the retry is queued.
        showToastTips("正在重连...");
        loadingView.setVisibility(View.VISIBLE);
        // Clears everything queued on mHandler, including pending member refreshes, praise sends,
        // the kick finish and the keyboard post, so only one reconnect is ever pending.
        mHandler.removeCallbacksAndMessages(null);
        // The retry runs 500 ms later in the MESSAGE_ID_RECONNECTING case.
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    private void showToastTips(final String tips) {
        // Shows nothing while paused. Once shown, every tip opens the "live ended" dialog,
        // whatever text it was given; while that dialog is up, later tips (such as each reconnect
        // attempt) open no second one.
        if (mIsActivityPaused) {
            return;
        }
        // Posting through runOnUiThread lets player callbacks and UI code share this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getFragmentManager().findFragmentByTag("endLive") == null) {
                    showConfirmDialog();
                }
            }
        });
    }

    /**
     * Anchored at the bottom center of the root layout; QQ and QZone entries are turned on before
     * the share panel shows.
     */
    private void showSharePopu() {
        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        popupWindow.showAtLocation((View) findViewById(R.id.video_texture_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.showShare();
    }

    //为弹出窗口实现监听类
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();

            // Positions map to the share targets in the popup: 0 Wechat, 1 WechatMoments, 2 QQ, 3
            // QZone; other positions do nothing.
            switch (position) {
                case 0:
                    //微信
                    Wechat.ShareParams sp8 = new Wechat.ShareParams();
                    sp8.setTitle(mLiveShareEntry.getShare_title());// 标题title
                    sp8.setUrl(mLiveShareEntry.getShare_url());// 跳转
                    // With no share photo the bundled share_default drawable is sent as image data
                    // instead of a URL.
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        sp8.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    }
                    else {
                        sp8.setImageUrl(mLiveShareEntry.getShare_photo());// 图片
                    }
                    sp8.setText(mLiveShareEntry.getShare_summary());// 内容
                    sp8.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // Checks that the Wechat client is installed before sharing, otherwise shows
                    // an install toast.
                    if (wechat.isClientValid()) {
                        wechat.share(sp8);
                    }
                    else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                case 1:
                    //朋友圈
                    WechatMoments.ShareParams sp7 = new WechatMoments.ShareParams();
                    sp7.setTitle(mLiveShareEntry.getShare_title());// 标题title
                    sp7.setUrl(mLiveShareEntry.getShare_url());// 跳转
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        sp7.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    }
                    else {
                        sp7.setImageUrl(mLiveShareEntry.getShare_photo());// 图片
                    }
                    sp7.setText(mLiveShareEntry.getShare_summary());// 内容
                    sp7.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatmoment.isClientValid()) {
                        wechatmoment.share(sp7);
                    }
                    else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;

                case 2:
                    //QQ
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(mLiveShareEntry.getShare_title());
                    spQ.setText(mLiveShareEntry.getShare_summary());
                    spQ.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    }
                    else {
                        spQ.setImageUrl(mLiveShareEntry.getShare_photo());// 图片
                    }
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    // The QQ and QZone branches share without a client check and set the link
                    // through setTitleUrl instead of setUrl.
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                case 3:
                    //QZONE
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(mLiveShareEntry.getShare_title());// 标题title
                    spQZ.setText(mLiveShareEntry.getShare_summary());// 内容
                    spQZ.setTitleUrl(mLiveShareEntry.getShare_url());// 跳转
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));// 图片
                    }
                    else {
                        spQZ.setImageUrl(mLiveShareEntry.getShare_photo());// 图片
                    }
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    // The QZone branch builds QQ.ShareParams and hands them to the QZone platform.
                    Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                    qZ.share(spQZ);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 发送点赞消息
     */
    private void sendPraiseMessage() {
        // 透传消息message.setAttribute("praise", "praise")
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // Builds a room command message with the Praise action and a "praise" attribute, the same
        // shape that eMEventListener treats as a heart from another viewer.
        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        String action = "com.seltavel.Action.Praise";// action可以自定义，在广播接收时可以收到
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        cmdMsg.setReceipt(chatRoomId);
        // The attribute must be non-null on the receiving side, since receivers check
        // getStringAttribute("praise") before adding a heart.
        cmdMsg.setAttribute("praise", "praise");

        cmdMsg.addBody(cmdBody);
        // The local count goes up only when the send succeeds; a failed send is only logged in
        // debug builds.
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (Util.debug) {
                    Log.d("tjy", "------cmd onSuccess-----");
                }
                setPraiseNumTv();
            }

            @Override
            public void onError(int i, String s) {
                if (Util.debug) {
                    Log.d("tjy", "------cmd onError-----i=" + i + "------s=" + s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * A touch down outside the input, as judged by Util.isShouldHideKeyboard with the send view,
     * hides the keyboard and the input row; the event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (Util.isShouldHideKeyboard(v, messageView.getSendView(), ev)) {
                Util.hideKeyboard(v);
                messageView.setShowInputView(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理消息
     *
     * @param hideSendTv
     */
    public void onEventMainThread(EventHideSendTv hideSendTv) {
        // EventBus calls onEventMainThread methods on the main thread; the null check covers
        // events that arrive before the views are bound.
        if (messageView != null) {
            messageView.setShowInputView(false);
        }
    }

    /**
     * 展示dialog
     */
    private void showConfirmDialog() {
        // 直播已经结束！
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("直播已经结束！").positiveText(R.string.yes)
                .positiveLinstner(new View.OnClickListener() {
                    // The tag "endLive" lets showToastTips see that this dialog is already up; its
                    // only button leaves the EaseMob room and then the server room.
                    @Override
                    public void onClick(View v) {
                        // 退出房间
                        EMChatManager.getInstance().leaveChatRoom(chatRoomId);
                        // Success and failure both post EventRefreshLive and finish, so leaving
                        // never depends on the server reply.
                        LiveManager.getInstance().leaveChatRoom(null, new SeltaVelJsonRequest.SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                EventBus.getDefault().post(new EventRefreshLive());
                                finish();
                            }
                        }, new SeltaVelJsonRequest.FailListener() {
                            @Override
                            public void onFail(int responseCode, JSONObject response) {
                                EventBus.getDefault().post(new EventRefreshLive());
                                finish();
                            }
                        }, chatRoomId);
                    }
                }).build().show(getFragmentManager(), "endLive");
    }

    /**
     * Back is always consumed here; the activity only closes through the confirm dialogs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)// 重写onkeydown方法，
        {
            // Live mode also leaves the room on confirm; any other type only finishes.
            if (type == Util.LIVE) {
                showEndLiveConfirmDialog();
            }
            else {
                showCloseConfirmDialog();
            }
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 展示下播dialog
     */
    private void showEndLiveConfirmDialog() {
        // Has a cancel button, unlike the end-of-live dialog; on confirm it follows the same
        // leave, refresh and finish path.
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("你确认退出直播间吗?").negativeText(R.string.no)
                .positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出房间
                EMChatManager.getInstance().leaveChatRoom(chatRoomId);
                LiveManager.getInstance().leaveChatRoom(null, new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        EventBus.getDefault().post(new EventRefreshLive());
                        finish();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject response) {
                        EventBus.getDefault().post(new EventRefreshLive());
                        finish();
                    }
                }, chatRoomId);
            }
        }).build().show(getFragmentManager(), "quitlive");
    }

    /**
     * 设置点赞数字
     */
    private void setPraiseNumTv() {
        // Example: label 120 and praiseNum 100 gives praiseNum 120 and then 121; label 95 and
        // praiseNum 100 gives 101.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Taking the larger of the label and the field keeps the count from going down
                // when a room total arrives lower than the local one.
                if (Integer.parseInt(tvPraiseNum.getText().toString()) > praiseNum) {
                    praiseNum = Integer.parseInt(tvPraiseNum.getText().toString());
                }
                praiseNum += 1;
                tvPraiseNum.setText(String.valueOf(praiseNum));
            }
        });
    }

    /**
     * 展示退出播放dialog
     */
    private void showCloseConfirmDialog() {
        // Used in playback mode; confirming only finishes, since no room was joined.
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("你确认退出视频播放吗?").negativeText(R.string.no)
                .positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build().show(getFragmentManager(), "quitlive");
    }

    /**
     * 发送随机信息
     *
     * @param roomId
     */
    private void sendRadomMessage(final String roomId) {
        // Sends a room text message on a Timer thread, first after 5000 ms and then every
        // random.nextInt(15) * 10000 ms, a multiple of 10 s drawn once.
        timer = new Timer();
        final Random random = new Random();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EMConversation conversation = EMChatManager.getInstance().getConversation(roomId);
                // 创建一条文本消息，content为消息文字内容
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                // 设置消息body
                message.setChatType(EMMessage.ChatType.ChatRoom);
                // nextInt(9) gives 0 to 8 and nextInt(19) below gives 0 to 18, so Util.chatContent
                // needs at least 9 entries and Util.userName at least 19.
                TextMessageBody txtBody = new TextMessageBody(Util.chatContent[random.nextInt(9)]);
                message.addBody(txtBody);
                // 设置接收人
                message.setReceipt(roomId);
                // 设置拓展属性-消息名字
                message.setAttribute("userName", Util.userName[random.nextInt(19)]);
                // 设置拓展属性-消息类型
                message.setAttribute("type", "chat");
                // 发消息
                conversation.addMessage(message);
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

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
        }, 5000, random.nextInt(15) * 10000);
    }

    /**
     * 发送随机点赞消息
     *
     * @param roomId
     */
    private void sendRadomPraiseMessage(final String roomId) {
        // Same Timer pattern for praise commands: first after 1000 ms, then a period of
        // random.nextInt(10) * 5000 ms drawn once; it overwrites timer.
        timer = new Timer();
        final Random random = new Random();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 透传消息message.setAttribute("praise", "praise")
                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

                String action = "com.seltavel.Action.Praise";// action可以自定义，在广播接收时可以收到
                CmdMessageBody cmdBody = new CmdMessageBody(action);
                cmdMsg.setReceipt(roomId);
                cmdMsg.setAttribute("praise", "praise");
                cmdMsg.addBody(cmdBody);
                // These sends ignore the result and do not touch the local count; receivers turn
                // them into hearts.
                EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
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
        }, 1000, random.nextInt(10) * 5000);
    }

}
