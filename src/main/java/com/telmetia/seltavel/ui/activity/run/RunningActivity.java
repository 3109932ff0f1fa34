/*
 * Runs the outdoor run screen. onCreate reads the goal extras, registers for EventBus events and
 * two broadcasts, and sets up RunningService; on a fresh start it clicks the start button so
 * recording begins. Track status events play pause and continue prompts, and a finished status
 * closes the screen. New GPS points and step-added distance both go through distanceChanged, which
 * saves the track and announces each new whole kilometre against the baseline in lastKm,
 * lastKmTime and lastKmSteps. Pauses and resumes from auto-pause and from the lock screen all go
 * through startBtn.performClick, and onDestroy undoes what onCreate registered.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.map.events.EventCurTrackStatusChanged;
import com.telmetia.seltavel.map.events.EventGpsState;
import com.telmetia.seltavel.map.events.EventGpsStatus;
import com.telmetia.seltavel.map.events.EventNewTrackPoint;
import com.telmetia.seltavel.map.events.EventRecordPause;
import com.telmetia.seltavel.map.events.EventRecordTimeChanged;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.ui.service.run.IRunningService;
import com.telmetia.seltavel.ui.service.run.RunningService;
import com.telmetia.seltavel.util.StringUtils;
import com.telmetia.seltavel.util.TimeUtil;

import de.greenrobot.event.EventBus;

/**
 * 户外跑步界面：GPS 状态，地图（MapFragment），时间、距离、配速、卡路里和开始/暂停、结束按钮
 * （StatisticsFragment）。打开即开始记录，或继续未结束的记录；暂停、继续都走开始按钮，自动暂停和锁屏界面
 * 也是，按钮的状态因此始终一致。结束按钮由 StatisticsFragment 结束记录并打开 FinishRunActivity。
 * RunningService 负责语音、亮屏、GPS 开关和计步距离。
 */
public class RunningActivity extends FragmentActivity implements IRunningService {

	/** 跑步界面开着 */
	public static boolean isRunning = false;
	/** 屏幕亮着，随 TrackRecordService 的锁屏广播变化 */
	public static boolean isScreenOn = true;

	private RunningService runningService;
	private TextView gpsStatus;
	private TextView distanceView;
	private TextView calorieView;
	private View startBtn;
	// GPS 强、弱、关
	private String gpsState = "弱";

	/**
	 * goalType 1 checks a distance goal against whole kilometres and 2 checks a time goal in
	 * minutes; any other value, including the default 0, turns both checks off.
	 */
	private int goalType;
	private float goalDis;
	private int goalTime;
	/**
	 * Set once either goal has been announced, so the goal prompt plays at most once while this
	 * screen lives.
	 */
	private boolean isGoalDone;

	/**
	 * Stays -1 until the first status event; that event sets the kilometre baseline instead of
	 * playing a pause or continue prompt.
	 */
	private int curStatus = -1;
	// 上次播报的整公里数，及其时的时间和步数
	private int lastKm;
	private long lastKmTime;
	private int lastKmSteps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.running_activity);
		isRunning = true;
		goalType = getIntent().getIntExtra("goalType", 0);
		goalDis = getIntent().getFloatExtra("goalDis", 0);
		goalTime = getIntent().getIntExtra("goalTime", 0);

		gpsStatus = (TextView) findViewById(R.id.gpsStatus);
		// StatisticsFragment 的控件
		distanceView = (TextView) findViewById(R.id.statistics_distance);
		calorieView = (TextView) findViewById(R.id.heat_consumption);
		startBtn = findViewById(R.id.start);

		EventBus.getDefault().register(this);
		registerReceiver(autoPauseReceiver, new IntentFilter(
				"com.telmetia.seltavel.ui.activity.run.RunningActivity.AUTO_PAUSE"));
		IntentFilter lockFilter = new IntentFilter("run_lock" + Intent.ACTION_SCREEN_ON);
		lockFilter.addAction("run_lock" + Intent.ACTION_SCREEN_OFF);
		registerReceiver(runLockReceiver, lockFilter);

		runningService = new RunningService(this, this);
		runningService.registeGpsObserver();
		runningService.registerValidPointReceiver();
		runningService.bindStepService();
		runningService.keepScreenOn();

		// savedInstanceState is null only on a fresh create, so a recreated screen does not click
		// start again on a record that is already running.
		if (savedInstanceState == null) {
			// 接收定位、显示通知
			MainApplication.getInstance().startForeground();
			// resumeTrack marks that an unfinished record is being continued, which skips the
			// opening prompt.
			if (!getIntent().getBooleanExtra("resumeTrack", false)) {
				runningService.playComeOn();
			}
			startBtn.performClick();
		}
	}

	public void onEventMainThread(EventCurTrackStatusChanged event) {
		Track track = event.track;
		int status = track.getRecordStatus();
		if (status == RecordStatus.finished.getValue()) {
			finishRun(track);
			return;
		}
		// The first status sets the baseline the next announcement counts from: resuming at 3400 m
		// gives lastKm 3, so the next prompt comes at 4 km.
		if (curStatus == -1) {
			lastKm = (int) (track.getMovingDistance() / 1000);
			lastKmTime = track.getSimulateTime();
			lastKmSteps = track.getStepNumber();
		} else if (curStatus != status) {
			if (status == RecordStatus.paused.getValue()) {
				runningService.playPause();
			} else {
				runningService.playContinue();
			}
		}
		// While recording, auto-pause is checked again; a RemoteException from the application is
		// only logged.
		if (status == RecordStatus.recording.getValue()) {
			try {
				MainApplication.getInstance().autoPauseCheck();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		curStatus = status;
	}

	/**
	 * Clears isRunning, stops the foreground state and cancels auto-pause before the summary
	 * prompt, whose pace is formatted from kilometres and seconds. For example, 5000 m over
	 * 1,500,000 ms passes 5.0 and 1500.
	 */
	private void finishRun(Track track) {
		isRunning = false;
		MainApplication.getInstance().stopForeground();
		try {
			MainApplication.getInstance().cancelAutoPause();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		double distance = track.getMovingDistance();
		long time = track.getSimulateTime();
		runningService.playFinish(time, distance,
				TimeUtil.getFormatedPaceTime(distance / 1000, time / 1000), track.getStepNumber());
		finish();
	}

	public void onEventMainThread(EventNewTrackPoint event) {
		// 有效的 GPS 点，计步距离暂停累计
		runningService.sendValidPointBroadcast();
		distanceChanged();
	}

	/**
	 * 计步加了距离
	 */
	@Override
	public void upDis() {
		Track track = TrackManager.getInstance().getCurTrack();
		distanceView.setText(StringUtils.getFormatDistance(track.getMovingDistance().intValue(), 2));
		distanceChanged();
	}

	/**
	 * 算出卡路里（saveComplete 里显示）；满一公里时播报，达到距离目标时一并播报
	 */
	private void distanceChanged() {
		Track track = TrackManager.getInstance().getCurTrack();
		if (track == null) {
			return;
		}
		runningService.saveTrack();
		// Whole kilometres by truncation: 2999 m gives 2 and 3001 m gives 3, so only crossing a
		// kilometre boundary announces.
		int km = (int) (track.getMovingDistance() / 1000);
		if (km > lastKm) {
			long time = track.getSimulateTime();
			// The distance goal compares whole kilometres with goalDis, so a goal of 2.5 is met at
			// km 3.
			boolean isCompleteGoal = goalType == 1 && goalDis > 0 && !isGoalDone && km >= goalDis;
			isGoalDone |= isCompleteGoal;
			// Passes the time of the previous announcement and the steps taken since it, then
			// moves the baseline to now.
			runningService.loadRunSound(time, km, isCompleteGoal, lastKmTime, false,
					track.getStepNumber() - lastKmSteps);
			lastKm = km;
			lastKmTime = time;
			lastKmSteps = track.getStepNumber();
		}
	}

	@Override
	public void saveComplete() {
		calorieView.setText(String.valueOf(TrackManager.getInstance().getCurTrack().getConsumeCalorie()));
	}

	public void onEventMainThread(EventRecordTimeChanged event) {
		// goalTime is in minutes; multiplying by 60000L gives milliseconds as a long, so 30
		// minutes becomes 1,800,000.
		if (goalType == 2 && goalTime > 0 && !isGoalDone && event.time >= goalTime * 60000L) {
			isGoalDone = true;
			runningService.playFinishGoal(goalTime * 60000L);
		}
	}

	public void onEventMainThread(EventGpsStatus event) {
		if (event.getIsGpsPoint()) {
			// A non-negative accuracy of 50 or less counts as strong. With a negative accuracy,
			// more than 10 satellites counts as strong.
			boolean strong = event.getAccuracy() >= 0 ? event.getAccuracy() <= 50 : event.getSatellitesNum() > 10;
			setGpsState(strong ? "强" : "弱");
		}
	}

	/**
	 * GPS 开关变了，在 RunningService 的监听线程上
	 */
	@Override
	public void updateGpsDate(final boolean isHasGpsDate) {
		// The callback arrives on the observer thread, and views can only be changed on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// GPS switched on but not yet rated shows as weak; switched off shows as off.
				setGpsState(isHasGpsDate ? "弱" : "关");
				EventBus.getDefault().post(new EventGpsState(isHasGpsDate));
			}
		});
	}

	/**
	 * TrackRecordService 只在 GPS 不强时用计步判断是否继续
	 */
	private void setGpsState(String state) {
		gpsState = state;
		gpsStatus.setText("GPS " + state);
		try {
			MainApplication.getInstance().setGpsState("GPS " + state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 锁屏界面上按了暂停/继续（type 1）
	 */
	public void onEventMainThread(EventRecordPause event) {
		// Only type 1 clicks. autoPauseReceiver posts type 2 after it has already clicked, so that
		// event is ignored here.
		if (event.getType() == 1) {
			startBtn.performClick();
		}
	}

	/**
	 * TrackRecordService 的自动暂停：停止移动时暂停，暂停中又移动了（GPS 或计步）时继续
	 */
	private BroadcastReceiver autoPauseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clicks first, then posts type 2 so other subscribers learn of the change without
			// this screen clicking twice.
			startBtn.performClick();
			EventBus.getDefault().post(new EventRecordPause(2));
		}
	};

	/**
	 * 屏幕亮、灭时 TrackRecordService 打开了锁屏界面，把当前数据交给它
	 */
	private BroadcastReceiver runLockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions carry the "run_lock" prefix, so these are the app's own broadcasts, not
			// the system screen actions.
			isScreenOn = intent.getAction().equals("run_lock" + Intent.ACTION_SCREEN_ON);
			Track track = TrackManager.getInstance().getCurTrack();
			if (track == null) {
				return;
			}
			long time = TrackManager.getInstance().getSimulatorTime();
			Intent lockIntent = new Intent(RunningActivity.this, RunningLockedActivity.class);
			// SINGLE_TOP hands the new data to a lock screen already on top instead of stacking
			// another copy.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// comeFrom 0 marks the outdoor screen; the indoor screen sends 1.
			lockIntent.putExtra("comeFrom", 0);
			lockIntent.putExtra("mIsStartRecord", TrackManager.getInstance().isTrackRecording());
			lockIntent.putExtra("gpsStatus", gpsState);
			lockIntent.putExtra("mRunningTime", time);
			lockIntent.putExtra("spaceStr", TimeUtil.getFormatedPaceTime(track.getMovingDistance() / 1000, time / 1000));
			startActivity(lockIntent);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared here as well, because the screen can be destroyed without passing through
		// finishRun.
		isRunning = false;
		EventBus.getDefault().unregister(this);
		unregisterReceiver(autoPauseReceiver);
		unregisterReceiver(runLockReceiver);
		runningService.unregisterGpsObserver();
		runningService.unRegisterValidPointReceiver();
		runningService.unbindStepService();
		runningService.turnOffScreen();
	}
}
