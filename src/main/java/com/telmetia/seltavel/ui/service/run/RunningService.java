/*
 * Drives the voice announcements and sensor bookkeeping for a run shown by a RunningActivity. Each
 * multi-clip announcement waits on a background thread until claimPlay wins the shared
 * SoundManager play flag. It then clears soundArray, rebuilds the SoundManager sound table under
 * consecutive 1-based indices, and appends those indices to soundArray in speaking order; a
 * delayed handler message starts playback on another thread, which clears the flag when done.
 * Numbers are spoken digit by digit with ten and hundred clips between the digits. Alongside this
 * it adds step-service distance to the current Track while isSensorValid is set, pauses that for
 * 15 seconds after each valid-point broadcast, watches the GPS setting, holds the screen wake lock
 * and sets calories before a save.
 */
package com.telmetia.seltavel.ui.service.run;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.constant.VoiceConstant;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.SoundManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.pedometer.StepService;
import com.telmetia.seltavel.ui.activity.run.KmToStep;
import com.telmetia.seltavel.ui.activity.run.RunningActivity;
import com.telmetia.seltavel.util.CalorieUtils;
import com.telmetia.seltavel.util.LocationUtil;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.RunUtil;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.TimeUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RunningService {
	private RunningActivity activity;
	private IRunningService iRunningService;
	private LocationManager mLocationManager;
	private int currentStepCount;
	/**
	 * Index into VoiceConstant.DIR_NAMES, read from preferences once in the constructor; 0 selects
	 * the bundled raw clips, and any other in-range index selects files from that voice directory.
	 */
	private int voiceID;

	private StepService mService;
	/**
	 * Handler message codes. handleMessage groups them by how they play: a single clip at index 1,
	 * a sequence followed by a 5 s wait, or a sequence with 1200 ms gaps.
	 */
	private final int PAUSE_SOUND = 1;
	private final int RESUME_SOUND = 2;
	private final int STOP_SOUND = 3;
	private final int RUN_SOUND = 4;
	private final int FINISH_GOAL = 5;
	private final int COME_ON = 6;
	private final int GO_ON_HOLD_ON = 7;
	private final int FNISH_RUN = 8;
	/**
	 * SoundManager indices in speaking order; rebuilt by each multi-clip announcement and read by
	 * the playback thread, so it is only rebuilt after claimPlay succeeds.
	 */
	private List<Integer> soundArray = new ArrayList<>();
	/**
	 * Guards the check-and-set of SoundManager.isPlay so one announcement builds and plays at a
	 * time; static, so every instance shares it.
	 */
	private static final Object PLAY_LOCK = new Object();
	/**
	 * Set once the last-kilometre time has been appended; loadTimeSound is called again for that
	 * time difference, and this flag stops the nested call from appending the segment a second
	 * time.
	 */
	private boolean isLoad;

	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Action matches the filter built in registerValidPointReceiver; sendValidPointBroadcast fires
	 * it and ValidPointReceiver handles it.
	 */
	private Intent validPointIntent = new Intent(
			"com.telmetia.seltavel.ui.activity.run.RunningService.VALIDPOINT");
	private ValidPointReceiver validPointReceiver;
	public boolean isStartStep = false;
	/**
	 * Fires when the allowed location providers setting changes, re-reads whether GPS is enabled
	 * and pushes the result to LocationUtil and the UI callback; it reads mLocationManager, which
	 * registeGpsObserver sets.
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			boolean isGpsOn = mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			LocationUtil.setGpsTurnOn(isGpsOn);
			iRunningService.updateGpsDate(isGpsOn);

		}

	};

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs
	 * this object; each case starts playback on a fresh thread so the sleep and sequential
	 * playback do not block that looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAUSE_SOUND:
			case RESUME_SOUND:
			case STOP_SOUND:
			case GO_ON_HOLD_ON:
				// Single-clip announcements always register their clip at index 1 and never touch
				// isPlay, since playPause and the similar methods do not claim it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						SoundManager.getInstance().playSound(1);
					}
				}).start();
				break;
			case RUN_SOUND:
			case FINISH_GOAL:
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Plays soundArray in order, then sleeps 5 s before releasing the
							// sound pool and clearing isPlay under the lock, which lets a waiting
							// announcement thread proceed.
							SoundManager.getInstance().playMutilSounds(
									soundArray);
							Thread.sleep(5000);
							SoundManager.getInstance().cleanup();
							synchronized (PLAY_LOCK) {
								SoundManager.getInstance().isPlay = false;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

				break;
			case COME_ON:
			case FNISH_RUN:
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Sets a 1200 ms gap between clips for this sequence and restores the
							// default gap before releasing the pool and the play flag.
							SoundManager.getInstance().setSeperateTime(1200);
							SoundManager.getInstance().playMutilSounds(
									soundArray);
							SoundManager.getInstance().resetSeperateTime();
							SoundManager.getInstance().cleanup();
							synchronized (PLAY_LOCK) {
								SoundManager.getInstance().isPlay = false;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			}
		}
	};

	// Re-enables step sensor distance after the valid point delay
	private Runnable startGsensorRunnable = new Runnable() {

		@Override
		public void run() {
			isSensorValid = true;
		}
	};
	/**
	 * Static, so it is shared across instances; the constructor sets it false, and only
	 * startGsensorRunnable sets it true, so sensor distance starts counting 15 s after the first
	 * valid-point broadcast.
	 */
	public static boolean isSensorValid = false;
	/**
	 * Last cumulative distance reported by the step service; each distance delta is taken against
	 * it.
	 */
	private float lastStepValue = 0f;
	private StepService.ICallback mCallback = new StepService.ICallback() {

		@Override
		public void stepsChanged(int value) {
			Track curTrack = TrackManager.getInstance().getCurTrack();
			if (curTrack != null) {
				curTrack.setStepNumber(curTrack.getStepNumber() + value);
			}
		}

		@Override
		public void distanceChanged(float value) {
			// Counts distance only while the sensor is enabled and a track is recording; otherwise
			// lastStepValue still moves forward, so distance covered while disabled is never added
			// later.
			if (isSensorValid && TrackManager.getInstance().isTrackRecording()) {
				Track curTrack = TrackManager.getInstance().getCurTrack();
				if (curTrack != null) {
					// A reported total lower than the last one gives a zero delta instead of
					// subtracting distance.
					float space = value - lastStepValue;
					if (space > 0) {
					} else {
						space = 0;
					}
					// 在距离上乘以1000来变为m来计算
					double dis = space * 1000;
					// Example: value 2.35 after 2.30 is a 0.05 km delta, so 50 m is added to the
					// moving distance before upDis refreshes the UI.
					double total = curTrack.getMovingDistance() + dis;
					curTrack.setMovingDistance(total);
					iRunningService.upDis();

					lastStepValue = value;
				}

			} else {
				lastStepValue = value;
			}

		}

		@Override
		public void caloriesChanged(float value) {

		}

	};

	/**
	 * Forces the GPS flag on and disables sensor distance until a valid point arrives; voiceID is
	 * read once here, so a voice change only affects a new instance.
	 */
	public RunningService(RunningActivity activity,
			IRunningService iRunningService) {
		this.activity = activity;
		this.iRunningService = iRunningService;
		LocationUtil.setGpsTurnOn(true);
		this.isSensorValid = false;
		this.lastStepValue = 0f;
		this.voiceID = PreferencesUtils.getInt("voiceIdTag");
	}

	/**
	 * 加载每公里播报语音: 已跑距离、用时、目标完成、上一公里步频及加油
	 */
	public void loadRunSound(final long time, final int kilometersNum,
			final boolean isCompleteGoal, final long lastTime,
			final boolean mHaveLoad, final int stepcount) {
		// Polls once a second until it owns the play flag, so announcements requested during
		// playback queue instead of overlapping; the order in which waiting threads win is not
		// defined.
		new Thread() {
			public void run() {
				while (!claimPlay()) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (soundArray != null) {
					soundArray.clear();
				}

				// Reset so this announcement can append the last-kilometre time once.
				isLoad = false;
				SoundManager.getInstance().isPlay = true;
				// Releases the previous sound table and rebuilds it, so indices can restart from
				// 1.
				SoundManager.getInstance().cleanup();
				SoundManager.getInstance().initSounds(MainApplication.getInstance());
				// 录音文件播放

				SoundManager.getInstance().addSound(1, R.raw.dingdong);
				// The chime takes index 1, and later clips must take consecutive indices because
				// later steps pick the next index as soundArray.size() + 1.
				soundArray.add(1);
				addSound(2, R.raw.you_have_already_run,
						"you_have_already_run.mp3");
				soundArray.add(2);

				// Example: 23 loads 2 at index 3, ten at 4, 3 at 5, kilometer at 6 and spend_time
				// at 7, and the time starts at 8. Counts of 1000 or more match no branch and go
				// straight to the step pace.
				if (kilometersNum < 10) {
					loadNum(kilometersNum, 3, false);
					soundArray.add(3);
					addSound(4, R.raw.kilometer, "kilometer.mp3");
					soundArray.add(4);
					addSound(5, R.raw.spend_time, "spend_time.mp3");
					soundArray.add(5);
					// isAddZero true lets a zero hour digit be spoken and selects the minute clip
					// rather than minute_1; the kilometre digits pass false.
					loadTimeSound(time, 6, true, lastTime, mHaveLoad);
					addCompleteGoal(isCompleteGoal, kilometersNum,
							soundArray.size() + 1);
				} else if (kilometersNum < 100) {
					loadNum(kilometersNum / 10, 3, false);
					soundArray.add(3);
					addSound(4, R.raw.ten, "ten.mp3");
					soundArray.add(4);
					loadNum(kilometersNum % 10, 5, false);
					soundArray.add(5);
					addSound(6, R.raw.kilometer, "kilometer.mp3");
					soundArray.add(6);
					addSound(7, R.raw.spend_time, "spend_time.mp3");
					soundArray.add(7);
					loadTimeSound(time, 8, true, lastTime, mHaveLoad);
					addCompleteGoal(isCompleteGoal, kilometersNum,
							soundArray.size() + 1);
				} else if (kilometersNum < 1000) {
					loadNum(kilometersNum / 100, 3, false);
					soundArray.add(3);
					addSound(4, R.raw.hundred, "hundred.mp3");
					soundArray.add(4);
					loadNum(kilometersNum % 100 / 10, 5, false);
					soundArray.add(5);
					addSound(6, R.raw.ten, "ten.mp3");
					soundArray.add(6);
					loadNum(kilometersNum % 100 % 10, 7, false);
					soundArray.add(7);
					addSound(8, R.raw.kilometer, "kilometer.mp3");
					soundArray.add(8);
					addSound(9, R.raw.spend_time, "spend_time.mp3");
					soundArray.add(9);
					loadTimeSound(time, 10, true, lastTime, mHaveLoad);
					addCompleteGoal(isCompleteGoal, kilometersNum,
							soundArray.size() + 1);
				}

				// Step pace and encouragement always follow, at whatever index the previous steps
				// ended.
				addLastStepPace(soundArray.size() + 1, time, lastTime,
						stepcount, kilometersNum);
				addComeOn(soundArray.size() + 1, kilometersNum);
				// Posted with a 1 s delay; removeMessages drops an earlier RUN_SOUND still
				// pending, so only the newest sequence starts.
				Message msg = handler.obtainMessage();
				msg.what = RUN_SOUND;
				handler.removeMessages(RUN_SOUND);
				handler.sendMessageDelayed(msg, 1000);
			}
		}.start();
	}

	/**
	 * Steps per minute over the last kilometre, from the milliseconds between lastTime and time.
	 * With no counted steps it estimates the steps in 1000 from the step length: 0.8 gives 1250
	 * steps, and a 300 s kilometre gives 1250*60/300 = 250. The pace is stored on TrackManager
	 * even when too low to announce.
	 */
	private void addLastStepPace(int index, long time, long lastTime,
			int stepCount, int kilometersNum) {
		int stepPace = 0;
		int space = (int) ((time - lastTime) / 1000);
		if (stepCount == 0) {
			double stepLength = RunUtil.getStepLength();
			int stepNumber = (int) (1000 / stepLength);
			// A zero interval leaves the pace at 0 instead of dividing by zero.
			if (space != 0) {
				stepPace = (stepNumber * 60) / space;
			}
		} else {
			if (space != 0) {
				stepPace = (stepCount * 60) / space;
			}
		}

		TrackManager.getInstance().setStepToKm(
				new KmToStep(kilometersNum, stepPace));

		// Paces below 50 are stored but not spoken. 172, for example, loads 1, hundred, 7, ten, 2
		// at index+1 to index+5; paces of 1000 or more get the heading and unit with no number.
		if (stepPace >= 50) {
			addSound(index, R.raw.last_km_steppace, "last_km_steppace.mp3");
			soundArray.add(index);
			if (stepPace < 10) {
				loadNum(stepPace, index + 1, false);
				soundArray.add(index + 1);
			} else if (stepPace < 100) {
				loadNum(stepPace / 10, index + 1, false);
				soundArray.add(index + 1);
				addSound(index + 2, R.raw.ten, "ten.mp3");
				soundArray.add(index + 2);
				loadNum(stepPace % 10, index + 3, false);
				soundArray.add(index + 3);
			} else if (stepPace < 1000) {
				loadNum(stepPace / 100, index + 1, false);
				soundArray.add(index + 1);
				addSound(index + 2, R.raw.hundred, "hundred.mp3");
				soundArray.add(index + 2);
				loadNum(stepPace % 100 / 10, index + 3, false);
				soundArray.add(index + 3);
				addSound(index + 4, R.raw.ten, "ten.mp3");
				soundArray.add(index + 4);
				loadNum(stepPace % 100 % 10, index + 5, false);
				soundArray.add(index + 5);
			}

			// The unit clip takes the next free index after however many digit clips were added.
			addSound(soundArray.size() + 1, R.raw.steps_per_minute,
					"steps_per_minute.mp3");
			soundArray.add(soundArray.size() + 1);
		}

	}

	private void addComeOn(int index, int kilometersNum) {
		// Only every fifth kilometre gets the encouragement clip; a count of 0 also matches.
		if (kilometersNum % 5 == 0) {
			addSound(index, R.raw.come_on, "come_on.mp3");
			soundArray.add(index);
		}
	}

	/**
	 * "complete N kilometers goal" will be added in this method
	 */
	private void addCompleteGoal(boolean isCompleteGoal, int kilometersNum,
			int index) {
		// Spells the kilometre count between complete and goal with the same hundreds, tens and
		// units layout as loadRunSound.
		if (isCompleteGoal) {
			addSound(index, R.raw.complete, "complete.mp3");
			soundArray.add(index);
			if (kilometersNum < 10) {
				loadNum(kilometersNum, index + 1, false);
				soundArray.add(index + 1);
				addSound(index + 2, R.raw.kilometer, "kilometer.mp3");
				soundArray.add(index + 2);
				addSound(index + 3, R.raw.goal, "goal.mp3");
				soundArray.add(index + 3);
			} else if (kilometersNum < 100) {
				loadNum(kilometersNum / 10, index + 1, false);
				soundArray.add(index + 1);
				addSound(index + 2, R.raw.ten, "ten.mp3");
				soundArray.add(index + 2);
				loadNum(kilometersNum % 10, index + 3, false);
				soundArray.add(index + 3);
				addSound(index + 4, R.raw.kilometer, "kilometer.mp3");
				soundArray.add(index + 4);
				addSound(index + 5, R.raw.goal, "goal.mp3");
				soundArray.add(index + 5);
			} else if (kilometersNum < 1000) {
				loadNum(kilometersNum / 100, index + 1, false);
				soundArray.add(index + 1);
				addSound(index + 2, R.raw.hundred, "hundred.mp3");
				soundArray.add(index + 2);
				loadNum(kilometersNum % 100 / 10, index + 3, false);
				soundArray.add(index + 3);
				addSound(index + 4, R.raw.ten, "ten.mp3");
				soundArray.add(index + 4);
				loadNum(kilometersNum % 100 % 10, index + 5, false);
				soundArray.add(index + 5);
				addSound(index + 6, R.raw.kilometer, "kilometer.mp3");
				soundArray.add(index + 6);
				addSound(index + 7, R.raw.goal, "goal.mp3");
				soundArray.add(index + 7);
			}
		}
	}

	/**
	 * Registers the clip for one digit at index i; values outside 0 to 9 register nothing, and
	 * zero is registered only when isAddZero is true. Callers append the index to soundArray
	 * themselves.
	 */
	private void loadNum(int num, int i, boolean isAddZero) {
		switch (num) {
		case 0:
			if (isAddZero) {
				addSound(i, R.raw.zero, "zero.mp3");
			}
			break;
		case 1:
			addSound(i, R.raw.first, "first.mp3");
			break;
		case 2:
			addSound(i, R.raw.second, "second.mp3");
			break;
		case 3:
			addSound(i, R.raw.three, "three.mp3");
			break;
		case 4:
			addSound(i, R.raw.four, "four.mp3");
			break;
		case 5:
			addSound(i, R.raw.five, "five.mp3");
			break;
		case 6:
			addSound(i, R.raw.six, "six.mp3");
			break;
		case 7:
			addSound(i, R.raw.seven, "seven.mp3");
			break;
		case 8:
			addSound(i, R.raw.eight, "eight.mp3");
			break;
		case 9:
			addSound(i, R.raw.nine, "nine.mp3");
			break;
		}
	}

	/**
	 * Speaks a millisecond duration as hours, minutes and seconds; zero or negative time adds
	 * nothing. Hours are spoken only above 3600 s, so exactly 3600 s takes the branch without
	 * hours.
	 */
	private void loadTimeSound(long time, int num, boolean isAddZero,
			long lastTime, boolean mHaveLoad) {
		if (time > 0) {
			if ((int) (time / 1000) > 3600) {
				int hh = TimeUtil.getTimeH((int) (time / 1000));
				if (hh >= 10) {
					loadNum(hh / 10, num, isAddZero);
					soundArray.add(num);
					addSound(num + 1, R.raw.ten, "ten.mp3");
					soundArray.add(num + 1);
					loadNum(hh % 10, num + 2, isAddZero);
					soundArray.add(num + 2);
				} else {
					loadNum(hh, num, isAddZero);
					soundArray.add(num);
				}

				// The hour clip and everything after it take the next free index, since the hour
				// digits used one or three slots.
				addSound(soundArray.size() + 1, R.raw.hour, "hour.mp3");
				soundArray.add(soundArray.size() + 1);

				int min = TimeUtil.getTimeM((int) (time / 1000));
				int second = TimeUtil.getTimes((int) (time / 1000));
				if (min < 10) {
					loadLessThanTenMinute(min, second, soundArray.size() + 1,
							isAddZero, lastTime, time, mHaveLoad);
				} else {
					loadMoreThanTenMinute(min, second, soundArray.size() + 1,
							isAddZero, lastTime, time, mHaveLoad);
				}

			} else {
				int min = TimeUtil.getTimeM((int) (time / 1000));
				int second = TimeUtil.getTimes((int) (time / 1000));
				if (min < 10) {
					loadLessThanTenMinute(min, second, num, isAddZero,
							lastTime, time, mHaveLoad);
				} else {
					loadMoreThanTenMinute(min, second, num, isAddZero,
							lastTime, time, mHaveLoad);
				}
			}
		}
	}

	/**
	 * min (between 0 to 9)
	 */
	private void loadLessThanTenMinute(int min, int second, int num,
			boolean isAddZero, long lastTime, long time, boolean mHaveLoad) {
		// A zero minute count is skipped, so 45 s is spoken as seconds alone.
		if (min != 0) {
			loadNum(min, num, isAddZero);
			soundArray.add(num);
			// kilometre, finish and average-pace announcements pass isAddZero true and get the
			// minute clip; playFinishGoal passes false and gets minute_1.
			if (!isAddZero) {
				addSound(num + 1, R.raw.minute_1, "minute_1.mp3");
			} else {
				addSound(num + 1, R.raw.minute, "minute.mp3");
			}
			soundArray.add(num + 1);
		}
		if (second < 10) {
			loadLessThanTenSecond(second, soundArray.size() + 1, isAddZero,
					lastTime, time, mHaveLoad);
		} else {
			loadMoreThanTenSecond(second, soundArray.size() + 1, isAddZero,
					lastTime, time, mHaveLoad);
		}
	}

	/**
	 * min (between 10 to 59)
	 */
	private void loadMoreThanTenMinute(int min, int second, int num,
			boolean isAddZero, long lastTime, long time, boolean mHaveLoad) {
		// A round count such as 30 speaks 3 and ten with no units digit; 37 adds 7 at num+2.
		loadNum(min / 10, num, isAddZero);
		soundArray.add(num);
		addSound(num + 1, R.raw.ten, "ten.mp3");
		soundArray.add(num + 1);
		if (min % 10 != 0) {
			loadNum(min % 10, num + 2, isAddZero);
			soundArray.add(num + 2);
		}

		if (!isAddZero) {
			addSound(soundArray.size() + 1, R.raw.minute_1, "minute_1.mp3");
		} else {
			addSound(soundArray.size() + 1, R.raw.minute, "minute.mp3");
		}
		soundArray.add(soundArray.size() + 1);

		if (second < 10) {
			loadLessThanTenSecond(second, soundArray.size() + 1, isAddZero,
					lastTime, time, mHaveLoad);
		} else {
			loadMoreThanTenSecond(second, soundArray.size() + 1, isAddZero,
					lastTime, time, mHaveLoad);
		}
	}

	/**
	 * second between (0 to 9)
	 */
	private void loadLessThanTenSecond(int second, int num, boolean isAddZero,
			long lastTime, long time, boolean mHaveLoad) {
		if (second != 0) {
			loadNum(second, num, isAddZero);
			soundArray.add(num);
			addSound(num + 1, R.raw.miao, "miao.mp3");
			soundArray.add(num + 1);
		}

		// When a previous split exists, the time since lastTime is appended by calling
		// loadTimeSound again; isLoad is set first so the nested call does not append it again.
		// Example: time 400000 and lastTime 100000 add the latest-split clip and then 300 s.
		if (lastTime > 0 && !isLoad) {
			isLoad = true;
			addSound(soundArray.size() + 1, R.raw.latest_one_speed_time,
					"latest_one_speed_time.mp3");
			soundArray.add(soundArray.size() + 1);
			loadTimeSound(time - lastTime, soundArray.size() + 1, isAddZero,
					lastTime, mHaveLoad);
		}
	}

	/**
	 * second between (10 to 59)
	 */
	private void loadMoreThanTenSecond(int second, int num, boolean isAddZero,
			long lastTime, long time, boolean mHaveLoad) {
		// Tens digit, ten, then the units digit unless it is zero, then the seconds clip at the
		// next free index.
		loadNum(second / 10, num, isAddZero);
		soundArray.add(num);
		addSound(num + 1, R.raw.ten, "ten.mp3");
		soundArray.add(num + 1);
		if (second % 10 != 0) {
			loadNum(second % 10, num + 2, isAddZero);
			soundArray.add(num + 2);
		}

		addSound(soundArray.size() + 1, R.raw.miao, "miao.mp3");
		soundArray.add(soundArray.size() + 1);

		if (lastTime > 0 && !isLoad) {
			isLoad = true;
			addSound(soundArray.size() + 1, R.raw.latest_one_speed_time,
					"latest_one_speed_time.mp3");
			soundArray.add(soundArray.size() + 1);
			loadTimeSound(time - lastTime, soundArray.size() + 1, isAddZero,
					lastTime, mHaveLoad);
		}
	}

	/*
	 * 播放暂停
	 */
	public void playPause() {
		// Rebuilds the sound table with one clip at index 1 and posts PAUSE_SOUND after 500 ms;
		// unlike the multi-clip announcements it neither waits for nor sets the play flag.
		SoundManager.getInstance().cleanup();
		SoundManager.getInstance().initSounds(MainApplication.getInstance());
		addSound(1, R.raw.sport_pause, "sport_pause.mp3");
		Message msg = handler.obtainMessage();
		msg.what = PAUSE_SOUND;
		handler.removeMessages(PAUSE_SOUND);
		handler.sendMessageDelayed(msg, 500);
	}

	/*
	 * 播放继续
	 */
	public void playContinue() {
		// Same single-clip pattern as playPause, with the continue clip.
		SoundManager.getInstance().cleanup();
		SoundManager.getInstance().initSounds(MainApplication.getInstance());
		addSound(1, R.raw.sport_continue, "sport_continue.mp3");
		Message msg = handler.obtainMessage();
		msg.what = RESUME_SOUND;
		handler.removeMessages(RESUME_SOUND);
		handler.sendMessageDelayed(msg, 500);
	}

	/*
	 * 起吧,歇会
	 */
	public void playRelax() {
		// Same single-clip pattern, posting STOP_SOUND.
		SoundManager.getInstance().cleanup();
		SoundManager.getInstance().initSounds(MainApplication.getInstance());
		addSound(1, R.raw.hold_on, "hold_on.mp3");
		Message msg = handler.obtainMessage();
		msg.what = STOP_SOUND;
		handler.removeMessages(STOP_SOUND);
		handler.sendMessageDelayed(msg, 500);
	}

	/**
	 * 依然可以坚持
	 */
	public void playGoOnHoldOn() {
		// Same single-clip pattern, posting GO_ON_HOLD_ON.
		SoundManager.getInstance().cleanup();
		SoundManager.getInstance().initSounds(MainApplication.getInstance());
		addSound(1, R.raw.go_on_come_on, "go_on_come_on.mp3");
		Message msg = handler.obtainMessage();
		msg.what = GO_ON_HOLD_ON;
		handler.removeMessages(GO_ON_HOLD_ON);
		handler.sendMessageDelayed(msg, 500);
	}

	/*
	 * 加油
	 */
	public void playComeOn() {
		// Waits for the play flag like loadRunSound, then plays the start clip followed by
		// come_on, spaced by the 1200 ms gap the COME_ON case sets.
		new Thread() {
			public void run() {
				while (!claimPlay()) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				SoundManager.getInstance().isPlay = true;
				if (soundArray != null) {
					soundArray.clear();
				}
				SoundManager.getInstance().cleanup();
				SoundManager.getInstance().initSounds(MainApplication.getInstance());

				addSound(1, R.raw.sport_begin, "sport_begin.mp3");
				soundArray.add(1);
				addSound(2, R.raw.come_on, "come_on.mp3");
				soundArray.add(2);
				Message msg = handler.obtainMessage();
				msg.what = COME_ON;
				handler.removeMessages(COME_ON);
				handler.sendMessageDelayed(msg, 500);
			}
		}.start();
	}

	/**
	 * 完成目标
	 * 
	 * @param totalPlanTime
	 */
	public void playFinishGoal(final long totalPlanTime) {
		// totalPlanTime is in milliseconds; it passes lastTime 0, so no split is appended, and
		// isAddZero false, so zero digits are silent and minute_1 is used.
		new Thread() {
			public void run() {
				while (!claimPlay()) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				SoundManager.getInstance().isPlay = true;
				if (soundArray != null) {
					soundArray.clear();
				}
				SoundManager.getInstance().cleanup();
				SoundManager.getInstance().initSounds(MainApplication.getInstance());

				// [完成 + totalPlanTime + 目标]
				addSound(1, R.raw.complete, "complete.mp3");
				soundArray.add(1);
				loadTimeSound(totalPlanTime, 2, false, 0, true);

				// goal takes the next free index after however many time clips were added.
				addSound((soundArray.size() + 1), R.raw.goal, "goal.mp3");
				soundArray.add(soundArray.size() + 1);
				Message msg = handler.obtainMessage();
				msg.what = FINISH_GOAL;
				handler.removeMessages(FINISH_GOAL);
				handler.sendMessageDelayed(msg, 500);
			}
		}.start();
	}

	/*
	 * 跑步结束
	 */
	public void playFinish(final long time, final double distance,
			final String spaceStr, final int stepcount) {
		// distance is in metres: whole kilometres are spoken first, then loadDecimalNum adds the
		// rounded decimals, so 5230 m speaks 5, point, 2, 3. Below 10 km the units digit passes
		// isAddZero true, so a run under 1 km says zero.
		new Thread() {
			public void run() {
				while (!claimPlay()) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (soundArray != null) {
					soundArray.clear();
				}

				SoundManager.getInstance().isPlay = true;
				SoundManager.getInstance().cleanup();
				SoundManager.getInstance().initSounds(MainApplication.getInstance());
				addSound(1, R.raw.complete, "complete.mp3");
				soundArray.add(1);
				// The cast truncates, so 9999 m gives 9 here and the decimals carry the rest.
				int kilometersNum = (int) (distance / 1000);

				if (kilometersNum < 10) {
					loadNum(kilometersNum, 2, true);
					soundArray.add(2);
				} else if (kilometersNum < 100) {
					loadNum(kilometersNum / 10, 2, false);
					soundArray.add(2);
					addSound(3, R.raw.ten, "ten.mp3");
					soundArray.add(3);
					loadNum(kilometersNum % 10, 4, false);
					soundArray.add(4);
				} else if (kilometersNum < 1000) {
					loadNum(kilometersNum / 100, 2, false);
					soundArray.add(2);
					addSound(3, R.raw.hundred, "hundred.mp3");
					soundArray.add(3);
					loadNum(kilometersNum % 100 / 10, 4, false);
					soundArray.add(4);
					addSound(5, R.raw.ten, "ten.mp3");
					soundArray.add(5);
					loadNum(kilometersNum % 100 % 10, 6, false);
					soundArray.add(6);
				}
				loadDecimalNum(distance, soundArray.size() + 1);
				addSound(soundArray.size() + 1, R.raw.kilometer,
						"kilometer.mp3");
				soundArray.add(soundArray.size() + 1);
				addSound(soundArray.size() + 1, R.raw.spend_time,
						"spend_time.mp3");
				soundArray.add(soundArray.size() + 1);
				loadTimeSound(time, soundArray.size() + 1, true, 0, true);

				// Average pace, average step pace and the closing advice follow, each at the next
				// free index.
				addAveragePace(soundArray.size() + 1, spaceStr);
				addAverStepPace(soundArray.size() + 1, time, distance / 1000,
						stepcount);

				addMarathon(soundArray.size() + 1, distance / 1000);
				Message msg = handler.obtainMessage();
				// Reuses RUN_SOUND, so the finish summary gets the same 5 s release delay as a
				// kilometre announcement.
				msg.what = RUN_SOUND;
				handler.removeMessages(RUN_SOUND);
				handler.sendMessageDelayed(msg, 1000);
			}
		}.start();
	}

	/**
	 * Parses a pace string of optional hours before a colon, minutes before a single quote and
	 * seconds before a double quote into milliseconds, then speaks it after the average_pace clip.
	 * Example: 5'30'' gives 5*60000 + 30*1000 = 330000 ms, and 1:05'30'' adds 3600000. A null or
	 * empty string adds nothing; a parse failure keeps the sum so far and still speaks it.
	 */
	public void addAveragePace(int index, String spaceStr) {
		if (spaceStr == null || spaceStr.equals("")) {
			return;
		} else {
			long spaceTime = 0;
			int indexH = 0;
			int indexM = 0;
			try {
				if (spaceStr.contains(":")) {
					indexH = spaceStr.indexOf(":");

					int hh = Integer.parseInt(spaceStr.substring(0, indexH));
					spaceTime = hh * 3600 * 1000;
				}

				if (spaceStr.contains("'")) {
					indexM = spaceStr.indexOf("'");
					int mm = Integer.parseInt(spaceStr.substring(
							indexH > 0 ? indexH + 1 : indexH, indexM));
					spaceTime += mm * 60 * 1000;
				}

				if (spaceStr.contains("''")) {
					int indexS = spaceStr.indexOf("''");
					int ss = Integer.parseInt(spaceStr.substring(indexM > 0 ? indexM + 1
							: indexM, indexS));
					spaceTime += ss * 1000;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 平均配速
			addSound(index, R.raw.average_pace, "average_pace.mp3");
			soundArray.add(index);

			loadTimeSound(spaceTime, index + 1, true, 0, true);
		}
	}


	/**
	 * distance is in kilometres: 15 to 22 suggests a half marathon, 30 to 42 a full one, and any
	 * other value, such as 22.5 or 42.1, gets the stretching reminder.
	 */
	private void addMarathon(int index, double distance) {
		if (distance >= 15 && distance <= 22) {
			// 半马
			// you can try the halfmarathon
			addSound(index, R.raw.you_can_try_half_marathon,
					"you_can_try_half_marathon.mp3");
			soundArray.add(index);
		} else if (distance >= 30 && distance <= 42) {
			// 全马
			// you can try the marathon
			addSound(index, R.raw.you_can_try_marathon, "you_can_try_marathon.mp3");
			soundArray.add(index);
		} else {
			// Do stretching exercises and cooling down
			addSound(index, R.raw.do_stretching, "do_stretching.mp3");
			soundArray.add(index);
		}

	}

	/**
	 * Average steps per minute over the whole run, with distance in kilometres. With no counted
	 * steps the count is estimated and always spoken: 5 km at step length 1.0 over 1500 s gives
	 * 5000*60/1500 = 200. A counted pace under 50 is skipped.
	 */
	private void addAverStepPace(int index, long time, double distance,
			int stepcount) {
		// Less than one second of running gives no step pace
		if ((int) (time / 1000) == 0) {
			return;
		}
		int stepPace = 0;
		if (stepcount == 0) {
			double stepLength = RunUtil.getStepLength();
			int stepNumber = (int) (distance * 1000 / stepLength);
			stepPace = (stepNumber * 60) / ((int) (time / 1000));
		} else {
			stepPace = (stepcount * 60) / ((int) (time / 1000));
			if (stepPace < 50) {
				return;
			}
		}

		// 平均步频
		// 您的平均步频为 37 步/分钟
		addSound(index, R.raw.aver_steppace, "aver_steppace.mp3");
		soundArray.add(index);

		if (stepPace < 10) {
			loadNum(stepPace, index + 1, false);
			soundArray.add(index + 1);
		} else if (stepPace < 100) {
			loadNum(stepPace / 10, index + 1, false);
			soundArray.add(index + 1);
			addSound(index + 2, R.raw.ten, "ten.mp3");
			soundArray.add(index + 2);
			loadNum(stepPace % 10, index + 3, false);
			soundArray.add(index + 3);
		} else if (stepPace < 1000) {
			loadNum(stepPace / 100, index + 1, false);
			soundArray.add(index + 1);
			addSound(index + 2, R.raw.hundred, "hundred.mp3");
			soundArray.add(index + 2);
			loadNum(stepPace % 100 / 10, index + 3, false);
			soundArray.add(index + 3);
			addSound(index + 4, R.raw.ten, "ten.mp3");
			soundArray.add(index + 4);
			loadNum(stepPace % 100 % 10, index + 5, false);
			soundArray.add(index + 5);
		}

		addSound(soundArray.size() + 1, R.raw.steps_per_minute,
				"steps_per_minute.mp3");
		soundArray.add(soundArray.size() + 1);

	}

	/**
	 * 加载小数点后两位
	 */
	public void loadDecimalNum(double distance, int index) {
		try {
			BigDecimal bd = new BigDecimal(distance / 1000);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			// The regex strips the integer part and the point; doubleValue drops trailing zeros,
			// so 7.10 leaves "1" and 7.00 leaves "0".
			String decomalStr = String.valueOf(bd.doubleValue()).replaceAll(
					"\\d+\\.", "");
			if (decomalStr == null || decomalStr.length() == 0) {
				return;
			} else {
				addSound(index, R.raw.dian, "dian.mp3");
				soundArray.add(index);
				char[] decomalArr = decomalStr.toCharArray();
				for (char c : decomalArr) {
					index = index + 1;
					int num = Integer.parseInt(String.valueOf(c));
					loadNum(num, index, true);
					soundArray.add(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Releases the sound table without touching the play flag.
	 */
	public void clean() {
		SoundManager.getInstance().cleanup();
	}

	/**
	 * Tests and sets the shared SoundManager.isPlay under PLAY_LOCK; only the caller that flips it
	 * from false gets true and owns playback until the playback thread clears it.
	 */
	private boolean claimPlay() {
		synchronized (PLAY_LOCK) {
			if (SoundManager.getInstance().isPlay) {
				return false;
			}
			SoundManager.getInstance().isPlay = true;
			return true;
		}
	}

	/**
	 * Registers a clip at a SoundManager index, from the raw resource when voiceID is 0 or from
	 * name inside the chosen voice directory otherwise; an out-of-range voiceID registers nothing.
	 * It then sets longer gaps after specific clips: 1500 ms for the latest-split and
	 * last-kilometre pace clips, 1200 ms for the already-run, spend-time and average-pace clips.
	 */
	private void addSound(int index, int rawID, String name) {
		if (voiceID == 0) {
			SoundManager.getInstance().addSound(index, rawID);

		} else {

			if (voiceID < VoiceConstant.DIR_NAMES.length) {
				SoundManager.getInstance().addSound(
						index,
						getFilePath(VoiceConstant.DIR_NAMES[voiceID]
								+ File.separator + name));
			}
		}

		//设置2个时间间隔的语音：
		if (rawID == R.raw.latest_one_speed_time
				|| name.equals("latest_one_speed_time.mp3")) {
			SoundManager.getInstance().setSeperateTimeMap(index, 1500);
		}

		if (rawID == R.raw.you_have_already_run
				|| name.equals("you_have_already_run.mp3")) {
			SoundManager.getInstance().setSeperateTimeMap(index, 1200);
		}

		if (rawID == R.raw.spend_time || name.equals("spend_time.mp3")) {
			SoundManager.getInstance().setSeperateTimeMap(index, 1200);
		}

		if (rawID == R.raw.last_km_steppace
				|| name.equals("last_km_steppace.mp3")) {
			SoundManager.getInstance().setSeperateTimeMap(index, 1500);
		}

		if (rawID == R.raw.aver_steppace || name.equals("aver_steppace.mp3")) {
			SoundManager.getInstance().setSeperateTimeMap(index, 1200);
		}

		// The complete clip gets its 1100 ms gap only for voice 1.
		if (voiceID == 1 && (rawID == R.raw.complete || name.equals("complete.mp3"))) {
			SoundManager.getInstance().setSeperateTimeMap(index, 1100);
		}
	}

	private String getFilePath(String fileName) {
		return PathConstants.getVoicePath() + File.separator + fileName;
	}

	/**
	 * 保持屏幕常亮
	 */
	public void keepScreenOn() {
		// Low-memory devices always take the wake lock; others only when the screenOn preference
		// is true, so wakeLock can stay null.
		if (SystemUtils.isLowMemory()) {
			wakeLock = SystemUtils.keepScreenOn(activity, "yp_runOutdoor");
		} else {
			final boolean screenOn = PreferencesUtils.getBool("screenOn", false);
			if (screenOn) {
				wakeLock = SystemUtils.keepScreenOn(activity, "yp_runOutdoor");
			}
		}

	}

	/**
	 * 锁屏
	 */
	public void turnOffScreen() {
		SystemUtils.turnOffScreen(wakeLock);
	}

	/**
	 * 注册gps状态监听
	 */
	public void registeGpsObserver() {
		// Must run before the observer can fire, since onChange reads mLocationManager.
		mLocationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		activity.getContentResolver().registerContentObserver(
				Settings.Secure
						.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, mGpsMonitor);
	}

	/**
	 * 解绑gps状态监听
	 */
	public void unregisterGpsObserver() {
		activity.getContentResolver().unregisterContentObserver(mGpsMonitor);
	}

	/**
	 * Requires a current track, since setConsumptionCalorie reads it directly; completion is
	 * reported after the calories are set.
	 */
	public void saveTrack() {
		Track curTrack = TrackManager.getInstance().getCurTrack();
		setConsumptionCalorie(curTrack);
		iRunningService.saveComplete();
	}

	private void setConsumptionCalorie(Track curTrack) {
		// Calories come from moving distance in kilometres only, rounded half up to two places; if
		// simulate time or moving distance is null the calorie value is left unchanged.
		if (curTrack.getSimulateTime() != null
				&& curTrack.getMovingDistance() != null) {
			double fDis = ((double) curTrack.getMovingDistance()) / 1000;
			double calorie = CalorieUtils.getCalorie(fDis);
			BigDecimal d = new BigDecimal(calorie);
			double alltotal = d.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			curTrack.setConsumeCalorie(alltotal);
		}
	}

	/**
	 * 获取当前计步
	 */
	public int getCurrentStepCount() {
		return currentStepCount;
	}

	/***
	 * 发送有效点广播, 暂停传感器距离累计
	 */
	public void sendValidPointBroadcast() {
		// Reaches ValidPointReceiver only after registerValidPointReceiver has run.
		activity.sendBroadcast(validPointIntent);

	}

	/***
	 * 有效点广播
	 */
	public class ValidPointReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each valid point disables sensor distance; removeCallbacks restarts the timer, so a
			// burst of points keeps it off until 15 s after the last one.
			isSensorValid = false;
			// 15秒后重新启用传感器
			handler.removeCallbacks(startGsensorRunnable);
			handler.postDelayed(startGsensorRunnable, 15 * 1000);

		}
	}

	/***
	 * 注册有效点广播
	 */
	public void registerValidPointReceiver() {
		// Registered on the activity, so unRegisterValidPointReceiver must run before the activity
		// is destroyed.
		this.validPointReceiver = new ValidPointReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.telmetia.seltavel.ui.activity.run.RunningService.VALIDPOINT");
		activity.registerReceiver(validPointReceiver, intentFilter);
	}

	/***
	 * 注销有效点广播
	 */
	public void unRegisterValidPointReceiver() {
		// Skipped when registerValidPointReceiver was never called.
		if (validPointReceiver != null) {
			activity.unregisterReceiver(validPointReceiver);

		}

	}

	public void bindStepService() {
		// 步频活动监控
		isStartStep = true;
		activity.bindService(new Intent(activity, StepService.class),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindStepService() {
		if(isStartStep){
			isStartStep = false;
			activity.unbindService(mConnection);
		}
	}

	public void resetConnction(){
		if(mConnection != null){
			mConnection = null;
		}
	}

	/**
	 * Once connected, hands mCallback to the step service, which then feeds steps and distance
	 * into the current track.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((StepService.StepBinder) service).getService();
			// 注册回调接口来接收步数的变化
			mService.registerCallback(mCallback);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

}
