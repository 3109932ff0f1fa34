/*
 * Shows a two-column grid of either live rooms or playback entries, chosen by the "type" extra.
 * init sets the title, layout and the adapter for that type, then calls initData, which sends the
 * one matching LiveManager request for page mPage. Each success callback reads the parsed page
 * from a LiveManager field, clears its list when mPage is 1, appends the rows, notifies its
 * adapter and advances mPage. Pull-to-refresh and onEventMainThread both reset mPage to 1 before
 * calling initData, so their reload replaces the rows instead of adding to them.
 */
package com.telmetia.seltavel.ui.activity.live;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.live.LiveForecastAndPlaybackEntry;
import com.telmetia.seltavel.bean.live.LiveRoomEntry;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.live.AllLiveListAdapter;
import com.telmetia.seltavel.ui.adapter.live.AllPlaybackListAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshLive;
import com.telmetia.seltavel.ui.view.EndlessRecyclerOnScrollListener;
import com.telmetia.seltavel.ui.view.live.widget.SpaceItemDecoration;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_all_live)
public class AllLiveActivity extends BaseActionBarActivity {

    //刷新控件
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    //列表显示
    @ViewById(R.id.all_live_recycle_view)
    RecyclerView mAllLiveView;
    //区分是直播还是回放列表
    @Extra("type")
    int type;

    /**
     * Next page number to request. It starts at 1, is reset to 1 by refresh and by
     * onEventMainThread, and each successful response adds 1, so after two loads it is 3. The
     * success callbacks read it again when they run, and a value of 1 there makes them replace the
     * list.
     */
    private int mPage = 1;

    /**
     * Only the adapter that matches type is created in init; the other stays null, and initData
     * dispatches on the same test, so each callback only touches the adapter that exists.
     */
    AllLiveListAdapter allLiveListAdapter;

    AllPlaybackListAdapter allLiveForecastListAdapter;

    //直播数据
    List<LiveRoomEntry> liveRoomList = new ArrayList<>();
    //预告回放数据
    List<LiveForecastAndPlaybackEntry> liveForecastAndPlaybackEntryList = new ArrayList<>();

    @AfterViews
    void init() {
        if (type == Util.LIVE) {
            setActionBarTitle(getString(R.string.live));
        } else if (type == Util.PLAY_BACK) {
            setActionBarTitle(getString(R.string.live_playback));
        }
        //两列网格布局
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        mAllLiveView.setLayoutManager(mgr);
        mAllLiveView.addItemDecoration(new SpaceItemDecoration(60));
        // The adapter gets the list field that the matching success callback later clears and
        // fills, and that callback then calls notifyDataSetChanged on it.
        if (type == Util.PLAY_BACK) {
            allLiveForecastListAdapter = new AllPlaybackListAdapter(this, liveForecastAndPlaybackEntryList);
            mAllLiveView.setAdapter(allLiveForecastListAdapter);
        } else if (type == Util.LIVE) {
            allLiveListAdapter = new AllLiveListAdapter(this, liveRoomList);
            mAllLiveView.setAdapter(allLiveListAdapter);
        }
        // The first load runs before the refresh listener is attached; if type is neither LIVE nor
        // PLAY_BACK, no adapter is set and initData sends no request.
        initData();
        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page 1 before the request makes the success callback clear the old rows
                // rather than append to them.
                mPage = 1;
                swip.setRefreshing(true);
                initData();
            }
        });
        mAllLiveView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mgr) {
            @Override
            public void onLoadMore(int currentPage) {

            }
        });
    }

    private void initData() {
        if (type == Util.PLAY_BACK) {
            getForecastInfo();
        } else if (type == Util.LIVE) {
            getLivingInfo();
        }
    }

    //获取回放信息
    private void getForecastInfo() {
        //获取回放列表信息
        LiveManager.getInstance().getPlaybackInfo(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                // Page 1 means a fresh load, so old rows are dropped and the response replaces
                // them; any later page is appended.
                if (mPage == 1) {
                    if (liveForecastAndPlaybackEntryList != null)
                        liveForecastAndPlaybackEntryList.clear();
                }

                swip.setRefreshing(false);
                // The rows come from the LiveManager field mLivePlayBackInfoResponse, not from the
                // jsonObject passed to this callback.
                Page<LiveForecastAndPlaybackEntry> mLivePlayBackInfoResponse = LiveManager.getInstance().mLivePlayBackInfoResponse;
                liveForecastAndPlaybackEntryList.addAll(mLivePlayBackInfoResponse.getData());
                allLiveForecastListAdapter.notifyDataSetChanged();
                mPage += 1;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject response) {
                // On failure only the spinner stops; mPage and the list keep their values, so the
                // next load asks for the same page.
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
            }
        }, mPage);
    }

    //获取直播信息
    private void getLivingInfo() {
        LiveManager.getInstance().getChatRoomList(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                if (mPage == 1) {
                    if (liveRoomList != null)
                        liveRoomList.clear();
                }
                swip.setRefreshing(false);
                // As in the playback callback, the rows are read from a LiveManager field
                // (mChatRoomListResponse), not from jsonObject.
                Page<LiveRoomEntry> mChatRoomListResponse = LiveManager.getInstance().mChatRoomListResponse;
                liveRoomList.addAll(mChatRoomListResponse.getData());
                Log.d("seltavel", "-----list size=" + liveRoomList.size());
                allLiveListAdapter.notifyDataSetChanged();
                mPage += 1;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject response) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
            }
        }, mPage);
    }

    /**
     * EndLiveActivity posts EventRefreshLive when the viewer leaves. This reloads from page 1, so
     * the success callback replaces the list rather than appending.
     */
    public void onEventMainThread(EventRefreshLive eventRefreshLive){
        mPage = 1;
        initData();
    }
}
