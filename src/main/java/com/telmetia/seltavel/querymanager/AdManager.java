/*
 * Fetches advertising and notification payloads. Each method queues one request through
 * RequestHelper and stores the parsed reply in a public field of the eagerly created singleton.
 * Only getMainUiInfo and getLiveNotification go on to notify the caller; the welcome ad and
 * watermark fetches just store their result, and the welcome ad is also written to the supplied
 * cache under adInfo.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.AdEntry;
import com.telmetia.seltavel.bean.querybean.LiveNotificationEntry;
import com.telmetia.seltavel.bean.querybean.MainUiAdEntry;
import com.telmetia.seltavel.bean.querybean.user.MileageData;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.telmetia.seltavel.util.watermark.FestivalEntry;

import org.json.JSONObject;

public class AdManager {
    public AdEntry adEntry;
    public FestivalEntry festivalEntry;
    public MainUiAdEntry mainUiAdEntry;
    public LiveNotificationEntry liveNotification;
    private String V2 = "/v2";
    private String V3 = "/v3";

    private static AdManager sRequestManager = new AdManager();
    public static final ObjectMapper mapper = new ObjectMapper();
    public Page<MileageData> mMileageReasonse;

    /**
     * Returns the singleton after switching this class's own mapper, a separate instance from
     * ActivityQManager's, to ignore unknown properties.
     */
    public static AdManager getInstance() {
        Log.v("this", "----- User");
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return sRequestManager;
    }



    /**
     * Fetches the start-up ad into adEntry and replaces the adInfo cache entry with the raw JSON.
     * The success listener is accepted but not invoked, so callers see the result only through the
     * field or the cache.
     */
    public void getWelcomeAdInfo(FragmentManager fm,
                              final SuccessListener success,
                              final FailListener fail, final SeltavelCache mCache) {
        RequestHelper.getInstance().addRequest(0, fm,
                "http://www.joggerapp.example/api"+V2+"/ads/start",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        if(jsonObject != null) {
                            adEntry = gson.fromJson(jsonObject.toString(), AdEntry.class);
                            // mCache must be non-null, since getAsJSONObject is called on it
                            // first; any existing adInfo entry is removed before the new put.
                            if(mCache.getAsJSONObject("adInfo") != null && mCache!= null){
                                mCache.remove("adInfo");
                            }
                            mCache.put("adInfo", jsonObject);
                            Log.v("this", "----- mUserInfoResponse :" + gson.toJson(adEntry));
                        }
                    }
                },
                fail);
    }

    /**
     * Stores watermark festival data in festivalEntry; as with the welcome ad, success is never
     * called here.
     */
    public void getWatermarkFestivals(FragmentManager fm, final SuccessListener success,
                                 FailListener fail){
        RequestHelper.getInstance().addRequest(0, fm,
                "http://www.joggerapp.example/api"+V3+"/tmp/watermark",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        if(jsonObject != null) {
                            festivalEntry = gson.fromJson(jsonObject.toString(), FestivalEntry.class);
                            Log.v("this", "----- FestivalsResponse :" + gson.toJson(festivalEntry));
                        }
                    }
                },
                fail);
    }

    /**
     * Parses main-screen ads with fastjson into mainUiAdEntry and then notifies success; a null
     * reply produces no callback.
     */
    public void getMainUiInfo(final FragmentManager fm, final SuccessListener success,
                                FailListener fail){
        RequestHelper.getInstance().addRequest(0, fm,
                "http://www.joggerapp.example/api"+V2+"/ads/run_ads",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(jsonObject != null){
                            mainUiAdEntry = JSON.parseObject(jsonObject.toString(), MainUiAdEntry.class);
                            success.onSuccess(jsonObject);
                        }
                    }
                },
                fail);
    }

    /**
     * Same pattern for the live notification payload, stored in liveNotification before success
     * runs.
     */
    public void getLiveNotification(final FragmentManager fm, final SuccessListener success,
                              FailListener fail){
        RequestHelper.getInstance().addRequest(0, fm,
                "http://www.joggerapp.example/api"+V2+"/ads/cast_ads",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if(jsonObject != null){
                            liveNotification = JSON.parseObject(jsonObject.toString(), LiveNotificationEntry.class);
                            success.onSuccess(jsonObject);
                        }
                    }
                },
                fail);
    }

    /**
     * Delegates to RequestHelper.cancelAll with the caller's tag.
     */
    public void cancel(Object tag) {
        RequestHelper.getInstance().cancelAll(tag);
    }
}
