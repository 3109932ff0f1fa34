/*
 * Plays either a live stream tied to a chat room or a recorded video, chosen by the "type" extra,
 * on a PLVideoView configured through Pili AVOptions. In live mode it joins an Easemob chat room
 * and then builds the message list and the horizontal audience list. SDK listeners keep the member
 * count, praise count and floating hearts current, and because they fire off the main thread they
 * either call runOnUiThread or post codes to mHandler. Playback mode hides the room widgets and
 * attaches a MediaController instead. Sharing first fetches share data from the server, then opens
 * a popup whose item position picks the ShareSDK platform. Leaving always goes through a confirm
 * dialog, and onDestroy releases the player, the DNS cache service, the SDK listeners and the
 * timer.
 */
package com.telmetia.seltavel.ui.activity.playback;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pili.pldroid.player.widget.PLVideoView;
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

@EActivity(R.layout.activity_pl_video_view)
public class SeltavelVideoViewActivity extends BaseActivity {

    private static final String TAG = "SeltavelVideoViewActivity";
    /**
     * The player view. initVideosSetting starts it, onPause pauses it, onResume restarts it only
     * after a pause, and onDestroy stops it.
     */
    @ViewById(R.id.VideoView)
    PLVideoView mVideoView;
    /**
     * Handed to the player as its buffering indicator, so the player itself toggles this view
     * while it buffers.
     */
    @ViewById(R.id.loading_layout)
    View loadingView;
    private Toast mToast = null;
    private MediaController mMediaController;

    // size
    private int mDisplayAspectRatio = PLVideoView.ASPECT_RATIO_FIT_PARENT;
    //live
    @ViewById(R.id.message_view)
    RoomMessagesView messageView;
    /**
     * Filled with today's date in live mode and hidden in playback mode.
     */
    @ViewById(R.id.tv_system_time)
    TextView tv_time;
    @ViewById(R.id.tv_username)
    TextView live_user;
    @ViewById(R.id.tv_userid)
    TextView live_userId;
    @ViewById(R.id.tv_praise_num)
    TextView tvPraiseNum;
    @ViewById(R.id.anchor_icon)
    ImageView anchorImg;
    /**
     * Made visible only in live mode. A tap on it adds a local heart and sends a praise command to
     * the room.
     */
    @ViewById(R.id.living_heart)
    ImageView live_heart;
    /**
     * Animates one heart per local tap and per praise command received from other users.
     */
    @ViewById(R.id.periscope_layout)
    protected PeriscopeLayout periscopeLayout;
    /**
     * Stays null until the join succeeds. showMemberList copies the members from it only when it
     * is non-null.
     */
    private EMChatRoom chatRoom;
    /**
     * Taken from the anchor's profile response. It stays null if that request fails or has not
     * returned yet.
     */
    private String currentUserName;
    /**
     * Set true at the end of onMessageListInit. Until then eMEventListener ignores new text
     * messages, because messageView has not been initialised.
     */
    private boolean isMessageListInited;
    /**
     * Shared by both random-sender methods. Each call replaces the reference, so onDestroy cancels
     * only the timer that was created last.
     */
    private Timer timer;
    @ViewById(R.id.tv_num)
    TextView live_num;
    @ViewById(R.id.bottom_bar)
    View bottomBar;
    @ViewById(R.id.room_layout)
    LinearLayout roomLayout;
    /**
     * Wraps memberList itself rather than a copy, so list edits appear after notifyDataSetChanged,
     * either direct or through mHandler.
     */
    private LiveAudienceAdpater audienceAdpater;
    @ViewById(R.id.horizontal_recycle_view)
    RecyclerView horizontalRecyclerView;
    /**
     * Message codes for mHandler. Join and exit refresh the audience adapter, kick finishes the
     * activity, and the two share codes show the Weibo result toast.
     */
    private static final int MSG_JOIN_MEMBER = 1;
    private static final int MSG_MEMBER_EXCIT = 2;
    private static final int MSG_KICK_MEMBER = 3;
    private static final int MSG_SHARE_WEIBO_SUCCESS = 4;
    private static final int MSG_SHARE_WEIBO_FAIL = 5;
    //share
    private ShowSharePopupView popupWindow;
    /**
     * Filled by getShareInfoAndShare before the popup opens. itemsOnClick reads every share field
     * from it.
     */
    private LiveShareEntry mLiveShareEntry;

    /**
     * Compared with Util.LIVE and Util.PLAY_BACK in init and onKeyDown. Any other value skips both
     * setup branches in init, but the video is still configured and started.
     */
    @Extra("type")
    int type;
    /**
     * The room that is joined, messaged and left. The room-change listener drops any callback
     * whose roomId differs from it.
     */
    @Extra("chatRoomId")
    String chatRoomId;
    @Extra("anchorId")
    String anchorId;
    /**
     * Sent as "userId" in the share-info request.
     */
    @Extra("ownerId")
    String ownerId;
    @Extra("anchorName")
    String anchorName;
    /**
     * Used only in the share-info request. Playback always uses videoPath.
     */
    @Extra("playUrl")
    String playUrl;
    @Extra("videoPath")
    String videoPath;
    /**
     * Passed unchanged to AVOptions.KEY_MEDIACODEC.
     */
    @Extra("mediaCodec")
    int codec;
    /**
     * Passed to KEY_LIVE_STREAMING. A value of 1 also turns on delay optimization.
     */
    @Extra("liveStreaming")
    int isLiveStreaming;
    @ViewById(R.id.titlebar)
    RelativeLayout titlebar;
    @ViewById(R.id.praise_layout)
    RelativeLayout praiseLayout;


    /**
     * Runs before views are bound. It keeps the screen on for the whole activity and asks the
     * input method service to toggle the soft keyboard with the HIDE_NOT_ALWAYS flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs once the views are bound. It starts the DNS cache, sets up the live or playback
     * widgets, then configures and starts the player, and finally subscribes to EventBus.
     */
    @AfterViews
    void init() {
        try {
            // A failed host lookup is only printed, and setup goes on. The matching
            // stopDnsCacheService call is in onDestroy.
            PLNetworkManager.getInstance().startDnsCacheService(SeltavelVideoViewActivity.this, SystemUtils.DEFAULT_PLAYBACK_DOMAIN_ARRAY);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        mVideoView.setBufferingIndicator(loadingView);
        //in live
        if (type == Util.LIVE) {
            // In live mode the header shows today's date, the anchor id from the extras and the
            // anchor name.
            tv_time.setText(DateUtils.getFormatedDateYMD(System.currentTimeMillis()));
            live_userId.setText("约跑ID：" + anchorId);
            live_user.setText(anchorName);
            live_heart.setVisibility(View.VISIBLE);
            // Loads the anchor profile asynchronously and applies the icon as a circle. The fail
            // listener is empty, so on failure the default icon stays.
            UserQManager.getInstance().getUserInfo(null, anchorId, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ImageLoader.getInstance().displayImage(UserQManager.getInstance().mUserInfoResponse.getIcon(), anchorImg, BitMapUtils.getOptionsCircle());
                    currentUserName = UserQManager.getInstance().mUserInfoResponse.getName();
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {

                }
            }, false);

            // Only new text messages and CMD messages reach eMEventListener. onDestroy unregisters
            // it.
            EMChatManager.getInstance().registerEventListener(eMEventListener,
                    new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventNewCMDMessage});
            // The join is asynchronous. The message list and audience list are built only from the
            // join callback's success path.
            joinChatRoom(chatRoomId);
        } else if (type == Util.PLAY_BACK) {//back
            // Playback hides the title bar, praise area, id, date and room layout, leaving the
            // video and its controller.
            titlebar.setVisibility(View.GONE);
            praiseLayout.setVisibility(View.GONE);
            live_userId.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            roomLayout.setVisibility(View.GONE);
            mMediaController = new MediaController(this, true, false);
            mVideoView.setMediaController(mMediaController);
        }
        //setting
        initVideosSetting();
        // Needed for onEventMainThread to receive EventHideSendTv. onDestroy unregisters first.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds AVOptions from the extras, sets the aspect ratio and listeners, loads videoPath and
     * starts playback. It must run after mVideoView is bound.
     */
    private void initVideosSetting() {
        Log.d(TAG, "------------path=" + videoPath);
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        // Both the prepare timeout and the frame-read timeout are 10 * 1000 = 10000 ms.
        options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, isLiveStreaming);
        // Delay optimization is added only for live streams.
        if (isLiveStreaming == 1) {
            options.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        }

        // 1 -> hw codec enable, 0 -> disable [recommended]
        options.setInteger(AVOptions.KEY_MEDIACODEC, codec);
        // whether start play automatically after prepared
        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);
        // The options are applied before setVideoPath further down, so the player is prepared with
        // them.
        mVideoView.setAVOptions(options);
        // Set some listeners

        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        // Of these listeners, only the error listener changes playback: it reloads the path. The
        // others log or show a dialog.
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setVideoPath(videoPath);
        // Cleared before start so that showToastTips works right away and onResume does not start
        // the player a second time.
        mIsActivityPaused = false;
        mVideoView.start();
    }

    /**
     * One handler for the four live-mode buttons, dispatched on view id.
     */
    @Click({
            R.id.living_share,
            R.id.living_close,
            R.id.living_heart,
            R.id.live_send_message
    })
    void Click(View view) {
        // An id that is not listed does nothing.
        switch (view.getId()) {
            case R.id.living_share:
                getShareInfoAndShare();
                break;
            case R.id.living_close:
                showEndLiveConfirmDialog();
                break;
            case R.id.living_heart:
                // The heart appears at once. The counter goes up only in the send-success callback
                // of sendPraiseMessage.
                periscopeLayout.addHeart();
                sendPraiseMessage();
                break;
            case R.id.live_send_message:
                showInputView();
                break;
        }
    }

    /**
     * Shows a waiting dialog, posts anchor name, owner id, current audience size and play URL to
     * the share-info endpoint, then opens the share popup with the result.
     */
    public void getShareInfoAndShare() {
        showWaitingDialog("", true);
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("nick", anchorName);
        requestBody.put("userId", ownerId);
        // The audience count is read from memberList at tap time. For example, 12 listed members
        // sends "12".
        requestBody.put("count", String.valueOf(memberList.size()));
        requestBody.put("playUrl", playUrl);
        LiveManager.getInstance().getLiveShareInfo(null, requestBody, new SeltaVelJsonRequest
                .SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A response that comes back after the activity started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                // The entry is read from the LiveManager singleton, which the request fills before
                // calling onSuccess.
                mLiveShareEntry = LiveManager.getInstance().liveShareEntry;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The popup and the dialog dismissal are moved to the UI thread.
                        showSharePopu();
                        dismisWaitingDialog();
                    }
                });
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure the waiting dialog closes and a toast reports that share info could
                // not be loaded. No popup opens.
                dismisWaitingDialog();
                ToastUtils.showToast("获取分享信息失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Live-mode exit. On confirm it leaves the SDK room first, then tells the server. Both server
     * outcomes post EventRefreshLive and finish, so a server failure never blocks leaving.
     */
    private void showEndLiveConfirmDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder()
                .text("你确认退出直播间吗?").negativeText(R.string.no).positiveText(R.string
                .yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local SDK leave is not awaited; the server call follows at once.
                EMChatManager.getInstance().leaveChatRoom(chatRoomId);
                LiveManager.getInstance().leaveChatRoom(null, new SeltaVelJsonRequest
                                .SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                EventBus.getDefault().post(new EventRefreshLive());
                                SeltavelVideoViewActivity.this.finish();
                            }
                        }, new SeltaVelJsonRequest.FailListener() {
                            @Override
                            public void onFail(int responseCode, JSONObject jsonObject) {
                                EventBus.getDefault().post(new EventRefreshLive());
                                SeltavelVideoViewActivity.this.finish();
                            }
                        }, chatRoomId
                );
            }
        })
                .build().show(getFragmentManager(), "quitlive");
    }

    /**
     * Playback-mode exit. Confirming only finishes; there are no room or server calls.
     */
    private void showCloseConfirmDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder()
                .text("你确认退出视频播放吗?").negativeText(R.string.no).positiveText(R.string
                .yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeltavelVideoViewActivity.this.finish();
            }
        })
                .build().show(getFragmentManager(), "quitlive");
    }

    //==============================================live start
    public void joinChatRoom(final String roomId) {
        // Joins asynchronously. On success it fetches the room object and builds the message list
        // on the UI thread, and it registers the room-change listener. Join errors are only
        // logged.
        EMChatManager.getInstance().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {
                Log.d("tjy", "-------joinChatRoom success-----" + "EMChatRoom=" + value);
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Fetches the room from the manager by id rather than using the
                                // callback value, and stores it for showMemberList.
                                chatRoom = EMChatManager.getInstance().getChatRoom(roomId);
                                Log.d("tjy", "-------joinChatRoom success-----" + "getChatRoom=" + chatRoom);
                                onMessageListInit();
                            }
                        }
                );
                // Registered only after a successful join, so member events are never handled for
                // a room that was not joined.
                EMChatManager.getInstance().addChatRoomChangeListener(emChatRoomChangeListener);
            }

            @Override
            public void onError(int error, String errorMsg) {
                Log.d("tjy", "-------joinChatRoom errorMsg-----" + "errorMsg=" + errorMsg);
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }
                );
            }
        });
    }

    /**
     * Builds a "tip" text message announcing the current user in the room, stores it in the local
     * conversation, then sends it with empty callbacks, so send failures are ignored.
     */
    private void sendJoinRoomMessage(String roomId) {
        // 获取到与聊天人的会话对象。
        EMConversation conversation = EMChatManager.getInstance().getConversation(roomId);
        // 创建一条文本消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 设置消息body
        message.setChatType(EMMessage.ChatType.ChatRoom);
        // The text combines a fixed phrase with the logged-in user's display name.
        TextMessageBody txtBody = new TextMessageBody("一阵疾风飘过, " + UserManager.getInstance().getUser().getName() + " 进入直播间");
        message.addBody(txtBody);
        // 设置接收人
        message.setReceipt(roomId);
        // The "userName" and "type" attributes go with each message. Here the sender label is
        // fixed and the type is "tip", while user chat uses "chat".
        message.setAttribute("userName", "直播消息");
        message.setAttribute("type", "tip");
        // 把消息加入到此会话对象中
        conversation.addMessage(message);
        // Empty callbacks: a failed send is not reported and the message stays in the local
        // conversation.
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
     * Binds messageView to the room, wires the send callback, shows the message view and bottom
     * bar, and then fills the audience list. It must run after chatRoomId is set, and after the
     * join so the room exists.
     */
    protected void onMessageListInit() {
        runOnUiThread(() -> {
            // 设置list item里的元素的事件
            messageView.init(chatRoomId);
            // The listener turns typed text into chat-room messages and puts the bottom bar back
            // when the input view hides.
            messageView.setMessageViewListener(new RoomMessagesView.MessageViewListener() {
                @Override
                public void onMessageSend(String content) {
                    try {
                        EMConversation conversation = EMChatManager.getInstance().getConversation
                                (chatRoomId);
                        // 创建一条文本消息
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        // 设置消息body
                        message.setChatType(EMMessage.ChatType.ChatRoom);
                        // The message body is the typed text as it is; a length check is not done
                        // here.
                        TextMessageBody txtBody = new TextMessageBody(content);
                        message.addBody(txtBody);
                        // 设置接收人
                        message.setReceipt(chatRoomId);
                        // The sender's display name travels as an attribute, next to type "chat",
                        // so receivers can label the message.
                        message.setAttribute("userName", UserManager.getInstance().getUser()
                                .getName());
                        message.setAttribute("type", "chat");
                        // 把消息加入到此会话对象中
                        conversation.addMessage(message);

                        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // The list refreshes only after the server accepts the message. A
                                // failed send is only logged in debug builds.
                                messageView.refreshSelectLast();
                                if (Util.debug) {
                                    Log.d("tjy", "----sendMessage--onSuccess-");
                                }
                            }

                            @Override
                            public void onError(int i, final String s) {
                                if (Util.debug) {
                                    Log.d("tjy", "----sendMessage--onError-" + "s=" + s);
                                }
                            }

                            @Override
                            public void onProgress(int i, String s) {
                            }
                        });
                    } catch (final Exception e) {
                        // Any exception while building or sending triggers an Easemob re-login.
                        // The message itself is not retried.
                        HXSDKHelper.getInstance().loginHX();
                    }
                }

                @Override
                public void onItemClickListener(EMMessage message) {

                }

                @Override
                public void onHiderBottomBar() {
                    // Reverses the INVISIBLE state that showInputView sets.
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
            messageView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            // From here on, eMEventListener refreshes the message list for every new text message.
            isMessageListInited = true;
            showMemberList();
        });
    }

    /**
     * On each touch-down, hides the keyboard and the input view if Util decides the touch is
     * outside the send view. The event is then always handed to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The check gets the focused view, the send view and the event. messageView must
            // already be bound.
            if (Util.isShouldHideKeyboard(v, messageView.getSendView(), ev)) {

                Util.hideKeyboard(v);
                messageView.setShowInputView(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets a horizontal layout with item spacing, binds the adapter to memberList, adds the room's
     * current members, and shows the count.
     */
    void showMemberList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        horizontalRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // The adapter is created before members are added. Because it holds the same list, the
        // notifyDataSetChanged below picks them up.
        audienceAdpater = new LiveAudienceAdpater(this, memberList);
        horizontalRecyclerView.setAdapter(audienceAdpater);
        // If the room object could not be fetched, the list starts empty and fills only from later
        // join events.
        if (chatRoom != null) {
            memberList.addAll(chatRoom.getMembers());
        }
        // Called from onMessageListInit on the UI thread, where runOnUiThread runs the block at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is shown as a number followed by 人. For example, 12 members shows
                // "12人".
                live_num.setText(String.valueOf(memberList.size()) + "人");
                audienceAdpater.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hides the bottom bar, shows the input view and focuses it. The soft keyboard is opened 200
     * ms later through mHandler, after the focus requests.
     */
    private void showInputView() {
        bottomBar.setVisibility(View.INVISIBLE);
        messageView.setShowInputView(true);
        messageView.getInputView().requestFocus();
        messageView.getInputView().requestFocusFromTouch();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showKeyboard(messageView.getInputView());
            }
        }, 200);
    }

    //==============================================live end

    @Override
    protected void onResume() {
        // The player is restarted only when onPause paused it. The first resume after init finds
        // the flag already false and leaves the running player alone.
        super.onResume();
        if (mIsActivityPaused) {
            mVideoView.start();
            mIsActivityPaused = false;
        } else {
            mIsActivityPaused = false;
        }
    }

    @Override
    protected void onPause() {
        // Marks the activity as paused before pausing the player. That blocks showToastTips and
        // makes the next onResume restart playback.
        super.onPause();
        mToast = null;
        mIsActivityPaused = true;
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered before super. Then the player, DNS cache service, SDK event and
        // room listeners and the last timer are released.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Stops the stream so no network or decoder work keeps running after the activity is gone.
        mVideoView.stopPlayback();
        PLNetworkManager.getInstance().stopDnsCacheService(this);
        if (eMEventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eMEventListener);
        }
        if (emChatRoomChangeListener != null) {
            EMChatManager.getInstance().removeChatRoomChangeListener(emChatRoomChangeListener);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cycles mDisplayAspectRatio through the five values 0 to 4, wrapping with % 5. For example, 4
     * becomes (4 + 1) % 5 = 0. The switch reads the ratio back from the view to pick the label.
     */
    public void onClickSwitchScreen(View v) {
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        switch (mVideoView.getDisplayAspectRatio()) {
            case PLVideoView.ASPECT_RATIO_ORIGIN:
                showToastTips("Origin mode");
                break;
            case PLVideoView.ASPECT_RATIO_FIT_PARENT:
                showToastTips("Fit parent !");
                break;
            case PLVideoView.ASPECT_RATIO_PAVED_PARENT:
                showToastTips("Paved parent !");
                break;
            case PLVideoView.ASPECT_RATIO_16_9:
                showToastTips("16 : 9 !");
                break;
            case PLVideoView.ASPECT_RATIO_4_3:
                showToastTips("4 : 3 !");
                break;
            default:
                break;
        }
    }

    /**
     * Starts true. initVideosSetting clears it just before start, onPause sets it and onResume
     * clears it. showToastTips acts only while it is false.
     */
    private boolean mIsActivityPaused = true;

    /**
     * Logs each info event with its code and extra value. Returning false leaves the event
     * unconsumed.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            switch (what) {
                case 3:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!SeltavelVideoViewActivity.this.isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                try {
                                    Thread.sleep(new Random().nextInt(400) + 200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * On any player error it reloads the same videoPath and starts again. Returning true marks the
     * error as handled, so each later error causes another reload.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            mVideoView.setVideoPath(videoPath);
            mVideoView.start();
            return true;
        }
    };

    /**
     * On completion it logs and goes through showToastTips, which acts only when the activity is
     * not paused.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "Play Completed !");
            showToastTips("Play Completed !");

        }
    };

    /**
     * This listener and the seek and size listeners below only log. The buffering UI itself comes
     * from loadingView.
     */
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "onSeekComplete !");
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    /**
     * Only while the activity is not paused, posts showConfirmDialog to the UI thread, which shows
     * the "live ended" dialog and its leave-room flow.
     */
    private void showToastTips(final String tips) {
        if (!mIsActivityPaused) {
            SeltavelVideoViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConfirmDialog();
                }
            });
        }
    }

    /**
     * Maps popup positions to platforms: 0 WeChat friends, 1 WeChat Moments, 2 Sina Weibo, 3 QQ, 4
     * QZone. Every branch reads mLiveShareEntry, so it must be loaded first.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {
                case 0:
                    // Shares a web page with title, URL and summary. If the photo URL is empty,
                    // the bundled default bitmap is sent as image data.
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
                    // 判断是否存在微信客户端
                    if (wechat.isClientValid()) {
                        // Shares only when a WeChat client is installed; otherwise a toast asks
                        // the user to install it.
                        wechat.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                case 1:
                    // Same fields as position 0, sent to WeChat Moments, with the same client
                    // check.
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
                    // 判断是否存在微信客户端
                    if (wechatmoment.isClientValid()) {
                        wechatmoment.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    // For Weibo the link goes in as the title URL, not the plain URL.
                    SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                    spSina.setTitle(mLiveShareEntry.getShare_title());
                    //设置文本
                    spSina.setText(mLiveShareEntry.getShare_summary());
                    spSina.setTitleUrl(mLiveShareEntry.getShare_url());
                    if (TextUtils.isEmpty(mLiveShareEntry.getShare_photo())) {
                        spSina.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    } else {
                        spSina.setImageUrl(mLiveShareEntry.getShare_photo());
                    }
                    spSina.setShareType(Platform.SHARE_WEBPAGE);
                    Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // The Weibo result may arrive off the main thread, so it is passed to mHandler
                    // on the main looper as a success or fail code. A cancel does nothing.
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
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    sina.share(spSina);
                    break;
                case 3:
                    // QQ share uses the same title URL, summary and image fallback. There is no
                    // client check or result listener.
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(mLiveShareEntry.getShare_title());
                    //设置文本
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
                    // Builds QQ-type share params and sends them through the QZone platform.
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(mLiveShareEntry.getShare_title());
                    //设置文本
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
            }
        }
    };

    /**
     * Shows the share popup at the bottom centre of the root layout, passing itemsOnClick for item
     * taps.
     */
    private void showSharePopu() {
        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        //显示窗口
        popupWindow.showAtLocation((View) findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

        // Turns on the QQ, QZone and Weibo entries before showing the share panel.
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.setToWeibo(true);
        popupWindow.showShare();
    }

    /**
     * Bound to the main looper, so SDK and share callbacks on other threads can post UI work here
     * by message code.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Join and exit refreshes come in delayed by 500 ms and deduplicated, so a burst
                // of member changes causes one adapter refresh.
                case MSG_JOIN_MEMBER:
                    audienceAdpater.notifyDataSetChanged();
                    break;
                case MSG_MEMBER_EXCIT:
                    audienceAdpater.notifyDataSetChanged();
                    break;
                case MSG_KICK_MEMBER:
                    // Delivered 100 ms after a kick of the current user.
                    finish();
                    break;
                case MSG_SHARE_WEIBO_SUCCESS:
                    ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
                    break;
                case MSG_SHARE_WEIBO_FAIL:
                    ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Receives new text and CMD messages on an SDK thread. UI updates are moved to the main thread
     * with runOnUiThread.
     */
    EMEventListener eMEventListener = new EMEventListener() {

        // New text messages refresh the list only once it is initialised. CMD messages are handled
        // in any case: a praise count message or any message with a "praise" attribute.
        @Override
        public void onEvent(EMNotifierEvent event) {
            //消息
            if (isMessageListInited && event.getEvent().equals(EMNotifierEvent.Event.EventNewMessage)) {
                //刷新界面
                if (Util.debug) {
                    Log.d("tjy", "----SeltavelVideoViewActivity-----EventNewMessage------");
                }
                // Scrolls to the newest message.
                messageView.refreshSelectLast();
                //cmd消息
            } else if (event.getEvent().equals(EMNotifierEvent.Event.EventNewCMDMessage)) {
                // For a CMD event the data is the message, and its body is cast to CmdMessageBody.
                EMMessage message = (EMMessage) event.getData();
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                try {
                    //关于点赞的消息
                    if (cmdMsgBody.action.equals("com.seltavel.Action.praiseNum")) {
                        // Only positive counts are read. For example, a count of 0 is ignored.
                        if (message.getIntAttribute("praiseNum") > 0) {
                            praiseNum = message.getIntAttribute("praiseNum");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The displayed count only ever goes up. If it shows 150 and
                                    // the message carries 140, the text stays 150, although
                                    // praiseNum is now 140.
                                    if (Integer.parseInt(tvPraiseNum.getText().toString()) < praiseNum) {
                                        tvPraiseNum.setText(String.valueOf(praiseNum));
                                    }
                                }
                            });
                        }
                    } else if (cmdMsgBody.action.equals("com.seltavel.Action.Praise")) {
                        // A non-null "praise" attribute marks a heart from another user: it shows
                        // a heart and adds one to the counter.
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
                    //关于其他cmd消息
                    else {
                        // Any other CMD action that carries a "praise" attribute is treated like a
                        // praise action.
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
                } catch (EaseMobException e) {
                    // EaseMobException from the attribute getters, for example when the attribute
                    // is missing, is printed, and the message is skipped.
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Usernames of the audience. onMemberJoined adds an id only if it is not already in the list.
     * The adapter shows the list, and its size is the share count and the label.
     */
    List<String> memberList = new ArrayList<>();
    /**
     * Local praise counter, starting at 100. setPraiseNumTv first raises it to the displayed
     * value, then increments it.
     */
    private int praiseNum = 100;

    /**
     * The Back key is always consumed. It opens the live exit dialog for LIVE and the playback
     * close dialog for any other type. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == Util.LIVE) {
                showEndLiveConfirmDialog();
            } else {
                showCloseConfirmDialog();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Room events arrive off the main thread. Each callback first checks that roomId matches
     * chatRoomId.
     */
    EMChatRoomChangeListener emChatRoomChangeListener = new EMChatRoomChangeListener() {
        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            Log.d("tjy", "--------onChatRoomDestroyed------");
            // If this room is destroyed, the "live ended" dialog opens, and confirming it leaves
            // and finishes.
            if (roomId.equals(chatRoomId)) {
                showConfirmDialog();

            }
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {
            Log.d(TAG, "--------------joined-----participant=" + participant);
            // Adds the participant only if not yet listed, so repeated join events do not
            // double-count.
            if (memberList != null && roomId.equals(chatRoomId) && !memberList.contains(participant)) {
                memberList.add(participant);
                // Removing the pending message before posting a new one merges bursts. For
                // example, three joins within 500 ms produce one refresh, 500 ms after the last
                // join.
                mHandler.removeMessages(MSG_JOIN_MEMBER);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_JOIN_MEMBER), 500);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The count label updates right away, even while the adapter refresh is
                        // still pending.
                        live_num.setText(String.valueOf(memberList.size()) + "人");
                    }
                });
            }
        }

        @Override
        public void onMemberExited(String roomId, String roomName,
                                   String participant) {
            Log.d(TAG, "--------------onMemberExited-----participant=" + participant);
            if (memberList != null && roomId.equals(chatRoomId)) {
                // Removing a participant who is not in the list leaves it unchanged. The refresh
                // is still merged the same way as for joins.
                memberList.remove(participant);
                mHandler.removeMessages(MSG_MEMBER_EXCIT);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MEMBER_EXCIT), 500);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        live_num.setText(String.valueOf(memberList.size()) + "人");
                    }
                });
            }
        }

        @Override
        public void onMemberKicked(String roomId, String roomName,
                                   String participant) {
            Log.d(TAG, "--------------onMemberKicked");
            // Acts only when the kicked participant is the logged-in user's number.
            if (roomId.equals(chatRoomId) && UserManager.getInstance().getUser().getUserNumber().equals(participant)) {
                EMChatManager.getInstance().leaveChatRoom(roomId);
                mHandler.removeMessages(MSG_KICK_MEMBER);
                // Leaves the SDK room, then finishes right away. MSG_KICK_MEMBER is also posted
                // 100 ms later, and its handler calls finish.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_KICK_MEMBER), 100);
                finish();

            }
        }
    };

    /**
     * A single-button "live ended" dialog. Confirming leaves the SDK room, tells the server, and
     * posts EventRefreshLive before finishing on either server outcome.
     */
    private void showConfirmDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder()
                .text("直播已经结束！").positiveText(R.string
                .yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMChatManager.getInstance().leaveChatRoom(chatRoomId);
                LiveManager.getInstance().leaveChatRoom(null, new SeltaVelJsonRequest
                                .SuccessListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                EventBus.getDefault().post(new EventRefreshLive());
                                SeltavelVideoViewActivity.this.finish();
                            }
                        }, new SeltaVelJsonRequest.FailListener() {
                            @Override
                            public void onFail(int responseCode, JSONObject jsonObject) {
                                EventBus.getDefault().post(new EventRefreshLive());
                                SeltavelVideoViewActivity.this.finish();
                            }
                        }, chatRoomId
                );
            }
        })
                .build().show(getFragmentManager(), "endLive");
    }

    // 点赞，点赞这块应该是cmd消息
    private void sendPraiseMessage() {
        // Sends a praise CMD message to the room. Receivers react to its "praise" attribute. The
        // local counter goes up only once the send succeeds.
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        String action = "com.seltavel.Action.Praise";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        cmdMsg.setReceipt(chatRoomId);
        // The attribute value does not matter. Receivers at the CMD handler only check that it is
        // non-null.
        cmdMsg.setAttribute("praise", "praise");
        cmdMsg.addBody(cmdBody);
        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

            @Override
            public void onSuccess() {
                if (Util.debug) {
                    Log.d(TAG, "------cmd success-----");
                }
                // The success callback runs off the UI thread, so the counter update is moved
                // there. A failed send is only logged in debug builds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPraiseNumTv();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int i, final String s) {
                if (Util.debug) {
                    Log.d(TAG, "------cmd onError-----" + "i=" + i + "------" + "s=" + s);
                }
            }
        });
    }

    /**
     * Makes praiseNum at least the displayed number, adds one, and writes it back. For example,
     * with text "120" and praiseNum 100, praiseNum becomes 120 and then 121.
     */
    private void setPraiseNumTv() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parses the current text as an integer, so the praise label must always hold
                // digits only.
                if (Integer.parseInt(tvPraiseNum.getText().toString()) > praiseNum) {
                    praiseNum = Integer.parseInt(tvPraiseNum.getText().toString());
                }
                praiseNum++;
                tvPraiseNum.setText(String.valueOf(praiseNum));
            }
        });
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted EventHideSendTv. It hides
     * the input view if the views are bound.
     */
    public void onEventMainThread(EventHideSendTv hideSendTv) {
        if (messageView != null) {
            messageView.setShowInputView(false);
        }
    }

    /**
     * Schedules repeated chat messages to roomId, the first after 5000 ms. Each one has random
     * text and a random sender-name attribute. The period is a random multiple of 10000 ms, picked
     * once per call.
     */
    private void sendRadomMessage(final String roomId) {
        timer = new Timer();
        final Random random = new Random();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 获取到与聊天人的会话对象。
                EMConversation conversation = EMChatManager.getInstance().getConversation(roomId);
                // 创建一条文本消息
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                // 设置消息body
                message.setChatType(EMMessage.ChatType.ChatRoom);
                // The index runs from 0 to 8, so Util.chatContent needs at least 9 entries. The
                // sender index runs from 0 to 18, so Util.userName needs at least 19.
                TextMessageBody txtBody = new TextMessageBody(Util.chatContent[random.nextInt(9)]);
                message.addBody(txtBody);
                // 设置接收人
                message.setReceipt(roomId);
                message.setAttribute("userName", Util.userName[random.nextInt(19)]);
                message.setAttribute("type", "chat");
                // 把消息加入到此会话对象中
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
     * Schedules repeated praise CMD messages to roomId, the first after 1000 ms. The period is a
     * random multiple of 5000 ms, picked once, and each message has the same action and "praise"
     * attribute as sendPraiseMessage.
     */
    private void sendRadomPraiseMessage(final String roomId) {
        timer = new Timer();
        final Random random = new Random();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
                String action = "com.seltavel.Action.Praise";
                CmdMessageBody cmdBody = new CmdMessageBody(action);
                cmdMsg.setReceipt(roomId);
                cmdMsg.setAttribute("praise", "praise");
                cmdMsg.addBody(cmdBody);
                EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int i, final String s) {

                    }
                });
            }
        }, 1000, random.nextInt(10) * 5000);
    }
}
