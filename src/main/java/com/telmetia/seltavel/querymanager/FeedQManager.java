/*
 * Fetches and deletes social feed data through the shared RequestHelper and keeps the latest
 * parsed result of each fetch in a public field of one shared instance. Each fetch builds a
 * versioned URL, queues a request and wraps the caller's success listener. The wrapper first
 * parses the JSON into the matching field and then forwards the raw JSONObject, so callers read
 * parsed data from the instance rather than from the callback argument. Paged bodies go through
 * the static Jackson mapper, the detail through fastjson and the group through Gson. Failures go
 * straight to the caller's fail listener.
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
import com.telmetia.seltavel.bean.querybean.feed.DetailFeedEntry;
import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.bean.querybean.feed.FeedEntry;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.bean.querybean.group.Group;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.IOException;

import org.json.JSONObject;

public class FeedQManager {
    /**
     * Eagerly created single instance; because the result fields live here, a later call of the
     * same fetch overwrites what an earlier one stored.
     */
    private static FeedQManager sRequestManager = new FeedQManager();
    /**
     * Version segment inserted after the API base in every URL built here.
     */
    private String V2 = "/v2";

    /**
     * Each field holds the last parse of its fetch and is assigned before the caller's success
     * listener runs, so it can be read inside that callback; it is null until the first parse.
     */
    public Page<FeedEntry> mGroupFeedListResponse;
    public DetailFeedEntry mFeedDetailResponse;
    public Page<FeedCommentEntry> mFeedCommentListResponse;
    public Page<LikedUserEntry> mLikedUserResponse;
    public Group mGroup;

    /**
     * Shared by all paged parses; getInstance turns off failure on unknown JSON properties, so
     * extra server fields are skipped instead of aborting the parse.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    public static FeedQManager getInstance() {
        Log.v("this", "----- Feed");
        // Runs on every call, which only re-applies the same setting to the shared mapper.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return sRequestManager;
    }

    public void getGroupFeeds(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
                              success, SeltaVelJsonRequest.FailListener failListener
            , int page, final String groupID, String userId) {
        // Ten entries per page; for page 2 and group 42 the path ends in
        // /v2/feeds/groups/42?page=2&pageSize=10.
        String url = "http://www.stride-api.example/api" + V2 + "/feeds/groups/" + groupID + "?page=" + page + "&pageSize=10";

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {


                try {
                    // Type erasure hides Page's element type at runtime, so the Page<FeedEntry>
                    // type is built explicitly for Jackson.
                    com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, FeedEntry.class);

                    // If readValue throws, the exception is only printed and the field keeps
                    // whatever an earlier call stored.
                    mGroupFeedListResponse = mapper.readValue(response.toString(), javaType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The caller is notified even when parsing failed, so the field it reads may be
                // stale or null.
                success.onSuccess(response);

                Gson gson = new Gson();
                // Gson re-serializes the parsed page only for the verbose log.
                Log.v("this", "----- mGroupFeedListResponse :" + gson.toJson(mGroupFeedListResponse));

            }
        }, failListener);
    }

    public void getFeedDetail(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener failListener, String feedId) {
        String url = "http://www.stride-api.example/api" + V2 + "/feeds/" + feedId;

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null response reaches neither listener.
                if (response != null) {
                    // fastjson maps the whole body onto DetailFeedEntry before the caller is told.
                    mFeedDetailResponse = JSON.parseObject(response.toString(), DetailFeedEntry.class);
                    success.onSuccess(response);

                    Log.v("this", "----- mFeedDetailResponse :" + response.toString());
                }
            }
        }, failListener);
    }

    public void getFeedComments(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener failListener, int page, String feedId) {
        // Comments and liked users are also paged ten at a time, keyed by the feed id in the path.
        String url = "http://www.stride-api.example/api" + V2 + "/feeds/" + feedId + "/comments" + "?page=" + page + "&pageSize=10";

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, FeedCommentEntry.class);

                    mFeedCommentListResponse = mapper.readValue(response.toString(), javaType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // As with the feed list, this runs whether or not the page parsed.
                success.onSuccess(response);

                Gson gson = new Gson();
                Log.v("this", "----- mFeedCommentListResponse :" + gson.toJson(mFeedCommentListResponse));
            }
        }, failListener);
    }

    public void getFeedLiked(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener failListener, int page, String feedId) {
        String url = "http://www.stride-api.example/api" + V2 + "/feeds/" + feedId + "/likedusers" + "?page=" + page + "&pageSize=10";

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    com.fasterxml.jackson.databind.JavaType javaType = mapper.getTypeFactory().constructParametricType(Page.class, LikedUserEntry.class);

                    // Same explicit Page type construction, here with LikedUserEntry elements.
                    mLikedUserResponse = mapper.readValue(response.toString(), javaType);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                success.onSuccess(response);

                Gson gson = new Gson();
                Log.v("this", "----- mLikedUserResponse :" + gson.toJson(mLikedUserResponse));
            }
        }, failListener);
    }

    public void deleteFeed(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener fail, String feedId) {
        String url = "http://www.stride-api.example/api" + V2 + "/feeds/" + feedId;
        // No wrapper: the caller's listeners receive the raw result and no field is updated.
        RequestHelper.getInstance().addRequest(Request.Method.DELETE, fm, url, success, fail);
    }

    public void getGroupID(FragmentManager fm, SeltaVelJsonRequest.SuccessListener
            success, SeltaVelJsonRequest.FailListener failListener, String feedId) {
        String url = "http://www.stride-api.example/api" + V2 + "/feeds/" + feedId + "/groupId";

        RequestHelper.getInstance().addRequest(Request.Method.GET, fm, url, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // Gson maps the body to Group, and the field is set before the caller's listener
                // runs.
                mGroup = gson.fromJson(response.toString(), Group.class);

                success.onSuccess(response);
                Log.v("this", "----- group :" + gson.toJson(mGroup));

            }
        }, failListener);
    }
}
