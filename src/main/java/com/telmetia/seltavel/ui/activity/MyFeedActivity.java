/*
 * Shows one user's feed as a paged list with pull-to-refresh and load-more. Each request asks for
 * page mPage, and mPage advances only after a successful response. Pulling to refresh resets the
 * page to 0 and bumps a generation counter, so late replies to older requests are ignored. A
 * page-0 reply replaces the list, and later pages are appended.
 */
package com.telmetia.seltavel.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.user.UserGrownEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.RunFeedListAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.my_feed_activity)
public class MyFeedActivity extends BaseActionBarActivity {

    @ViewById(R.id.feed_list)
    LoadMoreListView moreListView;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @Extra
    String userName;
    @Extra
    String userUUID;

    RunFeedListAdapter mFeedListAdapter;
    List<UserGrownEntry> feedcommandsList;
    /**
     * Next page to request; starts at 0, is reset by refresh and is incremented once per accepted
     * success.
     */
    int mPage;
    /**
     * Incremented on every pull-to-refresh; each request captures the value it was sent with.
     */
    int mRefreshGen;

    @AfterViews
    protected void init() {
        mPage = 0;
        setActionBarTitle(userName);
        mFeedListAdapter = new RunFeedListAdapter(this);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                mRefreshGen++;
                swip.setRefreshing(true);
                getFeeds();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        getFeeds();
        moreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {

            @Override
            public void loadMore() {
                getFeeds();
            }
        });

    }

    /**
     * Captures the current generation so the success callback can tell whether a refresh happened
     * while the request was in flight.
     */
    private void getFeeds() {
        final int gen = mRefreshGen;
        UserQManager.getInstance().getFeeds(getSupportFragmentManager(), userUUID, mPage, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                // Replies to requests sent before the latest refresh are superseded by it.
                if (gen != mRefreshGen) {
                    return;
                }
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                // Page 0 clears both the list and the adapter and re-sets the adapter; later pages
                // append and notify. After two successes mPage is 2, and a refresh resets it, so
                // the next reply replaces the list.
                if (mPage == 0) {
                    if (feedcommandsList != null) {
                        feedcommandsList.clear();
                    }
                    mFeedListAdapter.clear();
                }
                // The items are read from UserQManager's stored response, not from the jsonObject
                // passed to this callback.
                feedcommandsList = UserQManager.getInstance().mUserFeedListResponse.getContent();
                if (feedcommandsList != null) {
                    mFeedListAdapter.addList(feedcommandsList);
                }
                if (mPage == 0) {
                    moreListView.setAdapter(mFeedListAdapter);
                } else {
                    mFeedListAdapter.notifyDataSetChanged();
                }
                moreListView.onLoadComplete();
                mPage++;
            }

        }, new SeltaVelJsonRequest.FailListener() {

            @Override
            public void onFail(final int responseCode, final JSONObject jsonObject) {
                // On failure, mPage is left unchanged, so the next load-more asks for the same
                // page again.
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                ToastUtils.showToast("获取成长失败", Toast.LENGTH_LONG);
                moreListView.onLoadComplete();
            }
        });
    }
}
