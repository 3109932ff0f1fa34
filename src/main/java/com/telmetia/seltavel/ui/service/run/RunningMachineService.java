/*
 * Speaks voice prompts during an indoor run by building an ordered list of numbered sound clips
 * and playing it away from the UI thread. Each announcement that plays a list first wins the
 * shared SoundManager isPlay flag through claimPlay, resets the loaded sounds, and registers clips
 * one index at a time through addSound while appending the same indices to soundArray. It then
 * posts a delayed message, and the handler starts a thread that plays the list and clears isPlay.
 * Numbers are spoken digit by digit with "ten" and "hundred" clips, and times as hours, minutes
 * and seconds through helpers that can append the last-kilometre time once. The class also holds
 * the screen wake lock for the run.
 */
package com.telmetia.seltavel.ui.service.run;

import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.constant.VoiceConstant;
import com.telmetia.seltavel.manager.SoundManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.RunUtil;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.TimeUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RunningMachineService {

    private RunningMachineActivity activity;
    /**
     * Read once in the constructor. 0 selects the bundled raw resources, and other values index
     * VoiceConstant.DIR_NAMES to choose a folder of voice files.
     */
    private int voiceID;//语音ID
    /**
     * Handler message codes. COME_ON, RUN_SOUND and FINISH_GOAL play the whole soundArray, while
     * the pause, resume and stop codes play only the clip at index 1.
     */
    private final int COME_ON = 1;
    private final int PAUSE_SOUND = 2;
    private final int RESUME_SOUND = 3;
    private final int STOP_SOUND = 4;
    private final int RUN_SOUND = 5;
    private final int FINISH_GOAL = 6;

    /**
     * Playback order, given as the indices registered with SoundManager. A new index is usually
     * soundArray.size()+1, so the indices run 1, 2, 3 in the order they are spoken. A worker
     * thread fills this list and a playback thread reads it.
     */
    private List<Integer> soundArray = new ArrayList<>();
    /**
     * Reset when loadRunSound starts and set by the seconds helpers, so the last-kilometre time is
     * appended at most once for each announcement.
     */
    private boolean mHaveLoad;//保存是否有加载过最近一公里用时的语音

    /**
     * Stays null unless keepScreenOn acquires a lock; turnOffScreen passes on whatever this holds.
     */
    private PowerManager.WakeLock wakeLock = null; // 保持屏幕唤醒

    // Guards the check of isPlay and the claim that follows, so only one thread claims it at a time.
    private static final Object PLAY_LOCK = new Object();

    /**
     * The activity is kept only for the wake lock. The voice preference is read here, so a later
     * change takes effect only in a new instance.
     */
    public RunningMachineService(RunningMachineActivity activity) {
        this.activity = activity;
        voiceID = PreferencesUtils.getInt("voiceIdTag");
    }

    /**
     * 开始跑步的语音提示
     */
    public void playComeOn() {
        // Runs on its own thread because claimPlay may take several 1-second polls before an
        // earlier announcement releases isPlay.
        new Thread() {
            @Override
            public void run() {
                /** 播放准备开始运动的音乐 */
                while (!claimPlay()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The list is cleared only after the claim succeeds, so it does not change while a
                // previous announcement is still being played from it.
                if (soundArray != null) {
                    soundArray.clear();
                }
                // cleanup followed by initSounds drops the clips of the previous announcement,
                // which lets indices 1 and 2 be registered again.
                SoundManager.getInstance().cleanup();
                SoundManager.getInstance().initSounds(MainApplication.getInstance());
                addSound(1, R.raw.sport_begin, "sport_begin.mp3");
                soundArray.add(1);
                addSound(2, R.raw.come_on, "come_on.mp3");
                soundArray.add(2);

                // removeMessages discards a COME_ON message that is still pending, so only this
                // one plays, 500 ms from now.
                Message msg = handler.obtainMessage();
                msg.what = COME_ON;
                handler.removeMessages(COME_ON);
                handler.sendMessageDelayed(msg, 500);
            }
        }.start();

    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * service, so the service must be built on a thread that has one, such as the activity's main
     * thread. Each case starts a new thread for playback, so handleMessage returns at once.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COME_ON:
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // A 1200 ms gap is used only for the start and cheer clips, and
                                // the spacing is reset afterwards so later lists use the default.
                                SoundManager.getInstance().setSeperateTime(1200);
                                SoundManager.getInstance().playMutilSounds(soundArray);
                                SoundManager.getInstance().resetSeperateTime();

                                // Clearing isPlay after cleanup lets the next waiting claimPlay
                                // loop take its turn.
                                SoundManager.getInstance().cleanup();
                                SoundManager.getInstance().isPlay = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                // These three codes do not go through claimPlay. Their caller registers only index
                // 1, and that single clip plays directly.
                case PAUSE_SOUND:
                case RESUME_SOUND:
                case STOP_SOUND:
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
                                SoundManager.getInstance().playMutilSounds(soundArray);
                                // The 3-second wait keeps isPlay held after the last clip, which
                                // delays both the next queued announcement and the cleanup of this
                                // one's sounds.
                                Thread.sleep(3000);
                                SoundManager.getInstance().cleanup();
                                SoundManager.getInstance().isPlay = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 暂停跑步的语音提示
     */
    public void playPause() {
        // Runs on the caller's thread without claiming isPlay. It resets the SoundManager, loads
        // only index 1, and the PAUSE_SOUND case plays it after 500 ms.
        SoundManager.getInstance().cleanup();
        SoundManager.getInstance().initSounds(MainApplication.getInstance());
        addSound(1, R.raw.sport_pause, "sport_pause.mp3");

        Message msg = handler.obtainMessage();
        msg.what = PAUSE_SOUND;
        handler.removeMessages(PAUSE_SOUND);
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * 继续跑步的语音提示
     */
    public void playContinue() {
        // Follows the same pattern as playPause, with the continue clip sent under RESUME_SOUND.
        SoundManager.getInstance().cleanup();
        SoundManager.getInstance().initSounds(MainApplication.getInstance());
        addSound(1, R.raw.sport_continue, "sport_continue.mp3");

        Message msg = handler.obtainMessage();
        msg.what = RESUME_SOUND;
        handler.removeMessages(RESUME_SOUND);
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * 结束跑步的语音提示
     */
    public void playRelax() {
        // Follows the same pattern as playPause, with the hold-on clip sent under STOP_SOUND.
        SoundManager.getInstance().cleanup();
        SoundManager.getInstance().initSounds(MainApplication.getInstance());
        addSound(1, R.raw.hold_on, "hold_on.mp3");

        Message msg = handler.obtainMessage();
        msg.what = STOP_SOUND;
        handler.removeMessages(STOP_SOUND);
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * 完成计划目标或者完成每1km语音提示
     */
    public void loadRunSound(final long time, final int kilometersNum, final boolean isCompleteGoal, final long lastTime) {
        // Per-kilometre announcement. time is the elapsed ms, kilometersNum the whole kilometres
        // and lastTime the elapsed ms at the previous kilometre. A lastTime of 0 leaves out the
        // last-kilometre time clause, although addLastStepPace still uses it.
        new Thread() {
            @Override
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

                // Allows the last-kilometre time to be appended once more in this new
                // announcement.
                mHaveLoad = false;//置为未播报过最近一公里用时

                SoundManager.getInstance().isPlay = true;
                SoundManager.getInstance().cleanup();
                SoundManager.getInstance().initSounds(MainApplication.getInstance());

                // The chime is registered straight as a raw resource, not through addSound. It
                // therefore plays the same in every voice and gets no custom gap.
                SoundManager.getInstance().addSound(1, R.raw.dingdong);
                soundArray.add(1);
                addSound(2, R.raw.you_have_already_run, "you_have_already_run.mp3");
                soundArray.add(2);
                // The number of leading clips depends on the digit count. For 7 km the single
                // digit goes at index 3, kilometer at 4 and spend_time at 5, and the time starts
                // at 6. Counts of 1000 or more get no distance clips here.
                if (kilometersNum < 10) {
                    loadNum(kilometersNum, 3, false);
                    soundArray.add(3);
                    addSound(4, R.raw.kilometer, "kilometer.mp3");
                    soundArray.add(4);
                    addSound(5, R.raw.spend_time, "spend_time.mp3");
                    soundArray.add(5);
                    loadTimeSound(time, 6, true, lastTime);

                    addCompleteGoal(isCompleteGoal, kilometersNum, soundArray.size() + 1);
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
                    loadTimeSound(time, 8, true, lastTime);

                    addCompleteGoal(isCompleteGoal, kilometersNum, soundArray.size() + 1);
                } else if (kilometersNum < 1000) {
                    loadNum((kilometersNum / 100), 3, false);
                    soundArray.add(3);
                    addSound(4, R.raw.hundred, "hundred.mp3");
                    soundArray.add(4);
                    loadNum((kilometersNum % 100) / 10, 5, false);
                    soundArray.add(5);
                    addSound(6, R.raw.ten, "ten.mp3");
                    soundArray.add(6);
                    loadNum((kilometersNum % 100) % 10, 7, false);
                    soundArray.add(7);
                    addSound(8, R.raw.kilometer, "kilometer.mp3");
                    soundArray.add(8);
                    addSound(9, R.raw.spend_time, "spend_time.mp3");
                    soundArray.add(9);
                    loadTimeSound(time, 10, true, lastTime);

                    addCompleteGoal(isCompleteGoal, kilometersNum, soundArray.size() + 1);
                }
                // The step pace and the five-kilometre cheer come after the distance, time and
                // goal clips, each starting at the next free index.
                addLastStepPace(soundArray.size() + 1, time, lastTime);
                addComeOn(soundArray.size() + 1, kilometersNum);

                Message msg = handler.obtainMessage();
                msg.what = RUN_SOUND;
                handler.removeMessages(RUN_SOUND);
                // RUN_SOUND is posted 1000 ms later, and any pending RUN_SOUND is dropped first.
                handler.sendMessageDelayed(msg, 1000);
            }
        }.start();
    }

    /**
     * Adds the cheer when the count is a multiple of 5, for example 5, 10 or 15; a count of 0
     * passes the test as well.
     */
    private void addComeOn(int index, int kilometersNum) {
        if (kilometersNum % 5 == 0) { // 逢五公里播报加油
            addSound(index, R.raw.come_on, "come_on.mp3");
            soundArray.add(index);
        }
    }

    /**
     * Speaks the steps per minute over the last kilometre. With a step length of 0.75, 1000/0.75
     * gives 1333 steps. A gap of 300000 ms is 300 s, and 1333*60/300 truncates to 266, which is
     * spoken as 2, hundred, 6, ten, 6.
     */
    private void addLastStepPace(int index, long time, long lastTime) {
        // 最近1公里步均配速
        double stepLength = RunUtil.getStepLength();
        int stepNumber = (int) (1000 / stepLength);
        // The millisecond gap is cut to whole seconds before the integer division, so the pace is
        // truncated as well.
        int stepPace = stepNumber * 60 / ((int) ((time - lastTime) / 1000));
        addSound(index, R.raw.last_km_steppace, "last_km_steppace.mp3");
        soundArray.add(index);
        // Below 10 gives one digit, below 100 two and below 1000 three. A pace of 1000 or more
        // gets only the label and the unit clip.
        if (stepPace < 10) {
            loadNum(stepPace, index + 1, false);
            soundArray.add(index + 1);
        } else if (stepPace < 100) {
            loadNum(stepPace / 10, index + 1, false);
            soundArray.add(index + 1);
            addSound(index + 2, R.raw.ten, "ten.mp3");
            soundArray.add(index + 2);
            loadNum((stepPace % 10), index + 3, false);
            soundArray.add(index + 3);
        } else if (stepPace < 1000) {
            loadNum(stepPace / 100, index + 1, false);
            soundArray.add(index + 1);
            addSound(index + 2, R.raw.hundred, "hundred.mp3");
            soundArray.add(index + 2);
            loadNum((stepPace % 100) / 10, index + 3, false);
            soundArray.add(index + 3);
            addSound(index + 4, R.raw.ten, "ten.mp3");
            soundArray.add(index + 4);
            loadNum((stepPace % 100) % 10, index + 5, false);
            soundArray.add(index + 5);
        }
        // The unit index comes from the list size, so it follows however many digit clips went
        // before it.
        addSound(soundArray.size() + 1, R.raw.steps_per_minute, "steps_per_minute.mp3");
        soundArray.add(soundArray.size() + 1);
    }

    /**
     * When isCompleteGoal is true, appends "complete", the kilometre count, "kilometer" and
     * "goal", starting at the index the caller gives. For 12 the digits are 1, ten, 2. Nothing is
     * added when it is false.
     */
    private void addCompleteGoal(boolean isCompleteGoal, int kilometersNum, int index) {
        // 如果是完成目标的话，还要加入完成目标的音频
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
                loadNum((kilometersNum % 100) / 10, index + 3, false);
                soundArray.add(index + 3);
                addSound(index + 4, R.raw.ten, "ten.mp3");
                soundArray.add(index + 4);
                loadNum((kilometersNum % 100) % 10, index + 5, false);
                soundArray.add(index + 5);
                addSound(index + 6, R.raw.kilometer, "kilometer.mp3");
                soundArray.add(index + 6);
                addSound(index + 7, R.raw.goal, "goal.mp3");
                soundArray.add(index + 7);
            }
        }
    }

    /**
     * Registers the clip for one digit 0 to 9 at index i. Zero gets a clip only when isAddZero is
     * set, and values outside 0 to 9 register nothing. Callers append i to soundArray themselves.
     */
    private void loadNum(int num, int i, boolean isAddZero) {
        switch (num) {
            case 0: {
                if (isAddZero) {
                    addSound(i, R.raw.zero, "zero.mp3");
                }
            }
            break;
            case 1: {
                addSound(i, R.raw.first, "first.mp3");
            }
            break;
            case 2: {
                addSound(i, R.raw.second, "second.mp3");
            }
            break;
            case 3: {
                addSound(i, R.raw.three, "three.mp3");
            }
            break;
            case 4: {
                addSound(i, R.raw.four, "four.mp3");
            }
            break;
            case 5: {
                addSound(i, R.raw.five, "five.mp3");
            }
            break;
            case 6: {
                addSound(i, R.raw.six, "six.mp3");
            }
            break;
            case 7: {
                addSound(i, R.raw.seven, "seven.mp3");
            }
            break;
            case 8: {
                addSound(i, R.raw.eight, "eight.mp3");
            }
            break;
            case 9: {
                addSound(i, R.raw.nine, "nine.mp3");
            }
            break;
        }

    }

    /**
     * 加载时间
     */
    private void loadTimeSound(long time, int num, boolean isAddZero, long lastTime) {
        // time is in milliseconds and is cast to whole seconds. A time of zero or less adds no
        // clips.
        if (time > 0) {
            // The test is strictly greater, so exactly 3600 seconds takes the branch without
            // hours.
            if ((int) (time / 1000) > 3600)// 如果是大于1小时的话
            {
                int hh = TimeUtil.getTimeH((int) (time / 1000));
                // Two-digit hours are spoken as tens digit, ten, units digit; 12 gives 1, ten, 2.
                // The hour clip then takes the next free index.
                if (hh >= 10) {
                    loadNum(hh / 10, num, isAddZero);
                    soundArray.add(num);
                    addSound(num + 1, R.raw.ten, "ten.mp3");
                    soundArray.add(num + 1);
                    loadNum((hh % 10), num + 2, isAddZero);
                    soundArray.add(num + 2);
                } else {
                    loadNum(hh, num, isAddZero);
                    soundArray.add(num);
                }

                addSound(soundArray.size() + 1, R.raw.hour, "hour.mp3");
                soundArray.add(soundArray.size() + 1);

                int min = TimeUtil.getTimeM((int) (time / 1000));
                int second = TimeUtil.getTimes((int) (time / 1000));
                // The minute helpers start at the index that follows the hour clip.
                if (min < 10) {
                    loadLessThanTenMinute(min, second, soundArray.size() + 1, isAddZero, lastTime, time);
                } else {
                    loadMoreThanTenMinute(min, second, soundArray.size() + 1, isAddZero, lastTime, time);
                }
            } else {// 小于一个小时的情况
                // Under an hour, no hour clip is added and the minutes start at the index the
                // caller gives.
                int min = TimeUtil.getTimeM((int) (time / 1000));
                int second = TimeUtil.getTimes((int) (time / 1000));
                if (min < 10) {
                    loadLessThanTenMinute(min, second, num, isAddZero, lastTime, time);
                } else {
                    loadMoreThanTenMinute(min, second, num, isAddZero, lastTime, time);
                }
            }
        }
    }

    /**
     * Zero minutes leave out the minute part entirely. isAddZero chooses between the minute and
     * minute_1 clips; playFinishGoal is the only caller shown that passes false.
     */
    private void loadLessThanTenMinute(int min, int second, int num, boolean isAddZero, long lastTime, long time) {
        if (min != 0) {
            loadNum(min, num, isAddZero);
            soundArray.add(num);
            if (!isAddZero) {
                addSound(num + 1, R.raw.minute_1, "minute_1.mp3");
            } else {
                addSound(num + 1, R.raw.minute, "minute.mp3");
            }
            soundArray.add(num + 1);
        }
        // Seconds always start at the next free index, whether or not any minute clips were added.
        if (second < 10) {
            loadLessThanTenSecond(second, soundArray.size() + 1, isAddZero, lastTime, time);
        } else {
            loadMoreThanTenSecond(second, soundArray.size() + 1, isAddZero, lastTime, time);
        }

    }

    /**
     * 47 gives 4, ten, 7, then the minute clip. 30 gives 3, ten, minute, because a units digit of
     * zero is left out.
     */
    private void loadMoreThanTenMinute(int min, int second, int num, boolean isAddZero, long lastTime, long time) {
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
            loadLessThanTenSecond(second, soundArray.size() + 1, isAddZero, lastTime, time);
        } else {
            loadMoreThanTenSecond(second, soundArray.size() + 1, isAddZero, lastTime, time);
        }

    }

    /**
     * Zero seconds add nothing before the check for the last-kilometre time.
     */
    private void loadLessThanTenSecond(int second, int num, boolean isAddZero, long lastTime, long time) {
        if (second != 0) {
            loadNum(second, num, isAddZero);
            soundArray.add(num);
            addSound(num + 1, R.raw.miao, "miao.mp3");
            soundArray.add(num + 1);
        }
        // mHaveLoad is set before the nested loadTimeSound call, so that call, which passes the
        // same lastTime, does not append the clause again. With time 900000 and lastTime 600000,
        // the clause speaks a 300000 ms duration.
        if (lastTime > 0 && !mHaveLoad) {
            mHaveLoad = true;
            addSound(soundArray.size() + 1, R.raw.latest_one_speed_time, "latest_one_speed_time.mp3");
            soundArray.add(soundArray.size() + 1);


            loadTimeSound(time - lastTime, soundArray.size() + 1, isAddZero, lastTime);
        }

    }

    /**
     * 45 gives 4, ten, 5, then miao; 30 gives 3, ten, miao.
     */
    private void loadMoreThanTenSecond(int second, int num, boolean isAddZero, long lastTime, long time) {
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

        // Applies the same one-time last-kilometre rule as loadLessThanTenSecond.
        if (lastTime > 0 && !mHaveLoad) {
            mHaveLoad = true;
            addSound(soundArray.size() + 1, R.raw.latest_one_speed_time, "latest_one_speed_time.mp3");
            soundArray.add(soundArray.size() + 1);
            loadTimeSound(time - lastTime, soundArray.size() + 1, isAddZero, lastTime);
        }
    }

    /**
     * 完成目标播报
     */
    public void playFinishGoal(final long totalPlanTime) {
        // totalPlanTime is in milliseconds. lastTime 0 leaves out the last-kilometre clause, and
        // isAddZero false keeps zero digits silent and selects the minute_1 clip.
        new Thread() {
            @Override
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
                SoundManager.getInstance().cleanup();
                SoundManager.getInstance().initSounds(MainApplication.getInstance());
                addSound(1, R.raw.complete, "complete.mp3");
                soundArray.add(1);

                loadTimeSound(totalPlanTime, 2, false, 0);

                addSound(soundArray.size() + 1, R.raw.goal, "goal.mp3");
                soundArray.add(soundArray.size() + 1);

                Message msg = handler.obtainMessage();
                msg.what = FINISH_GOAL;
                handler.removeMessages(FINISH_GOAL);
                // FINISH_GOAL plays the list the same way as RUN_SOUND, but after 500 ms.
                handler.sendMessageDelayed(msg, 500);
            }
        }.start();
    }

    /**
     * 满公里数播报
     *
     * @param time     当前跑步时间
     * @param distance 距离
     */
    public void playFinish(final long time, final double distance, final String space) {
        // Summary at the end of the run. time is the elapsed ms, distance is in kilometres and
        // space is an average pace string such as 5'30''.
        new Thread() {
            @Override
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

                // new BigDecimal(double) keeps the exact binary value, and HALF_UP then rounds it
                // to two places. 5.236 becomes 5.24, and its integer part 5 is spoken before the
                // point.
                BigDecimal b = new BigDecimal(distance);
                double dis = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                int kilometersNum = (int) dis;
                if (kilometersNum < 10) {// 小于10公里的情况
                    // isAddZero is true here, so a run under 1 km, such as 0.8, says zero before
                    // the point.
                    loadNum(kilometersNum, 2, true);
                    soundArray.add(2);
                } else if (kilometersNum < 100) {// 小于100公里的情况
                    loadNum(kilometersNum / 10, 2, false);
                    soundArray.add(2);
                    addSound(3, R.raw.ten, "ten.mp3");
                    soundArray.add(3);
                    loadNum(kilometersNum % 10, 4, false);
                    soundArray.add(4);
                } else if (kilometersNum < 1000) {// 小于1000公里的情况
                    loadNum(kilometersNum / 100, 2, false);
                    soundArray.add(2);
                    addSound(3, R.raw.hundred, "hundred.mp3");
                    soundArray.add(3);
                    loadNum((kilometersNum % 100) / 10, 4, false);
                    soundArray.add(4);
                    addSound(5, R.raw.ten, "ten.mp3");
                    soundArray.add(5);
                    loadNum((kilometersNum % 100) % 10, 6, false);
                    soundArray.add(6);
                }
                // The fractional digits come from the rounded value; 5.24 adds dian, 2, 4.
                loadDecimalNum(dis, soundArray.size() + 1);
                addSound(soundArray.size() + 1, R.raw.kilometer, "kilometer.mp3");
                soundArray.add(soundArray.size() + 1);
                addSound(soundArray.size() + 1, R.raw.spend_time, "spend_time.mp3");
                soundArray.add(soundArray.size() + 1);
                // lastTime 0, so no last-kilometre clause follows the total time.
                loadTimeSound(time, soundArray.size() + 1, true, 0);

                addAveragePace(soundArray.size() + 1, space);
                // Uses the unrounded distance.
                addAverStepPace(soundArray.size() + 1, time, distance);
                // addMarathon receives the distance in kilometres. Its ranges are checked in that unit.
                addMarathon(soundArray.size() + 1, distance);

                Message msg = handler.obtainMessage();
                msg.what = RUN_SOUND;
                handler.removeMessages(RUN_SOUND);
                // Plays through the RUN_SOUND case, after 1000 ms.
                handler.sendMessageDelayed(msg, 1000);
            }
        }.start();
    }

    /**
     * Parses h:mm'ss'' into milliseconds. "5'30''" gives 300000 plus 30000, which is 330000, and
     * "1:05'30''" adds 3600000 to that. A null or empty string adds nothing. A parse error is
     * printed and whatever total was reached is still spoken; a total of 0 speaks only the label,
     * because loadTimeSound skips times that are not positive.
     */
    private void addAveragePace(int index, String spaceStr) {
        if (spaceStr == null || spaceStr.equals("")) {
            return;
        }
        long spaceTime = 0;
        try {
            int indexH = 0;
            if (spaceStr.contains(":")) {
                indexH = spaceStr.indexOf(":");
                int hh = Integer.parseInt(spaceStr.substring(0, indexH));
                spaceTime = hh * 3600 * 1000;
            }
            int indexM = 0;
            if (spaceStr.contains("'")) {
                indexM = spaceStr.indexOf("'");
                // Minutes start just after the colon when hours were found, and at 0 otherwise.
                // They end at the first apostrophe.
                int mm = Integer.parseInt(spaceStr.substring(indexH > 0 ? indexH + 1 : indexH, indexM));
                spaceTime += mm * 60 * 1000;
            }
            if (spaceStr.contains("''")) {
                int indexS = spaceStr.indexOf("''");
                // Seconds lie between the first apostrophe and the first pair of apostrophes.
                int ss = Integer.parseInt(spaceStr.substring(indexM > 0 ? indexM + 1 : indexM, indexS));
                spaceTime += ss * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addSound(index, R.raw.average_pace, "average_pace.mp3");
        soundArray.add(index);
        loadTimeSound(spaceTime, index + 1, true, 0);
    }

    /**
     * Speaks the average steps per minute for the whole run. With 5 km and a step length of 0.75,
     * 5000/0.75 gives 6666 steps. Over 1800 s, 6666*60/1800 truncates to 222, which is spoken as
     * 2, hundred, 2, ten, 2.
     */
    private void addAverStepPace(int index, long time, double distance) {
        // 平均步均配速
        double stepLength = RunUtil.getStepLength();
        int stepNumber = (int) (1000 * distance / stepLength);
        int stepPace = stepNumber * 60 / ((int) (time / 1000));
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
            loadNum((stepPace % 10), index + 3, false);
            soundArray.add(index + 3);
        } else if (stepPace < 1000) {
            loadNum(stepPace / 100, index + 1, false);
            soundArray.add(index + 1);
            addSound(index + 2, R.raw.hundred, "hundred.mp3");
            soundArray.add(index + 2);
            loadNum((stepPace % 100) / 10, index + 3, false);
            soundArray.add(index + 3);
            addSound(index + 4, R.raw.ten, "ten.mp3");
            soundArray.add(index + 4);
            loadNum((stepPace % 100) % 10, index + 5, false);
            soundArray.add(index + 5);
        }
        addSound(soundArray.size() + 1, R.raw.steps_per_minute, "steps_per_minute.mp3");
        soundArray.add(soundArray.size() + 1);

    }

    /**
     * Checks and sets isPlay in one step. It returns false while another announcement holds the
     * flag, and callers then retry every second. The flag is cleared by the handler's playback
     * threads.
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
     * Both ranges include their ends: 21.1 and 15 ask for a half marathon, 42 for a full one,
     * while 25 and 42.2 suggest stretching. Exactly one clip is always appended.
     */
    private void addMarathon(int index, double distance) {
        if (distance >= 15 && distance <= 22) {
            addSound(index, R.raw.you_can_try_half_marathon, "you_can_try_half_marathon.mp3");
            soundArray.add(index);
        } else if (distance >= 30 && distance <= 42) {
            addSound(index, R.raw.you_can_try_marathon, "you_can_try_marathon.mp3");
            soundArray.add(index);
        } else {
            addSound(index, R.raw.do_stretching, "do_stretching.mp3");
            soundArray.add(index);
        }
    }

    /**
     * 加载距离的小数部分
     */
    public void loadDecimalNum(double distance, int index) {
        // The regex removes the digits before the point and the point itself from String.valueOf.
        // "5.24" leaves "24", and "5.0" leaves "0", which is spoken as dian, zero because
        // isAddZero is true. If a character that is not a digit remains, parseInt throws; the
        // exception is caught, and the clips already added stay in the list.
        try {
            String decomalStr = String.valueOf(distance).replaceAll("\\d+\\.", "");
            if (decomalStr == null || decomalStr.length() == 0) {
                return;
            }
            addSound(index, R.raw.dian, "dian.mp3");
            soundArray.add(index);
            char[] decomalArr = decomalStr.toCharArray();
            for (char c : decomalArr) {
                index = index + 1;
                int num = Integer.parseInt(String.valueOf(c));
                loadNum(num, index, true);
                soundArray.add(index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Voice 0 registers the raw resource. Other voices below the length of DIR_NAMES register a
     * file from that voice's folder, and IDs at or past the length register no clip. Either way,
     * the gaps below are keyed by index and matched by resource or file name; the 1100 ms gap
     * after "complete" applies only to voice 1.
     */
    private void addSound(int index, int rawID, String name) {
        if (voiceID == 0) {
            SoundManager.getInstance().addSound(index, rawID);
        } else if (voiceID < VoiceConstant.DIR_NAMES.length) {
            SoundManager.getInstance().addSound(index, getFilePath(VoiceConstant.DIR_NAMES[voiceID] + File.separator + name));
        }
        if (rawID == R.raw.latest_one_speed_time || name.equals("latest_one_speed_time.mp3")) {
            SoundManager.getInstance().setSeperateTimeMap(index, 1500);
        }
        if (rawID == R.raw.you_have_already_run || name.equals("you_have_already_run.mp3")) {
            SoundManager.getInstance().setSeperateTimeMap(index, 1200);
        }
        if (rawID == R.raw.spend_time || name.equals("spend_time.mp3")) {
            SoundManager.getInstance().setSeperateTimeMap(index, 1200);
        }
        if (rawID == R.raw.last_km_steppace || name.equals("last_km_steppace.mp3")) {
            SoundManager.getInstance().setSeperateTimeMap(index, 1500);
        }
        if (rawID == R.raw.aver_steppace || name.equals("aver_steppace.mp3")) {
            SoundManager.getInstance().setSeperateTimeMap(index, 1200);
        }
        if (voiceID == 1 && (rawID == R.raw.complete || name.equals("complete.mp3"))) {
            SoundManager.getInstance().setSeperateTimeMap(index, 1100);
        }

    }

    private String getFilePath(String fileName) {
        // Joins the voice root path and the given name relative to that root.
        return PathConstants.getVoicePath() + File.separator + fileName;
    }

    /**
     * 保持屏幕常亮
     */
    public void keepScreenOn() {
        // The preference defaults to true, so the screen is kept on unless the user has turned
        // that off.
        boolean isShowRunLocked = PreferencesUtils.getBool("isShowRunLocked", true);
        if (isShowRunLocked) {
            wakeLock = SystemUtils.keepScreenOn(activity, "yp_runIndoor");
        }
    }

    /**
     * 关闭屏幕
     */
    public void turnOffScreen() {
        // Passes null when keepScreenOn did not acquire a lock.
        SystemUtils.turnOffScreen(wakeLock);
    }

}
