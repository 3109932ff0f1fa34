/*
 * Shows the run groups the current user created in a pull-to-refresh grid, and caches the first
 * page's JSON under "createGroup". On start, loadData shows the cached page if it parses and
 * otherwise calls onLoad, which fetches through RunGroupQManager and reads the parsed page back
 * from the manager's mCreateGroupListResponse. mPage is the page number sent with each request: a
 * pull, an EventDeleteGroup or a missing cache resets it to 0, and each successful load increments
 * it. A page-0 response replaces the cache and clears the adapter before new items are added.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.gson.JsonParseException;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.adapter.rungroup.RunGroupAdapter;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.run_group_grid_fragment)
public class CreatedGroupFragment extends ActionBarFragment {
    @ViewById(R.id.run_group_gridview)
    GridView mGridView;
    RunGroupAdapter mRunGroupAdapter;
    private SeltavelCache mCache;
    private List<GroupListEntry> mGroupList;
    @ViewById(R.id.nogrid)
    LinearLayout nogrid;
    @ViewById(R.id.notext)
    TextView notext;

    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    /**
     * Page number sent to the next request; 0 also tells the success handler to rewrite the cache
     * and clear the adapter.
     */
    int mPage = 0;

    @AfterViews
    void init() {
        // Guards against registering twice, which EventBus rejects, when init runs again after the
        // views are recreated.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mCache = SeltavelCache.get(getActivity());
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
                // A pull always restarts from the first page, so the grid and cache are rebuilt
                // rather than appended to.
                mPage = 0;
                onLoad();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        mRunGroupAdapter = new RunGroupAdapter(getActivity());
        mGridView.setAdapter(mRunGroupAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the group detail screen through an implicit action, keyed by the tapped
                // group's id.
                Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
                intent.putExtra("groupID", mRunGroupAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        notext.setText(getResources().getString(R.string.createText));
        loadData();
    }

    /**
     * The raw JSON goes into the cache, while the displayed list comes from the manager's parsed
     * page; if that page is null, the previous list reference is passed to the adapter.
     */
    private void onLoad() {
        RunGroupQManager.getInstance().getCreateGroup(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (swip.isShown())
                    swip.setRefreshing(false);
                if (mGroupList != null)
                    mGroupList.clear();
                if (mPage == 0) {
                    if (mCache.getAsJSONObject("createGroup") != null) {
                        mCache.remove("createGroup");
                    }
                    // The lifetime argument is 60 * 60 * 24 = 86400, a day counted in seconds.
                    mCache.put("createGroup", jsonObject, 60 * 60 * 24);
                    mRunGroupAdapter.clear();
                }
                Page<GroupListEntry> mCreateGroupListResponse = RunGroupQManager.getInstance().mCreateGroupListResponse;
                if (mCreateGroupListResponse != null) {
                    mGroupList = mCreateGroupListResponse.getContent();
                    // An empty page hides the grid and shows the "no groups" view with the
                    // created-groups text.
                    if (mGroupList.size() > 0) {
                        nogrid.setVisibility(View.GONE);
                        swip.setVisibility(View.VISIBLE);
                    } else {
                        nogrid.setVisibility(View.VISIBLE);
                        swip.setVisibility(View.GONE);
                    }
                }
                mRunGroupAdapter.addList(mGroupList);
                // Incremented only on success, so a failed request retries the same page next
                // time.
                ++mPage;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                if (swip.isShown())
                    swip.setRefreshing(false);
            }
        }, mPage);
    }

    /**
     * A missing cache entry loads from the server; otherwise the cached JSON is parsed locally and
     * mPage stays at 0.
     */
    private void loadData() {
        if (mCache.getAsJSONObject("createGroup") == null) {
            mPage = 0;
            onLoad();
        } else {
            // Jackson needs the explicit Page<GroupListEntry> type, because generic parameters are
            // erased at runtime.
            JavaType typeReference = RunGroupQManager.getInstance().mapper.getTypeFactory().constructParametricType(Page.class, GroupListEntry.class);
            Page<GroupListEntry> mGroupListEntryResponse = null;
            try {
                mGroupListEntryResponse = RunGroupQManager.getInstance().mapper.readValue(mCache.getAsJSONObject("createGroup").toString(), typeReference);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mGroupListEntryResponse != null)
                mGroupList = mGroupListEntryResponse.getContent();
            // If cached JSON fails to parse or has no content, the first page is requested instead.
            if (mGroupList == null) {
                mPage = 0;
                onLoad();
                return;
            }
            if (mGroupList.size() > 0) {
                nogrid.setVisibility(View.GONE);
                swip.setVisibility(View.VISIBLE);
            } else {
                nogrid.setVisibility(View.VISIBLE);
                swip.setVisibility(View.GONE);
            }
            mRunGroupAdapter.addList(mGroupList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in init so that events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * CreateGroupFragment posts this event after an edit, a dissolve or a quit; EventBus delivers
     * it on the main thread, and the list is reloaded from page 0.
     */
    public void onEventMainThread(EventDeleteGroup event) {
        mPage = 0;
        onLoad();
    }
}
