/*
 * Sends feed-related API calls through the shared RequestHelper and keeps the latest parsed
 * response of several of them for later reads. Each method fills a request object and passes it to
 * addRequest together with an API name constant. The four read-style calls wrap the caller's
 * success listener: Gson first parses the JSON into the matching public field, and only then is
 * the same JSONObject forwarded to the caller. The comment and reply calls pass the caller's
 * listeners straight through and store nothing. All state lives in the single eagerly created
 * instance returned by getInstance.
 */
package com.telmetia.seltavel.manager;

import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.seltavel.core.apirequests.CommentOnFeedRequest;
import com.seltavel.core.apirequests.CommentReplyOnFeedRequest;
import com.seltavel.core.apirequests.FeedDetailRequest;
import com.seltavel.core.apirequests.FeedLikedOrCommentListRequest;
import com.seltavel.core.apirequests.LikeFeedRequest;
import com.seltavel.core.apiresponsecommands.FeedCommand;
import com.seltavel.core.apiresponses.FeedCommentsResponse;
import com.seltavel.core.apiresponses.FeedDetailResponse;
import com.seltavel.core.apiresponses.FeedLikedListResponse;
import com.seltavel.core.apiresponses.LikeFeedResponse;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import org.json.JSONObject;

public class FeedManager {

    /**
     * Names handed to RequestHelper.addRequest just before the request object; each method here
     * uses exactly one of them.
     */
    private final static String FEEDDETAIL_API = "FEEDDETAIL";
    private final static String LIKEFEED_API = "LIKEFEED";
    private final static String FEEDLIKEDLIST_API = "FEEDLIKEDLIST";
    private final static String COMMENTONFEED_API = "COMMENTONFEED";
    private final static String COMMENT_REPLY_ON_FEED_API = "COMMENT_REPLY_ON_FEED";
    private final static String FEEDCOMMENTSLIST_API = "FEEDCOMMENTSLIST";

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * response fields below.
     */
    private static FeedManager sRequestManager = new FeedManager();

    /**
     * Each field holds the result of the latest successful parse for its call. A failure leaves
     * the previous value in place, because fail is passed through untouched, and the next success
     * overwrites it.
     */
    public FeedCommand feedCommand;
    public LikeFeedResponse likeFeedResponse;
    public FeedLikedListResponse feedLikedListResponse;
    public FeedCommentsResponse feedCommentsResponse;
    public FeedDetailResponse feedDetailResponse;

    private FeedManager() {

    }

    public static FeedManager getInstance() {
        return sRequestManager;
    }

    /**
     * Unlike the other calls, this one uses the addRequest overload without a FragmentManager.
     */
    public void getFeedDetail(SeltaVelJsonRequest.SuccessListener success,
                              SeltaVelJsonRequest.FailListener fail, String FeedUuid) {

        final FeedDetailRequest request = new FeedDetailRequest();
        request.setFeedUUID(FeedUuid);
        RequestHelper.getInstance().addRequest(FEEDDETAIL_API, request,
                new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        // The result is parsed before success.onSuccess runs, so the caller's
                        // listener can already read getFeedCommand() for this response.
                        feedCommand = gson
                                .fromJson(jsonObject.toString(), FeedCommand.class);
                        success.onSuccess(jsonObject);
                    }
                }, fail);

    }


    public void setLikeFeed(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success,
                            SeltaVelJsonRequest.FailListener fail, String FeedUuid) {
        final LikeFeedRequest request = new LikeFeedRequest();
        request.setFeedUUID(FeedUuid);
        // The liker is the current user from UserManager, and getUserUUID is called directly on
        // what getUser returns, so a null user would throw NullPointerException before any request
        // is queued.
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, LIKEFEED_API, request,
                new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        likeFeedResponse = gson
                                .fromJson(jsonObject.toString(), LikeFeedResponse.class);
                        success.onSuccess(jsonObject);
                    }
                }, fail);
    }

    /**
     * The caller supplies the whole request, so paging or other fields come from it.
     * getFeedCommensList takes the same request type but sends it under the comments API name.
     */
    public void getFeedLikeList(FragmentManager fm,
                                SeltaVelJsonRequest.SuccessListener success,
                                SeltaVelJsonRequest.FailListener fail,
                                FeedLikedOrCommentListRequest request) {

        RequestHelper.getInstance().addRequest(fm, FEEDLIKEDLIST_API, request,
                new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        feedLikedListResponse = gson.fromJson(jsonObject.toString(),
                                FeedLikedListResponse.class);
                        success.onSuccess(jsonObject);
                    }
                }, fail);

    }


    /**
     * No wrapper here: the caller receives the raw JSONObject, and no field of this class changes.
     */
    public void submitCommentOnFeed(FragmentManager fm,
                                    SeltaVelJsonRequest.SuccessListener success,
                                    SeltaVelJsonRequest.FailListener fail, CommentOnFeedRequest request) {
        RequestHelper.getInstance().addRequest(fm, COMMENTONFEED_API, request, success, fail);
    }

    public void replyCommentOnFeed(FragmentManager fm,
                                   SeltaVelJsonRequest.SuccessListener success,
                                   SeltaVelJsonRequest.FailListener fail, CommentReplyOnFeedRequest request) {
        RequestHelper.getInstance()
                .addRequest(fm, COMMENT_REPLY_ON_FEED_API, request, success, fail);
    }


    public void getFeedCommensList(FragmentManager fm,
                                   SeltaVelJsonRequest.SuccessListener success,
                                   SeltaVelJsonRequest.FailListener fail,
                                   FeedLikedOrCommentListRequest request) {

        RequestHelper.getInstance().addRequest(fm, FEEDCOMMENTSLIST_API, request,
                new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        feedCommentsResponse = gson.fromJson(jsonObject.toString(),
                                FeedCommentsResponse.class);
                        success.onSuccess(jsonObject);
                    }
                }, fail);
    }

    /**
     * Lets callers replace the stored detail result without sending a request; the next successful
     * getFeedDetail overwrites whatever was set here.
     */
    public void setFeedCommand(FeedCommand mFeedcommand) {
        this.feedCommand = mFeedcommand;
    }

    public FeedCommand getFeedCommand() {
        return this.feedCommand;
    }
}
