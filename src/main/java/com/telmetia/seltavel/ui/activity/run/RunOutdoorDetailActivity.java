/*
 * Shows the details of one run on three swipeable pages (route, pace and altitude) and lets the
 * user share or delete the run. On start the same argument bundle goes to all three fragments. For
 * a run that is not just finished, the code loads the share info, then fills the track with paces
 * and points, taken from a per-user disk cache or from the network. The counter requset gates
 * upTrack so the fragments are refreshed only once both the pace and the point sources have
 * settled. Sharing is a two-step handshake: a list click asks PathFragment for an image through
 * myHandler, and message type 3 then calls share for the chosen platform.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.run.RunShareInfo;
import com.telmetia.seltavel.bean.querybean.run.TrackPoints;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.fragment.run.AltitudeFragment;
import com.telmetia.seltavel.ui.fragment.run.AltitudeFragment_;
import com.telmetia.seltavel.ui.fragment.run.PaceFragment;
import com.telmetia.seltavel.ui.fragment.run.PaceFragment_;
import com.telmetia.seltavel.ui.fragment.run.PathFragment;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.ui.view.IndexViewPager;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_outdoor_detail_activity)
public class RunOutdoorDetailActivity extends FragmentActivity {

    /**
     * Cache keys, made per user in initView when the run is not just finished; e.g. user ID "u7"
     * gives "cache_trackpace_u7" and "cache_trackpoint_u7".
     */
    private String CACHE_TRACKPACE = "cache_trackpace";
    private String CACHE_TRACKPOINT = "cache_trackpoint";

    @ViewById(R.id.pager)
    IndexViewPager mPager;
    @ViewById(R.id.run_tab)
    RadioGroup mRadioGroup;
    @ViewById(R.id.titleRightLayout)
    LinearLayout titleRightLayout;
    @ViewById(R.id.camera)
    ImageView cameraBtn;
    @ViewById(R.id.actionbar_title)
    TextView actionbar_title;
    @ViewById(R.id.mock_action_bar)
    View mock_action_bar;
    @ViewById(R.id.icon_nav_delete)
    ImageView icon_nav_delete;
    @ViewById(R.id.icon_nav_btn)
    ImageView icon_nav_btn;

    /**
     * Run shown on every page; its getUserID value is the identifier passed to the share-info,
     * pace, point and delete requests, and showShare overwrites it.
     */
    @Extra
    Track track;

    @Extra
    String runId;

    @Extra
    boolean isFinishRun;

    @Extra
    boolean isFeed;

    @Extra
    boolean isOutDoor;

    @Extra
    String comeFrom;

    /**
     * Bound to the same view id as icon_nav_btn, so both fields refer to the one button.
     */
    @ViewById(R.id.icon_nav_btn)
    ImageView mNavBtn;

    /**
     * Pages in adapter order: route at 0, pace at 1, altitude at 2, matching the indexes the radio
     * listener selects.
     */
    private List<Fragment> fragmentPagers = new ArrayList<Fragment>();
    MyPagerAdapter mPagerAdapter;

    PaceFragment paceF;
    PathFragment pathF;
    AltitudeFragment altitudeFragment;
    /**
     * Only one waiting dialog is tracked; showWaitingDialog replaces the reference and
     * dismisWaitingDialog clears it.
     */
    private WaitingDialog waitingDialog = null;
    /**
     * Counts how many of the two track sources (paces, points) have settled, whether loaded,
     * fetched, failed or skipped offline; upTrack acts only when it is exactly 2.
     */
    int requset = 0;

    /**
     * These defaults come from the logged-in user; a matching intent extra, when present, replaces
     * them.
     */
    @Extra
    String userName = UserManager.getInstance().getUser().getName();
    @Extra
    String userUrl = UserManager.getInstance().getUser().getImageUrl();
    @Extra
    String userUUID = UserManager.getInstance().getUser().getUserUUID();

    /**
     * Incremented on every initCache call; the cache load starts only on the call that brings it
     * to 3.
     */
    private int readyCount;

    /**
     * Null until getShareInfo succeeds; share reads its url, title, summary and photo without a
     * null check, so the share menu is only shown once this is set.
     */
    public RunShareInfo runShareInfo;

    private SeltavelCache mCache;
    private AudioManager mAudioManager;

    private ShowSharePopupView popupWindow;
    /**
     * Local file path of the last share image; share and message type 3 set it, the WeChat retry
     * reuses it, and onDestroy deletes the file.
     */
    private String shareImgUrl;
    /**
     * Created first in init because initData passes it to pathF and the cache thread posts to it.
     */
    private MyHandler myHandler;
    /**
     * Retry guard for WeChat: 0 allows one retry with the default image, 1 means the retry was
     * already used; message type 3 resets it for each new share.
     */
    private int wechatShareCount;

    /**
     * Runs once the views are bound; hides the right-hand title buttons for runs opened from a
     * feed.
     */
    @AfterViews
    void init() {
        myHandler = new MyHandler(this);
        mCache = SeltavelCache.get(MainApplication.getInstance());
        if (isFeed) {
            titleRightLayout.setVisibility(View.GONE);
        }
        initView();
    }

    /**
     * For a just-finished run the action bar, share and camera buttons stay hidden and no track
     * data is loaded here; otherwise the cache keys are suffixed before initCache so reads and
     * writes use the per-user keys.
     */
    private void initView() {
        if (isFinishRun) {
            mock_action_bar.setVisibility(View.GONE);
        }
        initData();
        if (isFinishRun) {
            mNavBtn.setVisibility(View.GONE);
            cameraBtn.setVisibility(View.GONE);
        } else {
            // Must happen before initCache, which reads these keys from its worker thread.
            CACHE_TRACKPACE += "_" + track.getUserID();
            CACHE_TRACKPOINT += "_" + track.getUserID();
            initCache();
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Reads both cached JSON blobs off the main thread and posts the result to myHandler: type 1
     * with the parsed lists when both entries exist, type 2 when either is missing, so the main
     * thread then fetches both from the network.
     */
    public void initCache() {
        readyCount++;
        if (readyCount == 3) {
            new Thread() {
                @Override
                public void run() {
                    JSONObject jsonObject = mCache.getAsJSONObject(CACHE_TRACKPACE);
                    JSONObject jsonObject1 = mCache.getAsJSONObject(CACHE_TRACKPOINT);
                    // Both entries must be present; if only one was cached, both sources are
                    // requested again through message type 2.
                    if (jsonObject != null && jsonObject1 != null) {
                        JavaType javaType = RunQManager.mapper.getTypeFactory().constructParametricType(
                                Page.class, TrackPace.class);
                        List<TrackPace> pacelist = null;
                        // If Jackson fails to parse the page, pacelist stays null and the handler
                        // falls back to getPace for paces only.
                        try {
                            Page<TrackPace> pages = RunQManager.mapper.readValue(jsonObject.toString(), javaType);
                            pacelist = pages.getContent();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        TrackPoints tp = gson.fromJson(jsonObject1.toString(), new TypeToken<TrackPoints>() {
                        }.getType());
                        List<TrackPoint> trackPoints = tp.getTracks();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pacelist", (ArrayList<TrackPace>) pacelist);
                        bundle.putSerializable("trackPoints", (ArrayList<TrackPoint>) trackPoints);
                        // The lists travel in a Bundle as Serializable so the handler can apply
                        // them on the main thread, where track and the fragments are touched.
                        Message message = myHandler.obtainMessage(MyHandler.MESSAGE_TYPE_1);
                        message.setData(bundle);
                        myHandler.sendMessage(message);
                    } else {
                        myHandler.sendEmptyMessage(MyHandler.MESSAGE_TYPE_2);
                    }
                }
            }.start();
        }
    }

    /**
     * Switches the screen from just-finished mode into normal mode once the run has an id: the id
     * is stored through setUserId so later share, delete and data requests use it, and the hidden
     * action bar buttons are shown.
     */
    public void showShare(String runId) {
        isFinishRun = false;
        track.setUserId(runId);
        mock_action_bar.setVisibility(View.VISIBLE);
        mNavBtn.setVisibility(View.VISIBLE);
        cameraBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one shared argument bundle and gives it to all three fragments, so each sees the same
     * track, flags and user fields.
     */
    void initData() {
        // With three pages, keeping two off-screen keeps every fragment alive, so the upTrack
        // calls always reach created fragments.
        mPager.setOffscreenPageLimit(2);
        mPager.setFocusableInTouchMode(false);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // Fragments are created only when missing, but each call appends them to fragmentPagers
        // again.
        if (pathF == null) {
            pathF = new PathFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("track", track);
        bundle.putBoolean("isOutDoor", isOutDoor);
        bundle.putBoolean("isFinishRun", isFinishRun);
        bundle.putString("userName", userName);
        bundle.putString("userUrl", userUrl);
        bundle.putString("userUUID", userUUID);
        bundle.putString("comeFrom", comeFrom);
        pathF.setArguments(bundle);
        fragmentPagers.add(pathF);
        pathF.getShareInfoHandler(myHandler);

        if (paceF == null) {
            paceF = new PaceFragment_();
        }
        paceF.setArguments(bundle);
        fragmentPagers.add(paceF);
        if (altitudeFragment == null) {
            altitudeFragment = new AltitudeFragment_();
        }
        altitudeFragment.setArguments(bundle);
        fragmentPagers.add(altitudeFragment);

        // The adapter is set only after all three fragments are in the list, since getCount reads
        // its size.
        mPager.setAdapter(mPagerAdapter);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pace) {
                    mPager.setCurrentItem(1);
                    paceF.startAnimation();
                } else if (checkedId == R.id.altitude) {
                    mPager.setCurrentItem(2);
                    altitudeFragment.startAnimation();
                } else {
                    mPager.setCurrentItem(0);
                }
            }
        });
        // Checking the route tab fires the listener above, which selects page 0 at start.
        mRadioGroup.check(R.id.path);
        // Share info is fetched up front so the share button can open the menu at once.
        if (!isFinishRun) {
            getShareInfo();
        }
    }

    /**
     * Pushes the filled track to all three fragments once both sources are done; e.g. cached paces
     * make requset 1, a failed point request makes it 2, and only then do the fragments update.
     */
    private void upTrack() {
        if (requset == 2) {
            pathF.upTrack(track);
            paceF.upTrack(track);
            altitudeFragment.upTrack(track);
        }
    }

    @Click({R.id.backBtn, R.id.camera, R.id.icon_nav_delete, R.id.icon_nav_btn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.camera:
                if (pathF != null) {
                    pathF.gotoWaterActivity();
                }

                break;
            case R.id.icon_nav_btn:
                // Without share info the first tap only fetches it; the user taps again after it
                // arrives to see the menu.
                if (runShareInfo == null) {
                    getShareInfo();
                } else {
                    showSharePopu();
                }

                break;
            case R.id.icon_nav_delete:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the share menu at the bottom of the main layout with the QQ, QZone and Weibo entries
     * turned on; item clicks go to itemsOnClick.
     */
    private void showSharePopu() {

        popupWindow = new ShowSharePopupView(this, itemsOnClick);
        popupWindow.showAtLocation((View) findViewById(R.id.runoutdoor_main_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.setToWeibo(true);
        popupWindow.showShare();
    }

    /**
     * Does not share directly: it asks pathF for a share image and passes myHandler and the item
     * position, so the result comes back as message type 3 and reaches share with that position.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String mRunUUid = track.getUserID();
            // A null run id means the run has no server record yet, so sharing stops here with a
            // failure toast and the menu stays open.
            if (mRunUUid == null) {
                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            } else {
                popupWindow.dismiss();
                MobclickAgent.onEvent(RunOutdoorDetailActivity.this, "7");
                // Positions map to platforms in share: 0 WeChat, 1 WeChat Moments, 2 Sina Weibo, 3
                // QQ, 4 QZone; all but Moments request the image with resource 0.
                switch (position) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                        pathF.getShareImgUrl(0, myHandler, position);
                        break;
                    // WeChat Moments shares the image with the QR code
                    case 1:
                        pathF.getShareImgUrl(R.drawable.seltavel_qr, myHandler, position);
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * Asks for confirmation before deleting; just-finished runs are only in the local database,
     * while others are deleted on the server.
     */
    private void showConfirmDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("您确定要删除本条运动记录吗?")
                .negativeText(R.string.no).positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (track != null) {
                    // Local delete by database id; the caller gets delete=true and the id as text,
                    // or "" when the id is null.
                    if (isFinishRun) {
                        TrackDb.getInstance().delete(track.getId());
                        Intent intent = new Intent();
                        intent.putExtra("delete", true);
                        intent.putExtra("trackID",
                                track.getId() == null ? "" : String.valueOf(track.getId()));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        deleteRecord();
                    }
                }
            }
        }).build().show(getFragmentManager(), "deletetrack");
    }

    /**
     * Shown only when leaving a just-finished run opened from the running screen; only the
     * positive button has a listener here, and it returns the upload state from pathF before
     * finishing.
     */
    private void showBackTipsDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder().text("是否放弃上传本次记录（该条运动记录已保存在本地)").negativeText(R.string.no).positiveText(R.string.yes).positiveLinstner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (track != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isUploaded", pathF.isUploaded);
                    intent.putExtra("trackID",
                            track.getId() == null ? "" : String.valueOf(track.getId()));
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        }).build().show(getFragmentManager(), "cancelUpLoad");
    }

    /**
     * 删除运动记录
     */
    private void deleteRecord() {
        // The result sent back on success uses track.getUserID() as trackID, not the database id
        // used in the local delete path; a failure only toasts and keeps the screen open.
        RunQManager.getInstance().deleteRunRecord(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Intent intent = new Intent();
                intent.putExtra("delete", true);
                intent.putExtra("trackID",
                        track.getUserID());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                ToastUtils.showToast("删除失败", Toast.LENGTH_SHORT);
            }
        }, track.getUserID(), userUUID);
    }


    /**
     * Fills the track's paces; with no network it toasts and still counts the source as settled,
     * so upTrack can fire once points are done.
     */
    public void getPace() {
        if (!SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            ToastUtils.showToast("网络连接失败，请打开网络再连接！", Toast.LENGTH_LONG);
            requset++;
            upTrack();
        } else {
            RunQManager.getInstance().getPaces(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The parsed pages are read from RunQManager's mRunPaceResponse rather than
                    // from jsonObject; the raw JSON is then cached so the next visit can skip the
                    // request.
                    List<TrackPace> pacelist = RunQManager.getInstance().mRunPaceResponse.getContent();
                    Log.d("配速列表", pacelist.toString());
                    track.setTrackPaces(pacelist);
                    requset++;
                    upTrack();
                    // Replaces any earlier cache entry for this key with the fresh response.
                    if (mCache != null && mCache.getAsJSONObject(CACHE_TRACKPACE) != null) {
                        mCache.remove(CACHE_TRACKPACE);
                    }
                    if (mCache != null) {
                        mCache.put(CACHE_TRACKPACE, jsonObject);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    requset++;
                    upTrack();
                }
            }, 0, track.getUserID(), userUUID, 10000);
        }

    }

    /**
     * Same flow as getPace for track points, except the response is parsed here with Gson into
     * TrackPoints and then cached under the point key.
     */
    public void getPoint() {
        if (!SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            ToastUtils.showToast("网络连接失败，请打开网络再连接！", Toast.LENGTH_LONG);
            requset++;
            upTrack();
        } else {
            RunQManager.getInstance().getTrackPoint(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Gson gson = new Gson();
                    TrackPoints tp = gson.fromJson(jsonObject.toString(), new TypeToken<TrackPoints>() {
                    }.getType());
                    List<TrackPoint> trackPoints = tp.getTracks();
                    track.setTrackPoints(trackPoints);
                    requset++;
                    upTrack();
                    if (mCache != null && mCache.getAsJSONObject(CACHE_TRACKPOINT) != null) {
                        mCache.remove(CACHE_TRACKPOINT);
                    }
                    if (mCache != null) {
                        mCache.put(CACHE_TRACKPOINT, jsonObject);
                    }

                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    requset++;
                    upTrack();
                }
            }, track.getUserID(), "");
        }

    }

    /**
     * 获取分享信息
     */
    private void getShareInfo() {
        // The dialog is cancelable, so the user can dismiss it while the request is still running.
        showWaitingDialog("", true);
        RunQManager.getInstance().getRunShareInfo(null, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Skips the update when the activity is already closing, since the dialog and
                // pathF belong to it.
                if (!isFinishing()) {
                    runShareInfo = RunQManager.getInstance().runShareInfo;
                    dismisWaitingDialog();
                    if (pathF != null) {
                        pathF.setShareinfo(runShareInfo.share_title);
                    }
                }

            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                dismisWaitingDialog();
                ToastUtils.showToast("获取分享信息失败", Toast.LENGTH_SHORT);
            }
        },
                UserManager.getInstance().getUser().getUserUUID(), track.getUserID());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share image is a temporary file; it is deleted on a separate thread so file I/O does
        // not block the main thread during teardown.
        if (shareImgUrl != null && !shareImgUrl.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    File file = new File(shareImgUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }.start();

        }

    }

    /**
     * Both the system back path and the title back button go through setBack.
     */
    @Override
    public void onBackPressed() {
        setBack();
    }

    /**
     * Back is consumed after setBack; the volume keys change the music stream by one step each,
     * with flag 1 (FLAG_SHOW_UI) showing the volume panel, and are consumed too; any other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBack();
        } else {
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1,
                            1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1,
                            1);
                    return true;

                default:
                    break;
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Three cases in order: on the route page with the action bar hidden (as setTabVisiable leaves
     * it), back restores the bar and closes the route detail view instead of leaving; a
     * just-finished run opened from running asks for confirmation; otherwise the screen returns
     * the upload state and finishes.
     */
    private void setBack() {
        if (mPager.getCurrentItem() == 0 && !isFinishRun && mock_action_bar.getVisibility() == View.GONE) {
            mock_action_bar.setVisibility(View.VISIBLE);
            icon_nav_delete.setVisibility(View.VISIBLE);
            icon_nav_btn.setVisibility(View.VISIBLE);
            pathF.setDetailViewVisiable(View.GONE);
            actionbar_title.setText(R.string.run_data);
        } else if (isFinishRun && comeFrom != null && comeFrom.equals("running")) {
            showBackTipsDialog();
        } else {
            // Without a track no result is set, so the caller gets the default result.
            if (track != null) {
                Intent intent = new Intent();
                intent.putExtra("isUploaded", pathF.isUploaded);
                intent.putExtra("trackID",
                        track.getId() == null ? "" : String.valueOf(track.getId()));
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * Share callbacks post here: 0 shows a success toast, 1 a failure toast, 2 repeats the WeChat
     * share with the default image and the same shareImgUrl.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
            } else if (msg.what == 1) {
                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            } else if (msg.what == 2) {
                share(0, shareImgUrl, true);
            }
        }
    };

    /**
     * Hides or shows the action bar and both its buttons and sets the detail title; setBack undoes
     * the hidden state and restores the run data title.
     */
    public void setTabVisiable(int visiable) {
        mock_action_bar.setVisibility(visiable);
        icon_nav_delete.setVisibility(visiable);
        icon_nav_btn.setVisibility(visiable);
        actionbar_title.setText(R.string.line_detail);
    }

    /**
     * Sends runShareInfo to the chosen platform; shareImgUrl is stored first so the WeChat retry
     * and onDestroy use the same file. isDefaultImg affects only the WeChat case.
     */
    private void share(int position, String shareImgUrl, boolean isDefaultImg) {
        this.shareImgUrl = shareImgUrl;
        String url = runShareInfo.share_url;
        String title = runShareInfo.share_title;
        String content = runShareInfo.share_summary;
        switch (position) {
            case 0:
                Wechat.ShareParams spWechat = new Wechat.ShareParams();
                spWechat.setTitle(title);
                spWechat.setUrl(url);
                // WeChat uses the server photo when there is one and a fresh share, and the
                // bundled default image otherwise or on retry.
                if (!isDefaultImg) {
                    if (!TextUtils.isEmpty(runShareInfo.share_photo)) {
                        spWechat.setImageUrl(runShareInfo.share_photo);
                    } else {
                        spWechat.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));
                    }
                } else {
                    spWechat.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.share_default));

                }
                spWechat.setText(content);
                spWechat.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                boolean valid = wechat.isClientValid();
                if (valid) {
                    // Only errors are acted on; the first error triggers one retry through handler
                    // message 2, and a second error resets the counter so the next share gets its
                    // own retry.
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // retry once with the default image
                            if (wechatShareCount == 0) {
                                wechatShareCount++;
                                handler.sendEmptyMessage(2);
                            } else {
                                wechatShareCount = 0;
                            }

                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                    wechat.share(spWechat);
                } else {
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }
                break;
            // Moments shares the local image file alone, as an image rather than a web page, with
            // no result listener.
            case 1:
                WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                sps.setUrl(url);
                sps.setImagePath(shareImgUrl);
                sps.setShareType(Platform.SHARE_IMAGE);
                Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                boolean b = wechatmoment.isClientValid();
                if (b) {
                    wechatmoment.share(sps);
                } else {
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }
                break;
            case 2:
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
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Weibo results go through handler, which shows a success or failure toast.
                sina.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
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
                sina.share(spSina);
                break;

            case 3:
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
                // QQ and QZone shares set no listener, so their results show no toast.
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(spQ);
                break;
            // QZone is sent with QQ share params plus site name and site url, through the QZone
            // platform.
            case 4:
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
                spQZ.setSite("约跑");
                spQZ.setSiteUrl(url);
                Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                qZ.share(spQZ);
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a new dialog and overwrites waitingDialog, so only the latest one can be
     * closed by dismisWaitingDialog.
     */
    public void showWaitingDialog(String msg, boolean iscancel) {
        WaitingDialog.Builder builder = new WaitingDialog.Builder(
                RunOutdoorDetailActivity.this);
        builder.setMsg(msg);
        builder.setCancelable(iscancel);
        waitingDialog = builder.create();
        waitingDialog.show();
    }

    /**
     * Safe to call twice: the null check and reset make a second call do nothing.
     */
    public void dismisWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

    /**
     * Serves pages straight from fragmentPagers, so the page count and order follow that list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentPagers.get(position);
        }

        @Override
        public int getCount() {
            return fragmentPagers.size();
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * destroyed activity alive; messages that arrive after it is collected are dropped.
     */
    static class MyHandler extends Handler {
        public static final int MESSAGE_TYPE_1 = 1;
        public static final int MESSAGE_TYPE_2 = 2;
        public static final int MESSAGE_TYPE_3 = 3;
        public static final int MESSAGE_TYPE_4 = 4;
        private WeakReference<RunOutdoorDetailActivity> reference;

        public MyHandler(RunOutdoorDetailActivity activity) {
            reference = new WeakReference<RunOutdoorDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RunOutdoorDetailActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Each source is handled on its own: a non-empty cached list is applied and
                    // counted toward requset, while a null or empty one is fetched again, so
                    // requset still reaches 2 once both settle.
                    case MESSAGE_TYPE_1:
                        Bundle bundle = msg.getData();
                        Serializable object = bundle.getSerializable("pacelist");
                        Serializable object1 = bundle.getSerializable("trackPoints");
                        if (object != null) {
                            @SuppressWarnings("unchecked")
                            List<TrackPace> pacelist = (List<TrackPace>) object;
                            if (pacelist != null && pacelist.size() > 0) {
                                activity.track.setTrackPaces(pacelist);
                                activity.requset++;
                                activity.upTrack();
                            } else {
                                activity.getPace();
                            }
                        } else {
                            activity.getPace();
                        }
                        if (object1 != null) {
                            @SuppressWarnings("unchecked")
                            List<TrackPoint> trackPoints = (List<TrackPoint>) object1;
                            if (trackPoints != null && trackPoints.size() > 0) {
                                activity.track.setTrackPoints(trackPoints);
                                activity.requset++;
                                activity.upTrack();
                            } else {
                                activity.getPoint();
                            }
                        } else {
                            activity.getPoint();
                        }
                        break;
                    // Cache miss: both sources come from the network, and each request bumps
                    // requset when it completes.
                    case MESSAGE_TYPE_2:
                        activity.getPace();
                        activity.getPoint();
                        break;
                    // Share image is ready: its path and the menu position come in the bundle, the
                    // WeChat retry counter is reset, and share runs with the real image.
                    case MESSAGE_TYPE_3:
                        Bundle bundle1 = msg.getData();
                        activity.shareImgUrl = bundle1.getString("shareImgUrl");
                        int position = bundle1.getInt("position");
                        activity.wechatShareCount = 0;
                        activity.share(position, activity.shareImgUrl, false);
                        break;
                    // Fetches the share info again when asked through myHandler.
                    case MESSAGE_TYPE_4:
                        activity.getShareInfo();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
