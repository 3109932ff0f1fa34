/*
 * Shows the paged list of current PKs, ten per request, and keeps it in step with EventBus events.
 * It registers on the bus in onCreateView and unregisters in onDestroy; in between, an
 * accept-or-refuse event adds or removes one row and a refresh event reloads from page 0. init
 * either reloads or reuses the list PKQManager already holds in mCurrentPKListResponse. load reads
 * each page from that same field on success and tags each request with an increasing id so only
 * the latest response is applied.
 */
package com.telmetia.seltavel.ui.fragment.pk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.map.events.EventPKAcceptOrRefuse;
import com.telmetia.seltavel.map.events.EventRefreshPKWaitList;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.PKQManager;
import com.telmetia.seltavel.ui.activity.pk.PKListDetailActivity_;
import com.telmetia.seltavel.ui.adapter.groupPK.PKListAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.pk_now_list_fragment)
public class PKCurrentListFragment extends ActionBarFragment {

    @ViewById(R.id.pk_list)
    LoadMoreListView pkSMList;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @ViewById(R.id.relat_pk)
    RelativeLayout relatPK;
    @ViewById(R.id.nopk)
    LinearLayout nopk;

    PKListAdapter pkAdapter;
    List<PKListEntry> pkList;
    /**
     * Next page to request; 0 makes the next response replace the list.
     */
    int mPage;
    private boolean isNeedRefresh = false;
    /**
     * Counter bumped by every load; a response whose captured id no longer matches is dropped, so
     * when a refresh and a load-more overlap only the later call updates the list.
     */
    private int mLoadId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check keeps a repeated onCreateView on the same instance from registering twice,
        // which EventBus treats as an error.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void init() {
        mPage = 0;
        pkSMList.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                load();
            }
        });

        pkSMList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到PK详情
                Intent showPKDetail = new Intent(getActivity(), PKListDetailActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pkID", ((PKListEntry)parent.getAdapter().getItem(position)).getId());
                showPKDetail.putExtras(bundle);
                startActivity(showPKDetail);
            }
        });

        pkAdapter = new PKListAdapter(getActivity(), PKListAdapter.DETAILS, PKListAdapter.CURRENT);

        //判断是否需要重新加载
        isNeedRefresh = getActivity().getIntent().getBooleanExtra("isNeedRefresh",false);
        // The isNeedRefresh extra on the host activity's intent forces a network load; otherwise
        // the response PKQManager already holds is shown, and a fetch happens only when there is
        // none.
        if (isNeedRefresh){
            mPage = 0;
            swip.setRefreshing(true);
            load();
        }else{
            if (PKQManager.getInstance().mCurrentPKListResponse != null) {
                pkList = PKQManager.getInstance().mCurrentPKListResponse.getContent();
                if (pkList.size() > 0) {
                    pkAdapter.addList(pkList);
                    pkSMList.setAdapter(pkAdapter);
                    // The cached content counts as page 0, so the next load-more asks for page 1.
                    mPage = 1;
                    swip.setVisibility(View.VISIBLE);
                    relatPK.setVisibility(View.VISIBLE);
                    nopk.setVisibility(View.GONE);
                } else if (mPage == 0) {
                    // mPage is still 0 from the start of init here, so an empty cached page always
                    // ends up on the nopk placeholder.
                    swip.setVisibility(View.GONE);
                    relatPK.setVisibility(View.GONE);
                    nopk.setVisibility(View.VISIBLE);
                }
            } else {
                mPage = 0;
                swip.setRefreshing(true);
                load();
            }
        }

        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                swip.setRefreshing(true);
                load();
            }
        });
        swip.setColorSchemeResources(
                android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
    }


    void load() {
        // Taking a new id here makes any response still pending from an earlier call stale.
        final int loadId = ++mLoadId;
        PKQManager.getInstance().getCurrentPKList(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (loadId != mLoadId) {
                    return;
                }
                swip.setRefreshing(false);

                // Page 0 empties both the old list and the adapter before the new content is
                // added.
                if(0 == mPage) {
                    if (pkList != null) {
                        pkList.clear();
                    }
                    pkAdapter.clear();
                }

                pkList = PKQManager.getInstance().mCurrentPKListResponse.getContent();

                if(null != pkList && pkList.size() > 0){
                    pkAdapter.addList(pkList);
                    // Later pages only redraw; page 0 attaches the adapter, covering the case
                    // where nothing was attached yet.
                    if(mPage > 0){
                        pkAdapter.notifyDataSetChanged();
                    }else{
                        pkSMList.setAdapter(pkAdapter);
                    }
                    // The outer relatPK panel is shown again here as well.
                    swip.setVisibility(View.VISIBLE);
                    relatPK.setVisibility(View.VISIBLE);
                    nopk.setVisibility(View.GONE);
                }else if(mPage == 0) {
                    swip.setVisibility(View.GONE);
                    nopk.setVisibility(View.VISIBLE);
                }
                // Advances after every successful load, empty pages included; a failure leaves it
                // unchanged so the same page is asked for again.
                mPage++;
                pkSMList.onLoadComplete();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject err) {
                if(swip.isShown()){
                    swip.setRefreshing(false);
                }
                ToastUtils.showToast("获取PK失败", Toast.LENGTH_LONG);
                pkSMList.onLoadComplete();
            }
        }, mPage, 10);

    }

    /**
     * EventBus delivers this on the main thread, so views and the adapter are changed directly.
     * Type 2 removes the first adapter row whose id matches the event's entry; every other type
     * inserts a non-null entry at the top and makes the list visible even if the placeholder was
     * showing.
     */
    public void onEventMainThread(EventPKAcceptOrRefuse eventPKAcceptOrRefuse){
        int type = eventPKAcceptOrRefuse.getType();
        PKListEntry pkListEntry = eventPKAcceptOrRefuse.getPKListEntry();
        if (type == 2){
            // 拒绝PK
            int count = pkAdapter.getCount();
            for (int i=0; i<count; i++){
                if (pkListEntry.getId().equals(pkAdapter.getItem(i).getId())){
                    pkAdapter.delItem(i);
                    break;
                }
            }
        }else{
            // 接受别人PK过来
            if (pkListEntry != null){
                // The entry goes into pkList, when there is one, and the adapter at index 0, so the
                // two stay in the same order.
                if (pkList != null) {
                    pkList.add(0,pkListEntry);
                }
                pkAdapter.addItem(pkListEntry, 0, false, true);
                // Before any page has loaded the adapter may not be attached yet, so it is
                // attached here for the new row to show.
                if (pkSMList.getAdapter() == null) {
                    pkSMList.setAdapter(pkAdapter);
                }
                swip.setVisibility(View.VISIBLE);
                relatPK.setVisibility(View.VISIBLE);
                nopk.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads from page 0 with the spinner shown, the same path as a pull-to-refresh.
     */
    public void onEventMainThread(EventRefreshPKWaitList eventRefreshPKWaitList){
        mPage = 0;
        swip.setRefreshing(true);
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView so the bus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
