/*
 * Fetches run-line rankings, favourites, searches and the user's best run on a line, and toggles a
 * line's favourite state, through the shared RequestHelper. It keeps the last parsed result of
 * each fetch in a public field of one lazily created instance and forwards the raw JSONObject to
 * the caller after trying to fill that field. Paged results go through the static Jackson mapper,
 * and a null result is rerouted to the fail listener. The landlord list uses Gson and the
 * fast-line entry fastjson. A request started by searchLineList carries a tag that cancel can
 * later use.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.line.LineSaveInfo;
import com.telmetia.seltavel.bean.querybean.line.LineSearchInfo;
import com.telmetia.seltavel.bean.querybean.line.LineSearchPostInfo;
import com.telmetia.seltavel.bean.querybean.run.LineUserRank;
import com.telmetia.seltavel.bean.querybean.run.MyFastLineEntry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.model.LineLandlordList;

import java.io.IOException;

import org.json.JSONObject;

public class LineManager {
    private static LineManager instance;

    public static final ObjectMapper mapper = new ObjectMapper();
    public LineLandlordList myLandlordList;
    public MyFastLineEntry myFastLineEntry;
    public Page<LineUserRank> rankListResponse;
    public Page<LineSaveInfo> lineSavedResponse;
    public Page<LineSearchInfo> lineSerachResponse;
    /**
     * Creates the instance on the first call and turns off unknown-property failure on the shared
     * mapper each time, so parses in the callbacks skip extra server fields.
     */
    public static LineManager getInstance() {
        Log.v("this", "----- Rank");
        if(instance==null){
            instance = new LineManager();
        }
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return instance;
    }


    public void getLandlordRankList(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener fail, String runId, int page) {
        // Endpoints here use /v3 and /v5 paths written inline rather than a shared version field.
        String url = "http://www.stride-api.example/api" + "/v3/users/runs/monthrank/runline/"+ runId+"?page="+page;

        // The extra null sits where searchLineList passes its request bean.
        RequestHelper.getInstance().addRequest(Request.Method.GET, null, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    Gson gson  = new Gson();
                    // Gson maps the whole body to LineLandlordList before the caller is notified;
                    // a null response reaches neither listener.
                    myLandlordList = gson.fromJson(response.toString(), LineLandlordList.class);

                    success.onSuccess(response);
                }
            }
        }, fail);
    }

    public void getRankList(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener fail, String runId, int page) {
        // No pageSize is sent, so the page length is left to the server.
        String url = "http://www.stride-api.example/api" + "/v3/users/runs/runline/"+ runId+"?page="+page;

        RequestHelper.getInstance().addRequest(Request.Method.GET, null, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // Cleared first, so a failed parse leaves null rather than the previous page
                    // and is caught by the check below.
                    rankListResponse = null;
                    try {
                        com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class,
                                LineUserRank.class);

                        rankListResponse = mapper.readValue(response.toString(), javaType);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (rankListResponse == null) {
                        // A parse failure is reported through fail with status 200 and the raw
                        // body, and success does not run.
                        fail.onFail(200, response);
                        return;
                    }

                    success.onSuccess(response);
                }
            }

        }, fail);

    }

    public void getLineSaveList(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener fail, String userId, int page) {
        String url = "http://www.stride-api.example/api" + "/v5/runline/fav/list/" + userId+ "?page="+page;

        RequestHelper.getInstance().addRequest(Request.Method.GET, null, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response!=null) {

                    // Same clear, parse and null-check sequence as getRankList, here for
                    // Page<LineSaveInfo>.
                    lineSavedResponse = null;
                    try {
                        com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class,
                                LineSaveInfo.class);

                        lineSavedResponse = mapper.readValue(response.toString(), javaType);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (lineSavedResponse == null) {
                        fail.onFail(200, response);
                        return;
                    }

                    success.onSuccess(response);
                }
            }
        }, fail);
    }

    public void saveLine(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener fail, String uid, String lineId, boolean favByMe) {
        String url;
        if(favByMe){
            url =  "/v5/runline/unfav/" + uid +"/line/"+ lineId ;
        }else{
            url =  "/v5/runline/fav/" + uid +"/line/"+ lineId ;
        }

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, "http://www.stride-api.example/api" + url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {

                // The response is passed on unparsed and no field changes.
                success.onSuccess(response);
            }
        }, fail);
    }

    public void searchLineList(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener fail, LineSearchPostInfo lineSearchPostInfo, String tag) {
        String url = "http://www.stride-api.example/api" + "/v5/runline/search/list";
        // The LineSearchPostInfo bean is the POST body, and tag marks the request so cancel(tag)
        // can drop it.
        RequestHelper.getInstance().addRequest(Request.Method.POST, lineSearchPostInfo, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {

                if (response != null) {
                    lineSerachResponse = null;
                    try {
                        com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class,
                                LineSearchInfo.class);

                        lineSerachResponse = mapper.readValue(response.toString(), javaType);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Same null check as getRankList, sending an unparsable search result to fail.
                    if (lineSerachResponse == null) {
                        fail.onFail(200, response);
                        return;
                    }

                    success.onSuccess(response);
                }
            }
        }, fail, tag);
    }

    public void getFastLineEntry(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener failListener, String uid, String lineId) {
        // Cleared before the request is queued, so readers see null until the callback runs and
        // after a response without data.
        myFastLineEntry = null;
        RequestHelper.getInstance().addRequest(Request.Method.GET,
                null, "http://www.stride-api.example/api" + "/v5/runline/myrun/" + uid + "/line/" + lineId,
                new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only the data member is parsed; org.json's isNull is true both when the key is
                // missing and when it holds JSON null.
                if(response!=null && !response.isNull("data")){

                    myFastLineEntry = JSON.parseObject(response.optString("data"), MyFastLineEntry.class);
                }
                // Success fires whether or not data was present, so the caller has to check
                // myFastLineEntry for null.
                success.onSuccess(response);
            }
        }, failListener);
    }

    /**
     * Cancels every queued request that carries the tag, such as the one passed to searchLineList.
     */
    public void cancel(Object tag) {
        RequestHelper.getInstance().cancelAll(tag);
    }
}
