/*
 * Manages an indoor step-counting track: it starts or reuses a Track from TrackDb, pauses, resumes
 * and stops it, and keeps its elapsed time. Each state change updates the track, writes it through
 * TrackDb, posts an EventCurTrackStatusChanged and starts or cancels a one-second Timer. Each tick
 * adds 1000 ms to the track's simulate time and posts the new time. At every full minute it also
 * works out the steps taken that minute and stores a sensitivity level in preferences. The minute
 * counter and the previous minute's step total live in preferences under mimuNum and
 * LastStepPerMimu, reset when startStep creates a track. Step, distance and calorie totals arrive
 * through recordStep.
 */
package com.telmetia.seltavel.map.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackUtil;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.map.events.EventCurTrackStatusChanged;
import com.telmetia.seltavel.map.events.EventInitTrackEnd;
import com.telmetia.seltavel.map.events.EventRecordTimeChanged;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.pedometer.StepService;
import com.telmetia.seltavel.ui.event.EventTrack;
import com.telmetia.seltavel.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerManager {
	/**
	 * Place written on the current track by startStep; reuse of a stored track checks for the
	 * literal INDOOR, not this field.
	 */
	public static String PLACE = "INDOOR";
	/**
	 * Index of the next minute boundary; reloaded from preferences on each timer tick.
	 */
	private int mimuNum = 1;
	/**
	 * Only one Timer is kept; startCountTime cancels the previous one before scheduling a new one.
	 */
	private Timer timer = null;
	private static volatile PedometerManager instance;

	/**
	 * Track being recorded; shared with the timer thread and with recordStep, and locked while
	 * addSimulateTime changes its time.
	 */
	private volatile Track curTrack;
	// 每分钟步数
	private int currentStepPerMimu;
	// 上一分钟步数
	private int lastStepPerMimu;

	/**
	 * Double-checked locking; the volatile field makes the published instance visible to other
	 * threads.
	 */
	public static PedometerManager getInstance() {
		if (instance == null) {
			synchronized (PedometerManager.class) {
				if (instance == null) {
					instance = new PedometerManager();
				}
			}
		}
		return instance;
	}

	public synchronized void startStep(Context context) {

		// 检查当前记录状态
		curTrack = TrackDb.getInstance().queryLatestFromDb();

		// A new track is created when there is none, the latest is finished, it has no steps yet
		// or it was not recorded indoors; otherwise the latest unfinished indoor track is
		// continued with its stored time and steps.
		if (curTrack == null
				|| curTrack.getRecordStatus().intValue() == RecordStatus.finished
						.getValue() || curTrack.getStepNumber() == 0
				|| !curTrack.getPlace().equals("INDOOR")) {
			// 创建一个新的运动记录
			curTrack = null;
			Track newTrack = TrackUtil.newRecordingTrack();
			newTrack.setPlace(PLACE);
			
			// The id from addTrack is looked up again, so curTrack is the row as stored, and it
			// stays null if that lookup finds nothing.
			curTrack = TrackDb.getInstance().queryById(TrackDb.getInstance().addTrack(newTrack));
			
			//重置每分钟步数的记录
			PreferencesUtils.saveInt(1, "mimuNum");
			// Only a new track resets the minute counters; a continued track keeps the minute
			// index and step total saved earlier.
			PreferencesUtils.saveInt(0, "LastStepPerMimu");
			
		}

		if (curTrack != null) {
			curTrack.setPlace(PLACE);
			EventBus.getDefault().post(new EventInitTrackEnd());
			// Delay 0 makes the first tick add a second right away, whereas resumeStep waits 1000
			// ms.
			startCountTime(0);
			EventBus.getDefault().post(
					new EventCurTrackStatusChanged(curTrack));

			// EventTrack is posted only for an unfinished track that already has steps, so a track
			// with no steps yet does not trigger it.
			if (curTrack.getRecordStatus().intValue() != RecordStatus.finished.getValue()
					&& curTrack.getStepNumber() > 0) {
				EventBus.getDefault().post(new EventTrack(curTrack));
			}
		}
	}

	/**
	 * Each Asyc method runs the matching synchronized method inside a SeltavelBackgroundTask and
	 * ignores its result.
	 */
	public void startTrackAsyc(final Context context) {
		SeltavelBackgroundTask<Boolean> task = new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				startStep(context);
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		};
		task.start();
	}

	public synchronized void pauseStep(Context context) {
			
		if (curTrack != null) {
		    // The step service is stopped before the paused status is saved, and the timer is
		    // cancelled last so no more simulate time is added.
		    context.stopService(new Intent(context,	StepService.class));
			// 设置状态为暂停状态
			curTrack.setRecordStatus(RecordStatus.paused.getValue());
			// 更新数据库
			TrackDb.getInstance().update(curTrack, false);
			// 通知状态
			EventBus.getDefault().post(
					new EventCurTrackStatusChanged(curTrack));
			stopCountTime();
		}
	}
	
	public void pauseTrackAsyc(final Context context) {
		SeltavelBackgroundTask<Boolean> task = new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				pauseStep(context);
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		};
		task.start();
	}

	public synchronized void resumeStep(Context context) {
		if (curTrack != null) {
			// 启动服务
			context.startService(new Intent(context, StepService.class));
		
			// 设置状态为记录状态
			curTrack.setRecordStatus(RecordStatus.recording.getValue());
			// 更新数据库
			TrackDb.getInstance().update(curTrack, false);
			// 通知状态
			EventBus.getDefault().post(
					new EventCurTrackStatusChanged(curTrack));

			// Works on the track held in memory; after ResetCurTrack the method does nothing.
			startCountTime(1000);
		}
	}
	
	public void resumeTrackAsyc(final Context context) {
		SeltavelBackgroundTask<Boolean> task = new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				resumeStep(context);
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		};
		task.start();
	}

	public synchronized void stopStep(Context context) {

		// 有跑步记录
		if (curTrack != null) {
			//停止步数统计服务
			context.stopService(new Intent(context, StepService.class));
			// 停止记录
			TrackDb.getInstance().stopTrack(curTrack);

			// 存入数据库
			TrackDb.getInstance().update(curTrack, false);
			
			// curTrack is kept after stopping, so getCurTrack still returns the stopped track
			// until ResetCurTrack or the next startStep.
			EventBus.getDefault().post(
					new EventCurTrackStatusChanged(curTrack));

			stopCountTime();

		}
	}

	public void stopTrackAsyc(final Context context) {
		SeltavelBackgroundTask<Boolean> task = new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				stopStep(context);
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		};
		task.start();

	}

	/**
	 * Overwrites the totals rather than adding to them: distance arrives in kilometres, steps as a
	 * running total, and calories are rounded half-up to two places, e.g. 3.14159 becomes 3.14.
	 * Nothing happens while curTrack is null.
	 */
	public void recordStep(double distance,
			int steps,
			double calories,
			boolean isUpdateDb){
		
		if (curTrack != null) {
			//距离由公里换算为米
			curTrack.setMovingDistance(distance*1000);
			//设置步数
			curTrack.setStepNumber(steps);
			
			//卡路里保留两位小数
			BigDecimal b = new BigDecimal(calories);
			double mgc = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			
			curTrack.setConsumeCalorie(mgc);
			
			Log.v("step","curTrack " + curTrack.getUserID() +" " + curTrack.getStepNumber());
			
			//按需更新数据库
			if(isUpdateDb){
				// When isUpdateDb is false the new totals exist only in memory until a later
				// write.
				TrackDb.getInstance().update(curTrack);
			}
			
		}
		
	}
	
	/**
	 * 计算每分钟步数并调整计步灵敏度
	 */
    private void recordStepPerMinu(){
    	
    	LogUtil.writeLog("tjy", "-----step="+curTrack.getStepNumber()+"laststep="+PreferencesUtils.getInt("LastStepPerMimu"));
		
		int currentStep = curTrack.getStepNumber();
		
		//每分钟步数
		currentStepPerMimu = currentStep - PreferencesUtils.getInt("LastStepPerMimu");
		//用来设置灵敏度
		adjustPedometerSensitivity(currentStepPerMimu);
	
		//记录上一分钟步数
        PreferencesUtils.saveInt(currentStep, "LastStepPerMimu");
	}
	
	/**
	 * Cancels any running timer, then ticks every 1000 ms after the given delay on the Timer's own
	 * thread.
	 */
	private void startCountTime(long delay ){
	
		stopCountTime();
		timer = new Timer();
		
		timer.schedule(new TimerTask() {
				
			@Override
			public void run() {
				//记录分钟时间
				PedometerManager.this.addSimulateTime(1000);
				long time = PedometerManager.this.getSimulatorTime();
				EventBus.getDefault().post(new EventRecordTimeChanged(time));
				
				//记录每分钟步数
				mimuNum = PreferencesUtils.getInt("mimuNum");
				
				//防止除以0
				if(mimuNum==0){
					mimuNum=1;
				}
				
				// Integer division gives 60000 only when time is exactly mimuNum minutes: 60000 ms
				// with mimuNum 1, then 120000 ms with mimuNum 2; 61000/1 or 121000/2 do not match.
				if((time/mimuNum)==60000){
					recordStepPerMinu();
					// 记录分钟数进一
					mimuNum += 1;
					PreferencesUtils.saveInt(mimuNum, "mimuNum");
				}
					
			}
		}, delay, 1000);
	}
	
	/**
	 * The cancelled Timer stays referenced; cancelling it again has no further effect.
	 */
	private void stopCountTime(){
		if(timer != null){
			timer.cancel();
		}
	}
	
	public void addSimulateTime(int addTime){
		
		// A missing simulate time counts as 0, so the first call sets it to addTime.
		if (curTrack != null) {
			synchronized (curTrack) {
				long sTime = 0;
				if (curTrack.getSimulateTime() != null) {
					sTime = curTrack.getSimulateTime();
				}
	
				curTrack.setSimulateTime(addTime + sTime);
			}
		}
	}
	
	public long getSimulatorTime() {
		long time = 0;
		if (curTrack != null) {
			if (curTrack.getSimulateTime() != null) {
				time = curTrack.getSimulateTime();
			}
		}
		return time;
	}

	public Track getCurTrack() {
		return curTrack;
	}
	
	/**
	 * Afterwards pause, resume, stop and recordStep do nothing until startStep loads a track
	 * again.
	 */
	public void ResetCurTrack(){
		this.curTrack = null;
	}
	
	//根据速度和每分钟步数设置计步灵敏度
	private void adjustPedometerSensitivity(int step){
		
		// Speed in metres per second: metres moved over whole seconds of simulate time, e.g. 100 m
		// after 60000 ms gives about 1.67, which saves level 6.
		double speed = (curTrack.getMovingDistance()/(curTrack.getSimulateTime()/1000));
		//步行: 1.85-2.07
		if (speed > 0 && speed <= 1.85) {
			PreferencesUtils.saveInt(6, "sensitivity");
		} else if (speed > 1.85 && speed < 2.08) {
			PreferencesUtils.saveInt(5, "sensitivity");
		} else if (speed >= 2.08 && speed <= 2.76) { // 慢跑
			if(step < 130){
				PreferencesUtils.saveInt(1, "sensitivity");
			} else if (step >= 130 && step < 170) {
				PreferencesUtils.saveInt(2, "sensitivity");
			} else if (step >= 170 && step < 185) {
				PreferencesUtils.saveInt(3, "sensitivity");
			} else {
				PreferencesUtils.saveInt(4, "sensitivity");
			}
		} else if (speed > 2.76 && speed <= 3.34) { // 跑
			if(step < 160){
				PreferencesUtils.saveInt(1, "sensitivity");
			} else if (step >= 160 && step < 170) {
				PreferencesUtils.saveInt(2, "sensitivity");
			} else if (step >= 170 && step < 185) {
				PreferencesUtils.saveInt(3, "sensitivity");
			} else {
				PreferencesUtils.saveInt(4, "sensitivity");
			}
		} else {
			// Reached for speeds above 3.34 m/s and also for a speed of 0, which fails every
			// earlier band.
			if (step < 160) {
				PreferencesUtils.saveInt(1, "sensitivity");
			} else if (step >= 160 && step < 180) {
				PreferencesUtils.saveInt(2, "sensitivity");
			} else if (step >= 180 && step < 195) {
				PreferencesUtils.saveInt(3, "sensitivity");
			} else {
				PreferencesUtils.saveInt(4, "sensitivity");
			}
		}
	}
}
