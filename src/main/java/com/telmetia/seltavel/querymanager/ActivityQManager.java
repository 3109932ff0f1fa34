/*
 * Builds activity-related REST URLs, queues each through the shared RequestHelper and, on success,
 * parses the returned JSON into a typed object stored in a public field before handing the same
 * raw JSONObject to the caller's listener. Because the field is assigned first, callers read the
 * parsed result from it inside or after their own onSuccess. List endpoints go through the shared
 * Jackson mapper into a Page of an entry type; single objects use Gson or fastjson. Only the
 * success path is wrapped: the caller's FailListener is handed to RequestHelper unchanged.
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
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.Activity;
import com.telmetia.seltavel.bean.pay.Order;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.activity.AcitivityShare;
import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.bean.querybean.activity.ActivityNearListGroup;
import com.telmetia.seltavel.bean.querybean.activity.ActivityOnLineListEntry;
import com.telmetia.seltavel.bean.querybean.activity.CreateActivityCommand;
import com.telmetia.seltavel.bean.querybean.activity.MembersListEntry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;
import com.telmetia.seltavel.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityQManager {

    /**
     * Each public response field holds the latest parsed result of one endpoint and is overwritten
     * by every later successful call to it; when parsing fails, the previous value, possibly null,
     * stays.
     */
    public Page<ActivityNearListGroup> mActivityNearListResponse;
    /**
     * Personal variants have their own fields, so loading a user's data leaves the group results
     * intact, and the reverse.
     */
    public Page<ActivityNearListGroup> mPersonalActivityNearListResponse;
    public Page<ActivityListEntry> mActivityListResponse;
    public Page<ActivityListEntry> mActivityListChildResponse;
    public Page<ActivityListEntry> mPersonalActivityListChildResponse;
    public Page<ActivityOnLineListEntry> mActivityOnLineListResponse;
    public Page<ActivityOnLineListEntry> mPersonalActivityOnLineListResponse;
    /**
     * Date group pages carry plain strings and are parsed as a Page of String.
     */
    public Page<String> mActivityDateGroup;
    public Page<String> mPersonalActivityDateGroup;
    public Page<MembersListEntry> mMembersListResponse;
    /**
     * orderResponse and shareResponse are filled by fastjson, not the Jackson mapper, so the
     * unknown-property setting in getInstance does not concern them.
     */
    public Order orderResponse;
    public AcitivityShare shareResponse;
    /**
     * Set by creatActivity from the server's reply, parsed with Gson.
     */
    public Activity mActivityIdResponse;

    /**
     * Selection state held on the singleton; no request method reads these, because each takes its
     * own groupID, activityID or isPast parameter that shadows the field.
     */
    private String activityID;
    private String groupID;
    private boolean isPast;
    private boolean isMine;
    /**
     * Version segments placed after the /api base: every call uses V2 except
     * getPersonalActivityNearListEntry, which uses V3, and getShareInfo, which uses neither.
     */
    private String V2 = "/v2";
    private String V3 = "/v3";

    /**
     * Eagerly created single instance; all response fields live on it, so every caller of
     * getInstance sees the same results.
     */
    private static ActivityQManager sRequestManager = new ActivityQManager();
    /**
     * Shared Jackson mapper for all Page responses; it is public and static, so the configuration
     * change made in getInstance is seen by any other code using it too.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Returns the singleton after turning off FAIL_ON_UNKNOWN_PROPERTIES, so JSON fields absent
     * from the bean classes are skipped instead of failing the whole parse; the setting is in
     * place only once getInstance has run, and repeating it has no further effect.
     */
    public static ActivityQManager getInstance() {
        Log.v("this", "----- Activity");
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return sRequestManager;
    }

    /**
     * Loads a fixed first page (page 0, size 6) of a group's activities into
     * mActivityListResponse; groupID is concatenated into the path as given, so it must already be
     * URL-safe.
     */
    public void getActivityList(FragmentManager fm,
                                final SuccessListener success,
                                FailListener fail, String groupID,String userId) {
        // The first argument is 0 for every read in this class; creatActivity passes 1 together
        // with an extra body argument.
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/groups/"+groupID+"/activities?page=0&pageSize=6",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            // Jackson needs a JavaType for the generic Page, because Page.class
                            // alone would leave the entries as plain maps instead of
                            // ActivityListEntry objects.
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, ActivityListEntry.class);
                            // Assigned only if readValue returns; on any parse error the stack
                            // trace is printed and the field keeps its previous value.
                            mActivityListResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Called even when parsing failed, so listeners must check the field
                        // rather than assume it was refreshed; they receive the raw JSONObject
                        // either way.
                        success.onSuccess(jsonObject);
                        // Logging runs after the listener and re-serializes the stored Page with
                        // Gson, so it shows the field as it stands after the listener returns.
                        Log.v("this", "----- mActivityListResponse :" + gson.toJson(mActivityListResponse));
                    }
                },
                fail);
    }

    /**
     * Fetches the month grouping of a group's activities into mActivityDateGroup; for groupID g7
     * and isPast false the URL ends /api/v2/groups/g7/activitys/monthgroup?isPast=false.
     */
    public void getActivityDateGroups(FragmentManager fm,
                                      final SuccessListener success,
                                      FailListener fail, String groupID,boolean isPast) {
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/groups/"+groupID+"/activitys/monthgroup?isPast="+isPast,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, String.class);
                            mActivityDateGroup = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mActivityDateGroup :" + gson.toJson(mActivityDateGroup));
                    }
                },
                fail);
    }

    /**
     * Fetches one list of a group's activities into mActivityListChildResponse, choosing the path
     * segment from isPast.
     */
    public void getActivityListChild(FragmentManager fm,
                                     final SuccessListener success,
                                     FailListener fail, String groupID,boolean isPast,String scope) {
        // isPast false selects ACTIES_RECENTLY and true selects ACTIES_OLDTIMEV; for groupID g1,
        // isPast true and scope all, the URL ends /groups/g1/activities/ACTIES_OLDTIMEV?scope=all.
        String status;
        if(!isPast){
            status = "ACTIES_RECENTLY";
        }else {
            status = "ACTIES_OLDTIMEV";
        }
        // scope is appended without encoding, and string concatenation turns a null scope into the
        // text null.
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/groups/"+groupID+"/activities/"+status+"?scope="+scope,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, ActivityListEntry.class);
                            mActivityListChildResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // As in the other list calls, the listener runs whether or not
                        // mActivityListChildResponse was refreshed.
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mActivityListChildResponse :" + gson.toJson(mActivityListChildResponse));
                    }
                },
                fail);
    }

    /**
     * User-keyed counterpart of getActivityDateGroups under /users/, writing
     * mPersonalActivityDateGroup so the group result is not overwritten.
     */
    public void getPersonalActivityDateGroups(FragmentManager fm,
                                      final SuccessListener success,
                                      FailListener fail, String userID,boolean isPast) {
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/users/"+userID+"/activitys/monthgroup?isPast="+isPast,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, String.class);
                            mPersonalActivityDateGroup = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mPersonalActivityDateGroup :" + gson.toJson(mPersonalActivityDateGroup));
                    }
                },
                fail);
    }

    /**
     * User-keyed counterpart of getActivityListChild with the same isPast-to-segment mapping; the
     * result goes to mPersonalActivityListChildResponse.
     */
    public void getPersonalActivityListChild(FragmentManager fm,
                                     final SuccessListener success,
                                     FailListener fail, String userID,boolean isPast,String scope) {
        String status;
        if(!isPast){
            status = "ACTIES_RECENTLY";
        }else {
            status = "ACTIES_OLDTIMEV";
        }
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/users/"+userID+"/activities/"+status+"?scope="+scope,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, ActivityListEntry.class);
                            mPersonalActivityListChildResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mPersonalActivityListChildResponse :" + gson.toJson(mPersonalActivityListChildResponse));
                    }
                },
                fail);
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public boolean isPast() {
        return isPast;
    }

    public void setPast(boolean isPast) {
        this.isPast = isPast;
    }


    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    /**
     * Sends command as the body of a create request for groupID and stores the reply's activity in
     * mActivityIdResponse for the caller to read in its success listener.
     */
    public void creatActivity(FragmentManager fm,
                              final SuccessListener success,
                              FailListener fail, CreateActivityCommand command,String groupID) {
        RequestHelper.getInstance().addRequest(1, command,
                fm,
                "http://www.joggerapp.example/api" + V2+"/groups/"+groupID+"/activities",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        // Gson parsing here has no catch, so unlike the list calls, a malformed
                        // reply throws out of this callback before success is notified; JSON
                        // fields with no match in Activity are ignored by Gson.
                        mActivityIdResponse = gson.fromJson(jsonObject.toString(), Activity.class);
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mActivityIdResponse :" + gson.toJson(mActivityIdResponse));
                    }
                },
                fail);
    }

    /**
     * Lists the members of one activity in a group into mMembersListResponse; both IDs go into the
     * path as given.
     */
    public void getMembersListGroups(FragmentManager fm,
                                     final SuccessListener success,
                                     FailListener fail, String groupID,String activityID) {
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/groups/"+groupID+"/activities/"+activityID+"/members",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, MembersListEntry.class);
                            mMembersListResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mMembersListResponse :" + gson.toJson(mMembersListResponse));
                    }
                },
                fail);
    }

    /**
     * Fetches online activities one page at a time with a fixed pageSize of 1000, adding a channel
     * value to the query.
     */
    public void getActivityOnlineList(FragmentManager fm,
                                      final SuccessListener success,
                                      FailListener fail,int page) {
        // The channel is read via Util.getApplicationMeta for the key UMENG_CHANNEL and appended
        // as is; for page 2 the query starts page=2&pageSize=1000&channel=.
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/onlineactivitys?page="+page+"&pageSize=1000&channel="+ Util.getApplicationMeta("UMENG_CHANNEL"),
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, ActivityOnLineListEntry.class);
                            mActivityOnLineListResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mActivityOnLineListResponse :" + gson.toJson(mActivityOnLineListResponse));
                    }
                },
                fail);
    }

    /**
     * Searches activities near lat and lng, using the caller's page, page size and search text,
     * and stores the result in mActivityNearListResponse.
     */
    public void getActivityNearListEntry(FragmentManager fm,
                                          final SuccessListener success,
                                          FailListener fail,int page,int pageSize,String seach,double lat,double lng) {
        // Only the search text is URL-encoded; page, size and coordinates are numbers written in
        // by concatenation, so lat 31.2 appears as lat=31.2.
        String se = null;
        try {
            // URLEncoder applies form encoding, so "city park" becomes city+park and non-ASCII
            // characters become %XX sequences of their UTF-8 bytes. Every Java platform must
            // support UTF-8, so the catch is not expected to run; if it did, se would stay null
            // and the text null would be sent.
            se = URLEncoder.encode(seach,"utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V2+"/activities/nears?page="+page+"&pageSize="+pageSize+"&seach="+se+"&lat="+lat+"&lng="+lng,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, ActivityNearListGroup.class);
                            mActivityNearListResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mActivityNearListResponse :" + gson.toJson(mActivityNearListResponse));
                    }
                },
                fail);
    }

    /**
     * User-keyed online list with a fixed pageSize of 10 and no channel parameter, stored apart
     * from the general online list.
     */
    public void getPersonalActivityOnlineList(FragmentManager fm,
                                              final SuccessListener success,
                                              FailListener fail, int page, String userId) {
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api" + V2 + "/users/" + userId + "/onlineactivitys?page=" + page + "&pageSize=10",
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, ActivityOnLineListEntry.class);
                            mPersonalActivityOnLineListResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mPersonalActivityOnLineListResponse :" + gson.toJson(mPersonalActivityOnLineListResponse));
                    }
                },
                fail);
    }

    /**
     * The parameter order differs from getActivityNearListEntry: userId comes before lat and lng,
     * and the search text is last, so moving a call between the two needs its arguments reordered.
     * It calls the V3 users endpoint and fills mPersonalActivityNearListResponse.
     */
    public void getPersonalActivityNearListEntry(FragmentManager fm,
                                                 final SuccessListener success,
                                                 FailListener fail,int page,int pageSize,String userId,double lat,double lng,String seach) {
        String se = null;
        try {
            // Encoded the same way as in getActivityNearListEntry; here seach is placed last in
            // the query.
            se = URLEncoder.encode(seach,"utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestHelper.getInstance().addRequest(0,
                fm,
                "http://www.joggerapp.example/api"+V3+"/users/"+userId+"/activities?page="+page+"&pageSize="+pageSize+"&lat="+lat+"&lng="+lng+"&seach="+se,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        try {
                            JavaType type = mapper.getTypeFactory().constructParametricType(
                                    Page.class, ActivityNearListGroup.class);
                            mPersonalActivityNearListResponse = mapper.readValue(jsonObject.toString(),
                                    type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success.onSuccess(jsonObject);
                        Log.v("this", "----- mPersonalActivityNearListResponse :" + gson.toJson(mPersonalActivityNearListResponse));
                    }
                },
                fail);
    }

    /**
     * Fetches the payment record for an online activity, identified by activityId and userNumber,
     * and parses it into orderResponse with fastjson.
     */
    public void getOrder(final FragmentManager fm, final SuccessListener success,
                                          FailListener fail,String activityId,String userNumber){
        RequestHelper.getInstance().addRequest(0, fm,
                "http://www.joggerapp.example/api"+V2+"/onlineactivitys/"+activityId+"/signups/myPay?userNumber="+userNumber,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // When the reply is null, this wrapper updates nothing and calls neither
                        // listener, so the caller gets no callback in that case.
                        if(jsonObject != null){
                            // fastjson parse errors are not caught here and would leave the
                            // callback before success runs.
                            orderResponse = JSON.parseObject(jsonObject.toString(), Order.class);
                            success.onSuccess(jsonObject);
                            Log.v("this", "----- orderResponse :" + jsonObject.toString());
                        }
                    }
                },
                fail);
    }
    /**
     * Loads share data for an activity and user into shareResponse; its URL is outside the /api
     * base and the version prefixes, so changing V2 or V3 does not affect it.
     */
    public void getShareInfo(final FragmentManager fm, final SuccessListener success,
                         FailListener fail,String activityId,String userNumber){
        RequestHelper.getInstance().addRequest(0, fm,
                "http://www.joggerapp.example/activity/shareinfo/" + activityId + "/userid/" + userNumber,
                new SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // As in getOrder, a null reply produces no callback at all.
                        if(jsonObject != null){
                            shareResponse = JSON.parseObject(jsonObject.toString(), AcitivityShare.class);
                            success.onSuccess(jsonObject);
                        }
                    }
                },
                fail);
    }

}
