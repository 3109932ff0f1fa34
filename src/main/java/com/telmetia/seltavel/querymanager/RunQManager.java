/*
 * Builds REST URLs for run-related endpoints on one API host and queues each request through
 * RequestHelper. On success, most handlers parse the JSON body into a public field of the shared
 * singleton and only then call the caller's success listener, so callers can read fields such as
 * mRunResponse or runShareInfo from inside that listener. Fail listeners are handed to the helper
 * unchanged and set no field here. Paged bodies are parsed with Jackson through a parametric Page
 * type, while single objects and lists use Gson or fastjson. cancel drops queued requests by tag
 * through the same helper.
 */
package com.telmetia.seltavel.querymanager;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.run.GoalCompleteEntry;
import com.telmetia.seltavel.bean.querybean.run.GoalEntry;
import com.telmetia.seltavel.bean.querybean.run.LineRankEntry;
import com.telmetia.seltavel.bean.querybean.run.MyFastLineEntry;
import com.telmetia.seltavel.bean.querybean.run.Run;
import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.bean.querybean.run.RunRecordForm;
import com.telmetia.seltavel.bean.querybean.run.RunShareInfo;
import com.telmetia.seltavel.bean.querybean.run.Tracks;
import com.telmetia.seltavel.db.Step;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Callers share one instance, so every parsed-result field holds the latest response of its kind
 * for the whole app.
 */
public class RunQManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static RunQManager sRequestManager = new RunQManager();
    /**
     * Shared by every Jackson parse in this class; it is set to ignore unknown properties inside
     * getInstance, so that setting applies once getInstance has run.
     */
    public static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Path segment joined between the API base and the resource path; for example, base plus V3
     * plus "/runs" gives ".../api/v3/runs".
     */
    private String V2 = "/v2";
    private String V3 = "/v3";
    /**
     * Written by both getRuns and getRunsByDate, so it holds whichever of those responses parsed
     * most recently.
     */
    public Page<RunEntry> mRunResponse;
    public Run mRunIdResponse;
    public RunEntry mRunDetailResponse;
    public List<Tracks> mTrackPointsResponse;
    public List<Step> strideFrequenciesResponse;
    public Page<TrackPace> mRunPaceResponse;
    public GoalCompleteEntry goalCompleteEntry;
    public Page<LineRankEntry> rankListResponse;
    public MyFastLineEntry myFastLineEntry;
    public RunShareInfo runShareInfo;

    public static RunQManager getInstance() {
        Log.v("this", "----- Run");
        // Runs on each call, which only repeats a setting that is already in place; without it,
        // any JSON property missing from the bean classes would make readValue throw
        // JsonMappingException.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return sRequestManager;
    }

    public void getPaces(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, int page, String id, String uid, int pagesize) {
        // With uid "u1", id "r9", page 2 and pagesize 20, this yields
        // ".../api/v2/users/u1/runs/r9/paces?page=2&pageSize=20".
        String url = "http://www.api-service.example/api" + V2 + "/users/" + uid + "/runs/" + id + "/paces?page=" + page + "&pageSize=" + pagesize;
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            // Page.class alone would lose its element type to erasure, and Jackson
                            // would fill the list with maps; the parametric JavaType makes the
                            // items TrackPace objects.
                            JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, TrackPace.class);
                            mRunPaceResponse = (Page<TrackPace>) mapper.readValue(object.toString(), javaType);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Called even when parsing threw: the exception is only printed, and
                        // mRunPaceResponse keeps its previous value, or null before the first
                        // success.
                        success.onSuccess(object);
                        Gson gson = new Gson();
                        Log.v("this", "----- mRunPaceResponse :" + gson.toJson(mRunPaceResponse));
                    }
                }, fail);
    }

    public void postRuns(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, RunRecordForm form, boolean isOutDoor) {
        String URL;
        // Indoor runs go to the same endpoint with a bare "indoor" query flag; outdoor runs use
        // the plain path.
        if (!isOutDoor) {
            URL = "http://www.api-service.example/api" + V3 + "/runs?indoor";
        } else
            URL = "http://www.api-service.example/api" + V3 + "/runs";
        // The form object is sent as the POST body; the response is expected to describe the
        // created run.
        RequestHelper.getInstance().addRequest(Request.Method.POST, form, fm, URL,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Gson gson = new Gson();
                        // Gson is not wrapped in a try here, so a body that does not match Run
                        // makes fromJson throw before the caller's listener runs.
                        mRunIdResponse = gson.fromJson(object.toString(), Run.class);
                        success.onSuccess(object);
                        Log.v("this", "----- mRunIdResponse :" + gson.toJson(mRunIdResponse));
                    }
                }, fail);
    }

    public void getRuns(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, int page, String id) {
        // The page size is fixed at 10; for example, page 0 fetches the first ten runs and page 1
        // the next ten.
        String URL = "http://www.api-service.example/api" + V3 + "/users/" + id + "/runs?page=" + page + "&pageSize=" + 10;
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, URL,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, RunEntry.class);
                            mRunResponse = (Page<RunEntry>) mapper.readValue(object.toString(), javaType);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(object);
                        Gson gson = new Gson();
                        Log.v("this", "----- mRunResponse :" + gson.toJson(mRunResponse));
                    }
                }, fail);
    }

    public void getRunsByDate(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String id, String yearAndMonth, Object tag) {
        // Asks for page 0 with a page size of 10000, so every run in the month arrives in a single
        // response; yearAndMonth is inserted into the query as given, without checks.
        String URL = "http://www.api-service.example/api" + V3 + "/users/" + id + "/runs?yearMonth=" + yearAndMonth + "&page=0&pageSize=10000";
        RequestHelper.getInstance().addRequest(Request.Method.GET, null, fm, URL,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {

                        try {
                            JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, RunEntry.class);
                            mRunResponse = (Page<RunEntry>) mapper.readValue(object.toString(), javaType);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(object);
                        Gson gson = new Gson();
                        Log.v("this", "----- mRunResponse :" + gson.toJson(mRunResponse));
                    }
                }, fail, tag);
    }

    public void postWaterMark(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String data) {
        // Sized for its one entry: the image data is sent under the single key "img".
        Map<String, String> form = new HashMap<String, String>(1);
        form.put("img", data);
        RequestHelper.getInstance().addRequest(Request.Method.POST, form, fm, "http://www.api-service.example/api" + V2 + "/feeds/watermarks",
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        success.onSuccess(object);
                    }
                }, fail);
    }

    public void getTrackPoint(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String id, String uid) {
        String url = "http://www.api-service.example/api" + V3 + "/runs/" + id + "/tracks";
        // No parsing or stored field here; the caller gets the raw track JSON.
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void onSuccess(JSONObject object) {
                        success.onSuccess(object);
                    }
                }, fail);
    }

    public void deleteRunRecord(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String id, String uid) {
        String url = "http://www.api-service.example/api" + V3 + "/users/" + uid + "/runs/" + id;
        // The DELETE response stores nothing on this manager; the caller's listener alone decides
        // what to do with it.
        RequestHelper.getInstance().addRequest(Request.Method.DELETE, fm, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public void onSuccess(JSONObject object) {
                        success.onSuccess(object);
                    }
                }, fail);
    }

    public void getRunDetail(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String uid, String runid) {
        String url = "http://www.api-service.example/api" + V3 + "/users/" + uid + "/runs/" + runid;
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Gson gson = new Gson();
                        // Unlike getRuns, the body is read as a single RunEntry rather than as a
                        // Page.
                        mRunDetailResponse = gson.fromJson(object.toString(), RunEntry.class);
                        success.onSuccess(object);
                        Log.v("this", "----- mRunDetailResponse :" + gson.toJson(mRunDetailResponse));
                    }
                }, fail);
    }

    public void setRunGoal(FragmentManager fm, GoalEntry entry, SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String uid) {
        String url = "http://www.api-service.example/api" + "/v2" + "/users/run_target/" + uid;
        // The caller's success listener is passed straight through, so no field on this manager
        // records the goal that was set.
        RequestHelper.getInstance().addRequest(Request.Method.POST, entry, fm, url, success, fail);
    }

    public void getGoalCompleteEntry(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String uid) {
        String url = "http://www.api-service.example/api" + "/v2/users/run_target/" + uid;
        RequestHelper.getInstance().addRequest(Request.Method.GET, null, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object != null) {
                            // Only the nested "data" member is parsed, unlike getMyFastLineEntry,
                            // which parses the whole body; the null check skips parsing but still
                            // calls the listener.
                            goalCompleteEntry = JSON.parseObject(object.optString("data"), GoalCompleteEntry.class);
                        }
                        success.onSuccess(object);
                    }
                }, fail);
    }

    public void getMyFastLineEntry(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String uid, String runId) {
        String url = "http://www.api-service.example/api" + "/v3/users/" + uid + "/runs/" + runId+"/runline";
        RequestHelper.getInstance().addRequest(Request.Method.GET, null, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object != null) {
                            // The whole response object maps onto MyFastLineEntry.
                            myFastLineEntry = JSON.parseObject(object.toString(), MyFastLineEntry.class);
                        }
                        success.onSuccess(object);
                    }
                }, fail);
    }

    public void getRunShareInfo(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String uid, String runId) {
        // Built on the host root, without the "/api" prefix that the other URLs here include.
        String url = "http://www.api-service.example" + "/runs/shareinfo/" + runId + "/user/" + uid;
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Gson gson = new Gson();
                        // Parsed with fastjson; the Gson instance above is used only for the log
                        // line.
                        runShareInfo = JSON.parseObject(object.toString(), RunShareInfo.class);
                        success.onSuccess(object);
                        Log.v("this", "----- mRunDetailResponse :" + gson.toJson(mRunDetailResponse));
                    }
                }, fail);
    }

    public void getStrideFrequencies(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, String runId) {
        String url = "http://www.api-service.example/api" + "/v3/runs/" + runId + "/strideFrequencies";
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object != null) {
                            // isNull is true both when the key is missing and when it holds JSON
                            // null; in either case strideFrequenciesResponse keeps its previous
                            // list, so a caller may see stale data after such a response.
                            if(!object.isNull("strideFrequencies"))
                            strideFrequenciesResponse = JSON.parseArray(object.optString("strideFrequencies"), Step.class);
                        }
                        success.onSuccess(object);
                    }
                }, fail);
    }


    /**
     * Cancels every request queued under this tag; getRunsByDate is the one method here that
     * passes a caller tag, so other requests depend on whatever tag the helper assigns by default.
     */
    public void cancel(Object object) {
        RequestHelper.getInstance().cancelAll(object);
    }
}
