/*
 * Shows live run statistics and drives the recording of a run. The start button switches between
 * starting or resuming a track and pausing it through TrackManager. The confirm button stops the
 * track, hands the shown figures to FinishRunManager and opens the finish screen. EventBus events
 * for status changes, new points and elapsed time refresh the time, distance and pace labels.
 * curStatus is set from those events and decides whether a start resumes the track or begins a new
 * one.
 */
package com.telmetia.seltavel.ui.fragment.run;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.FinishRunManager;
import com.telmetia.seltavel.map.events.EventCurTrackStatusChanged;
import com.telmetia.seltavel.map.events.EventNewTrackPoint;
import com.telmetia.seltavel.map.events.EventPathDelete;
import com.telmetia.seltavel.map.events.EventRecordTimeChanged;
import com.telmetia.seltavel.map.location.GpsUtil;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.util.StringUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.run_statistics_fragment)
public class StatisticsFragment extends Fragment {
    @ViewById(R.id.average_speed)
    TextView mAverageSpeed;
    @ViewById(R.id.heat_consumption)
    TextView mCalorieConsumption;
    @ViewById(R.id.confirm)
    ImageView mConfirmView;
    @ViewById(R.id.statistics_distance)
    TextView mDistance;
    @ViewById(R.id.lock)
    ImageView mLockView;
    @ViewById(R.id.start)
    Button mStart;
    @ViewById(R.id.confirm)
    ImageView mStop;
    @ViewById(R.id.time)
    TextView mTime;

    /**
     * True while the button shows pause; it is toggled only after the GPS check passes and is set
     * false on stop.
     */
    boolean mIsStart = false;
    /**
     * Starts at -1, so a start made before any paused status arrives begins a new track rather
     * than resuming one.
     */
    private int curStatus = -1;

    @Click({R.id.confirm, R.id.start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                mLockView.setVisibility(View.GONE);
                mConfirmView.setVisibility(View.GONE);
                mStart.setBackgroundResource(R.drawable.run_statistics_start);
                mStart.setText(R.string.start);
                mIsStart = false;
                stopTrack();
                break;
            case R.id.start:
                // With GPS off, a toast asks the user to enable it and location settings open; the
                // break leaves mIsStart and the buttons unchanged.
                if (!GpsUtil.isGPSOpen()) {
                    ToastUtils.showToast("为了精确计算您的运动轨迹，请先打开GPS再开始运动", 0);
                    startActivity(GpsUtil.getLocationSetingIntent());
                    break;
                }
                mIsStart = !mIsStart;
                if (mIsStart) {
                    mLockView.setVisibility(View.VISIBLE);
                    mConfirmView.setVisibility(View.VISIBLE);
                    mStart.setBackgroundResource(R.drawable.run_statistics_pause);
                    mStart.setText(R.string.pause);
                    // Resume only when the last reported status is paused; any other value,
                    // including the initial -1, starts a new track.
                    if (curStatus == RecordStatus.paused.getValue()) {
                        resumeTrack();
                    } else {
                        startTrack();
                    }
                } else {
                    mLockView.setVisibility(View.GONE);
                    mConfirmView.setVisibility(View.GONE);
                    mStart.setBackgroundResource(R.drawable.run_statistics_start);
                    mStart.setText(R.string.start);
                    pauseTrack();
                }
                break;
        }
    }

    @AfterViews
    void init() {
        // Registration waits until the views are injected, so the handlers below, which write to
        // the labels, never run against unbound views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregister before destruction so the bus stops delivering events to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void startTrack() {
        TrackManager.getInstance().startTrackAsyc();
    }

    private void pauseTrack() {
        TrackManager.getInstance().pauseTrackAsyc();
    }

    private void resumeTrack() {
        TrackManager.getInstance().resumeTrackAsyc();
    }

    private void stopTrack() {
        TrackManager.getInstance().stopTrackAsyc(true);
        // Listeners are told to remove the drawn path once the track is stopped.
        EventBus.getDefault().post(new EventPathDelete());
        // saveInfo reads distance and calories from the labels, so it must run before the labels
        // are reset below.
        saveInfo();
        mAverageSpeed.setText("0′00″");
        mCalorieConsumption.setText("0.00");
        mTime.setText("00:00:00");
        mDistance.setText("0.00");
        startFinishRunActivity();
    }

    private void saveInfo() {
        FinishRunManager.getInstance().setDistance(mDistance.getText().toString());
        // Total time comes from TrackManager, not from the time label's text.
        FinishRunManager.getInstance().setTotalTime(TrackManager.getInstance().getSimulatorTime());
        FinishRunManager.getInstance().setConsumption(mCalorieConsumption.getText().toString());
        FinishRunManager.getInstance().setEndTime(System.currentTimeMillis());
    }

    private void startFinishRunActivity() {
        // Cached map polylines are dropped before the finish screen opens.
        AMapHelper.getInstance().polylineCaches.clear();
        // The finish screen is opened through an implicit action string and flagged with
        // isFinishRun set to true.
        Intent intent = new Intent("com.telmetia.seltavel.ui.fragment.run.finish.run");
        intent.putExtra("isFinishRun", true);
        startActivity(intent);
    }

    private void updateStatus(int status) {
        Log.d("statistics", "-----status=" + status);
        // Only a change of status refreshes the labels; a repeat of the same value is ignored.
        // Recording and paused refresh time and distance alike, while any other status only
        // updates curStatus.
        if (curStatus != status) {
            if (status == RecordStatus.recording.getValue()) {
                updateSimulatorTime(TrackManager.getInstance().getSimulatorTime());
                updateTotalDistanceAndSpeed();
            } else if (status == RecordStatus.paused.getValue()) {
                updateSimulatorTime(TrackManager.getInstance().getSimulatorTime());
                updateTotalDistanceAndSpeed();
            }
            curStatus = status;
        }
    }

    private void updateSimulatorTime(long time) {
        String strTime = TimeUtil.getFormatedTimeHMS(time);
        mTime.setText(strTime);
    }

    private void updateTotalDistanceAndSpeed() {
        int dis = 0;
        Track curTrack = TrackManager.getInstance().getCurTrack();
        if (curTrack != null) {
            double s = curTrack.getMovingDistance();
            // The moving distance is truncated, not rounded, before formatting; for example 1234.9
            // becomes 1234.
            dis = (int) s;
        }
        String strDis = StringUtils.getFormatDistance(dis, 2);
        mDistance.setText(strDis);
        // The two-decimal string is parsed back, so the speed is based on the rounded distance
        // that the label shows.
        double fDis = Double.parseDouble(strDis);
        long time = TrackManager.getInstance().getSimulatorTime();
        double s_time = time * 0.001;
        // metres per second; the pace shown is milliseconds per kilometre
        double speed = 1000.0 * fDis / s_time;
        Log.e("statistics", "------speed=" + speed
        );
        // Zero distance gives a speed of 0, and zero distance with zero time gives NaN; both skip
        // the update and leave the old pace shown.
        if (speed > 0) {
            // Pace is 1000000 / speed. For example, a distance of 2.00 after 600000 ms gives
            // s_time 600 and speed 3.33, so the pace is 300000 ms, five minutes per kilometre.
            mAverageSpeed.setText(TimeUtil.getFormatedTime((long) (1000000 / (speed))));
        }
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread, so they may update views
     * directly.
     */
    public void onEventMainThread(EventCurTrackStatusChanged event) {
        updateStatus(event.track.getRecordStatus());
    }

    public void onEventMainThread(EventNewTrackPoint event) {


        // Each new point refreshes distance and pace, but not the time label.
        updateTotalDistanceAndSpeed();
    }

    public void onEventMainThread(EventRecordTimeChanged event) {
        // Time ticks carry their own value, which is shown without reading TrackManager.
        updateSimulatorTime(event.time);
    }

}
