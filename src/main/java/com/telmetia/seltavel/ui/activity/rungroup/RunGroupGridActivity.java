/*
 * Shows the signed-in user's run groups in a pull-to-refresh list that fetches further pages as
 * the user scrolls. On start, load() shows the cached first page if there is one, and otherwise
 * requests page 0. initData() requests page mPage; on success it appends the entries and advances
 * mPage. A page-0 response replaces both the list and the cached copy, so pull-to-refresh and
 * group-deletion events reset mPage to 0 before calling initData(). The EventBus registration made
 * in init() is removed in onDestroy().
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.gson.JsonParseException;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.rungroup.RunGroupListAdapter;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Lists the current user's run groups page by page. The first page is kept in SeltavelCache under
 * "group" so it can be shown before any request returns.
 */
@EActivity(R.layout.rungroup_grid_activity)
public class RunGroupGridActivity extends BaseActionBarActivity{
    @ViewById(R.id.swipe_layout)
    SwipeRefreshLayout swip;

    @ViewById(R.id.group_list)
    LoadMoreListView moreListView;

    RunGroupListAdapter groupListAdapter;

    List<GroupListEntry> groupList;

    private SeltavelCache mCache;

    /**
     * Index of the next page to request; 0 means the next successful response replaces the list
     * instead of appending to it.
     */
    private int mPage;


    @AfterViews
    void init(){
        setActionBarTitle("我的跑团");
        // Guarded so a repeated init() leaves a single registration for onDestroy() to remove.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCache = SeltavelCache.get(this);
        mPage = 0;
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
                // Reset to 0 so initData() fetches the first page and its success handler clears
                // the list.
                mPage = 0;
                initData();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        groupListAdapter = new RunGroupListAdapter(RunGroupGridActivity.this);
        moreListView.setAdapter(groupListAdapter);
        moreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                initData();
            }
        });
        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GroupListEntry entry=groupListAdapter.getItem(i);
                // Only an entry the adapter returns opens the detail screen, with the group id
                // passed as the "groupID" extra.
                if(entry!=null){
                    Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
                    intent.putExtra("groupID", groupListAdapter.getItem(i).getId());
                    startActivity(intent);
                }
            }
        });

        load();
    }

    private void load() {
        // With no cached first page, the first page is fetched from the network; otherwise the
        // cached JSON is parsed with Jackson and shown without a request.
        if (mCache.getAsJSONObject("group") == null) {
            mPage=0;
            initData();
        }else{
            // Builds the generic type Page<GroupListEntry> so Jackson knows the element type of
            // the content list.
            JavaType type = RunGroupQManager.getInstance().mapper.getTypeFactory().constructParametricType(
                    Page.class, GroupListEntry.class);
            Page<GroupListEntry> mGroupListEntryResponse = null;
            try {
                mGroupListEntryResponse = RunGroupQManager.getInstance().mapper.readValue(mCache.getAsJSONObject("group").toString(), type);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If parsing failed, groupList keeps its earlier value (null on first launch) and
            // nothing is added.
            if (mGroupListEntryResponse!=null){
                groupList = mGroupListEntryResponse.getContent();
            }
            if (groupList != null && groupList.size() > 0) {
                groupListAdapter.addList(groupList);
                // The cached data counts as page 0, so the first load-more then asks for page 1.
                mPage++;
            }
        }
    }

    private void initData(){
        RunGroupQManager.getInstance().getUserGroups(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                // A first-page response clears the shown entries and overwrites the cached copy,
                // so the cache holds the newest first page.
                if (mPage == 0) {
                    if (groupList != null
                            && groupList.size() > 0) {
                        groupList.clear();
                    }
                    groupListAdapter.clear();
                    if (mCache.getAsJSONObject("group")!=null){
                        mCache.remove("group");
                    }
                    // cache the first page for one day (seconds)
                    mCache.put("group", response, 86400);
                }
                // The parsed page is read from the manager's mGroupListResponse field, not from
                // response, and getContent() is called on it unchecked, so that field must be set
                // before onSuccess runs.
                Page<GroupListEntry> mGroupListResponse = RunGroupQManager.getInstance().mGroupListResponse;
                groupList=mGroupListResponse.getContent();
                if (groupList != null && groupList.size() > 0) {
                    groupListAdapter.addList(groupList);
                }
                // Marks the load-more request as finished; this is done on both success and
                // failure.
                moreListView.onLoadComplete();
                // Advanced only on success, so after a failure the next load-more asks for the
                // same page again.
                mPage = mPage + 1;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int code, JSONObject response) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                moreListView.onLoadComplete();
            }
        }, mPage, UserManager.getInstance().getUser().getUserUUID());

    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any posted group deletion reloads from page 0, which replaces both the list and the cache.
     */
    public void onEventMainThread(EventDeleteGroup event) {
        mPage = 0;
        initData();
    }
}
