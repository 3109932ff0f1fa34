/*
 * Uploads locally finished run tracks to the server, either as a background batch or one track at
 * a time with on-screen feedback. Both paths turn a Track into a RunRecordForm and hand it to
 * RunQManager.postRuns with a success listener and a fail listener. The form carries the distance
 * divided by 1000 and rounded to two places, the seconds, a step count gated by cadence,
 * per-kilometre paces and the track points. A track row is deleted from TrackDb when the upload
 * succeeds, or when the failure message matches one of two known strings. The batch path shares
 * size, uploadedCount and isUploading across its asynchronous replies, and countUploaded signals
 * when every track has been accounted for. The single path shows a WaitingDialog and reports
 * through an UploadRecordCallback.
 */
package com.telmetia.seltavel.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.Paces;
import com.telmetia.seltavel.bean.querybean.run.Run;
import com.telmetia.seltavel.bean.querybean.run.RunRecordForm;
import com.telmetia.seltavel.db.DbUploadUtil;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.event.EventRefreshRecordList;
import com.telmetia.seltavel.ui.interfaces.UploadRecordCallback;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传指定跑步的工具类
 */
public class UploadRecordUtils {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UploadRecordUtils instance;
    /**
     * Set together with instance in getInstance. Its week goal entry is removed after every server
     * reply in both upload paths.
     */
    private static SeltavelCache mCache;
    /**
     * Finished tracks loaded by upLoadAllRecord for the current batch.
     */
    private List<Track> trackList;
    /**
     * Number of tracks in the current batch. countUploaded compares the running count against it.
     */
    private int size; //上传所有记录使用的
    /**
     * Reset to 0 when a batch starts and raised once per track that is skipped or answered.
     */
    private int uploadedCount; //上传所有记录使用的
    /**
     * Set to true just before the background task is started. It is cleared when the count of
     * finished tracks reaches size, so a second upLoadAllRecord call is ignored while a batch is
     * still running.
     */
    public boolean isUploading = false; //上传所有记录使用的
    /**
     * Holds at most one dialog; showWaitingDialog replaces it and dismisWaitingDialog clears it.
     */
    private WaitingDialog waitingDialog = null; //上传中提示

    /**
     * Also loads mCache with the application context, so mCache stays null until this has been
     * called once.
     */
    public static UploadRecordUtils getInstance() {
        if (null == instance) {
            instance = new UploadRecordUtils();
            mCache = SeltavelCache.get(MainApplication.getInstance());
        }
        return instance;
    }


    /**
     * Starts a batch only when none is running, a user is logged in, and TrackDb returns at least
     * one finished track; otherwise it returns with no effect. The posting runs in
     * SeltavelBackgroundTask.onRun. onResult does nothing, and the end of the batch shows only as
     * isUploading going back to false.
     */
    public void upLoadAllRecord() {
        if (!isUploading) {
            if (UserManager.getInstance().getUser() == null)
                return;
            trackList = TrackDb.getInstance().queryAllFinish();

            if (trackList != null) {
                size = trackList.size();
                if (size == 0)
                    return;
            } else {
                return;
            }

            // The counter is reset before the flag is raised, so replies from this batch count
            // from zero.
            uploadedCount = 0;
            isUploading = true;
            new SeltavelBackgroundTask<String>(this) {

                @Override
                protected String onRun() {
                    postAllUpload(trackList);
                    return null;
                }

                @Override
                protected void onResult(String result) {
                }
            }.start();
        }
    }

    /**
     * 上传所有本地没有上传的记录
     */
    private void postAllUpload(final List<Track> tracks) {
        DbUploadUtil.getInstance().setIsUpload(false);
        for (final Track track : tracks) {
            if (null == track) {
                break;
            }

            // Outdoor when the track's place equals TrackManager's PLACE. This gates the step
            // count and is passed on to postRuns.
            boolean isOutDoor = track.getPlace().equals(TrackManager.getInstance().PLACE) ? true : false;

            // A null simulate time gives 0 seconds here, and the stepPace division further down
            // uses this value.
            final long time = track.getSimulateTime() == null ? 0 : track.getSimulateTime() / 1000;
            // A result under 0.1 skips the track without posting or deleting it, but still counts
            // it. A batch made only of short tracks therefore still ends with isUploading cleared.
            // For example, 80 becomes 0.08 and is skipped.
            final Double dis = track.getMovingDistance() / 1000.0;
            if (dis < 0.1) {
                if (countUploaded()) {
                    isUploading = false;
                }
                continue;
            }
            // Rounds half up to two decimals, e.g. 2.0067 becomes 2.01.
            final double alltotal = new BigDecimal(dis).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            RunRecordForm runForm = new RunRecordForm();
            runForm.setStartAt(track.getBeginTime());
            runForm.setEndAt(track.getEndTime());
            runForm.setFastedSpeed(0.0);
            runForm.setTotalSeconds((int) time);
            runForm.setDistance(alltotal);
            runForm.setAvgSpeed(0.0);
            runForm.setTotalCalories(track.getConsumeCalorie());
            runForm.setComment(track.getDescription());
            runForm.setLocation(track.getLocation());
            // Auto-share comes from the stored preference, defaulting to true. The single upload
            // takes this value from its caller instead.
            runForm.setAutoShare(PreferencesUtils.getBool(
                    "preferences_tag_share_to_group", true));

            // Steps per minute, using integer division. For example, 3000 steps over 1200 s gives
            // 60*3000/1200 = 150. A simulate time under 1 s gives a cadence of 0.
            int stepPace = time > 0 ? 60 * track.getStepNumber() / (int) time : 0;
            // Outdoors, the step count is set only when the cadence is above 50 steps per minute;
            // indoors it is always set.
            if (isOutDoor) {
                if (stepPace > 50)
                    runForm.setStepNumber(track.getStepNumber());
            } else {
                runForm.setStepNumber(track.getStepNumber());
            }

            track.resetTrackPace();
            List<TrackPace> mPaceList = track.getTrackPaces();
            if (mPaceList != null) {
                List<Paces> paces = new ArrayList<Paces>();
                // Each TrackPace maps to one Paces entry, with its time divided by 1000. Unlike
                // the single upload, no latitude, longitude or steps per minute are added here.
                for (int i = 0; i < mPaceList.size(); i++) {
                    Paces pac = new Paces();
                    pac.setPace(mPaceList.get(i).getTime() / 1000);
                    pac.setTimestamp(mPaceList.get(i).getStartTime());
                    pac.setTrackIndex(mPaceList.get(i).getTrackIndex());
                    pac.setKilometer(mPaceList.get(i).getKilometerNum());
                    paces.add(pac);
                }
                runForm.setPaces(paces);
            }

            List<TrackPoint> mPointList = track.getTrackPoints();
            if (mPointList != null) {
                int size = mPointList.size();
            }
            runForm.setTracks(mPointList);

            // Stride frequencies are attached only above 50 steps per minute, indoors or outdoors.
            if (stepPace > 50) {
                runForm.setStrideFrequencies(track.getStepList());
            }

            //开始上传
            RunQManager.getInstance().postRuns(null, new SeltaVelJsonRequest.SuccessListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Only after the server accepts the run is the local track removed.
                    TrackDb.getInstance().delete(track.getId());

                    // Only the reply that completes the count posts the list refresh event and
                    // ends the batch.
                    if (countUploaded()) {
                        EventBus.getDefault().post(new EventRefreshRecordList());
                        isUploading = false;
                    }
                    mCache.remove("cache_tag_week_goal");
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    // A failure deletes the local track only for the two known messages. Any other
                    // failure keeps the track for a later batch, but it still counts toward
                    // completing this one.
                    String msg = jsonObject.optString("message");
                    if (msg != null && (msg.equals(MainApplication.getInstance().getString(R.string.upload_record_error_tips1)) || msg
                            .equals(MainApplication.getInstance().getString(R.string.upload_record_error_tips2)))) {
                        TrackDb.getInstance().delete(track.getId());
                    }

                    if (countUploaded()) {
                        EventBus.getDefault().post(new EventRefreshRecordList());
                        isUploading = false;
                    }
                    mCache.remove("cache_tag_week_goal");

                }
            }, runForm, isOutDoor);
        }
    }


    /**
     * Checks run in this order: null track, no network, missing simulate time, distance under 0.1.
     * Each early exit calls one callback method. The waiting dialog is shown only after the
     * network check passes.
     */
    public void uploadOneRecord(final Track track, final FragmentActivity activity, boolean isOutDoor, String comeFrom, final UploadRecordCallback callback, String emoji, boolean isShareToGroup, boolean isShowMap) {

        if (track == null) {
            ToastUtils.showToast(activity.getString(R.string.upload_record_error_tips3), Toast.LENGTH_SHORT);
            callback.fail();
            return;
        }

        boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(activity);
        if (!isNetworkAvailable) {
            // showWaitingDialog has not run yet on this call, so this closes any dialog still held
            // from an earlier call.
            dismisWaitingDialog();
            callback.noNetWork();
            return;
        }

        if (track != null) {
            showWaitingDialog(activity.getString(R.string.uploading), activity);
            Log.v("this","----submitRecord----");
            // Unlike the batch path, which treats a missing time as 0 seconds, a missing time here
            // rejects the upload.
            if (track.getSimulateTime() == null) {
                ToastUtils.showToast("时间异常，上传数据失败", Toast.LENGTH_SHORT);
                dismisWaitingDialog();
                callback.fail();
                return;
            }
            final long time = track.getSimulateTime() / 1000;

            final Double dis = track.getMovingDistance() / 1000.0;
            if (dis < 0.1) {
                ToastUtils.showToast("距离太短不能上传", Toast.LENGTH_SHORT);
                callback.fail();
                dismisWaitingDialog();
                return;
            }
            final double alltotal = new BigDecimal(dis).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            final RunRecordForm runForm = new RunRecordForm();
            runForm.setStartAt(track.getBeginTime());
            runForm.setEndAt(track.getEndTime());
            runForm.setFastedSpeed(0.0);
            runForm.setTotalSeconds((int) time);
            runForm.setDistance(alltotal);
            runForm.setAvgSpeed(0.0);
            runForm.setTotalCalories(track.getConsumeCalorie());
            runForm.setComment(track.getDescription());
            runForm.setLocation(track.getLocation());
            runForm.setEmoji(emoji);
            runForm.setAutoShare(isShareToGroup);

            // Same cadence formula as the batch upload; under 1 s it gives 0.
            int stepPace = time > 0 ? 60 * track.getStepNumber() / (int) time : 0;
            // Outdoors, the image is set to an empty string and the step count to 0 at a cadence
            // of 50 or less. The map is hidden when isShowMap is false.
            if (isOutDoor) {
                runForm.setImage("");
                if (stepPace > 50) {
                    runForm.setStepNumber(track.getStepNumber());
                } else {
                    runForm.setStepNumber(0);
                }
                runForm.setIsHideMap(!isShowMap);
            } else {
                runForm.setStepNumber(track.getStepNumber());
            }

            track.resetTrackPace();
            List<TrackPace> mPaceList = track.getTrackPaces();
            Log.d("上传-数据查看-" + mPaceList.size() + "-", mPaceList.toString());
            Log.d("上传-步频跟踪-" + TrackManager.getInstance().getStepToKm().size() + "-", TrackManager.getInstance().getStepToKm().toString());
            // Per-pace cadence is sent only when the pace list and TrackManager's step-per-km list
            // have the same length, so entry i pairs with pace i. For example, 5 paces and 5
            // entries give each pace a step value, while 5 and 4 give none.
            boolean key = false;
            if (mPaceList.size() == TrackManager.getInstance().getStepToKm().size()) {
                key = true;
            }
            if (mPaceList != null) {
                List<Paces> paces = new ArrayList<Paces>();
                for (int i = 0; i < mPaceList.size(); i++) {
                    Paces pac = new Paces();
                    pac.setPace(mPaceList.get(i).getTime() / 1000);
                    pac.setTimestamp(mPaceList.get(i).getStartTime());
                    pac.setLatitude(mPaceList.get(i).getLatitude());
                    pac.setLongitude(mPaceList.get(i).getLongitude());
                    pac.setTrackIndex(mPaceList.get(i).getTrackIndex());
                    pac.setKilometer(mPaceList.get(i).getKilometerNum());
                    if (key) {
                        pac.setStepPerMin(TrackManager.getInstance().getStepToKm().get(i).getStep());
                    }
                    paces.add(pac);
                }
                runForm.setPaces(paces);
            }
            List<TrackPoint> mPoint = track.getTrackPoints();
            if (mPoint != null) {
                int size = mPoint.size();
            }

            runForm.setTracks(mPoint);
            if (stepPace > 50) {
                runForm.setStrideFrequencies(track.getStepList());
            }

            if (PreferencesUtils.getStr("preferences_tag_my_month_goal_time") == null
                    || PreferencesUtils.getStr("preferences_tag_my_month_goal_time")
                    .equals("Util.getSysYear() + \"_\" + Util.getSysMonth()")) {
                //判断他是否设置了里程目标
                SignManager.getInstance().getCurrentExisted(null, null, null,
                        UserManager.getInstance().getUser().getUserUUID());
            }

            //开始上传
            RunQManager.getInstance().postRuns(null, new SeltaVelJsonRequest.SuccessListener() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    dismisWaitingDialog();
                    TrackDb.getInstance().delete(track.getId());
                    ToastUtils.showToast(activity.getString(R.string.upload_record_success_tips), Toast.LENGTH_SHORT);

                    // The run id and invalid flag are read from RunQManager.mRunIdResponse. When
                    // that is null, the callback gets an empty id and false.
                    Run run = RunQManager.getInstance().mRunIdResponse;
                    callback.success(run == null ? "" : run.getRunId(), runForm.getStepNumber(), run == null ? false : run.invalid);

                    mCache.remove("cache_tag_week_goal");
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    dismisWaitingDialog();
                    // Both known messages are handled as a success: the local track is deleted,
                    // the success toast is shown, and runId and invalid are read from the reply.
                    // Missing keys give "" and false.
                    String msg = jsonObject.optString("message");
                    if (msg != null && (msg.equals(activity.getString(R.string.upload_record_error_tips1)) || msg
                            .equals(activity.getString(R.string.upload_record_error_tips2)))) {
                        TrackDb.getInstance().delete(track.getId());
                        ToastUtils.showToast(activity.getString(R.string.upload_record_success_tips), Toast.LENGTH_SHORT);

                        String runID = jsonObject.optString("runId");
                        boolean invalid = jsonObject.optBoolean("invalid");
                        callback.success(runID, runForm.getStepNumber(), invalid);
                    } else {
                        // Any other failure keeps the track and shows the server's message, or a
                        // generic text when the message is empty.
                        if (msg != null && !msg.equals("")) {
                            ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast("上传失败", Toast.LENGTH_SHORT);
                        }
                        callback.fail();
                    }
                }
            }, runForm, isOutDoor);
        }
    }

    private void savePaceCache(List<TrackPace> paceList) {
    }

    /**
     * Counts one finished track and reports whether it was the last one. With size 3, successive
     * calls return false, false, true. It is called both from the loop and from the reply
     * listeners, hence the synchronization.
     */
    private synchronized boolean countUploaded() {
        uploadedCount++;
        return uploadedCount == size;
    }

    /**
     * Builds a new dialog on the given context each time and overwrites the held reference.
     */
    private void showWaitingDialog(String msg, Context context) {
        WaitingDialog.Builder builder = new WaitingDialog.Builder(context);
        builder.setMsg(msg);
        waitingDialog = builder.create();
        waitingDialog.show();
    }

    /**
     * Has no effect when no dialog is held. The reference is nulled, so a repeated call does
     * nothing.
     */
    private void dismisWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

}
