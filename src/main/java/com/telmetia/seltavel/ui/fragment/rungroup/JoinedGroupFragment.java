/*
 * Shows the run groups the user has joined in a grid, with pull-to-refresh, an empty-state panel
 * and a cached copy of the first page. On start it registers on the EventBus and wires the refresh
 * listener and the grid. It then either renders the cached "joinGroup" JSON or requests page zero.
 * When the page counter is zero, a network success replaces the cache and clears the adapter;
 * every success then appends the page held by RunGroupQManager and advances the counter.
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
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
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
public class JoinedGroupFragment extends ActionBarFragment {

    @ViewById(R.id.run_group_gridview)
    GridView mGridView;

    @ViewById(R.id.nogrid)
    LinearLayout nogrid;

    @ViewById(R.id.notext)
    TextView notext;

    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;

    /**
     * Next page to request; it is reset to zero before each full reload and incremented after each
     * successful response.
     */
    int mPage = 0;

    RunGroupAdapter mRunGroupAdapter;

    private List<GroupListEntry> mGroupList;

    private SeltavelCache mCache;

    @AfterViews
    void init(){
        // The check keeps this fragment from being registered twice if init runs again for a
        // recreated view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCache = SeltavelCache.get(getActivity());
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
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
                Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
                intent.putExtra("groupID",mRunGroupAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        notext.setText(getResources().getString(R.string.joinText));
        loadData();
    }


    private void onLoad() {
        RunGroupQManager.getInstance().getJoinGroup(null ,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The refresh spinner is stopped on both success and failure, but only
                        // while the layout is shown.
                        if(swip.isShown()){
                            swip.setRefreshing(false);
                        }

                        if (mGroupList != null) {
                            mGroupList.clear();
                        }
                        // Page zero means a full reload: the cached copy is replaced by this
                        // response and the adapter is emptied before the new entries are added.
                        // Later pages only append.
                        if(mPage == 0){
                            if(mCache.getAsJSONObject("joinGroup") != null){
                                mCache.remove("joinGroup");}

                            // The lifetime argument is 60*60*24 = 86400.
                            mCache.put("joinGroup" , jsonObject, 60 *60 *24);
                            mRunGroupAdapter.clear();
                        }
                        // Entries come from the manager's stored page, not from jsonObject. If
                        // that page is null, the visibility is left unchanged and mGroupList keeps
                        // its earlier reference.
                        Page<GroupListEntry> mJoinGroupListResponse = RunGroupQManager.getInstance().mJoinGroupListResponse;
                        if(mJoinGroupListResponse != null){
                            mGroupList = mJoinGroupListResponse.getContent();
                            // Exactly one of the empty-state panel and the grid container is
                            // shown. For example, zero joined groups shows nogrid and hides swip.
                            if (mGroupList.size() > 0) {
                                nogrid.setVisibility(View.GONE);
                                swip.setVisibility(View.VISIBLE);
                            } else {
                                nogrid.setVisibility(View.VISIBLE);
                                swip.setVisibility(View.GONE);
                            }
                        }
                        mRunGroupAdapter.addList(mGroupList);
                        // The counter only advances on success, so a failed request is retried
                        // with the same page number.
                        mPage ++;

                    }
                } ,
                new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                        if(swip.isShown()){
                            swip.setRefreshing(false);
                        }

                    }
                } , mPage);

    }

    private void loadData() {
        // With no cached entry, the first page is fetched from the network. Otherwise Jackson
        // parses the cache into Page<GroupListEntry>, which needs a parametric JavaType because
        // generic type arguments are erased at runtime.
        if(mCache.getAsJSONObject("joinGroup") == null){
            mPage = 0;
            onLoad();
        }else{
            ObjectMapper mapper = RunGroupQManager.getInstance().mapper;
            TypeFactory typeFactory = mapper.getTypeFactory();
            JavaType javaType = typeFactory.constructParametricType(Page.class, GroupListEntry.class);
            Page<GroupListEntry> mGroupListEntryResponse = null;
            try {
                mGroupListEntryResponse = RunGroupQManager.getInstance().mapper.readValue(mCache.getAsJSONObject("joinGroup").toString(), javaType);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mGroupListEntryResponse != null) {
                mGroupList = mGroupListEntryResponse.getContent();
            } else {
                mPage = 0;
                onLoad();
                return;
            }
            // A cached entry that cannot be parsed falls back to fetching page zero from the network.
            if (mGroupList.size() > 0) {
                nogrid.setVisibility(View.GONE);
                swip.setVisibility(View.VISIBLE);
            } else {
                nogrid.setVisibility(View.VISIBLE);
                swip.setVisibility(View.GONE);
            }

            // The cached path neither contacts the server nor advances mPage, so a later swipe
            // still starts from page zero.
            mRunGroupAdapter.addList(mGroupList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init, so the subscription lasts for the fragment's whole
        // lifetime, across view recreation.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    //收到通知刷新数据
    public void onEventMainThread(EventDeleteGroup event) {
        // A deleted group changes the list, so the list is reloaded from page zero, which also
        // rewrites the cache.
        mPage = 0;
        onLoad();
    }
}
