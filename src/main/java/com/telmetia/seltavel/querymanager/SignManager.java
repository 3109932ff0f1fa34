/*
 * Wraps the server's clock-task, sign-record and feed endpoints behind one lazily created shared
 * instance. Each method builds a request path from its arguments and hands it to RequestHelper,
 * usually with a wrapping success listener. On success, most wrappers parse the JSON into one of
 * the public fields before passing the raw JSONObject on to the caller's listener, so a caller can
 * read that field from inside its own callback. Jackson parses Page<T> responses and Gson parses
 * single objects. Each field holds only the latest response of its kind and is overwritten by the
 * next call of the same method.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.Count;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.bean.querybean.feed.SignTaskEntry;
import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.bean.querybean.sign.ClockRankEntry;
import com.telmetia.seltavel.bean.querybean.sign.ClockRecordEntry;
import com.telmetia.seltavel.bean.querybean.sign.CountEntry;
import com.telmetia.seltavel.bean.querybean.sign.DynCommentEntry;
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.bean.querybean.sign.RecordCommentEntry;
import com.telmetia.seltavel.bean.querybean.sign.SignExistedEntry;
import com.telmetia.seltavel.bean.querybean.sign.SignMyCurrentEntry;
import com.telmetia.seltavel.bean.querybean.sign.SignPromiseEntry;
import com.telmetia.seltavel.bean.querybean.sign.SignPublishEntry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Keeps no request queue of its own; all networking, cancellation and listener dispatch go through
 * RequestHelper.getInstance().
 */
public class SignManager {
    private static SignManager instance;
    /**
     * One static mapper is shared by every Jackson parse below; getInstance switches off its
     * failure on unknown JSON properties.
     */
    public final static ObjectMapper mapper = new ObjectMapper();

    /**
     * Public result slots, one per endpoint kind. Each is assigned inside a success wrapper just
     * before the caller's listener runs, and keeps its previous value (null before the first
     * success) when a parse throws.
     */
    public Page<ClockRecordEntry> mClockRecordResponse;
    public Page<RunEntry> mClockDetailResponse;
    public Page<LikedUserEntry> mLikedUserResponse;
    public Page<RecordCommentEntry> recordCommentEntryPage;
    public Page<SignPromiseEntry> promiseResponse;

    public Page<DynCommentEntry> dynCommentResponse;
    public Page<MyRecordEntry> feedResponse;
    public Page<MyRecordEntry> recordResponse;
    public Page<SignTaskEntry> mTaskResponse;
    public CountEntry countEntry;
    public SignMyCurrentEntry myCurrentEntry;
    public MyRecordEntry myRecordEntry;
    public Count clockPeopleCount;
    public Count oneMonthJoinCount;
    public ClockRankEntry clockRankEntry;

    /**
     * Version segments are inserted right after the shared api prefix; several methods spell the
     * v3 segment into their literal paths instead of using these.
     */
    private String V2 = "/v2";
    private String V3 = "/v3";
    private String V5 = "/v5";

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static SignManager getInstance() {
        Log.v("this", "----- Rank");
        if (instance == null) {
            instance = new SignManager();
        }
        // Runs on every call; disabling an already disabled feature leaves it as it is. Because
        // mapper is static, code that uses SignManager.mapper before any getInstance call still
        // gets Jackson's default of failing on unknown fields.
        instance.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return instance;
    }

    public void praise(FragmentManager fm,
                       final SeltaVelJsonRequest.SuccessListener success,
                       final SeltaVelJsonRequest.FailListener fail, String feedId) {
        // Passes 1 as the first addRequest argument, as createTask and publish do, while the fetch
        // methods pass 0; the fail listener still goes to the caller unchanged.
        RequestHelper.getInstance().addRequest(1, fm, "http://www.sportsapp.example/api/v3/groups/" + feedId + "/praise", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response is ignored; the caller's listener is not notified.
            }
        }, fail);
    }

    public void getLiked(FragmentManager fm,
                         final SeltaVelJsonRequest.SuccessListener success,
                         final SeltaVelJsonRequest.FailListener fail, final int page, String feedId) {
        // The page number comes from the caller, while the page size is fixed at 10, so page 3
        // asks for items 21 to 30 if the server counts from page 1.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api" + V2 + "/feeds/" + feedId + "/likedusers?" + "page=" + page + "&pageSize=10", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Builds the full generic type Page<LikedUserEntry> at run time, because
                    // Page.class alone would leave the entries as untyped maps after erasure.
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, LikedUserEntry.class);
                    mLikedUserResponse = (Page<LikedUserEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called whether or not parsing succeeded, so a listener that reads
                // mLikedUserResponse after a failed parse sees the previous page's data.
                success.onSuccess(result);

                // The debug log runs after the caller's listener has returned, so it shows the
                // field as it stands after any changes the listener made.
                Gson gson = new Gson();
                Log.v("this", "----- mLikedUserResponse :" + gson.toJson(mLikedUserResponse));
            }
        }, fail);
    }

    public void getRecordComments(FragmentManager fm,
                                  final SeltaVelJsonRequest.SuccessListener success,
                                  final SeltaVelJsonRequest.FailListener fail, final int page, String recordId) {
        // The comments of a record are paged ten at a time with the caller's page number, and
        // parsed into recordCommentEntryPage.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api" + V2 + "/feeds/" + recordId + "/comments?" + "page=" + page + "&pageSize=10", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, RecordCommentEntry.class);
                    recordCommentEntryPage = (Page<RecordCommentEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(result);

                Gson gson = new Gson();
                Log.v("this", "----- recordCommentEntryPage :" + gson.toJson(recordCommentEntryPage));
            }
        }, fail);
    }

    public void getDynComments(FragmentManager fm,
                               final SeltaVelJsonRequest.SuccessListener success,
                               final SeltaVelJsonRequest.FailListener fail, final int page, String dynid) {
        // Uses the same path shape as getRecordComments, but parses into DynCommentEntry and
        // stores the result in dynCommentResponse, so the two pages never overwrite each other.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api" + V2 + "/feeds/" + dynid + "/comments?" + "page=" + page + "&pageSize=10", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, DynCommentEntry.class);
                    dynCommentResponse = (Page<DynCommentEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(result);

                Gson gson = new Gson();
                Log.v("this", "----- dynCommentResponse :" + gson.toJson(dynCommentResponse));
            }
        }, fail);
    }

    public void getMyCurrent(FragmentManager fm,
                             final SeltaVelJsonRequest.SuccessListener success,
                             final SeltaVelJsonRequest.FailListener fail) {
        // Passes null where the other methods pass the caller's FragmentManager; fm is not used
        // here.
        RequestHelper.getInstance().addRequest(0, null, "http://www.sportsapp.example/api/v3/clockTasks/myCurrent", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // A null result skips parsing but is still forwarded to the caller's listener, and
                // myCurrentEntry keeps its old value.
                if (result != null) {
                    Gson gson = new Gson();
                    myCurrentEntry = gson.fromJson(result.toString(), SignMyCurrentEntry.class);
                    Log.v("this", "----- myCurrentEntry :" + gson.toJson(myCurrentEntry));
                }
                success.onSuccess(result);
            }
        }, fail);
    }

    public void getTaskList(FragmentManager fm,
                            final SeltaVelJsonRequest.SuccessListener success,
                            final SeltaVelJsonRequest.FailListener fail, String id) {
        // Sends no page or size parameters, so whatever the server returns in one response becomes
        // mTaskResponse.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api/v3/users/" + id + "/clockTasks", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, SignTaskEntry.class);
                    mTaskResponse = (Page<SignTaskEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(result);

                Gson gson = new Gson();
                Log.v("this", "----- mTaskResponse :" + gson.toJson(mTaskResponse));
            }
        }, fail);
    }

    public void getRecordList(FragmentManager fm,
                              final SeltaVelJsonRequest.SuccessListener success,
                              final SeltaVelJsonRequest.FailListener fail, String id, int year, int month, final int curPage) {

        // With id "u1", year Y, month M and curPage 2, the query becomes page=2&year=Y&month=M
        // after the user segment u1.
        String url = "http://www.sportsapp.example/api/v3/feeds/clockTasks/users/" + id + "?"
                + "page=" + curPage
                + "&year=" + year + "&month=" + month;
        RequestHelper.getInstance().addRequest(0, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, MyRecordEntry.class);
                    recordResponse = (Page<MyRecordEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(result);

                Gson gson = new Gson();
                Log.v("this", "----- recordResponse :" + gson.toJson(recordResponse));
            }
        }, fail);
    }

    public void getCount(FragmentManager fm,
                         final SeltaVelJsonRequest.SuccessListener success,
                         final SeltaVelJsonRequest.FailListener fail, String id, int year, int month) {
        // Like getMyCurrent, passes null instead of fm; the year and month are added as query
        // parameters after the user's myCurrent path.
        RequestHelper.getInstance().addRequest(0, null, "http://www.sportsapp.example/api/v3/users/" + id + "/clockTasks/myCurrent?" + "year=" + year + "&month=" + month, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                // Unlike getMyCurrent there is no null check here, so result is used directly.
                countEntry = gson.fromJson(result.toString(), CountEntry.class);

                success.onSuccess(result);

                Log.v("this", "----- countEntry :" + gson.toJson(countEntry));
            }
        }, fail);
    }

    public void createTask(FragmentManager fm,
                           final SeltaVelJsonRequest.SuccessListener success,
                           final SeltaVelJsonRequest.FailListener fail, Object task) {
        // The task object is handed to addRequest together with the path, and the caller's own
        // listeners are passed straight through, so no field of this class is updated.
        RequestHelper.getInstance().addRequest(1, task, fm, "http://www.sportsapp.example/api/v3/clockTasks", success, fail);
    }

    public void publish(FragmentManager fm, SignPublishEntry entry,
                        final SeltaVelJsonRequest.SuccessListener success,
                        final SeltaVelJsonRequest.FailListener fail) {
        // Same pass-through pattern as createTask, with the SignPublishEntry as the extra argument
        // and the v3 segment taken from V3.
        RequestHelper.getInstance().addRequest(1, entry, fm, "http://www.sportsapp.example/api" + V3 + "/clockRecords", success, fail);
    }

    /**
     * Forwards the tag to RequestHelper.cancelAll; getPromiseList, getFeedList and getClockRank
     * accept a tag argument that is given to addRequest.
     */
    public void cancel(Object tag) {
        RequestHelper.getInstance().cancelAll(tag);
    }

    public void getClockCount(FragmentManager fm,
                              final SeltaVelJsonRequest.SuccessListener success,
                              final SeltaVelJsonRequest.FailListener fail, String groupID) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api" + V3 + "/groups/" + groupID + "/clockCount", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {

                Gson gson = new Gson();
                // The group's count response is parsed by Gson into clockPeopleCount before the
                // caller is told.
                clockPeopleCount = gson.fromJson(result.toString(), Count.class);

                success.onSuccess(result);
                Log.v("this", "----- clockPeopleCount :" + gson.toJson(clockPeopleCount));
            }
        }, fail);
    }

    public void getOneMonthJoinCount(FragmentManager fm,
                                     final SeltaVelJsonRequest.SuccessListener success,
                                     final SeltaVelJsonRequest.FailListener fail) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api" + V3 + "/clockTasks/clockCount", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // On a null result nothing happens here: the field is unchanged and the caller's
                // listener is not called, unlike getMyCurrent, which forwards null.
                if (result != null) {
                    Gson gson = new Gson();

                    oneMonthJoinCount = gson.fromJson(result.toString(), Count.class);

                    success.onSuccess(result);
                    Log.v("this", "----- oneMonthJoinCount :" + gson.toJson(oneMonthJoinCount));
                }
            }
        }, fail);
    }

    public void getCurrentExisted(FragmentManager fm,
                                  final SeltaVelJsonRequest.SuccessListener success,
                                  final SeltaVelJsonRequest.FailListener fail, String id) {
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api" + V3 + "/users/" + id + "/clockTasks/currentExisted", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {

                Gson gson = new Gson();

                // The parsed entry is not kept in a field; its values go to preferences instead.
                SignExistedEntry entry = gson.fromJson(result.toString(), SignExistedEntry.class);

                // Stores the device's current year and month, joined with an underscore, so the
                // saved goal values are tagged with the month in which they were fetched, not a
                // month taken from the response.
                PreferencesUtils.saveStr(Util.getSysYear() + "_" + Util.getSysMonth(), "preferences_tag_my_month_goal_time");
                PreferencesUtils.saveBoolean(entry.existed, "preferences_tag_my_month_goal_isexisted");
                // target_distance is narrowed to float for storage, so very precise distances may
                // be rounded.
                PreferencesUtils.saveFloat((float) entry.target_distance, "preferences_tag_my_month_goal_dis");

                // This is the one wrapper that allows a null success listener, so it can be called
                // just to refresh the stored preferences.
                if (success != null) {
                    success.onSuccess(result);
                }

                Log.v("this", "----- clockPeopleCount :" + gson.toJson(entry));
            }
        }, fail);
    }

    public void getPromiseList(FragmentManager fm,
                               final SeltaVelJsonRequest.SuccessListener success,
                               final SeltaVelJsonRequest.FailListener fail, final int curPage,
                               String groupID, int year, int month, Object tag) {

        String url;
        // A null or empty groupID selects the ungrouped path. For example, groupID "g1" with
        // curPage 2 gives the groups/g1 path with page=2 plus year and month, while "" gives the
        // plain clockTasks path with the same query.
        if (groupID != null && !groupID.equals("")) {
            url = "http://www.sportsapp.example/api" + V3 + "/clockTasks/groups/" + groupID
                    + "?page=" + curPage
                    + "&year=" + year + "&month=" + month;
        } else {
            url = "http://www.sportsapp.example/api" + V3 + "/clockTasks?"
                    + "page=" + curPage
                    + "&year=" + year + "&month=" + month;
        }

        // This addRequest form takes an extra null argument and the caller's tag last; passing
        // that same tag object to cancel forwards it to cancelAll.
        RequestHelper.getInstance().addRequest(0, null, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // Parsing is skipped on a null result, but success still receives it on the next
                // step.
                if (result != null) {
                    try {
                        JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, SignPromiseEntry.class);
                        promiseResponse = (Page<SignPromiseEntry>) mapper.readValue(result.toString(), resultType);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached whether parsing succeeded, failed or was skipped, so promiseResponse may
                // be the previous page's result.
                success.onSuccess(result);

                Gson gson = new Gson();
                Log.v("this", "----- promiseResponse :" + gson.toJson(promiseResponse));
            }
        }, fail, tag);
    }

    public void getFeedList(FragmentManager fm,
                            final SeltaVelJsonRequest.SuccessListener success,
                            final SeltaVelJsonRequest.FailListener fail, final int curPage,
                            String groupID, int year, int month, Object tag) {

        String url;
        // Same null-or-empty group choice as getPromiseList, but on the feeds paths; the result
        // lands in feedResponse, separate from recordResponse, although both hold MyRecordEntry
        // pages.
        if (groupID != null && !groupID.equals("")) {
            url = "http://www.sportsapp.example/api" + V3 + "/feeds/clockTasks/groups/" + groupID
                    + "?page=" + curPage
                    + "&year=" + year + "&month=" + month;
        } else {
            url = "http://www.sportsapp.example/api" + V3 + "/feeds/clockTasks?"
                    + "page=" + curPage
                    + "&year=" + year + "&month=" + month;
        }

        // There is no null check before result.toString() here, unlike getPromiseList.
        RequestHelper.getInstance().addRequest(0, null, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, MyRecordEntry.class);
                    feedResponse = (Page<MyRecordEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(result);

                Gson gson = new Gson();
                Log.v("this", "----- feedResponse :" + gson.toJson(feedResponse));
            }
        }, fail, tag);
    }

    public void getMyRecordEntry(FragmentManager fm,
                                 final SeltaVelJsonRequest.SuccessListener success,
                                 final SeltaVelJsonRequest.FailListener fail, String clockRecordID) {
        RequestHelper.getInstance().addRequest(0, null, "http://www.sportsapp.example/api" + V2 + "/feeds/" + clockRecordID + "?CLOCK_RECORD", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    Gson gson = new Gson();

                    myRecordEntry = gson.fromJson(result.toString(), MyRecordEntry.class);

                    Log.v("this", "----- myRecordEntry :" + gson.toJson(myRecordEntry));
                }
                success.onSuccess(result);
            }
        }, fail);
    }

    public void getClockRank(FragmentManager fm,
                             final SeltaVelJsonRequest.SuccessListener success,
                             final SeltaVelJsonRequest.FailListener fail, final int page, String userID, String groupID, int year, int month, String range, int comFrom, String tag) {

        String url = "http://www.sportsapp.example/api/v3/runs/clock/ranking/";
        // Only comFrom 2 gives the group ranking with groupID in the path; every other value gives
        // the user's own ranking and ignores groupID.
        if (comFrom == 2) {  // ranking within a group
            // range is inserted raw after '?', so it must already be a query fragment. For
            // example, group "g", user "u" and range "r=1" on page 2 end in
            // g/u/year/month?r=1&page=2.
            url += "group/" + groupID + "/" + userID + "/" + year + "/" + month + "?" + range + "&page=" + page;
        } else {
            url += "my/" + userID + "/" + year + "/" + month + "?" + range + "&page=" + page;
        }
        RequestHelper.getInstance().addRequest(0, null, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    Gson gson = new Gson();
                    ClockRankEntry tempEntry = gson.fromJson(result.toString(), ClockRankEntry.class);
                    // Page 1 replaces the whole entry, including any fields besides page, so later
                    // pages build on the data from the first page.
                    if (page == 1) {
                        clockRankEntry = tempEntry;
                    } else {
                        // For later pages, only the page member is replaced and everything else
                        // from the page-1 response is kept. clockRankEntry must already have been
                        // set by an earlier page-1 call.
                        clockRankEntry.page = tempEntry.page;
                    }
                    // The caller is notified only for a non-null result, after clockRankEntry has
                    // been updated.
                    success.onSuccess(result);
                }
            }
        }, fail, tag);
    }

    public void praiseTask(FragmentManager fm,
                           final SeltaVelJsonRequest.SuccessListener success,
                           final SeltaVelJsonRequest.FailListener fail,
                           String taskid, String uid) {
        // Unlike praise, this call passes 0 as the first addRequest argument, and the task and
        // user ids both go into the path.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api/v3/runs/clock/task/" + taskid + "/likeby/" + uid, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response is ignored; the caller's listener is not notified.
            }
        }, fail);
    }

    public void getSignRecord(FragmentManager fm,
                              final SeltaVelJsonRequest.SuccessListener success,
                              final SeltaVelJsonRequest.FailListener fail, String uid, final int curPage) {
        // The page number is sent as the last path segment, not as a query parameter, and the v5
        // segment comes from V5.
        RequestHelper.getInstance().addRequest(0, fm, "http://www.sportsapp.example/api" + V5 + "/runner/yearclock/" + uid + "/" + curPage, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, ClockRecordEntry.class);
                    // Results are stored in mClockRecordResponse. Unlike the other Jackson
                    // wrappers, there is no debug log after the caller's listener.
                    mClockRecordResponse = (Page<ClockRecordEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // As in the other Jackson wrappers, success runs even after a failed parse, so the
                // field may still hold an earlier response.
                success.onSuccess(result);
            }
        }, fail);
    }

    public void getSignDetailRecord(FragmentManager fm,
                                    final SeltaVelJsonRequest.SuccessListener success,
                                    final SeltaVelJsonRequest.FailListener fail, String uid, String year, String month, String taskID) {

        String api;
        // Only null drops the task segment; an empty taskID still produces a path ending in a
        // slash after the month.
        if (taskID != null) {
            api = "http://www.sportsapp.example/api" + V5 + "/runner/task/records/" + uid + "/" + year + "/" + month + "/" + taskID;
        } else {
            api = "http://www.sportsapp.example/api" + V5 + "/runner/task/records/" + uid + "/" + year + "/" + month;
        }
        RequestHelper.getInstance().addRequest(0, fm, api, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JavaType resultType = mapper.getTypeFactory().constructParametricType(Page.class, RunEntry.class);
                    // Each record is parsed as a RunEntry inside a Page, and stored in
                    // mClockDetailResponse for the caller's listener to read.
                    mClockDetailResponse = (Page<RunEntry>) mapper.readValue(result.toString(), resultType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                success.onSuccess(result);
            }
        }, fail);
    }
}
