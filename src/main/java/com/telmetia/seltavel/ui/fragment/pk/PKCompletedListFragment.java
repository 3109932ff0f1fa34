/*
 * Shows a paged list of completed PKs, ten entries per request, with pull-to-refresh, load-more
 * and a tap that opens the detail screen. init creates the adapter and starts the first load, and
 * the load-more and refresh listeners call load again. load requests page mPage from PKQManager;
 * on success it reads the page from the manager's mCompletedPKListResponse, not from the JSON
 * passed in. mPage is both the next page to ask for and the switch between replacing the list (0)
 * and appending to it.
 */
package com.telmetia.seltavel.ui.fragment.pk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.PKQManager;
import com.telmetia.seltavel.ui.activity.pk.PKListDetailActivity_;
import com.telmetia.seltavel.ui.adapter.groupPK.PKListAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.pk_comp_list_fragment)
public class PKCompletedListFragment extends ActionBarFragment {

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

    /**
     * Zero-based next page; when it is 0 the next successful response replaces the list instead of
     * appending to it.
     */
    int mPage = 0;

    @AfterViews
    void init() {

        // Created before the first load so the success callback can fill it; it is attached to the
        // list view only when page 0 has data.
        pkAdapter = new PKListAdapter(getActivity(), PKListAdapter.DETAILS, PKListAdapter.COMPLETED);

        load();

        pkLMList.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                load();
            }
        });

        pkLMList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 0 so the response clears the adapter and reattaches it rather than
                // appending.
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
        // Captured now because a refresh can reset mPage before the response arrives.
        final int page = mPage;
        PKQManager.getInstance().getCompletedPKList(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                // A response for a page the list has moved past since it was requested is dropped.
                if(page != mPage) {
                    return;
                }
                if(swip.isShown()){
                    swip.setRefreshing(false);
                }

                if(0 == mPage) {
                    if (pkList != null) {
                        pkList.clear();
                    }
                    pkAdapter.clear();
                }

                pkList = PKQManager.getInstance().mCompletedPKListResponse.getContent();

                if(null != pkList && pkList.size() > 0){
                    pkAdapter.addList(pkList);
                    // Later pages only need a redraw; page 0 sets the adapter, which covers the
                    // first load, when none was attached yet.
                    if(mPage > 0){
                        pkAdapter.notifyDataSetChanged();
                    }else{
                        pkLMList.setAdapter(pkAdapter);
                    }
                    swip.setVisibility(View.VISIBLE);
                    relatPK.setVisibility(View.VISIBLE);
                    nopk.setVisibility(View.GONE);
                }else if(mPage == 0) {
                    // An empty later page keeps the rows already shown; only an empty page 0 swaps
                    // in the nopk placeholder.
                    swip.setVisibility(View.GONE);
                    relatPK.setVisibility(View.GONE);
                    nopk.setVisibility(View.VISIBLE);
                }
                // Advances even after an empty page, so if page 2 comes back empty the next
                // load-more asks for page 3.
                mPage++;
                pkLMList.onLoadComplete();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject err) {
                // A failure leaves mPage as it was, so the next load-more or refresh asks for the
                // same page again.
                if(swip.isShown()){
                    swip.setRefreshing(false);
                }
                ToastUtils.showToast("获取PK失败", Toast.LENGTH_LONG);
                pkLMList.onLoadComplete();
            }
        }, mPage, 10);

    }
}
