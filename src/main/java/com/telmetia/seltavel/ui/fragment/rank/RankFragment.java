/*
 * Shows one leaderboard page for a fixed time type and a switchable rank type, with
 * pull-to-refresh and load-more paging of 20 entries. At start a worker thread reads the cached
 * first page and posts it to MyHandler (what=1). The handler shows the cached list, then either
 * fetches from the network when the cache is older than five minutes or treats the cache as page
 * 0. initData requests page mPage: page 0 replaces the list and the cache, later pages are
 * appended, and every success advances mPage. The parent's refreshList posts what=2, which resets
 * the page and reloads for the new rank type and city.
 */
package com.telmetia.seltavel.ui.fragment.rank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.Gson;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.rank.RankListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RankManager;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivity_;
import com.telmetia.seltavel.ui.adapter.rank.RankAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.rank_list)
public class RankFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Set through the generated builder; rankType and city are overwritten by a type switch,
     * timeType never changes.
     */
    @FragmentArg("timeType")
    String timeType;
    @FragmentArg("rankType")
    String rankType;
    @FragmentArg("city")
    String city;

    @ViewById(R.id.run_group_notification_list)
    LoadMoreListView mListView;
    @ViewById(R.id.progressBar)
    View progressBar;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;
    @ViewById(R.id.loading)
    ImageView mImageView;
    @ViewById(R.id.noDataUI)
    LinearLayout noDataUI;


    RankAdapter adapter;
    /**
     * Holds only the most recently received batch (a cached list or the last network page), not
     * everything in the adapter.
     */
    private List<RankListEntry> rankList;
    /**
     * The next page number to request; 0 means the next successful response replaces the list and
     * the cache.
     */
    private int mPage;
    private SeltavelCache mCache;
    /**
     * The list key depends on rank and time type, but the timestamp key only on time type. A
     * network load of page 0 for any rank type therefore resets the age check for this time type.
     */
    private String CACHE_TAG_RANNK, CACHE_TAG_TIME;
    /**
     * Cache lifetime: 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    private long spaceTime = 5 * 60 * 1000;
    private MyHandler myHandler;
    private int pageSise = 20;
    private Gson gson;


    @AfterViews
    protected void init(){
        mPage = 0;
        // e.g. the week page uses cacheTag_RankFragment_time_RANK_WEEK.
        CACHE_TAG_TIME = "cacheTag_RankFragment_time_" + timeType;
        CACHE_TAG_RANNK = "cacheTag_RankFragment_" + rankType + "_" + timeType;
        myHandler = new MyHandler(this);
        mCache = SeltavelCache.get(MainApplication.getInstance());
        adapter = new RankAdapter(getActivity(), this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the response replace the list and rewrite the cache.
                mPage = 0;
                swip.setRefreshing(true);
                initData();
            }
        });

        mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // Uses the mPage left by the last success, so it asks for the following page.
                initData();
            }
        });
        // The spinner stays until a cache hit or a network reply hides it.
        progressBar.setVisibility(View.VISIBLE);
        mImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading));
        //开始加载
        initCache();
    }


    /**
     * 排行榜数据缓存
     */
    private void initCache(){
        new Thread(){
            @Override
            public void run() {
                // Runs off the main thread; the cached JSON is parsed with RankManager's Jackson
                // mapper as a Page of RankListEntry.
                JSONObject jsonObject = mCache.getAsJSONObject(CACHE_TAG_RANNK);
                if (jsonObject != null) {
                    JavaType type = RankManager.getInstance().mapper.getTypeFactory().constructParametricType(Page.class, RankListEntry.class);
                    Page<RankListEntry> rankListResponse = null;
                    try {
                        rankListResponse = RankManager.getInstance().mapper.readValue(jsonObject.toString(), type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A parsed page reaches the handler as a serializable list in the message
                    // bundle.
                    if (rankListResponse != null) {
                        List<RankListEntry> list = rankListResponse.getContent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (ArrayList<RankListEntry>) list);
                        Message message = myHandler.obtainMessage(1);
                        message.setData(bundle);
                        myHandler.sendMessage(message);
                    } else {
                        myHandler.sendEmptyMessage(1);
                    }
                }else {
                    // This message carries no list, so the handler falls through to a network
                    // load.
                    myHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }




    private void initData(){
        // SELF_LOCATION without a city sends no request; the indicators stop and the list is left
        // as it is.
        if (rankType.equals("SELF_LOCATION")){
            if (city == null || city.isEmpty()){
                //此时不能使用地理位置排行榜数据
                progressBar.setVisibility(View.GONE);
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                return;
            }

        }
        // Drops any earlier request tagged with this fragment, so a refresh or a type switch does
        // not race an older reply.
        RankManager.getInstance().cancel(this);
        RankManager.getInstance().getRankList(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {

                progressBar.setVisibility(View.GONE);
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }

                // The first page clears the old entries, stores the raw response under the list
                // key and records the time for the five-minute check.
                if (mPage == 0){
                    if (rankList != null){
                        rankList.clear();
                    }
                    adapter.clear();
                    if (mCache.getAsJSONObject(CACHE_TAG_RANNK) != null){
                        mCache.remove(CACHE_TAG_RANNK);
                    }
                    mCache.put(CACHE_TAG_RANNK, response);
                    PreferencesUtils.saveLong(System.currentTimeMillis(), CACHE_TAG_TIME);
                }
                rankList = RankManager.getInstance().rankListResponse.getContent();

                // The empty view is decided only by the first page; an empty later page leaves the
                // shown items alone.
                if (mPage == 0){
                    if (rankList == null || rankList.size() == 0){
                        noDataUI.setVisibility(View.VISIBLE);
                    }else {
                        noDataUI.setVisibility(View.GONE);
                    }
                }

                adapter.addList(rankList);
                // Dividers stay at 0 while the list is empty and switch to 1 once items exist.
                if (adapter.getCount() > 0){
                    mListView.setDividerHeight(1);
                }
                mListView.onLoadComplete();
                // Advanced only on success; after a failure mPage is unchanged, so the next
                // load-more retries the same page.
                mPage++;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorType, JSONObject jsonObject) {
                // A failure only stops the indicators; the entries already shown stay.
                progressBar.setVisibility(View.GONE);
                if (swip.isShown()) {
                    swip.setRefreshing(false);
                }
                mListView.onLoadComplete();
            }
        }, getParamUrl(), this);
    }

    /**
     * 点赞
     * @param index
     */
    public void praise(int index){
        // An index past the end of the adapter is ignored.
        if (index >= adapter.getCount()){
            return;
        }
        RankListEntry rankEntry = adapter.getItem(index);
        // The like is applied locally and redrawn at once; the request passes null listeners, so
        // its outcome is never handled.
        rankEntry.praised = true;
        rankEntry.praiseNum += 1;
        adapter.addItem(rankEntry, index, true, true);

        RankManager.getInstance().praise(null, null, null, rankEntry.id);
        if (gson == null){
            gson = new Gson();
        }
        // The cache is rewritten from the first page of adapter entries wrapped as {content:[...]}
        // so initCache can parse it back into a Page.
        List<RankListEntry> firstPage = new ArrayList<RankListEntry>();
        for (int i = 0; i < adapter.getCount() && i < pageSise; i++) {
            firstPage.add(adapter.getItem(i));
        }
        String jsonStr = gson.toJson(firstPage);
        jsonStr = "{content:" + jsonStr + "}";
        if (mCache.getAsJSONObject(CACHE_TAG_RANNK) != null){
            mCache.remove(CACHE_TAG_RANNK);
        }
        mCache.put(CACHE_TAG_RANNK, jsonStr);
    }


    /**
     * 刷新数据---切换排行榜类型
     * @param rankType
     */
    public void refreshList(String rankType, String city){
        // Before init has run, myHandler is null and the switch is dropped. Otherwise the message
        // moves the work onto the main thread, since the parent calls this from a worker thread.
        if (myHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putString("rankType", rankType);
            bundle.putString("city", city);
            Message message = myHandler.obtainMessage(2);
            message.setData(bundle);
            myHandler.sendMessage(message);
        }
    }



    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed fragment alive; if
     * the fragment is gone the message is ignored.
     */
    static class MyHandler extends Handler{
        private WeakReference<RankFragment> reference;
        public MyHandler(RankFragment rankFragment){
            reference = new WeakReference<RankFragment>(rankFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RankFragment rankFragment = reference.get();
            if (rankFragment != null){
                switch (msg.what){
                    // The cached-list result: a missing bundle, a missing list or an empty list
                    // each fall back to a network load.
                    case 1:
                        Bundle bundle = msg.getData();
                        if (bundle == null) {
                            rankFragment.initData();
                            return;
                        }
                        Serializable serializable = bundle.getSerializable("list");
                        if (serializable == null){
                            rankFragment.initData();
                            return;
                        }
                        List<RankListEntry> rankList = (ArrayList<RankListEntry>) bundle.get("list");
                        if (rankList == null || rankList.size() <= 0) {
                            rankFragment.initData();
                            return;
                        }
                        if (rankFragment.rankList != null){
                            rankFragment.rankList.clear();
                        }
                        rankFragment.rankList = rankList;
                        rankFragment.adapter.clear();
                        rankFragment.adapter.addList(rankFragment.rankList);
                        rankFragment.progressBar.setVisibility(View.GONE);
                        if (rankFragment.adapter.getCount() > 0){
                            rankFragment.mListView.setDividerHeight(1);
                        }
                        // 缓存过期时从网络拿数据
                        long lastTime = PreferencesUtils.getLong(rankFragment.CACHE_TAG_TIME);
                        long spaceTime = System.currentTimeMillis() - lastTime;
                        if (spaceTime > rankFragment.spaceTime){
                            rankFragment.initData();
                        }else {
                            rankFragment.mPage ++;
                        }

                        break;
                    // A type switch clears the UI, resets to page 0, adopts the new type and city,
                    // and rebuilds the list key. It then loads from the network rather than the
                    // cache, whose entries the parent just removed.
                    case 2:
                        rankFragment.noDataUI.setVisibility(View.GONE);
                        rankFragment.adapter.clear();
                        rankFragment.mListView.setDividerHeight(0);
                        rankFragment.progressBar.setVisibility(View.VISIBLE);
                        rankFragment.mPage = 0;
                        Bundle bundle1 = msg.getData();

                        rankFragment.rankType = bundle1.getString("rankType");
                        rankFragment.city = bundle1.getString("city");
                        rankFragment.CACHE_TAG_RANNK = "cacheTag_RankFragment_" + rankFragment.rankType + "_" + rankFragment.timeType;
                        rankFragment.initData();
                        break;

                }
            }
        }
    }


    /**
     * e.g. page=0&pageSize=20&rankType=ALL&timeType=RANK_WEEK. The location is appended, UTF-8
     * URL-encoded, only for SELF_LOCATION with a non-empty city.
     */
    private String getParamUrl(){
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("page=").append(mPage);
        urlBuffer.append("&pageSize=").append(pageSise);
        urlBuffer.append("&rankType=").append(rankType);
        urlBuffer.append("&timeType=").append(timeType);
        if (rankType.equals("SELF_LOCATION")){
            if (city != null && !city.isEmpty()) {
                try {
                    urlBuffer.append("&location=").append(URLEncoder.encode(city, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return urlBuffer.toString();
    }


    /**
     * 取消网络请求
     */
    public void cancelRequest(){
        // Cancels by this fragment's tag, the same tag every getRankList call here uses.
        RankManager.getInstance().cancel(this);
    }


    /**
     * 查看RunGroup详情
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing adapter, a null item or an empty id opens nothing; otherwise the group's
        // detail screen gets the id as the "groupID" extra.
        if (parent.getAdapter() == null || parent.getAdapter().getItem(position) == null) {
            return;
        }
        String groupID = ((RankListEntry)parent.getAdapter().getItem(position)).id;
        if (groupID != null && !groupID.equals("")) {
            Intent intent = new Intent(getActivity(), RunGroupDetailActivity_.class);
            intent.putExtra("groupID", groupID);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
