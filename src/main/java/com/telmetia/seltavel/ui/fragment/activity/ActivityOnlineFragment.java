/*
 * Shows a swipe-to-refresh list of online activities, either the user's own list or the general
 * list, depending on ActivityQManager.isMine(). init wires the list listeners and then fetches at
 * once for the personal list, or for the general list first restores the page cached under
 * "activityOnline" and fetches again if that cache is empty, unreadable or saved on another
 * calendar day. initData sends the request for the current page. Its success handlers read the
 * parsed page from ActivityQManager's fields, replace the adapter rows when page is 0 or append
 * otherwise, and then advance page. The field page is shared by all these paths: refresh and cache
 * invalidation reset it to 0.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.activity.ActivityOnLineListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.adapter.activity.ActivityOnlineAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.WechatUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 线上活动
 */
@EFragment(R.layout.activity_online_fragment)
public class ActivityOnlineFragment extends Fragment {

    @ViewById(R.id.activity_list)
    LoadMoreListView moreListView;
    @ViewById(R.id.no_ac)
    TextView noAc;
    @ViewById(R.id.no_img)
    ImageView noImg;
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;

    private SeltavelCache mCache;
    /**
     * Preference key under which the time in milliseconds of the last page-0 fetch of the general
     * list is stored; init compares it with today by calendar day.
     */
    private String ACTIVITY_OL_TIME = "ACTIVITY_OL_TIME";
    private ActivityOnlineAdapter mAdapter;
    /**
     * Entries of the last page loaded; each load replaces it, and it is cleared before a page-0
     * reload.
     */
    List<ActivityOnLineListEntry> list;
    /**
     * Zero-based index of the next page to request; when it is 0, the next success replaces the
     * adapter contents instead of appending.
     */
    private int page;

    @AfterViews
    void init() {
        Log.v("aoft", "init");
        mCache = SeltavelCache.get(MainApplication.getInstance());
        page = 0;
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from the first page, so the success handler clears old rows and,
                // for the general list, rewrites the cache.
                page = 0;
                swip.setRefreshing(true);
                initData();
            }
        });
        swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        mAdapter = new ActivityOnlineAdapter(MainApplication.getInstance(), ActivityQManager.getInstance().isMine());
        moreListView.setAdapter(mAdapter);
        // The load-more callback only ends the footer's loading state and requests nothing, so
        // scrolling to the end fetches no further page.
        moreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {

                moreListView.onLoadComplete();
            }
        });
        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One fixed activity id goes to WechatUtils.JumpToWechatRank instead of the detail
                // screen; every other row opens ActivityDetailActivity_ with its sharing extras.
                if (mAdapter.getItem(position).getId().equals("dbdf9190c0d411e5ae7e00163e0221a7")) {
                    WechatUtils.JumpToWechatRank();
                } else {
                    Intent intent = new Intent(MainApplication.getInstance(), ActivityDetailActivity_.class);
                    intent.putExtra("source", ActivityDetailActivity.ACTIVITY_ONLINE);
                    intent.putExtra("activityid", mAdapter.getItem(position)
                            .getId());
                    intent.putExtra("isDetail", true);
                    intent.putExtra("shareTitle", mAdapter.getItem(position).getHeadName());
                    // Share text is the formatted start and end dates, with the address appended
                    // only when it is non-empty.
                    String timeAndAddress = "时间：" + DateUtils.getFormatedDateYMDPoint(mAdapter.getItem(position).getStartTime()) + " - " + DateUtils.getFormatedDateYMDPoint(mAdapter.getItem(position).getEndTime());
                    if (!TextUtils.isEmpty(mAdapter.getItem(position).getAdress())) {
                        timeAndAddress = timeAndAddress + "，地点：" + mAdapter.getItem(position).getAdress();
                    }
                    intent.putExtra("shareText", timeAndAddress);
                    intent.putExtra("shareImageUrl", mAdapter.getItem(position).getHeadImage());
                    intent.putExtra("activityUrl", mAdapter.getItem(position).getActivityUrl());
                    // getActivity() is null once the fragment is detached, so the detail screen is
                    // started only while it is attached.
                    if (isAdded())
                        getActivity().startActivity(intent);
                }
            }
        });
        moreListView.setHeaderDividersEnabled(false);
        moreListView.setFooterDividersEnabled(false);
        // The personal list has no cache and is always fetched.
        if (ActivityQManager.getInstance().isMine()) {
            initData();
        } else {
            if (mCache.getAsJSONObject("activityOnline") != null) {
                if(list!=null) {
                    list.clear();
                }
                mAdapter.clear();
                Page<ActivityOnLineListEntry> mActivityOnLineListResponse = null;
                // Jackson needs an explicit parametric type for Page<ActivityOnLineListEntry>,
                // because generics are erased; without it the content would not be read as
                // ActivityOnLineListEntry objects.
                JavaType javaType = ActivityQManager.getInstance().mapper.getTypeFactory().
                        constructParametricType(Page.class, ActivityOnLineListEntry.class);
                try {
                    mActivityOnLineListResponse = ActivityQManager.getInstance().mapper.readValue(
                            mCache.getAsJSONObject("activityOnline").toString(), javaType);
                } catch (IOException e) {
                    // A parse failure leaves the response null, which falls through to the refetch
                    // below.
                    e.printStackTrace();
                }
                if(mActivityOnLineListResponse != null) {
                    list = mActivityOnLineListResponse.getContent();
                }
                // An empty or unreadable cache is dropped and page 0 is fetched; the return skips
                // the date check.
                if(list == null ||list.size() <= 0){
                    mCache.remove("activityOnline");
                    page = 0;
                    initData();
                    return;
                }
                mAdapter.addList(list);
                // The restored content counts as page 0, so the next request asks for page 1.
                page++;
                String last = DateUtils.getFormatedDateYMD(PreferencesUtils.getLong(ACTIVITY_OL_TIME));
                String now = DateUtils.getFormatedDateYMD(System.currentTimeMillis());
                // Example: the cache was saved yesterday at 23:50 and it is now today, so the day
                // strings differ, the cache is dropped, page returns to 0 and a fetch starts. The
                // cached rows stay visible until that response clears them.
                if (!now.equals(last)) {
                    mCache.remove("activityOnline");
                    page = 0;
                    initData();
                }
            } else {
                initData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the fragment returns; mAdapter is assigned only in init, hence the
        // null check.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        if (ActivityQManager.getInstance().isMine()) {
            // The personal request carries page and the current user's UUID; no fragment manager
            // is passed.
            ActivityQManager.getInstance().getPersonalActivityOnlineList(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // isShown is false once swip has been hidden for an empty result, so the
                    // spinner is stopped only while it is on screen.
                    if (swip.isShown()) {
                        swip.setRefreshing(false);
                    }
                    if (page == 0) {
                        if(list!=null) {
                            list.clear();
                        }
                        mAdapter.clear();
                    }
                    // The page is taken from ActivityQManager's response field, not from the
                    // jsonObject argument.
                    list = ActivityQManager.getInstance().mPersonalActivityOnLineListResponse.getContent();
                    if (list != null && list.size() > 0) {
                        mAdapter.addList(list);
                    }
                    if (page == 0) {
                        // Page 0 rebinds the adapter and chooses between the list and the
                        // empty-state message and image; later pages only notify the adapter.
                        moreListView.setAdapter(mAdapter);
                        if (list != null && list.size() > 0) {
                            noAc.setVisibility(View.GONE);
                            noImg.setVisibility(View.GONE);
                            swip.setVisibility(View.VISIBLE);
                        } else {
                            noAc.setText("空空如也的街，什么也没有~");
                            noAc.setVisibility(View.VISIBLE);
                            noImg.setVisibility(View.VISIBLE);
                            swip.setVisibility(View.GONE);
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    moreListView.onLoadComplete();
                    // page advances only on success, so after a failure a retry asks for the same
                    // page.
                    page++;
                }
            }, new SeltaVelJsonRequest.FailListener() {

                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    if (swip.isShown()) {
                        swip.setRefreshing(false);
                    }
                    // A failure keeps the current rows and page and only shows a toast.
                    ToastUtils.showToast("获取线上活动失败", Toast.LENGTH_LONG);
                    moreListView.onLoadComplete();
                }
            }, page, UserManager.getInstance().getUser().getUserUUID());
        } else {
            ActivityQManager.getInstance().getActivityOnlineList(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (swip.isShown()) {
                        swip.setRefreshing(false);
                    }
                    // On page 0 the raw response is cached with a timestamp, so the next init can
                    // restore it and judge its age.
                    if (page == 0) {
                        if (mCache.getAsJSONObject("activityOnline") != null) {
                            mCache.remove("activityOnline");
                        }
                        mCache.put("activityOnline", jsonObject);
                        PreferencesUtils.saveLong(System.currentTimeMillis(), ACTIVITY_OL_TIME);
                        if(list!=null) {
                            list.clear();
                        }
                        mAdapter.clear();
                    }
                    list = ActivityQManager.getInstance().mActivityOnLineListResponse.getContent();
                    if (list != null && list.size() > 0) {
                        mAdapter.addList(list);
                    }
                    // Unlike the personal branch, the general branch never switches to the
                    // empty-state views.
                    if (page == 0) {
                        moreListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    moreListView.onLoadComplete();
                    page++;
                }
            }, new SeltaVelJsonRequest.FailListener() {

                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    if (swip.isShown()) {
                        swip.setRefreshing(false);
                    }
                    ToastUtils.showToast("获取线上活动失败", Toast.LENGTH_LONG);
                    moreListView.onLoadComplete();
                }
            }, page);
        }
    }
}
