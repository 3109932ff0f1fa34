/*
 * Runs a keyword search against either the nearby-activity list or the user's own activity list,
 * depending on ActivityQManager.isMine(), using the last location known to AMapHelper.
 * BaseSearchActivity calls doSearchQuery when a query is submitted. The request goes through
 * ActivityQManager, which stores the parsed page in a shared field. The success callback reads
 * that field back and hands its content to showResult, which replaces the list contents.
 */
package com.telmetia.seltavel.ui.activity.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.activity.ActivityNearListGroup;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.ui.activity.common.BaseSearchActivity;
import com.telmetia.seltavel.ui.adapter.activity.ActivityLoaclAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 搜索同城活动：按关键字和当前位置查附近活动（我的活动页时查我的活动），结果分组显示
 */
@EActivity(R.layout.activity_search_activity)
public class ActivitySearch extends BaseSearchActivity {

    /**
     * Each search asks for one page of this size starting at 0; no later pages are loaded here.
     */
    private static final int PAGE_SIZE = 20;

    @ViewById(R.id.search_activity_list)
    ListView mResultList;
    @ViewById(R.id.search_no_activity)
    TextView mNoActivity;

    ActivityLoaclAdapter mAdapter;

    @AfterViews
    void init() {
        // The action bar title is hidden, leaving the bar to the search box.
        setTitleVisable(false);
        mAdapter = new ActivityLoaclAdapter(this);
        mResultList.setAdapter(mAdapter);
    }

    @Override
    protected void doSearchQuery(Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY).trim();
        AMapLocation location = AMapHelper.getInstance().getLocation();
        // Without a location no request is sent, since both search calls need latitude and
        // longitude.
        if (location == null) {
            Toast.makeText(this, "获取地理位置信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        SeltaVelJsonRequest.SuccessListener success = new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The result is taken from the manager field that matches the branch chosen below;
                // isMine() is read again here, so it must not change between sending and the
                // reply.
                Page<ActivityNearListGroup> page = ActivityQManager.getInstance().isMine()
                        ? ActivityQManager.getInstance().mPersonalActivityNearListResponse
                        : ActivityQManager.getInstance().mActivityNearListResponse;
                // A missing page is passed on as null, which showResult treats like an empty
                // result.
                showResult(page == null ? null : page.getContent());
            }
        };
        SeltaVelJsonRequest.FailListener fail = new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                Toast.makeText(ActivitySearch.this, "搜索活动失败", Toast.LENGTH_SHORT).show();
            }
        };
        if (ActivityQManager.getInstance().isMine()) {
            // The personal search also sends the current user's UUID; the keyword is the last
            // argument here but comes before the coordinates in the other call.
            ActivityQManager.getInstance().getPersonalActivityNearListEntry(getSupportFragmentManager(), success, fail,
                    0, PAGE_SIZE, UserManager.getInstance().getUser().getUserUUID(),
                    location.getLatitude(), location.getLongitude(), query);
        } else {
            ActivityQManager.getInstance().getActivityNearListEntry(getSupportFragmentManager(), success, fail,
                    0, PAGE_SIZE, query, location.getLatitude(), location.getLongitude());
        }
    }

    private void showResult(List<ActivityNearListGroup> list) {
        // Clearing first makes each search replace, not extend, the previous results; a null or
        // empty list shows the no-activity text instead.
        mAdapter.clear();
        if (list != null && list.size() > 0) {
            mAdapter.addList(list);
            mNoActivity.setVisibility(View.GONE);
        } else {
            mNoActivity.setVisibility(View.VISIBLE);
        }
    }
}
