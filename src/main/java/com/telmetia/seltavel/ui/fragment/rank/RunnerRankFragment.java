/*
 * Shows one paged runner ranking list, picked by the rankType and timeType fragment args, with a
 * header row for the user's own rank. Once the views are ready, a background thread reads the
 * cached own rank and first page and sends them to MyHandler. The handler shows that cached data
 * and then either fetches from the server or carries on from page 1, based on the age of the
 * cache. initData sends two requests through RankManager: one for the own rank and one for page
 * mPage of the list. A first-page response replaces the list and the cache, and later pages are
 * appended. refreshList, which may be called from another thread, posts message 2 to switch the
 * rank type and reload.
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
import android.widget.TextView;

import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.rank.RankListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RankManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.rank.RunnerRankAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.rank_list)
public class RunnerRankFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	@ViewById(R.id.run_group_notification_list)
	LoadMoreListView mListView;

	@ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;

	@ViewById(R.id.loading)
	ImageView mImageView;
	@ViewById(R.id.progressBar)
	View progressBar;

	@FragmentArg("rankType")
	String rankType;

	@FragmentArg("timeType")
	String timeType;

	RunnerRankAdapter adapter;

	/**
	 * 当前的页数
	 */
	private int mPage;
	/**
	 * 记录一次请求的数据list
	 */
	private List<RankListEntry> rankList;
	
	/**
	 * Cache keys are built in init from the fragment args. The time key holds only timeType, so
	 * the CITY and ALL lists of one time type share a single load timestamp.
	 */
	private String CACHE_TAG_TIME; //缓存的数据的上次加载更新的时间
    private String CACHE_TAG_RANNK; //缓存的数据，包括自己的以及rankList
    private String CACHE_TAG_MY; //缓存的上次的最新版本的自己的数据
	
	private SeltavelCache mCache;
	private MyHandler myHandler;
	private Gson gson;

	@AfterViews
	protected void init() {
		mPage = 0;
		// For example, rankType "ALL" and timeType "RANK_WEEK" give the list key
		// "cacheTag_RunnerRankMainFragment_ALL_RANK_WEEK". RunnerRankMainFragment.removeAllCache
		// builds the same key to clear it.
		CACHE_TAG_TIME = "cacheTag_RunnerRankMainFragment_"+timeType;
		CACHE_TAG_RANNK = "cacheTag_RunnerRankMainFragment_"+rankType+"_"+timeType;
		CACHE_TAG_MY = "myRanking_"+rankType+"_"+timeType;
		
		// The handler must exist before initCache starts, because that thread sends its result to
		// it.
		myHandler = new MyHandler(this);
		mCache = SeltavelCache.get(MainApplication.getInstance());
		// The header is added before setAdapter, which older ListView versions require. This
		// header is why list position 0 is not a ranking row.
		addHeaderView();
		adapter = new RunnerRankAdapter(getActivity(), this,timeType);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);
		swip.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_purple, android.R.color.holo_blue_light,
				android.R.color.holo_green_light);
		// 当可以刷新的时候触发的
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Resetting to page 0 makes the success callback treat the response as a fresh
				// first page: it clears the old rows and rewrites the cache.
				mPage = 0;
				swip.setRefreshing(true);
				initData();

			}
		});

		//加载更多回调
		mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				// Requests page mPage, which the list success callback has already moved past the
				// last loaded page.
				initData();
			}
		});

		// The loading spinner stays visible until cached data is shown or a list response or
		// failure arrives.
		progressBar.setVisibility(View.VISIBLE);
		mImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading));
		//从缓存中获取数据
		initCache();
		// A null entry shows the no-record tips until the user's own rank arrives.
		setHeaderView(null);
	}
	/**
	 * 给listview添加头布局
	 * 控制头布局的显示和隐藏
	 */
	private View header;

	private void addHeaderView() {
		header = View.inflate(getActivity(), R.layout.runner_rank_header, null);
		mListView.addHeaderView(header);
	}
	/**
	 * Fills the header with the user's own rank. A null entry or a rank of 0 means no rank, and
	 * the header shows the no-record tips. Only RANK_TODAY, RANK_WEEK and RANK_MONTH set a label. Any
	 * other time type leaves disStr null, and StringBuffer then appends the text "null".
	 */
	private void setHeaderView(final RankListEntry selfRankEntry) {
		//rank == 0 don't show value
		if(header != null){
			
			final View selfRankLayout = header.findViewById(R.id.selfRankLayout);
			final TextView noRecordTips = (TextView) header.findViewById(R.id.noRecordTips);
			final View lineView = header.findViewById(R.id.lineView);
			// The server's rank 0 is treated the same as having no entry at all.
			if(selfRankEntry == null || selfRankEntry.rank == 0){
				selfRankLayout.setVisibility(View.GONE);
				noRecordTips.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				if(timeType != null && timeType.equals("RANK_TODAY")){
					noRecordTips.setText(R.string.no_record_tips_today);
				}else if(timeType != null && timeType.equals("RANK_WEEK")){
					noRecordTips.setText(R.string.no_record_tips_week);
				}else if(timeType != null && timeType.equals("RANK_MONTH")){
					noRecordTips.setText(R.string.no_record_tips_month);
				}
			}else{
				selfRankLayout.setVisibility(View.VISIBLE);
				noRecordTips.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				final TextView index = (TextView) header
						.findViewById(R.id.index);
				final TextView rankingView = (TextView) header
						.findViewById(R.id.rankingView);
				final ImageView icon = (ImageView) header.findViewById(R.id.icon);
				final TextView groupName = (TextView) header
						.findViewById(R.id.groupName);
				final TextView location = (TextView) header.findViewById(R.id.location);
				final TextView distance = (TextView) header.findViewById(R.id.distance);
				final TextView runsPreView = (TextView) header.findViewById(R.id.runsPre);
				if(selfRankEntry.avatar != null){
					ImageLoader.getInstance().displayImage(selfRankEntry.avatar,
							icon,BitMapUtils.getOptionsCircle());
				}else{
					icon.setImageResource(R.drawable.head_default);
				}
				
				index.setText(String.valueOf(selfRankEntry.rank));
				rankingView.setText(String.valueOf(selfRankEntry.rank));
				groupName.setText(selfRankEntry.name);
				location.setText(selfRankEntry.location);
				String disStr = null;
				if(timeType != null && timeType.equals("RANK_TODAY")){
					disStr = "今日跑量:";
					runsPreView.setText(R.string.self_rank_pre_today);
				}else if(timeType != null && timeType.equals("RANK_WEEK")){
					disStr = "本周跑量:";
					runsPreView.setText(R.string.self_rank_pre_week);
				}else if(timeType != null && timeType.equals("RANK_MONTH")){
					disStr = "本月跑量:";
					runsPreView.setText(R.string.self_rank_pre_month);
				}
				distance.setText(new StringBuffer().append(disStr).append(selfRankEntry.totalDistance).append("km"));
			}
		}
	}

	/**
	 * 读取缓存数据
	 */
	private void initCache() {
		// Cache reads and JSON parsing run off the UI thread. Their results reach the handler as
		// message 1, which is always sent, even with an empty bundle.
		new Thread() {
			public void run() {
				Bundle bundle = new Bundle();
				Message message = myHandler.obtainMessage(1);
				final JSONObject myRankingObj = mCache
						.getAsJSONObject(CACHE_TAG_MY);
				// If the own-rank cache is missing, "myRanking" is left out of the bundle, and the
				// handler then goes straight to the server.
				if (myRankingObj != null) {
					final Gson gson = new Gson();
					RankListEntry myRanking = gson.fromJson(
							myRankingObj.toString(), RankListEntry.class);
					if (myRanking != null) {
						bundle.putSerializable("myRanking", myRanking);
					}
				}

				final JSONObject jsonObject = mCache
						.getAsJSONObject(CACHE_TAG_RANNK);
				if (jsonObject != null) {

					// Builds the Jackson type Page<RankListEntry> so that readValue returns typed
					// entries rather than maps.
					JavaType javaType = RankManager.getInstance().mapper
							.getTypeFactory().constructParametricType(
									Page.class, RankListEntry.class);
					Page<RankListEntry> rankListResponse = null;
					try {
						rankListResponse = RankManager.getInstance().mapper
								.readValue(jsonObject.toString(), javaType);
					} catch (IOException e) {
						// A parse failure leaves rankListResponse null, so no "list" entry is
						// added and the handler fetches from the server.
						e.printStackTrace();
					}
					if (rankListResponse != null) {
						bundle.putSerializable("list",
								(ArrayList<RankListEntry>) rankListResponse
										.getContent());
					}
				}
				message.setData(bundle);
				myHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 *取消之前的请求并加载数据
	 */
	private void initData() {

		// Both requests below pass this fragment as their tag. This cancels any still in flight
		// from an earlier call, such as a load-more that is pending when the user swipes to
		// refresh.
		RankManager.getInstance().cancel(this);
		RankManager.getInstance().getMyRanking(null,
				new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// The header takes the entry from RankManager's myRanking field. The raw
						// jsonObject is what gets cached, and initCache later parses it back with
						// Gson.
						setHeaderView(RankManager.getInstance().myRanking);
						if (mCache.getAsJSONObject(CACHE_TAG_MY) != null) {
							mCache.remove(CACHE_TAG_MY);
						}
						// The old entry is removed first, so the cache holds only the latest
						// own-rank JSON.
						mCache.put(CACHE_TAG_MY, jsonObject);
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int responseCode, JSONObject jsonObject) {
					}
				}, getMyRankingParamUrl(), this);
		
		RankManager.getInstance().getRunnerRankList(null,
				new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						progressBar.setVisibility(View.GONE);
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}

						// Only a first-page response resets the rows and stores the raw page in
						// the cache. It also saves the time that MyHandler compares against
						// spaceTime.
						if (mPage == 0) {
							if (rankList != null) {
								rankList.clear();
							}
							adapter.clear();
							if (mCache.getAsJSONObject(CACHE_TAG_RANNK) != null) {// 有缓存，就移除
								mCache.remove(CACHE_TAG_RANNK);
							}
							//刷新
							mCache.put(CACHE_TAG_RANNK, jsonObject);
							PreferencesUtils.saveLong(System.currentTimeMillis(), CACHE_TAG_TIME);
						}
						
						// The page content is read from RankManager's runnerRankListResponse
						// field, not from jsonObject.
						rankList = RankManager.getInstance().runnerRankListResponse
								.getContent();
						// The empty state is decided only on page 0, so an empty later page never
						// shows it.
						if(mPage == 0){
							if(rankList == null || rankList.size() == 0){
								noDataUI.setVisibility(View.VISIBLE);
							}else {
								noDataUI.setVisibility(View.GONE);
							}
						}
						adapter.addList(rankList);
						// Dividers are turned on only once rows exist. init and the type switch
						// reset them to 0.
						if(adapter.getCount() > 0){
							mListView.setDividerHeight(1);
						}
						// 操作完毕，通知ListView刷新脚布局
						mListView.onLoadComplete();
						// mPage advances only on success. After the first page mPage is 1, so the
						// next load-more asks for page=1, and a failed load-more retries that same
						// page.
						mPage++;
					}

				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int responseCode, JSONObject jsonObject) {
						progressBar.setVisibility(View.GONE);
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						// Finishing the load lets the list footer trigger load-more again after a
						// failure.
						mListView.onLoadComplete();
					}

				}, getParamUrl(), this);
	}

	/**
	 * This may run on a non-UI thread, so the work is posted as message 2 and done in
	 * handleMessage. Before init has created the handler, the call is ignored.
	 */
	public void refreshList(String rankType){
		if(myHandler != null){
			Bundle bundle = new Bundle();
			bundle.putString("rankType", rankType);
			Message msg = myHandler.obtainMessage(2);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		}
	}
	private int pageSise = 20;
	@ViewById(R.id.noDataUI)
	LinearLayout noDataUI;
	/**
	 * 拼接排行榜列表的请求参数
	 */
	private String getParamUrl() {
		// For example, mPage 0, rankType "ALL" and timeType "RANK_TODAY" give
		// "page=0&pageSize=20&rankType=ALL&rankTimeType=RANK_TODAY".
		final StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("page=").append(mPage);
		urlBuffer.append("&pageSize=").append(pageSise);
		urlBuffer.append("&rankType=").append(rankType);
		urlBuffer.append("&rankTimeType=").append(timeType);
		return urlBuffer.toString();
	}
	private String getMyRankingParamUrl() {
		final StringBuffer urlBuffer = new StringBuffer();
		// For example, "CITY" and "RANK_MONTH" give "&rankType=CITY&rankTimeType=RANK_MONTH".
		urlBuffer.append("&rankType=").append(rankType);
		urlBuffer.append("&rankTimeType=").append(timeType);
		return urlBuffer.toString();
	}
	public void cancelRequest() {
		RankManager.getInstance().cancel(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View convertView, int position,
			long id) {
		// 头布局不响应点击
		if(position == 0){
			return;
		}
		// The AdapterView's own adapter wraps the header, so position is used as is, without
		// subtracting the header.
		RankListEntry rankListEntry = (RankListEntry) adapterView.getAdapter().getItem(position);
		if (rankListEntry != null) {
			Intent intent = new Intent(getActivity(),
					FriendsDetailActivity_.class);
			intent.putExtra("userName", rankListEntry.name);
			intent.putExtra("userUUID", rankListEntry.id);
			intent.putExtra("userUrl", rankListEntry.avatar);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The handler is static and holds the fragment through a WeakReference, so queued messages do
	 * not keep a destroyed fragment in memory.
	 */
	static class MyHandler extends Handler {
		private WeakReference<RunnerRankFragment> reference;

		public MyHandler(RunnerRankFragment fragment) {
			reference = new WeakReference<RunnerRankFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			RunnerRankFragment fragment = reference.get();
			// Once the fragment has been collected, the message is dropped.
			if (fragment != null) {

				switch (msg.what) {
				case 1:
					Bundle bundle = msg.getData();
					if (bundle == null) {
						fragment.initData();
						return;
					}
					RankListEntry myRanking = (RankListEntry) bundle.getSerializable("myRanking");
					// Without a cached own rank, cached list data is ignored and everything is
					// fetched from the server.
					if (myRanking == null) {
						fragment.initData();
						return;
					}
					Serializable object = bundle.getSerializable("list");
					if (object != null) {
						List<RankListEntry> list = (ArrayList<RankListEntry>) bundle
								.get("list");
						// Cached data is shown only when both the own rank and a non-empty list
						// are present. Otherwise the data comes from the server.
						if (myRanking != null && list != null && list.size() > 0) {
							fragment.setHeaderView(myRanking);
							
							if (fragment.rankList != null) {
								fragment.rankList.clear();
							}
							
							fragment.rankList = list;
							fragment.adapter.clear();
							fragment.adapter.addList(fragment.rankList);
							fragment.progressBar.setVisibility(View.GONE);
							if(fragment.adapter.getCount() > 0){
								fragment.mListView.setDividerHeight(1);
							}
							long lastTime = PreferencesUtils
									.getLong(fragment.CACHE_TAG_TIME);
							long spaceTime = System.currentTimeMillis()
									- lastTime;
							// With spaceTime at 300000 ms: a cache saved 6 minutes ago (360000 ms)
							// is refetched. One saved 2 minutes ago is kept, and mPage becomes 1
							// so load-more continues after the cached page.
							if (spaceTime > fragment.spaceTime) {
								fragment.initData();
							} else {
								fragment.mPage++;
							}
						} else {
							fragment.initData();
						}
					} else {
						fragment.initData();
					}
					break;
				case 2://刷新数据
					
					// Clears the visible rows and shows the spinner while the new rank type loads.
					fragment.noDataUI.setVisibility(View.GONE);
					fragment.adapter.clear();
					fragment.mListView.setDividerHeight(0);
					fragment.progressBar.setVisibility(View.VISIBLE);
					// Only the rank type changes, so the list and own-ranking cache keys are
					// rebuilt from the new type.
					fragment.mPage = 0;
					fragment.rankType = msg.getData().getString("rankType");
					// CACHE_TAG_TIME is not rebuilt because it does not include the rank type.
					fragment.CACHE_TAG_RANNK = "cacheTag_RunnerRankMainFragment_"+
							fragment.rankType+"_"+fragment.timeType;
					fragment.CACHE_TAG_MY = "myRanking_"+fragment.rankType+"_"+fragment.timeType;
					fragment.initData();
					break;
				}
			}

		}
	}

	/**
	 * 5 × 60 × 1000 = 300000 ms, the age past which cached data shown at start is reloaded.
	 */
	private long spaceTime = 5 * 60 * 1000;// //if cache data time space is 5
											// mintue, relaod from server


}
