/*
 * Holds the summary of a finished run between screens and submits the run record to the server.
 * Callers fill distance, times, location, speed, consumption, track, image URL and pace list
 * through setters. submitRecord sends a caller-built RunRequest through RequestHelper and stores
 * the Gson-parsed RunResponse before forwarding the raw JSON. clearInfo resets every stored value,
 * while clear drops only the response.
 */
package com.telmetia.seltavel.manager;

import com.google.gson.Gson;
import com.seltavel.core.apirequests.RunRequest;
import com.seltavel.core.apiresponses.RunResponse;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.util.List;

import org.json.JSONObject;

public class FinishRunManager {

    public static final String RELEASE_API = "http://www.jogging.example/api/v2/runs";

    private static final String RUN_API = "AFTERRUN";
    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile FinishRunManager instance;
    private String mTotalDistance;
    private long mTotaltime;
    private String mLocation;
    private float speed;
    private String mConsumption;
    private Track mTrack;
    private long mEndtime;

    public RunResponse runResponse;

    private String imageUrl;

    private List<TrackPace> paceList;


    /**
     * The null check is repeated inside the lock, so threads racing here share a single instance.
     */
    public static FinishRunManager getInstance() {
        if (instance == null) {
            // The lock is TrackManager's class object, so this block also waits on any other code
            // that synchronizes on that class.
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new FinishRunManager();
                }
            }
        }
        return instance;
    }

    /**
     * The request is not built from the values stored by the setters, so the caller must fill run
     * itself. runResponse is set before success.onSuccess runs, so getRunResponse in that callback
     * returns this result. On failure, runResponse keeps its old value.
     */
    public void submitRecord(SeltaVelJsonRequest.SuccessListener success,
                             SeltaVelJsonRequest.FailListener fail, RunRequest run) {

        RequestHelper.getInstance().addRequest(RUN_API, run,
                new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        runResponse = gson
                                .fromJson(jsonObject.toString(), RunResponse.class);
                        success.onSuccess(jsonObject);

                    }
                }, fail);
    }


    public void setDistance(String distance) {
        this.mTotalDistance = distance;
    }

    public String getDistance() {
        return this.mTotalDistance;
    }

    public void setEndTime(long time) {
        this.mEndtime = time;
    }

    public long getEndTime() {
        return this.mEndtime;
    }

    public void setTotalTime(long time) {
        this.mTotaltime = time;
    }


    public long getTotalTime() {
        return this.mTotaltime;
    }

    public void setConsumption(String mConsumption) {
        this.mConsumption = mConsumption;
    }

    public String getConsumption() {
        return this.mConsumption;
    }

    public void setTrack(Track track) {
        this.mTrack = track;
    }

    public Track getTrack() {
        return this.mTrack;
    }


    /**
     * Returns every field to its default, null for the objects and 0 for the times and speed, so
     * values from one run do not carry into the next summary.
     */
    public void clearInfo() {
        this.mTotalDistance = null;
        this.mTotaltime = 0;
        this.mLocation = null;
        this.speed = 0;
        this.runResponse = null;
        this.imageUrl = null;
        this.paceList = null;
        this.mConsumption = null;
        this.mTrack = null;
        this.mEndtime = 0;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getLocation() {
        return this.mLocation;
    }

    public void setAvgSpeed(float speed) {
        this.speed = speed;
    }

    public float getAvgSpeed() {
        return this.speed;
    }

    public RunResponse getRunResponse() {
        return this.runResponse;
    }

    /**
     * Resets only the server response and keeps the recorded run values; getRunResponse then
     * returns null until submitRecord succeeds again.
     */
    public void clear() {
        this.runResponse = null;
    }

    public void setImageUrl(String imageUri) {
        this.imageUrl = imageUri;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setRunPaceList(List<TrackPace> paceList) {
        this.paceList = paceList;
    }

    public List<TrackPace> GetRunPaceList() {
        return this.paceList;
    }
}
