/*
 * Drives the lifecycle of an outdoor run. Start, pause, resume and stop save the current Track
 * through TrackDb, post EventCurTrackStatusChanged, and start or cancel a one-second Timer that
 * adds to the track's simulated time. Those four methods are synchronized on the manager, and each
 * *Asyc variant only runs its counterpart on a SeltavelBackgroundTask and ignores the result.
 * curTrack is volatile because the timer thread and the unsynchronized getters read it while the
 * synchronized methods replace it. Pausing also tells TrackPointDb to start a new segment at the
 * next point.
 */
package com.telmetia.seltavel.map.manager;

import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.db.TrackPointDb;
import com.telmetia.seltavel.db.TrackUtil;
import com.telmetia.seltavel.map.events.EventCurTrackStatusChanged;
import com.telmetia.seltavel.map.events.EventInitTrackEnd;
import com.telmetia.seltavel.map.events.EventRecordTimeChanged;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.map.task.SeltavelBackgroundTask;
import com.telmetia.seltavel.ui.activity.run.KmToStep;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs outdoor GPS tracks: it owns the current Track and the ticking timer. Points reach the
 * track through TrackPointDb.
 */
public class TrackManager {
	/**
	 * Compared with each track's place in startTrack; a latest track with a different place is
	 * never continued.
	 */
	public static String PLACE = "OUTDOOR";

	/**
	 * 是否已记录到定位点；开始跑步前由调用者清除
	 */
	public boolean isGPSSuccess;

	private static volatile TrackManager instance;

	private volatile Track curTrack;
	/**
	 * At most one timer is live at a time, because startCountTime cancels any previous one.
	 */
	private Timer timer = null;
	// 每公里步频
	private List<KmToStep> stepToKm = new ArrayList<KmToStep>();

	public static TrackManager getInstance() {
		if (instance == null) {
			synchronized (TrackManager.class) {
				if (instance == null) {
					instance = new TrackManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Continues the latest track when it is an unfinished outdoor one, in the state it was left
	 * in; otherwise creates a new recording track.
	 */
	public synchronized void startTrack() {
		// Always rereads the latest track from the database, whatever was current before.
		curTrack = TrackDb.getInstance().queryLatestFromDb();
		// A new track is made when there is none, when the latest one is finished, or when it
		// belongs to another place; for example, a paused OUTDOOR track is kept, still paused.
		if (curTrack == null
				|| curTrack.getRecordStatus().intValue() == RecordStatus.finished.getValue()
				|| !PLACE.equals(curTrack.getPlace())) {
			// 创建一个新的运动记录
			Track newTrack = TrackUtil.newRecordingTrack();
			newTrack.setPlace(PLACE);
			// addTrack's return value is used as the id to reload the stored row, so curTrack is
			// the database copy with its id set.
			curTrack = TrackDb.getInstance().queryById(TrackDb.getInstance().addTrack(newTrack));
			// Cleared only for a new track, so a continued run keeps its per-kilometre cadence
			// list.
			stepToKm.clear();
		}
		EventBus.getDefault().post(new EventInitTrackEnd());
		EventBus.getDefault().post(new EventCurTrackStatusChanged(curTrack));
		// A continued track that was paused gets no timer; it waits for resumeTrack.
		if (isTrackRecording()) {
			startCountTime();
		}
	}

	public void startTrackAsyc() {
		new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				startTrack();
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		}.start();
	}

	public synchronized void pauseTrack() {
		if (curTrack != null) {
			// 设置状态为暂停状态
			curTrack.setRecordStatus(RecordStatus.paused.getValue());
			TrackDb.getInstance().update(curTrack, false);
			// Tells TrackPointDb not to count distance or time between the last point before the
			// pause and the first one after it.
			TrackPointDb.getInstance().trackPaused();
			EventBus.getDefault().post(new EventCurTrackStatusChanged(curTrack));
			stopCountTime();
		}
	}

	public void pauseTrackAsyc() {
		new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				pauseTrack();
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		}.start();
	}

	public synchronized void resumeTrack() {
		if (curTrack != null) {
			// 设置状态为记录状态
			curTrack.setRecordStatus(RecordStatus.recording.getValue());
			TrackDb.getInstance().update(curTrack, false);
			EventBus.getDefault().post(new EventCurTrackStatusChanged(curTrack));
			// TrackPointDb is not told here; the segment flag set at pause stays set until the
			// next point arrives.
			startCountTime();
		}
	}

	public void resumeTrackAsyc() {
		new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				resumeTrack();
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		}.start();
	}

	/**
	 * Finishes the current track; it stays current for the finish screen. isSave false deletes it
	 * instead of storing it.
	 */
	public synchronized void stopTrack(boolean isSave) {
		if (curTrack != null) {
			// The timer is cancelled first, so no tick adds time after the track is stopped.
			stopCountTime();
			TrackDb.getInstance().stopTrack(curTrack);
			if (isSave) {
				TrackDb.getInstance().update(curTrack, false);
			} else {
				// The row is deleted, but curTrack still refers to it and the event below still
				// carries it.
				TrackDb.getInstance().delete(curTrack.getId());
			}
			EventBus.getDefault().post(new EventCurTrackStatusChanged(curTrack));
		}
	}

	public void stopTrackAsyc(final boolean isSave) {
		new SeltavelBackgroundTask<Boolean>() {

			@Override
			protected Boolean onRun() {
				stopTrack(isSave);
				return true;
			}

			@Override
			protected void onResult(Boolean result) {

			}
		}.start();
	}

	public boolean isTrackRecording() {
		Track track = curTrack;
		return track != null && track.getRecordStatus().intValue() == RecordStatus.recording.getValue();
	}

	public boolean isTrackPaused() {
		Track track = curTrack;
		return track != null && track.getRecordStatus().intValue() == RecordStatus.paused.getValue();
	}

	/**
	 * Adds a second to the track every second until paused or stopped.
	 */
	private void startCountTime() {
		// Cancelling first keeps repeated starts, such as resume on a track already recording,
		// from running two timers that would each add a second.
		stopCountTime();
		timer = new Timer();
		// The first tick comes after 1000 ms and then every 1000 ms, so 3.5 s of recording adds
		// 3000 ms of simulated time.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				addSimulateTime(1000);
				// Posted from the Timer thread, not the main thread.
				EventBus.getDefault().post(new EventRecordTimeChanged(getSimulatorTime()));
			}
		}, 1000, 1000);
	}

	private void stopCountTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void addSimulateTime(int addTime) {
		// A local copy, so a ResetCurTrack between the check and the use cannot turn it into null
		// mid-way.
		Track track = curTrack;
		if (track != null) {
			// Locking on the track makes the read and the write one step; a null simulated time
			// counts as 0, so the first tick sets 1000.
			synchronized (track) {
				long sTime = track.getSimulateTime() != null ? track.getSimulateTime() : 0;
				track.setSimulateTime(addTime + sTime);
			}
		}
	}

	public long getSimulatorTime() {
		Track track = curTrack;
		if (track != null && track.getSimulateTime() != null) {
			return track.getSimulateTime();
		}
		return 0;
	}

	public Track getCurTrack() {
		return curTrack;
	}

	public void ResetCurTrack() {
		// The timer keeps running; later ticks find no track, add nothing and report 0.
		this.curTrack = null;
	}

	public List<KmToStep> getStepToKm() {
		// Returns the live list, not a copy, so callers see later additions and can change it.
		return stepToKm;
	}

	/**
	 * 记录一公里的步频
	 */
	public void setStepToKm(KmToStep kmToStep) {
		stepToKm.add(kmToStep);
	}
}
