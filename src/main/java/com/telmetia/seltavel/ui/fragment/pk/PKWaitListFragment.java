/*
 * Shows waiting PKs in the completed-list layout and drops a row when an accept-or-refuse event
 * names it. It is registered on EventBus from onCreateView until onDestroy. init attaches an empty
 * adapter at once and wires the swipe, load-more and item-click listeners; the swipe listener and
 * the refresh event only reset mPage to 0 and show the spinner.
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

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.map.events.EventPKAcceptOrRefuse;
import com.telmetia.seltavel.map.events.EventRefreshPKWaitList;
import com.telmetia.seltavel.ui.activity.pk.PKListDetailActivity_;
import com.telmetia.seltavel.ui.adapter.groupPK.PKListAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.LoadMoreListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.pk_comp_list_fragment)
public class PKWaitListFragment extends ActionBarFragment {

    @ViewById(R.id.pk_list)
    LoadMoreListView pkLMList;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @ViewById(R.id.relat_pk)
    RelativeLayout relatPK;
    @ViewById(R.id.nopk)
    LinearLayout nopk;

    PKListAdapter pkAdapter;
    List<PKListEntry> pkList;

    int mPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void init() {

        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 0;
                swip.setRefreshing(true);
            }
        });
        swip.setColorSchemeResources(
                android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);

        pkLMList.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {

            }
        });

        pkAdapter = new PKListAdapter(getActivity(), PKListAdapter.DETAILS, PKListAdapter.CURRENT);
        // Attached at once, unlike the other PK lists, which wait for the first page.
        pkLMList.setAdapter(pkAdapter);
        pkLMList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到PK详情
                Intent showPKDetail = new Intent(getActivity(), PKListDetailActivity_.class);
                Bundle bundle = new Bundle();
                // The detail screen gets the whole entry under "pkListEntry" rather than an id
                // under "pkID", so the adapter's items must be Serializable or the cast throws.
                bundle.putSerializable("pkListEntry", (Serializable)parent.getAdapter().getItem(position));
                showPKDetail.putExtras(bundle);
                startActivity(showPKDetail);
            }
        });
    }



    /**
     * Removes the row whose id matches the event's entry from pkList and from the adapter at the
     * same index, which relies on both holding the same order. Nothing happens when the entry or
     * pkList is null, and the loop stops at the first match, so indices shifted by remove are
     * never reused.
     */
    public void onEventMainThread(EventPKAcceptOrRefuse eventPKAcceptOrRefuse){
        PKListEntry pkListEntry = eventPKAcceptOrRefuse.getPKListEntry();
        if (pkListEntry != null && pkList != null){
            int size = pkList.size();
            for (int i=0; i<size; i++){
                if (pkListEntry.getId().equals(pkList.get(i).getId())){
                    pkList.remove(i);
                    pkAdapter.delItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Mirrors the swipe listener: mPage goes back to 0 and the spinner is shown.
     */
    public void onEventMainThread(EventRefreshPKWaitList eventRefreshPKWaitList){
        mPage = 0;
        swip.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView so the bus stops calling this instance.
        EventBus.getDefault().unregister(this);
    }
}
