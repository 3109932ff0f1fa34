/*
 * Drives the run tab: it plays a spoken greeting at most once per morning or night, and it saves,
 * fetches, caches and displays the weekly run goal. Greeting work runs on background threads that
 * wait on SoundManager.isPlay, queue sound keys in soundArray and post to handler, which plays
 * them. Goal data comes from RunQManager or from SeltavelCache. A cache read on a worker thread is
 * handed back through MyHandler, so updateGoalView and the IRunnFragmentService callbacks run on
 * the handler's looper. progress values are computed here and passed to the view through
 * iRunnFragmentService.
 */
package com.telmetia.seltavel.ui.service.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.GoalCompleteEntry;
import com.telmetia.seltavel.bean.querybean.run.GoalEntry;
import com.telmetia.seltavel.constant.VoiceConstant;
import com.telmetia.seltavel.manager.SoundManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.fragment.main.RunFragment;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RunFragmentService {

    /**
     * Fragment used only for its FragmentManager when showing or finding the "setWeekGoal" dialog.
     */
    private RunFragment                      context;
    private IRunnFragmentService             iRunnFragmentService;
    private SeltavelCache                     mCache;
    /**
     * Read once in the constructor. 0 selects bundled raw sounds; any other value indexes
     * VoiceConstant.DIR_NAMES for voice files on disk.
     */
    private int voiceID;
    private final int PLAY_GREET = 1;
    /**
     * Keys to play, filled by the playGreet thread and cleared by the playback thread after
     * playing.
     */
    private List<Integer> soundArray = new ArrayList<>();
    private MyHandler myHandler;
    /**
     * Built with Handler's no-argument constructor, so it binds to the looper of the constructing
     * thread, and the service must be created on such a thread. PLAY_GREET plays the queued keys
     * on a new thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PLAY_GREET:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SoundManager.getInstance().playMutilSounds(soundArray);
                                soundArray.clear();
                                // Waits a second after playing before cleanup releases the sounds.
                                Thread.sleep(1000);
                                SoundManager.getInstance().cleanup();
                                // Clearing isPlay ends the wait loop of any other greeting thread.
                                SoundManager.getInstance().isPlay = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    public RunFragmentService(RunFragment context,IRunnFragmentService iRunnFragmentService){
        this.context = context;
        this.iRunnFragmentService = iRunnFragmentService;
        voiceID = PreferencesUtils.getInt("voiceIdTag");
        mCache = SeltavelCache.get(MainApplication.getInstance());
        // MyHandler keeps only a weak reference, so queued cache messages don't keep this service
        // alive.
        myHandler = new MyHandler(this);
    }

    /**
     * A worker thread polls isPlay once a second until no sound plays. It then tries the morning
     * greeting first and the night greeting second. Hours 12 to 17 play nothing. Example: at 20:00
     * with playNightTime from yesterday, it queues good_night then welcome_to_yp under keys 1 and
     * 2.
     */
    public void playGreet(){
        new Thread(){
            @Override
            public void run() {
                // wait until any sound currently playing has finished
                while (SoundManager.getInstance().isPlay) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(soundArray != null){
                    soundArray.clear();
                }
                if(isMorning()){
                    // Marks the player busy before loading, so a second greeting thread keeps
                    // waiting.
                    SoundManager.getInstance().isPlay = true;
                    SoundManager.getInstance().cleanup();
                    SoundManager.getInstance().initSounds(MainApplication.getInstance());
                    addSound(1,R.raw.good_morning,"good_morning.mp3");
                    soundArray.add(1);
                    addSound(2, R.raw.welcome_to_yp,"welcome_to_yp.mp3");
                    soundArray.add(2);
                    Message msg = handler.obtainMessage();
                    msg.what = PLAY_GREET;
                    // Any still-pending greeting message is removed, so one playback is queued,
                    // 500 ms later.
                    handler.removeMessages(PLAY_GREET);
                    handler.sendMessageDelayed(msg, 500);
                }else if(isNight()){
                    SoundManager.getInstance().isPlay = true;
                    SoundManager.getInstance().cleanup();
                    SoundManager.getInstance().initSounds(MainApplication.getInstance());
                    addSound(1,R.raw.good_night,"good_night.mp3");
                    soundArray.add(1);
                    addSound(2,R.raw.welcome_to_yp,"welcome_to_yp.mp3");
                    soundArray.add(2);
                    Message msg = handler.obtainMessage();
                    msg.what = PLAY_GREET;
                    handler.removeMessages(PLAY_GREET);
                    handler.sendMessageDelayed(msg, 500);
                }
            }
        }.start();
    }

    /**
     * Has a side effect: the first call in hours 0 to 11 of a day stores the time and returns
     * true; later calls that day return false, so it must be evaluated once per greeting.
     */
    private boolean isMorning(){
        boolean result = false;
        int currentHour = DateUtils.getCurrentHour();
        long time = PreferencesUtils.getLong("playMorningTime");
        if(currentHour >= 0 && currentHour < 12){
            if(!DateUtils.isSameDay(time)){
                PreferencesUtils.saveLong(System.currentTimeMillis(), "playMorningTime");
                result = true;
            }
        }
        return result;
    }

    /**
     * Same rule as isMorning for hours 18 to 23, tracked under its own preference key.
     */
    private boolean isNight(){
        boolean result = false;
        int currentHour = DateUtils.getCurrentHour();
        long time = PreferencesUtils.getLong("playNightTime");
        if(currentHour >= 18 && currentHour < 24){
            if(!DateUtils.isSameDay(time)){
                PreferencesUtils.saveLong(System.currentTimeMillis(), "playNightTime");
                result = true;
            }
        }
        return result;
    }

    /**
     * With voiceID 2, "good_night.mp3" maps to voicePath/DIR_NAMES[2]/good_night.mp3. A voiceID at
     * or beyond DIR_NAMES.length registers nothing for that key.
     */
    private void addSound(int key,int rawID,String fileName){
        if(voiceID == 0){
            SoundManager.getInstance().addSound(key, rawID);
        }else{
            if (voiceID < VoiceConstant.DIR_NAMES.length) {
                String filePath = getFilePath(VoiceConstant.DIR_NAMES[voiceID] + File.separator + fileName);
                SoundManager.getInstance().addSound(key, filePath);
            }
        }
    }

    private String getFilePath(String fileName) {
        return PathConstants.getVoicePath() + File.separator + fileName;
    }

    /**
     * text must be an integer string or Integer.parseInt throws. 0 clears both targets. Otherwise
     * type 1 sets kilometres and type 2 converts hours to seconds, e.g. 3 becomes 10800. Any other
     * type with a nonzero key sets neither target.
     */
    public void saveGoal(final String text, final int type){
        int key = Integer.parseInt(text);
        GoalEntry goalEntry = new GoalEntry();
        goalEntry.type = "week";
        if(key == 0){
            goalEntry.targetKm = key;
            goalEntry.targetHour = key;
        }else{
            if(type == 1){
                goalEntry.targetKm = key;
            }else if(type == 2){
                goalEntry.targetHour = key * 60 * 60;
            }
        }
        RunQManager.getInstance().setRunGoal(null, goalEntry, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast("设置目标成功", Toast.LENGTH_SHORT);
                // Drops the cached goal before refetching, so stale totals are never shown after a
                // change.
                mCache.remove("cache_tag_week_goal");
                getGoalCompleteInfo();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject errorString) {
                ToastUtils.showToast("设置目标失败",Toast.LENGTH_SHORT);
                // On failure the view falls back to the cached goal.
                getGoalCacheInfo();
            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * Runs off the main thread. A cache time outside the current week, or a missing cache entry,
     * sends a message with no "entry", which makes MyHandler fetch from the server. Otherwise the
     * cached response's "data" field is parsed with fastjson and delivered through MyHandler.
     */
    public void getGoalCacheInfo(){
        new Thread(){
            @Override
            public void run() {
                boolean isSameWeek = TimeUtil.isSameWeek(System.currentTimeMillis(), PreferencesUtils.getLong("cache_tag_week_goal_time"));
                if(!isSameWeek){
                    myHandler.sendEmptyMessage(1);
                    return;
                }

                JSONObject jsonObject = mCache.getAsJSONObject("cache_tag_week_goal");
                GoalCompleteEntry goalCompleteEntry = null;
                if(jsonObject != null){
                    goalCompleteEntry = JSON.parseObject(jsonObject.optString("data"), GoalCompleteEntry.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("entry", goalCompleteEntry);
                Message msg = myHandler.obtainMessage(1);
                msg.setData(bundle);
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Stores the raw response and its time together. getGoalCacheInfo trusts the cache only within
     * the week of that timestamp. The view is fed from the manager's parsed goalCompleteEntry.
     */
    public void getGoalCompleteInfo(){
        RunQManager.getInstance().getGoalCompleteEntry(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mCache.put("cache_tag_week_goal", jsonObject);
                PreferencesUtils.saveLong(System.currentTimeMillis(), "cache_tag_week_goal_time");
                GoalCompleteEntry goalCompleteEntry = RunQManager.getInstance().goalCompleteEntry;
                updateGoalView(goalCompleteEntry);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject errorString) {
                ToastUtils.showToast("获取目标完成情况失败",Toast.LENGTH_SHORT);
            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * goalCompleteEntry must be non-null, because both progress methods dereference it.
     */
    public void updateGoalView(GoalCompleteEntry goalCompleteEntry){
        iRunnFragmentService.updateGoalInfo(goalCompleteEntry);
        calculateTotalProgress(goalCompleteEntry);
        calculateDayProgress(goalCompleteEntry);
    }

    /**
     * Integer percent, truncated and not capped: distance total 7.5 against targetKm 10 gives 75,
     * and 12 gives 120. A zero target or an unknown type gives 0.
     */
    private void calculateTotalProgress(GoalCompleteEntry goalCompleteEntry){
        int progress = 0;
        if(goalCompleteEntry.type != null && goalCompleteEntry.type.equals("distance")){
            if(goalCompleteEntry.targetKm != 0){
                progress = (int)(goalCompleteEntry.total * 100.0F / goalCompleteEntry.targetKm);
            }
        }else if(goalCompleteEntry.type != null && goalCompleteEntry.type.equals("hour")){
            if(goalCompleteEntry.targetHour != 0){
                progress = (int)(goalCompleteEntry.total * 100.0F / goalCompleteEntry.targetHour);
            }
        }
        iRunnFragmentService.updateTotalProgress(progress);
    }

    /**
     * Largest daily value of distances or seconds, chosen by type; it is passed as maxValue to
     * updateDayProgress. Empty or all-zero arrays and unknown types give 0. The array matching
     * type must be non-null.
     */
    private void calculateDayProgress(GoalCompleteEntry goalCompleteEntry){
        float maxValue = 0;
        if(goalCompleteEntry.type != null && goalCompleteEntry.type.equals("distance")){
            int length = goalCompleteEntry.distances.length;
            for(int i = 0 ; i < length ; i++){
                if(goalCompleteEntry.distances[i] > maxValue){
                    maxValue = goalCompleteEntry.distances[i];
                }
            }
        }else if(goalCompleteEntry.type != null && goalCompleteEntry.type.equals("hour")){
            int length = goalCompleteEntry.seconds.length;
            for(int i = 0 ; i < length ; i++){
                if(goalCompleteEntry.seconds[i] > maxValue){
                    maxValue = goalCompleteEntry.seconds[i];
                }
            }
        }
        iRunnFragmentService.updateDayProgress(goalCompleteEntry, maxValue);
    }

    /**
     * Shown under the tag "setWeekGoal", which dismissProgress looks up.
     */
    private void showProgressDialog() {
        ProgressDialogFragment newFragment = new ProgressDialogFragment_();
        newFragment.show(context.getFragmentManager(), "setWeekGoal");
    }

    private void dismissProgress() {
        if(context != null){
            ProgressDialogFragment prev = (ProgressDialogFragment) context.getFragmentManager().findFragmentByTag("setWeekGoal");
            if (prev != null) {
                // Dismissing while allowing state loss avoids an exception if the fragment state
                // was already saved.
                prev.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Static with a weak reference, so it holds no implicit reference to the service; messages
     * arriving after the service is collected are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<RunFragmentService> reference;

        public MyHandler(RunFragmentService service) {
            reference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            RunFragmentService service = reference.get();
            if(service != null) {
                switch(msg.what) {
                    case 1:
                        // use the cached entry if present, otherwise fetch from the server
                        Serializable serializable = msg.getData().getSerializable("entry");
                        if(serializable != null){
                            GoalCompleteEntry goalCompleteEntry = (GoalCompleteEntry)serializable;
                            if(goalCompleteEntry != null){
                                service.updateGoalView(goalCompleteEntry);
                            }else{
                                service.getGoalCompleteInfo();
                            }
                        }else{
                            service.getGoalCompleteInfo();
                        }
                        break;

                }
            }
        }
    }
}
