/*
 * Shows recommended groups in a list that supports both pull-to-refresh and load-more, and both of
 * them call load. load asks RunGroupQManager for the page in mPage. On success it reads the list
 * from the manager's mRecommendListResponse, refills the adapter and advances mPage. On failure it
 * only stops the indicators and shows a toast. The activity receives EventJoinGroup through
 * EventBus, so it registers in init and unregisters in onDestroy. Back leads to StartActivity_,
 * while the skip item opens MainSeltavelActivity_ and closes this screen.
 */
package com.telmetia.seltavel.ui.activity.register;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.StartActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.RecommendAdapter;
import com.telmetia.seltavel.ui.event.EventJoinGroup;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.recommend_activity)
public class RecommendActivity extends BaseActionBarActivity {
    @ViewById(R.id.recommend_listview)
    LoadMoreListView moreListView;
    RecommendAdapter mAdapter;
    //当前page
    int mPage;
    List<GroupRecommendedListEntry> groupCommandsList;
    MenuInflater inflater;
    Menu menu;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;

    @AfterViews
    void init() {
        setActionBarTitle(R.string.recommend);
        setBackVisable(false);
        // The guard avoids a second registration if init runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mPage = 0;
        mAdapter = new RecommendAdapter(this, getSupportFragmentManager());
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh calls the same load as load-more, after resetting mPage to the first page.
                swip.setRefreshing(true);
                mPage = 0;
                load();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        moreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                load();
            }
        });
        // This is the first request, made with mPage at 0; the first page that holds groups
        // attaches the adapter to the list.
        load();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super.onBackPressed, the activity finishes and opens StartActivity_ instead of
        // simply returning to the previous screen.
        finish();
        Intent intent = new Intent(this, StartActivity_.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflater = getMenuInflater();
        inflater.inflate(R.menu.skip_menu, menu);
        // The inflater and the menu are kept so that onEventMainThread can rebuild the menu later.
        // That method depends on these fields having been set here.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than skip return false and are left to default handling.
        boolean b = false;
        switch (item.getItemId()) {
            case R.id.skip://跳过
                Intent intent = new Intent(this, MainSeltavelActivity_.class);
                startActivity(intent);
                finish();
                b = true;
                break;
        }
        return b;
    }

    void load() {
        RunGroupQManager.getInstance().getRecommendation(getSupportFragmentManager(),
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The refresh spinner is stopped on both success and failure.
                        if (swip.isShown()) {
                            swip.setRefreshing(false);
                        }
                        // Only the first page clears the previously held list.
                        if (mPage == 0 && groupCommandsList != null)
                            groupCommandsList.clear();
                        // The adapter is emptied only for the first page; later pages are appended.
                        if (mPage == 0)
                            mAdapter.clear();
                        groupCommandsList = RunGroupQManager.getInstance().mRecommendListResponse.getContent();
                        if (groupCommandsList != null && groupCommandsList.size() > 0) {
                            mAdapter.addList(groupCommandsList);
                            // The first non-empty page attaches the adapter to the list. Later pages
                            // only notify the adapter that already exists.
                            if (moreListView.getAdapter() == null)
                                moreListView.setAdapter(mAdapter);
                            else
                                mAdapter.notifyDataSetChanged();
                        }
                        // The load-more footer is reset and mPage advances even when the response
                        // held no groups. For example, an empty page 2 still moves mPage to 3.
                        moreListView.onLoadComplete();
                        mPage++;
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int errcode, JSONObject errmsg) {
                        if (swip.isShown()) {
                            swip.setRefreshing(false);
                        }
                        // On failure mPage is unchanged, so the next load asks for the same page
                        // again.
                        ToastUtils.showToast("获取推荐失败", 1);
                        moreListView.onLoadComplete();
                    }
                }, mPage);
    }

    @Override
    protected void onDestroy() {
        // This unregistration pairs with the registration in init, so the destroyed activity gets
        // no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加群成功后更换菜单
     */
    public void onEventMainThread(EventJoinGroup exit) {
        // EventBus finds this method by its onEventMainThread name and calls it on the UI thread.
        // Only a successful join swaps skip_menu for skip_menu_ok, after clearing the old items.
        if (exit.isSuccess()) {
            menu.clear();
            inflater.inflate(R.menu.skip_menu_ok, menu);
        }
    }
}
