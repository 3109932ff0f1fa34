/*
 * Shows in a grid the run groups a user has joined, either the user named by the userUUID extra or
 * the signed-in user when none is passed. onLoad() asks UserQManager for page mPage of that user's
 * groups. On success it reads the parsed page from the manager, fills the adapter, and switches
 * between the grid and an empty-state panel. An EventDeleteGroup whose state is true resets to
 * page 0 and reloads. The title reads as the user's own groups when the user is the signed-in one,
 * and otherwise uses userName.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.rungroup.RunGroupAdapter;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_group_grid_fragment)
public class RunGroupJoinGridActivity extends BaseActionBarActivity {

    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @ViewById(R.id.run_group_gridview)
    GridView mGridView;

    @ViewById(R.id.nogrid)
    LinearLayout nogrid;

    @ViewById(R.id.notext)
    TextView notext;

    /**
     * These extras give whose groups to list and the name used in the title. Both are replaced by
     * the signed-in user's values when userUUID is empty.
     */
    @Extra
    String userUUID;
    @Extra
    String userName;

    /**
     * Page index for the next request; 0 makes the success handler clear the adapter first, and
     * each success increments it.
     */
    int mPage=0;
    RunGroupAdapter mRunGroupAdapter;
    private List<GroupListEntry> mGroupList;

    @AfterViews
    void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (TextUtils.isEmpty(userUUID)){
            userName = UserManager.getInstance().getUser().getName();
            userUUID = UserManager.getInstance().getUser().getUserUUID();
        }
        // A passed id equal to the signed-in user's id also gets the own-groups title.
        if (!TextUtils.isEmpty(userUUID)&&userUUID.equals(UserManager.getInstance().getUser().getUserUUID())){
            setActionBarTitle("我的跑团");
        }else{
            setActionBarTitle(userName+"的跑团");
        }
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        mRunGroupAdapter=new RunGroupAdapter(RunGroupJoinGridActivity.this);
        mGridView.setAdapter(mRunGroupAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
                // Passes the tapped group's id as the "groupID" extra to the detail screen.
                intent.putExtra("groupID", mRunGroupAdapter.getItem(position).getId());
                startActivity(intent);

            }
        });

        // The grid is shown before the first response arrives; the empty panel appears only once a
        // loaded page has no entries.
        nogrid.setVisibility(View.GONE);
        swip.setVisibility(View.VISIBLE);
        onLoad();
        // Empty-state text, shown inside nogrid when a response holds no groups.
        notext.setText("没有加入任何跑团，去搜索加入吧。");
    }

    private void onLoad() {
        UserQManager.getInstance().getGroups(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                if(mGroupList!=null){
                    mGroupList.clear();
                }
                // Only a page-0 response replaces the adapter's items; later pages are appended.
                if (mPage == 0) {
                    mRunGroupAdapter.clear();
                }
                // The page is read from UserQManager's mUserGroupListResponse field rather than
                // from response. When that field is null the views and adapter are left unchanged,
                // but mPage still advances.
                Page<GroupListEntry> mJoinGroupListResponse = UserQManager.getInstance().mUserGroupListResponse;
                if(mJoinGroupListResponse!=null){
                    mGroupList = mJoinGroupListResponse.getContent();
                    if (mGroupList!=null && mGroupList.size() > 0) {
                        nogrid.setVisibility(View.GONE);
                        swip.setVisibility(View.VISIBLE);
                        mRunGroupAdapter.addList(mGroupList);
                    }else{
                        // An empty or missing content list hides the grid behind the empty-state
                        // panel.
                        nogrid.setVisibility(View.VISIBLE);
                        swip.setVisibility(View.GONE);
                    }
                }
                mPage = mPage + 1;

            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int code, JSONObject response) {
                // A failure only stops the spinner; mPage is unchanged, so the next request asks
                // for the same page.
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
            }

        }, userUUID, mPage);
    }

    public void onEventMainThread(EventDeleteGroup event) {
        // Reloads from page 0 only when the event reports a deletion; the spinner started here is
        // stopped by either response handler.
        if(event.getDeleteGroupState()){
            swip.setRefreshing(true);
            mPage = 0;
            onLoad();
        }
    }
    @Override
    public void onDestroy() {
        // Removes the registration made in init().
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
