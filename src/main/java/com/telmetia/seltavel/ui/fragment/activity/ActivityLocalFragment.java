/*
 * Lists nearby activities in a pull-to-refresh, load-more list. When ActivityQManager reports
 * isMine, init always fetches. Otherwise init first renders a cached page stored under
 * "activityLocal" and fetches only when that cache is missing or empty. initData sends a paged
 * request with page size 10 and the location read in init. Its success callbacks replace the
 * adapter contents when page is 0, append otherwise, and then advance page. The scroll listener
 * hides the search button while scrolling down and fires the load-more callback at the list end.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fasterxml.jackson.databind.JavaType;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.activity.ActivityNearListEntry;
import com.telmetia.seltavel.bean.querybean.activity.ActivityNearListGroup;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.ui.activity.activity.ActivitySearch_;
import com.telmetia.seltavel.ui.adapter.activity.ActivityLoaclAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.ui.view.LoadMoreListView.OnLoadMore;
import com.telmetia.seltavel.ui.view.floatingactionbutton.FloatingActionButton;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.activity_local_fragment)
public class ActivityLocalFragment extends Fragment {
	@ViewById(R.id.activity_list)
	LoadMoreListView moreListView;
	@ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;
	@ViewById(R.id.activity_search)
	FloatingActionButton search;
	@ViewById(R.id.no_img)
	ImageView noImg;
	@ViewById(R.id.no_ac)
	TextView noAc;
	@ViewById(R.id.showbar)
	RelativeLayout showbar;
	@ViewById(R.id.location)
	TextView location;
	@ViewById(R.id.number)
	TextView number;
	/**
	 * Running total of entries across all groups, shown in the number label. It is reset by
	 * pull-to-refresh and otherwise keeps accumulating across pages.
	 */
	private int number_c = 0;

	private ActivityLoaclAdapter mAdapter;

	private SeltavelCache mCache;

	/**
	 * First visible position from the previous scroll callback, compared with the new one to tell
	 * the scroll direction.
	 */
	private int lastVisibleItemPosition = 0;

	List<ActivityNearListGroup> list;
	/**
	 * Index of the next page to request. Zero means the next success response replaces the adapter
	 * contents instead of appending to them.
	 */
	private int page;

	AMapLocation mLocation = null;

	@AfterViews
	void init() {
		mCache = SeltavelCache.get(MainApplication.getInstance());
		page = 0;
		mLocation = AMapHelper.getInstance().getLocation();
		if (mLocation != null) {
			location.setText(mLocation.getCity());
		}
		swip.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page and count makes the next success callback treat its response as a
				// fresh first page.
				page = 0;
				number_c = 0;
				swip.setRefreshing(true);
				initData();
			}
		});
		swip.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_purple, android.R.color.holo_blue_light,
				android.R.color.holo_green_light);

		mAdapter = new ActivityLoaclAdapter(MainApplication.getInstance());
		moreListView.setAdapter(mAdapter);
		// The load-more callback only ends the loading state. Reaching the bottom shows the footer
		// briefly and requests no further page.
		moreListView.setLoadMoreListen(new OnLoadMore() {
			@Override
			public void loadMore() {
				moreListView.onLoadComplete();
			}
		});

		moreListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastItem equals totalItem when the final row is visible, for example first 5
				// plus 10 visible equals 15 of 15 items. The isLoading check stops repeated
				// triggers while the footer is showing.
				if (totalItem == lastItem
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (!moreListView.isLoading()) {
						moreListView.setIsLoading(true);
						moreListView.getFooter().setVisibility(View.VISIBLE);
						moreListView.getOnLoadMore().loadMore();
					}
				}
			}

			private int lastItem;
			private int totalItem;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.v("onScroll", "firstVisibleItem " + firstVisibleItem
						+ " lastVisibleItemPosition "
						+ lastVisibleItemPosition + " visibleItemCount " + visibleItemCount
						+ " totalItemCount " + totalItemCount);
				lastItem = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
				// 有效的向上滚动
				if (firstVisibleItem > lastVisibleItemPosition) {
					search.setVisibility(View.GONE);
					// 有效的向下滚动
				} else if (firstVisibleItem < lastVisibleItemPosition) {
					search.setVisibility(View.VISIBLE);
				} else {
					return;
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});
		// In the isMine case the cache is skipped entirely; the other view reads the cached page
		// first.
		if (ActivityQManager.getInstance().isMine()) {
			initData();
		} else {
			if (mCache.getAsJSONObject("activityLocal") != null) {
				if (list != null) {
					list.clear();
				}
				// Builds the generic type Page<ActivityNearListGroup> so Jackson can deserialize
				// the cached JSON into typed groups. A parse failure leaves the response null,
				// which falls through to the empty state and a fetch.
				JavaType type = ActivityQManager.mapper.getTypeFactory()
						.constructParametricType(
								Page.class,
								com.telmetia.seltavel.bean.querybean.activity.ActivityNearListGroup.class);
				Page<ActivityNearListGroup> mActivityNearListResponse = null;
				try {
					mActivityNearListResponse = ActivityQManager.mapper
							.readValue(mCache.getAsJSONObject("activityLocal")
									.toString(), type);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (mActivityNearListResponse != null) {
					list = mActivityNearListResponse.getContent();
					List<ActivityNearListEntry> anlist;
					// Sums the entries inside every group; for example, groups holding 3 and 2
					// entries give "5个同城活动".
					for (int i = 0; i < list.size(); i++) {
						anlist = list.get(i).getActivityNear();
						number_c += anlist.size();
					}
				}

				if (list != null && list.size() > 0) {
					noAc.setVisibility(View.GONE);
					noImg.setVisibility(View.GONE);
					swip.setVisibility(View.VISIBLE);
					// The cached content counts as page 0 already loaded. No request is sent in
					// this branch until the user pulls to refresh.
					page++;
					mAdapter.addList(list);
					number.setText(number_c + "个同城活动");
				} else {
					noAc.setText("空空如也的街，什么也没有~\n去你的跑团创建吧！");
					noAc.setVisibility(View.VISIBLE);
					noImg.setVisibility(View.VISIBLE);
					swip.setVisibility(View.GONE);
					// An empty cached page still triggers a network fetch.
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
	}

	private void initData() {

		// Without a location no request is sent, and the refresh spinner is stopped. The location
		// is read only in init, so this branch repeats until the views are bound again.
		if (mLocation == null) {
			ToastUtils.showToast("获取地理位置信息失败", 1);
			if (swip.isShown()) {
				swip.setRefreshing(false);
			}

		} else {
			if (ActivityQManager.getInstance().isMine()) {
				// The personal request hides the location and count bar and sends the current
				// user's UUID, so getUser() must return a user here.
				showbar.setVisibility(View.GONE);
				ActivityQManager
						.getInstance()
						.getPersonalActivityNearListEntry(
								null,
								new SuccessListener() {
									@Override
									public void onSuccess(JSONObject jsonObject) {
										if (swip.isShown()) {
											swip.setRefreshing(false);
										}
										if (page == 0) {
											if (list != null) {
												list.clear();
											}
											mAdapter.clear();
										}
										// Rows are read from the response field kept on
										// ActivityQManager, not from the jsonObject argument.
										list = ActivityQManager
												.getInstance().mPersonalActivityNearListResponse
												.getContent();

										if (list != null && list.size() > 0) {
											mAdapter.addList(list);
										}

										if (page == 0) {
											// Setting the adapter again on the first page resets
											// the list; later pages only notify it of the change.
											moreListView
													.setAdapter(mAdapter);
										} else {
											mAdapter.notifyDataSetChanged();
										}
										moreListView.onLoadComplete();
										page++;
									}

								}, new FailListener() {

									@Override
									public void onFail(int responseCode,
											JSONObject jsonObject) {
										if (swip.isShown()) {
											swip.setRefreshing(false);
										}
										// On failure the current rows and the page index stay as
										// they were, so the next attempt requests the same page.
										ToastUtils.showToast("获取同城活动失败",
												1);
										moreListView.onLoadComplete();

									}

								},
								page,
								10,
								UserManager.getInstance().getUser()
										.getUserUUID(), mLocation.getLatitude(),
								mLocation.getLongitude(), "");
			} else {
				showbar.setVisibility(View.VISIBLE);
				ActivityQManager.getInstance().getActivityNearListEntry(null,
						new SuccessListener() {

							@Override
							public void onSuccess(JSONObject jsonObject) {
								if (swip.isShown()) {
									swip.setRefreshing(false);
								}
								// Only a first-page response overwrites the "activityLocal" cache,
								// so the cache holds page 0 for the next start.
								if (page == 0) {
									if (mCache.getAsJSONObject("activityLocal") != null) {
										mCache.remove("activityLocal");
									}
									mCache.put("activityLocal", jsonObject);
									if (list != null) {
										list.clear();
									}
									mAdapter.clear();
								}
								list = ActivityQManager.getInstance().mActivityNearListResponse
										.getContent();

								if (list != null && list.size() > 0) {
									mAdapter.addList(list);
									List<ActivityNearListEntry> anlist;
									for (int i = 0; i < list.size(); i++) {
										anlist = list.get(i).getActivityNear();
										// The count adds each page's entries to the running total
										// and is cleared only by pull-to-refresh.
										number_c += anlist.size();
									}
								}

								if (page == 0) {
									moreListView.setAdapter(mAdapter);
									// On the first page an empty result replaces the list with the
									// empty-state message and image.
									if (list != null && list.size() > 0) {
										noAc.setVisibility(View.GONE);
										noImg.setVisibility(View.GONE);
										swip.setVisibility(View.VISIBLE);

									} else {
										noAc.setText("空空如也的街，什么也没有~\n去你的跑团创建吧！");
										noAc.setVisibility(View.VISIBLE);
										noImg.setVisibility(View.VISIBLE);
										swip.setVisibility(View.GONE);
									}
								} else {
									mAdapter.notifyDataSetChanged();

								}
								number.setText(number_c + "个同城活动");
								moreListView.onLoadComplete();
								page++;
							}

						}, new FailListener() {

							@Override
							public void onFail(int responseCode,
									JSONObject jsonObject) {
								if (swip.isShown()) {
									swip.setRefreshing(false);
								}
								ToastUtils
										.showToast("获取同城活动失败", 1);
								moreListView.onLoadComplete();
							}

						}, page, 10, "", mLocation.getLatitude(),
								mLocation.getLongitude());
			}
		}

	}

	@Click(R.id.activity_search)
	void onClick() {
		Intent intent = new Intent(MainApplication.getInstance(),
				ActivitySearch_.class);
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, since no
		// activity task exists to join.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainApplication.getInstance().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
