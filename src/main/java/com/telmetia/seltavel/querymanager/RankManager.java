/*
 * Loads group rank pages, runner rank pages and a single entry from the ranking/my endpoint, and
 * sends a praise request for a group id, all through the shared RequestHelper queue. Each read
 * parses its reply into a public field of the single shared instance (rankListResponse,
 * runnerRankListResponse, myRanking) before the caller's success listener fires, so callers read
 * results from those fields in or after their callback. Reads pass the caller's tag to
 * RequestHelper, and cancel hands a tag to RequestHelper.cancelAll.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.rank.RankListEntry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;

import java.io.IOException;

import org.json.JSONObject;

public class RankManager {

    private static RankManager instance;
    /**
     * Shared by every caller; getInstance turns off failure on unknown properties, so readValue
     * skips server fields that Page or RankListEntry lack.
     */
    public static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Written only by getRunnerRankList; a null reply or a failed parse leaves the previous page
     * in place.
     */
    public Page<RankListEntry> runnerRankListResponse;
    public Page<RankListEntry> rankListResponse;
    /**
     * Written by getMyRanking with fastjson rather than Jackson, so the mapper's unknown-field
     * setting does not apply to it.
     */
    public RankListEntry myRanking;

    public static RankManager getInstance() {
        Log.v("this", "----- Rank");
        if (instance == null) instance = new RankManager();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return instance;
    }

    public void getRankList (final FragmentManager fm, final SuccessListener successListener, FailListener failListener, String urlParamString, Object tag) {
        // urlParamString is appended as given after the '?', so it must already be in query form,
        // such as key=value pairs joined by '&', with no leading '?'.
        RequestHelper.getInstance().addRequest(0, null, fm, "https://www.sportsapp.example/api/v2/groups/ranks?" + urlParamString, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        // The Page<RankListEntry> type is built at run time because, with generics
                        // erased, Page.class alone cannot tell Jackson what type the list elements
                        // are.
                        JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, RankListEntry.class);
                        // On a parse failure the exception is printed, rankListResponse keeps its
                        // previous page and failListener is told.
                        rankListResponse = mapper.readValue(response.toString(), javaType);
                        successListener.onSuccess(response);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        failListener.onFail(200, response);
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                        failListener.onFail(200, response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        failListener.onFail(200, response);
                    }
                    // The listener fires only after a successful parse, and never for a null
                    // response, unlike getMyRanking.
                    Log.v("this", "----- rankListResponse :" + response.toString());
                }
            }
        }, failListener, tag);
    }

    public void getRunnerRankList (final FragmentManager fm, final SuccessListener successListener, FailListener failListener, String urlParamString, Object tag) {
        // Same flow as getRankList against the runs ranking endpoint, filling
        // runnerRankListResponse instead.
        RequestHelper.getInstance().addRequest(0, null, fm, "https://www.sportsapp.example/api/v3/runs/ranking?" + urlParamString, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, RankListEntry.class);
                        runnerRankListResponse = mapper.readValue(response.toString(), javaType);
                        successListener.onSuccess(response);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        failListener.onFail(200, response);
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                        failListener.onFail(200, response);
                    } catch (IOException e) {
                        e.printStackTrace();
                        failListener.onFail(200, response);
                    }
                    // Fires only for non-null responses that parse, so a null reply reaches no listener.
                    Log.v("this", "----- runnerRankListResponse :" + response.toString());
                }
            }
        }, failListener, tag);
    }

    /**
     * successListener runs even for a null response, and myRanking then keeps its earlier value.
     */
    public void getMyRanking (final FragmentManager fm, final SuccessListener successListener, FailListener failListener, String urlParamString, Object tag) {
        RequestHelper.getInstance().addRequest(0, null, fm, "https://www.sportsapp.example/api/v3/runs/ranking/my?" + urlParamString, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // The whole reply object is mapped onto one RankListEntry rather than onto a
                    // Page.
                    myRanking = JSON.parseObject(response.toString(),RankListEntry.class);
                    Log.v("this", "----- myRanking :" + response.toString());
                }
                successListener.onSuccess(response);
            }
        }, failListener, tag);
    }

    /**
     * id is placed straight into the URL path, so it must not contain characters that need
     * escaping; no tag is passed for this request.
     */
    public void praise (FragmentManager fm, final SuccessListener successListener, FailListener failListener, String id) {
        // Method code 1 with no body argument, unlike the code 0 reads; the success callback
        // forwards the response to successListener when one is given.
        RequestHelper.getInstance().addRequest(1, fm, "https://www.sportsapp.example/api/v3/groups/" + id + "/praise", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (successListener != null) {
                    successListener.onSuccess(response);
                }
            }
        }, failListener);
    }

    //取消所有
    public void cancel (Object target) {
        // Takes the same kind of tag object that the read methods pass to RequestHelper.
        RequestHelper.getInstance().cancelAll(target);
    }

}
