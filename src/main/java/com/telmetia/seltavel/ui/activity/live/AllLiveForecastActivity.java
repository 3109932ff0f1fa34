/*
 * Shows the paged list of upcoming live forecasts in a LoadMoreListView with pull-to-refresh. init
 * wires the refresh listener, adapter and list, then calls initData. initData requests page `page`
 * from LiveManager. Its success callback reads the parsed page from
 * LiveManager.mLiveForecastResponse, resets the adapter on page 1, adds the rows and advances
 * page. Refresh resets page to 1 before calling initData.
 */
package com.telmetia.seltavel.ui.activity.live;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.live.LiveForecastAndPlaybackEntry;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.live.AllForecastListAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 查看更多直播预告界面
 */
@EActivity(R.layout.all_live_forecast)
public class AllLiveForecastActivity extends BaseActionBarActivity {

    @ViewById(R.id.forecast_list)
    LoadMoreListView activityList;

    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;

    AllForecastListAdapter allForecastListAdapter;

    /**
     * Next page to request. It is set to 1 in init and on refresh, and after each success it
     * becomes the answered page plus one.
     */
    int page;

    List<LiveForecastAndPlaybackEntry> list;

    @AfterViews
    void init() {
        setActionBarTitle(getString(R.string.live_notification));
        page = 1;
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                swip.setRefreshing(true);
                initData();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        allForecastListAdapter = new AllForecastListAdapter(this);
        activityList.setAdapter(allForecastListAdapter);
        activityList.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                activityList.onLoadComplete();
            }
        });
        //去掉listview分割线
        activityList.setHeaderDividersEnabled(false);
        activityList.setFooterDividersEnabled(false);
        initData();
    }

    private void initData(){
        // Captured when the request is sent, so the callback tests the page it actually asked for
        // even if page changes before the reply arrives.
        final int requestPage = page;
        //获取直播预告信息
        LiveManager.getInstance().getLiveForecastInfo(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                if (requestPage == 1) {
                    if (list != null)
                        list.clear();
                    allForecastListAdapter.clear();
                }
                Page<LiveForecastAndPlaybackEntry> mLiveForecastResponse = LiveManager.getInstance().mLiveForecastResponse;
                // list is reassigned to the latest response's rows rather than added to, and the
                // rows reach the adapter only through addList.
                list = mLiveForecastResponse.getData();
                if (list != null && list.size() > 0) {
                    allForecastListAdapter.addList(list);
                }
                // For page 1 the adapter is attached again; later pages only notify it.
                if (requestPage == 1) {
                    activityList.setAdapter(allForecastListAdapter);
                } else {
                    allForecastListAdapter.notifyDataSetChanged();
                }
                activityList.onLoadComplete();
                // A reply for page 1 sets page to 2, a reply for page 2 sets it to 3.
                page = requestPage + 1;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject response) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                ToastUtils.showToast("获取线上活动失败", Toast.LENGTH_LONG);
                // page is not advanced on failure, so the next load requests the same page again.
                activityList.onLoadComplete();
            }
        }, page);
    }
}
