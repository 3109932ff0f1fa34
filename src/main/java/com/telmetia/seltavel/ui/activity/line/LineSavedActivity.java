/*
 * Lists the lines saved for the user passed in userId, a page at a time, with pull-to-refresh,
 * load-more paging and an empty-state view. getLineInfo is the single loading path: init, the
 * swipe listener, the list's load-more callback and the EventBus refresh event all call it. The
 * shared page counter decides whether a response replaces the list (page 1) or is appended to it.
 * The success callback advances page only after a page has been applied, so load-more asks for the
 * next page not yet shown. Tapping an item opens LineDetailActivity, and the search button opens
 * LineSearchActivity, both with the same three user extras.
 */
package com.telmetia.seltavel.ui.activity.line;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.line.LineSaveInfo;
import com.telmetia.seltavel.map.events.EventRefreshLineSaveList;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LineManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.line.LineSavedAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_line_saved)
public class LineSavedActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    @ViewById(R.id.listView)
    LoadMoreListView listView;
    @ViewById(R.id.noLineTip)
    TextView noLineTip;
    @ViewById(R.id.haveLineTip)
    TextView haveLineTip;
    @ViewById(R.id.noLineImg)
    ImageView noLineImg;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    LineSavedAdapter adapter;
    /**
     * Next page to request, starting at 1; a refresh resets it to 1, and each applied response
     * increments it by one.
     */
    private int page = 1;
    /**
     * AndroidAnnotations fills these three fields from intent extras keyed by the field names, the
     * same "userId", "userName" and "userUrl" keys this class puts when it starts other screens.
     */
    @Extra
    String userId;
    @Extra
    String userName;
    @Extra
    String userUrl;

    @AfterViews
    protected void init() {
        setActionBarTitle(R.string.save_line);
        // EventBus rejects an object that registers twice, so the check lets init run again
        // without failing; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        adapter = new LineSavedAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                getLineInfo();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swip.setRefreshing(true);
                // Resetting page makes the response clear the adapter and end the spinner; for
                // example, if page 3 is loading when the user pulls, page becomes 1 and the page-3
                // response is dropped because 3 ≠ 1.
                page = 1;
                getLineInfo();
            }
        });
        // The blocking dialog covers only this first load; both callbacks dismiss it.
        showWaitingDialog("", true);
        getLineInfo();
    }

    private void showHaveLineView(){
        haveLineTip.setVisibility(View.VISIBLE);
        noLineImg.setVisibility(View.GONE);
        noLineTip.setVisibility(View.GONE);
    }

    private void showNoLineView(){
        haveLineTip.setVisibility(View.GONE);
        noLineImg.setVisibility(View.VISIBLE);
        noLineTip.setVisibility(View.VISIBLE);
    }

    /**
     * The page value is captured when the request is sent; a response whose page no longer matches
     * the current page, because a refresh started in between, is ignored.
     */
    private void getLineInfo() {
        final int requestPage = page;
        LineManager.getInstance().getLineSaveList(null, new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (requestPage != page) {
                            return;
                        }
                        // The list comes from LineManager's lineSavedResponse field, not from the
                        // JSON argument.
                        List<LineSaveInfo> list = LineManager.getInstance().lineSavedResponse.getContent();
                        // Only page 1 clears the adapter, stops the spinner and chooses the empty
                        // or non-empty view; later pages append, so an empty later page leaves the
                        // current view as it is.
                        if (requestPage == 1) {
                            adapter.clear();
                            swip.setRefreshing(false);
                            if(list != null && list.size() > 0){
                                showHaveLineView();
                            }else{
                                showNoLineView();
                            }
                        }
                        adapter.addList(list);
                        // Incremented only on success; on failure page stays, so the next
                        // load-more asks for the same page again.
                        page++;
                        dismisWaitingDialog();
                        listView.onLoadComplete();
                    }
                },
                new SeltaVelJsonRequest.FailListener() {

                    @Override
                    public void onFail(int failCode, JSONObject response) {
                        // Failure ends every loading indicator but leaves the list and page
                        // unchanged.
                        swip.setRefreshing(false);
                        listView.onLoadComplete();
                        dismisWaitingDialog();
                    }
                }, userId, requestPage);
    }

    @Click(R.id.searchBtn)
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchBtn:
                Intent intent = new Intent(this, LineSearchActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userName", userName);
                intent.putExtra("userUrl", userUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // If getItem returns null, the detail screen still opens, carrying only the user extras.
        LineSaveInfo info = (LineSaveInfo)adapterView.getAdapter().getItem(i);
        Intent intent = new Intent(this, LineDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("userUrl", userUrl);
        if(info != null){
            intent.putExtra("lineId", info.guid);
            intent.putExtra("centerLongtitude", info.centerLongtitude);
            intent.putExtra("centerLatitude", info.centerLatitude);
        }
        startActivity(intent);
    }

    /**
     * greenrobot EventBus calls this on the main thread when an EventRefreshLineSaveList is
     * posted; it restarts from page 1 without the waiting dialog, so the first page replaces the
     * list.
     */
    public void onEventMainThread(EventRefreshLineSaveList event){
        page = 1;
        getLineInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in init.
        EventBus.getDefault().unregister(this);
    }
}
