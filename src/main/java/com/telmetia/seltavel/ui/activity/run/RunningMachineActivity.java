/*
 * Runs the indoor run screen through AndroidAnnotations. init runs after the views are bound: it
 * starts the track in PedometerManager, starts and binds StepService, and watches the screen. Each
 * step callback adds the service's count to the track's stored steps, turns steps into distance,
 * records it, refreshes the views and announces each new whole kilometre. Time events refresh the
 * views and check the time goal. The pause button toggles isPause, pausing or resuming the track
 * and unbinding or rebinding the step service; stop ends the track and opens the finish screen.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.map.events.EventNewTrackPoint;
import com.telmetia.seltavel.map.events.EventRecordPause;
import com.telmetia.seltavel.map.events.EventRecordTimeChanged;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.pedometer.StepService;
import com.telmetia.seltavel.ui.receiver.ScreenObserver;
import com.telmetia.seltavel.ui.service.run.RunningMachineService;
import com.telmetia.seltavel.util.CalorieUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.RunUtil;
import com.telmetia.seltavel.util.StringUtils;
import com.telmetia.seltavel.util.TimeUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 室内（跑步机）跑步界面：PedometerManager 记录时间，StepService 计步，步数按步长换成距离。
 * 暂停时解绑计步服务（PedometerManager 同时停止它），结束后与户外跑一样打开 FinishRunActivity。
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.running_machine_activity)
public class RunningMachineActivity extends Activity {

	/** 跑步界面开着 */
	public static boolean isRunning = false;
	/** 屏幕亮着 */
	public static boolean isScreenOn = true;

	@ViewById(R.id.time)
	TextView mTime;
	@ViewById(R.id.statistics_distance)
	TextView mDistance;
	@ViewById(R.id.average_speed)
	TextView mAverageSpeed;
	@ViewById(R.id.step)
	TextView mStep;
	@ViewById(R.id.heat_consumption)
	TextView mCalorie;
	@ViewById(R.id.pause)
	Button mPause;

	/**
	 * The extras are injected by AndroidAnnotations; goalType 1 is a distance goal and 2 a time
	 * goal in minutes, as on the outdoor screen.
	 */
	@Extra
	int goalType;
	@Extra
	float goalDis;
	@Extra
	int goalTime;
	@Extra
	boolean resumeTrack;

	private RunningMachineService runningMachineService;
	private ScreenObserver mScreenObserver;
	private boolean isPause;
	/**
	 * True only between a successful bindService and the next unbind; it keeps unbindService from
	 * being called on a connection that is not bound, which would throw.
	 */
	private boolean isBound;
	private boolean isGoalDone;
	// 上次播报的整公里数及其时的时间，-1 为还没有步数
	private int lastKm = -1;
	private long lastKmTime;

	@AfterViews
	void init() {
		isRunning = true;
		EventBus.getDefault().register(this);
		runningMachineService = new RunningMachineService(this);
		runningMachineService.keepScreenOn();
		if (!resumeTrack) {
			runningMachineService.playComeOn();
		}
		PedometerManager.getInstance().startTrackAsyc(this);
		startService(new Intent(this, StepService.class));
		bindStepService();
		screenObserver();
	}

	private StepService.ICallback mCallback = new StepService.ICallback() {

		@Override
		public void stepsChanged(int value) {
			Track track = PedometerManager.getInstance().getCurTrack();
			if (track == null) {
				return;
			}
			// The callback value is added to the stored count, so 1200 stored plus 30 gives 1230.
			int steps = track.getStepNumber() + value;
			// The result is treated as kilometres below: (int) distance gives the whole-kilometre
			// count.
			double distance = steps * RunUtil.getStepLength() / 1000;
			// 每10步存一次库，意外退出后能接着跑
			PedometerManager.getInstance().recordStep(distance, steps, CalorieUtils.getCalorie(distance),
					steps % 10 == 0);
			showTrack(track);
			// 锁屏界面按此刷新距离和配速
			EventBus.getDefault().post(new EventNewTrackPoint(null));

			int km = (int) distance;
			// The first callback only sets the baseline, so no kilometre is announced for distance
			// that was already there.
			if (lastKm < 0) {
				lastKm = km;
				lastKmTime = track.getSimulateTime();
			} else if (km > lastKm) {
				// The same whole-kilometre goal rule as outdoors: a goalDis of 2.5 is met at km 3.
				boolean isCompleteGoal = goalType == 1 && goalDis > 0 && !isGoalDone && km >= goalDis;
				isGoalDone |= isCompleteGoal;
				runningMachineService.loadRunSound(track.getSimulateTime(), km, isCompleteGoal, lastKmTime);
				lastKm = km;
				lastKmTime = track.getSimulateTime();
			}
		}

		@Override
		public void distanceChanged(float value) {
		}

		@Override
		public void caloriesChanged(float value) {
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((StepService.StepBinder) service).getService().registerCallback(mCallback);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private void bindStepService() {
		// BIND_AUTO_CREATE creates the service if it is not running; the result tells whether the
		// binding took.
		isBound = bindService(new Intent(this, StepService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindStepService() {
		if (isBound) {
			unbindService(mConnection);
			isBound = false;
		}
	}

	private void showTrack(Track track) {
		long time = track.getSimulateTime();
		mTime.setText(TimeUtil.getFormatedTimeHMS(time));
		mDistance.setText(StringUtils.getFormatDistance(track.getMovingDistance().intValue(), 2));
		// Pace is formatted from kilometres and seconds, matching the outdoor screen.
		mAverageSpeed.setText(TimeUtil.getFormatedPaceTime(track.getMovingDistance() / 1000, time / 1000));
		mStep.setText(String.valueOf(track.getStepNumber()));
		mCalorie.setText(String.valueOf(track.getConsumeCalorie()));
	}

	public void onEventMainThread(EventRecordTimeChanged event) {
		Track track = PedometerManager.getInstance().getCurTrack();
		if (track != null) {
			showTrack(track);
		}
		// Minutes become milliseconds: a goalTime of 20 fires once event.time reaches 1,200,000.
		if (goalType == 2 && goalTime > 0 && !isGoalDone && event.time >= goalTime * 60000L) {
			isGoalDone = true;
			runningMachineService.playFinishGoal(goalTime * 60000L);
		}
	}

	/**
	 * 锁屏界面上按了暂停/继续
	 */
	public void onEventMainThread(EventRecordPause event) {
		if (event.getType() == 1) {
			pauseOrResume();
		}
	}

	@Click(R.id.pause)
	void pauseOrResume() {
		// The flag flips first, so the branch follows the new state; pausing also unbinds so no
		// steps are counted while paused.
		isPause = !isPause;
		if (isPause) {
			PedometerManager.getInstance().pauseTrackAsyc(this);
			unbindStepService();
			mPause.setText(R.string.goon);
			runningMachineService.playPause();
		} else {
			PedometerManager.getInstance().resumeTrackAsyc(this);
			bindStepService();
			mPause.setText(R.string.pause);
			runningMachineService.playContinue();
		}
	}

	@Click(R.id.stop)
	void stopRun() {
		// With no current track, stop does nothing and the screen stays open.
		Track track = PedometerManager.getInstance().getCurTrack();
		if (track == null) {
			return;
		}
		isRunning = false;
		PedometerManager.getInstance().stopTrackAsyc(this);
		unbindStepService();
		// The pace shown on screen is reused for the summary prompt instead of being recomputed.
		runningMachineService.playFinish(track.getSimulateTime(), track.getMovingDistance() / 1000,
				mAverageSpeed.getText().toString());
		// The finish screen is opened by its action string, with isOutDoor false marking an indoor
		// run.
		Intent intent = new Intent("com.telmetia.seltavel.ui.fragment.run.finish.run");
		intent.putExtra("isFinishRun", true);
		intent.putExtra("isOutDoor", false);
		startActivity(intent);
		finish();
	}

	/**
	 * 灭屏时打开锁屏界面（计步模式）
	 */
	private void screenObserver() {
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				isScreenOn = true;
			}

			@Override
			public void onScreenOff() {
				isScreenOn = false;
				Track track = PedometerManager.getInstance().getCurTrack();
				// The lock screen opens only while a track exists and the "isShowRunLocked"
				// preference is on, which is the default.
				if (track != null && PreferencesUtils.getBool("isShowRunLocked", true)) {
					Intent intent = new Intent(RunningMachineActivity.this, RunningLockedActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// comeFrom 1 selects step mode; the recording flag is the inverse of isPause.
					intent.putExtra("comeFrom", 1);
					intent.putExtra("mIsStartRecord", !isPause);
					intent.putExtra("mRunningTime", track.getSimulateTime());
					intent.putExtra("spaceStr", mAverageSpeed.getText().toString());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		EventBus.getDefault().unregister(this);
		unbindStepService();
		// mScreenObserver is set in init, which runs after the views are bound.
		mScreenObserver.stopScreenStateUpdate();
		runningMachineService.turnOffScreen();
	}
}
