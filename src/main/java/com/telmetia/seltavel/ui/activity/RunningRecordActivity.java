/*
 * Shows one user's run history and uploads the signed-in user's locally stored tracks on request.
 * Server runs are fetched page by page; for the user's own history, tracks still stored locally
 * are listed first. loadData rebuilds the adapter from the shared list after each server page, and
 * a sequence number drops responses made stale by a refresh. The upload button builds a form for
 * each local track and posts it. On success the local row and image are deleted and an event is
 * posted that reloads the list. A counter of outstanding work keeps the upload flag and spinner on
 * until the batch and every post have reported back.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.Paces;
import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.bean.querybean.run.RunRecordForm;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.run.RunIndoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity_;
import com.telmetia.seltavel.ui.adapter.RunRecordListAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshRecord;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_record_activity)
public class RunningRecordActivity extends BaseActionBarActivity {
    @ViewById(R.id.record_list)
    LoadMoreListView mListView;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @ViewById
    ProgressBar uploading;
    @ViewById
    Button allupload;
    @ViewById
    TextView record_tv;
    @ViewById
    RelativeLayout record_layout;

    /**
     * The next server page to request. It is set to 0 for a full reload and advanced only after a
     * page loads.
     */
    int mPage;
    RunRecordListAdapter mAdapter;
    /**
     * The rows shown in the list: local unsent tracks first, then every server page loaded so far,
     * in the order fetched. It is rebuilt whenever mPage is 0.
     */
    List<Track> list;
    List<RunEntry> runlist;

    /**
     * The initializers supply the signed-in user's values as defaults. An intent extra with the
     * same name may replace them so that another user's history is shown.
     */
    @Extra
    String userUUID = UserManager.getInstance().getUser().getUserUUID();

    @Extra
    String userName = UserManager.getInstance().getUser().getName();

    @Extra
    String userUrl = UserManager.getInstance().getUser().getImageUrl();

    boolean isUpload = false;
    /**
     * Counts upload work still in flight: one for the batch itself plus one for each posted track.
     */
    final AtomicInteger mPendingUploads = new AtomicInteger();
    /**
     * Raised for each page-0 load. Responses carrying an older value are ignored.
     */
    int mLoadSeq;


    @AfterViews
    void init() {
        // The check is needed because EventBus rejects a second registration of the same
        // subscriber. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Another user's history, or no signed-in user, gets that user's name as the title. The
        // user's own history gets the fixed running-record title.
        if (userUUID == null
                || UserManager.getInstance().getUser() == null
                || UserManager.getInstance().getUser().getUserUUID() == null
                || !userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
            setActionBarTitle(userName);
        } else {
            setActionBarTitle(getResources().getString(R.string.running_record));
        }


        swip.setColorSchemeResources(android.R.color.holo_orange_light,android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
				// Pull to refresh reloads from page 0. Load-more keeps mPage, so it asks for the
				// next page.
				mPage = 0;
                swip.setRefreshing(true);
                loadData();
            }
        });

        mAdapter = new RunRecordListAdapter(this,getSupportFragmentManager(), userName, userUrl);
        mListView.setAdapter(mAdapter);

        mPage = 0;
        mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });

        loadData();
    }

    @ItemClick(R.id.record_list)
    protected void onItemClick(int position) {
        // Tracks at PedometerManager.PLACE open the indoor detail screen; all others open the
        // outdoor one.
        if (position < list.size() && position >= 0 && list.size() != 0) {
            boolean isOutDoor;
            if (list.get(position).getPlace().equals(PedometerManager.PLACE)) {
                isOutDoor = false;
            }else{
                isOutDoor = true;
            }
            boolean isFinishRun = false;
            Intent intent;
            if (isOutDoor) {
                intent = new Intent(this, RunOutdoorDetailActivity_.class);
            }else{
                intent = new Intent(this, RunIndoorDetailActivity_.class);
            }
            // Upload 0 marks a local track that has not been sent. Server rows are built with 1 in
            // loadData, so they open without the finish-run flag.
            if (list.get(position).getUpload()==0) {
                isFinishRun = true;
            }
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName);
            bundle.putString("userUrl", userUrl);
            bundle.putString("userUUID", userUUID);
            bundle.putSerializable("track", list.get(position));
            intent.putExtras(bundle);
            intent.putExtra("isFinishRun", isFinishRun);
            intent.putExtra("isOutDoor", isOutDoor);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted after each successful upload, so the list reloads from page 0 with that track gone
     * from the local part.
     */
    public void onEventMainThread(EventRefreshRecord eventRefreshRecord) {
        mPage = 0;
        loadData();
    }

    private void loadData() {
        // For another user, or with no signed-in user, only server data is shown and local unsent
        // tracks are not read.
        if (userUUID == null
                || UserManager.getInstance().getUser() == null
                || !userUUID.equals(UserManager.getInstance().getUser().getUserUUID())) {
            //他人不查本地
            if (mPage == 0)
                list = new ArrayList<>();
        }else {
            //本人查询本地未上传
            if (mPage == 0) {
                // For the user's own history, page 0 starts from the local unsent tracks in the
                // order the database query returns them, and shows the upload bar with their
                // count.
                mAdapter.clear();
                if (list != null) {
                    list.clear();
                }
                list = TrackDb.getInstance().queryAllDescByBeginTimeFromDb();
                //未上传的显示上传全部记录控件
                if (list != null && list.size() > 0) {
                    record_tv.setText(list.size() + "条未上传的运动记录");
                    record_layout.setVisibility(View.VISIBLE);
                    mAdapter.addList(list);
                } else {
                    record_layout.setVisibility(View.GONE);
                }
            }
        }
        // A page-0 load takes a new sequence number, and later pages reuse the current one, so a
        // response is dropped if a refresh started after its request. For example, page 1 is
        // requested with seq 3, a refresh then raises it to 4, and the page-1 response is ignored
        // when it arrives.
        final int seq = mPage == 0 ? ++mLoadSeq : mLoadSeq;
        RunQManager.getInstance().getRuns(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (seq != mLoadSeq)
                    return;
                if (swip.isShown())
                    swip.setRefreshing(false);
                //清空内存列表
                if (mAdapter != null)
                    mAdapter.clear();
                // The adapter was cleared above and is refilled with the whole list. The list
                // already holds the local tracks and earlier pages, and this page's tracks are
                // appended to it.
                runlist = RunQManager.getInstance().mRunResponse.getContent();
                if (runlist != null) {
                    if (list == null)
                        list = new ArrayList<>();
                    for (RunEntry mRunEntry : runlist) {
                        Track track = new Track();
                        track.setMovingDistance(mRunEntry.getDistance());
                        // Server seconds become milliseconds, the unit that postAllUpload divides
                        // back out.
                        track.setSimulateTime(mRunEntry.getTotalSeconds() * 1000);
                        track.setEndTime(mRunEntry.getCreateTime());
                        track.setDescription(mRunEntry.getDescription());
                        track.setRunTrackImage(mRunEntry.getImg());
                        track.setLocation(mRunEntry.getLocation());
                        track.setUpload(1);
                        track.setUserId(mRunEntry.getId());
                        track.setConsumeCalorie(mRunEntry.getTotalCalories());
                        track.setUniqueMack(mRunEntry.getPace());
                        if (mRunEntry.getStepNumber() != null) {
                            track.setStepNumber(mRunEntry.getStepNumber());
                        }
                        // Run type RUNNING maps to the outdoor place, and any other type maps to
                        // the pedometer place that onItemClick treats as indoor.
                        track.setPlace(mRunEntry.getRunType().equals("RUNNING") ? TrackManager.PLACE : PedometerManager.PLACE);
                        list.add(track);
                    }
                    mAdapter.addList(list);
                }
                // Page 0 reattaches the adapter; later pages only notify it of the change.
                if (mPage == 0) {
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // mPage advances only on success, so after a failure the next load requests the
                // same page again.
                mPage++;
                mListView.onLoadComplete();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int code, JSONObject json) {
                // A failure only stops the spinners; the list and mPage stay as they were.
                if (swip.isShown())
                    swip.setRefreshing(false);
                mListView.onLoadComplete();
            }
        }, mPage,userUUID);
    }

    @Click(R.id.allupload)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.allupload:
                // isUpload keeps a second tap from starting another batch while one is running. It
                // is cleared once the batch and all of its posts have finished.
                if (isUpload) {
                    Toast.makeText(RunningRecordActivity.this, "记录上传中……", Toast.LENGTH_SHORT).show();
                    return;
                }
                isUpload = true;
                // The count held for the batch keeps finishUpload from clearing the flag while
                // posts are still being queued. onResult releases it after the whole track list
                // has been walked.
                mPendingUploads.set(1);
                uploading.setVisibility(View.VISIBLE);
                new SeltavelBackgroundTask<String>(this) {
                    @Override
                    protected String onRun() {
                        // Reads the local tracks again at tap time rather than using the displayed
                        // list.
                        postAllUpload(TrackDb.getInstance().queryAllDescByBeginTimeFromDb());
                        return null;
                    }

                    @Override
                    protected void onResult(String result) {
                        // Reloads page 0 so the list shows what is still local, then releases the
                        // batch's count.
                        mPage = 0;
                        loadData();
                        finishUpload();
                    }
                }.start();
                break;
        }
    }

    private void postAllUpload(List<Track> trackList) {
        for (final Track track : trackList) {
            if (track == null) {
                // A null entry stops the whole batch. Tracks after it are not sent.
                break;
            }
            // A first mini pace under 160000 ms is treated as too fast. The track is skipped and
            // stays in the database; for example, a first segment of 150000 ms is skipped.
            if ((track != null && track.getMiniTrackPaces(track.getId()) != null && track.getMiniTrackPaces(track.getId()).size() > 0
                    && track.getMiniTrackPaces(track.getId()).get(0).getTime() < 160 * 1000)) {
                ToastUtils.showToast("亲,您的速度超过正常人的跑步速度，不能为您保存数据。", Toast.LENGTH_LONG);
                continue;
            }
            boolean isOutDoor;
            // Outdoor tracks are those at TrackManager's place. This choice decides the image, the
            // step count and how postRuns sends the form.
            if (track.getPlace().equals(TrackManager.getInstance().PLACE)) {
                isOutDoor = true;
            }else {
                isOutDoor = false;
            }

            // These are whole seconds and kilometres. The speed is km/h, for example 5 km in 1500
            // s gives 12.0. If simulateTime is 0, the speed is sent as 0.
            long simulateTime = track.getSimulateTime() / 1000;
            // Example of the rounding below: 5.4356 km is sent as 5.44, while the average speed
            // uses the unrounded distance.
            Double mDistance = track.getMovingDistance() / 1000.0;
            Double speed = simulateTime > 0 ? mDistance * 3600 / simulateTime : 0.0;
            //保留2位小数，四舍五入
            double mDistance2 = new BigDecimal(mDistance)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            RunRecordForm runForm = new RunRecordForm();

            runForm.setStartAt(track.getBeginTime());
            runForm.setEndAt(track.getEndTime());
            runForm.setFastedSpeed(0d);
            runForm.setTotalSeconds((int) simulateTime);
            runForm.setDistance(mDistance2);
            runForm.setAvgSpeed(speed);
            runForm.setTotalCalories(track.getConsumeCalorie());
            runForm.setComment(track.getDescription());
            runForm.setLocation(track.getLocation());

            if (isOutDoor) {
                if (!TextUtils.isEmpty(track.getRunTrackImage())) {
                    runForm.setImage(BitMapUtils.bitmapToBase64(BitMapUtils.getLoacalBitmap(track.getRunTrackImage())));
                }else {
                    runForm.setImage("");
                }
                double stepRate;
                // Outdoor step counts are derived rather than recorded. Step length in metres is
                // height in centimetres times a gender rate, divided by 100. A 175 cm male gives
                // 0.72625 m, so 5000 m gives 6884 steps after truncation.
                if (UserManager.getInstance().getUser().getGender().equals("MALE")) {
                    stepRate = 0.415;
                }else if (UserManager.getInstance().getUser().getGender().equals("FEMALE")) {
                    stepRate = 0.413;
                }else {
                    stepRate = 0.414;
                }
                double stepLength = (float) (UserManager.getInstance().getUser().getHeight() * stepRate / 100);
                int stepNumber = (int) (track.getMovingDistance() / stepLength);
                runForm.setStepNumber(stepNumber);
            }else {
                // Indoor runs send the step count saved on the track.
                runForm.setStepNumber(track.getStepNumber());
            }

            /***************** 配速 ***************/
            //生成分段
            track.resetTrackPace();
            // Pace segments are rebuilt first. Each segment's time in milliseconds is then sent as
            // whole seconds, together with its start time.
            List<TrackPace> mPaceList;
            mPaceList = track.getTrackPacesById(track.getId());
            if (mPaceList != null) {
                List<Paces> paces = new ArrayList<>();
                for (int j = 0; j < mPaceList.size(); j++) {
                    Paces pac = new Paces();
                    pac.setPace(mPaceList.get(j).getTime() / 1000);
                    pac.setTimestamp(mPaceList.get(j).getStartTime());
                    paces.add(pac);
                }
                runForm.setPaces(paces);
            }
            /***************** 配速 ***************/

            /***************** 轨迹点 ***************/
            List<TrackPoint> mPointList;
            mPointList = track.getTrackPoints();
            if (mPointList != null) {
                runForm.setTracks(mPointList);
            }
            /***************** 轨迹点 ***************/
            //记录上传
            mPendingUploads.incrementAndGet();
            // The counter was raised just before posting, so even a quick callback cannot bring it
            // to zero while the batch is still being walked. Success removes the local image and
            // row and triggers a reload; failure keeps the track for a later upload.
            RunQManager.getInstance().postRuns(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject obj) {
                    ToastUtils.showToast("记录上传成功", 0);
                    deletePicture(track);
                    TrackDb.getInstance().delete(track.getId());
                    EventBus.getDefault().post(new EventRefreshRecord());
                    finishUpload();
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int code, JSONObject json) {
                    ToastUtils.showToast("记录上传失败", 0);
                    finishUpload();
                }
            }, runForm, isOutDoor);
        }
    }

    /**
     * Called once for each post result and once by the batch, and the flag and spinner clear only
     * on the last call. For example, two posted tracks give 1 + 2 = 3, and the two callbacks plus
     * onResult bring it to 0.
     */
    private void finishUpload() {
        if (mPendingUploads.decrementAndGet() == 0) {
            isUpload = false;
            uploading.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the track's stored route image. The result of delete is not checked, so a missing
     * file is ignored.
     */
    protected void deletePicture(Track track) {
        if (track != null) {
            if (track.getRunTrackImage() != null) {
                File file = new File(track.getRunTrackImage());
                file.delete();
            }
        }
    }
}
