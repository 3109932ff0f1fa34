/*
 * Builds a live screen with three sections: up to two recommended live rooms, the first upcoming
 * forecast, and up to two playback items. It also has a start-live button that is visible only
 * when the server reports the user as a caster. After views are bound, init requests caster status
 * and the room list, and initView starts a background thread that reads cached forecast and
 * playback JSON. That thread posts messages to MyHandler, which on the main thread either renders
 * the cached lists or calls the network fetchers, and the fetchers rewrite the cache on success.
 * Swipe-to-refresh and EventRefreshLive both re-run the room, forecast and playback requests.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.live.LiveForecastAndPlaybackEntry;
import com.telmetia.seltavel.bean.live.LiveRoomEntry;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.live.AllLiveActivity_;
import com.telmetia.seltavel.ui.activity.live.AllLiveForecastActivity_;
import com.telmetia.seltavel.ui.activity.live.LiveForecastDetailActivity_;
import com.telmetia.seltavel.ui.activity.live.StartLiveActivity_;
import com.telmetia.seltavel.ui.activity.playback.SeltavelVideoTextureActivity_;
import com.telmetia.seltavel.ui.activity.playback.SeltavelVideoViewActivity_;
import com.telmetia.seltavel.ui.event.EventRefreshLive;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment (R.layout.fragment_live)
public class LiveFragment extends ActionBarFragment {
	
	@ViewById (R.id.living_more_tv) TextView livingmoreTv;
	@ViewById (R.id.live_container) LinearLayout liveContainer;
	@ViewById (R.id.living_more_layout) RelativeLayout livingMoreLayout;
	
	@ViewById (R.id.playback_more_layout) RelativeLayout playbackMoreLayout;
	@ViewById (R.id.playback_container) LinearLayout playbackContainer;
	@ViewById (R.id.playback_more_tv) TextView playbackmoreTv;
	
	@ViewById (R.id.swipRefresh) SwipeRefreshLayout swipRefresh;
	
	@ViewById (R.id.live_forecast_type) TextView forecastType;
	@ViewById (R.id.live_forecast_banner) ImageView forecastBannerImg;
	@ViewById (R.id.live_time) TextView liveTime;
	@ViewById (R.id.caster_img) ImageView casterHeadImg;
	@ViewById (R.id.caster_name) TextView casterName;
	@ViewById (R.id.live_subject) TextView liveSubject;
	@ViewById (R.id.caster_layout) RelativeLayout casterLayout;
	
	@ViewById (R.id.more_forecast_tv) TextView moreForecastTv;
	@ViewById (R.id.start_live) TextView starLive;
	
	// Created in init before initCache starts, so the background thread always has a handler to
	// post to.
	private MyHandler myHandler;
	// Holds raw JSON under the keys "forecastinfo" and "playbackinfo". initCache reads these
	// entries and the forecast and playback success callbacks rewrite them.
	private SeltavelCache mCache;
	// Set from the isCaster response. It only decides whether starLive is shown and what gets
	// saved to preferences.
	private boolean isCaster;
	
	// Message codes for MyHandler. The CACHE codes carry a list in their Bundle and show it, while
	// the NETWORK codes are empty and trigger a fetch.
	private static final int GET_FORECAST_INFO_FROM_CACHE = 0;
	private static final int GET_FORECAST_INFO_FROM_NETWORK = 1;
	
	private static final int GET_PLAY_BACK_INFO_FROM_CACHE = 2;
	private static final int GET_PLAY_BACK_INFO_FROM_NETWORK = 3;
	
	// The order matters: mCache and myHandler must be assigned before initView, because initView
	// starts the thread that uses both.
	@AfterViews
	void init(){
		((BaseActionBarActivity)getActivity()).setTabVisable(false);
		((BaseActionBarActivity)getActivity()).setRightIconVisable(false);
		((BaseActionBarActivity) getActivity())
				.setActionBarTitle(R.string.live);
		((BaseActionBarActivity) getActivity()).setActionBarColor(Color.WHITE);
		// Paired with unregister in onDestroy. Without it onEventMainThread would never receive
		// EventRefreshLive.
		EventBus.getDefault().register(this);
		mCache = SeltavelCache.get(getActivity());
		myHandler = new MyHandler(this);
		getIsCaster();
		getRoomChatList();
		// Forecast and playback are not requested directly here; they arrive through initCache,
		// from cache or from the network via MyHandler.
		initView();
	};

	// Both "more" links open AllLiveActivity_ and are told apart only by the "type" extra. The
	// forecast and start-live targets get no extras.
	@Click ({R.id.living_more_tv,R.id.more_forecast_tv,R.id.playback_more_tv,R.id.start_live})
	void click(View view){
		// Reused only by the two AllLiveActivity_ branches; the other branches build their own
		// intents.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.living_more_tv:
			intent.putExtra("type", Util.LIVE);
			intent.setClass(MainApplication.getInstance().getApplicationContext(), AllLiveActivity_.class);
			startActivity(intent);
			break;
		case R.id.more_forecast_tv:
			Intent in1 = new Intent(MainApplication.getInstance().getApplicationContext(), AllLiveForecastActivity_.class);
			startActivity(in1);
			break;
		case R.id.playback_more_tv:
			intent.putExtra("type", Util.PLAY_BACK);
			intent.setClass(MainApplication.getInstance().getApplicationContext(), AllLiveActivity_.class);
			startActivity(intent);
			break;
		case R.id.start_live:
			Intent in = new Intent(MainApplication.getInstance().getApplicationContext(),StartLiveActivity_.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		swipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				swipRefresh.setRefreshing(true);
				getRoomChatList();
				// Refreshing goes straight to the network for forecast and playback and skips the
				// cache read.
				getInfo();
			}
		});
		swipRefresh.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_purple,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light);
		// The cache is read once per view creation; later updates come only from refreshes and
		// events.
		initCache();
	}
	
	private void getInfo(){
		getForeCastInfo();
		getPlaybackInfo();
	}
	
	// Runs off the main thread because it reads from the cache and parses JSON. Forecast is
	// handled first, then playback, and each result is passed on as a message so the views are
	// only touched on the thread MyHandler was created on.
	private void initCache(){
		new Thread(){
			public void run() {
				Page<LiveForecastAndPlaybackEntry> mLiveForecastResponse = null;
				Page<LiveForecastAndPlaybackEntry> mPlaybackResponse = null;
				LiveManager.getInstance();
				// Jackson cannot infer the generic Page<LiveForecastAndPlaybackEntry> from
				// Page.class alone, so the parametric type is built once and reused for both
				// reads.
				JavaType javaType = LiveManager.mapper.getTypeFactory().constructParametricType(Page.class, LiveForecastAndPlaybackEntry.class);
				try {
					LiveManager.getInstance();
					// Any exception while reading or parsing the entry lands in the catches below,
					// which fall back to a network fetch.
					mLiveForecastResponse = LiveManager.mapper.readValue(
							mCache.getAsJSONObject("forecastinfo").toString(),
							javaType);
				} catch (JsonParseException e) {
					myHandler.sendEmptyMessage(GET_FORECAST_INFO_FROM_NETWORK);
				} catch (JsonMappingException e) {
					myHandler.sendEmptyMessage(GET_FORECAST_INFO_FROM_NETWORK);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(GET_FORECAST_INFO_FROM_NETWORK);
				}
				if (mLiveForecastResponse!=null) {
					List<LiveForecastAndPlaybackEntry> rgList = mLiveForecastResponse.getData();
					Message message = myHandler.obtainMessage(GET_FORECAST_INFO_FROM_CACHE);
					Bundle bundle = new Bundle();
					// A Bundle can carry the list only as Serializable; MyHandler casts it back
					// using the same key.
					bundle.putSerializable("forecastlist", (Serializable)rgList);
					message.setData(bundle);
					myHandler.sendMessage(message);
				}else{
					myHandler.sendEmptyMessage(GET_FORECAST_INFO_FROM_NETWORK);
				}
				
				try {
					LiveManager.getInstance();
					mPlaybackResponse = LiveManager.mapper.readValue(
							mCache.getAsJSONObject("playbackinfo").toString(),
							javaType);
				} catch (JsonParseException e) {
					myHandler.sendEmptyMessage(GET_PLAY_BACK_INFO_FROM_NETWORK);
					// Returning here ends the thread after the network request is queued, because
					// playback is the last step.
					return;
				} catch (JsonMappingException e) {
					myHandler.sendEmptyMessage(GET_PLAY_BACK_INFO_FROM_NETWORK);
					return;
				} catch (Exception e) {
					myHandler.sendEmptyMessage(GET_PLAY_BACK_INFO_FROM_NETWORK);
					return;
				}
				if (mPlaybackResponse!=null) {
					List<LiveForecastAndPlaybackEntry> rgList = mPlaybackResponse.getData();
					Message message = myHandler.obtainMessage(GET_PLAY_BACK_INFO_FROM_CACHE);
					Bundle bundle = new Bundle();
					// This key must match the "playbcklist" lookup in MyHandler, or the handler
					// sees null and falls back to the network.
					bundle.putSerializable("playbcklist", (Serializable)rgList);
					message.setData(bundle);
					myHandler.sendMessage(message);
				}else{
					myHandler.sendEmptyMessage(GET_PLAY_BACK_INFO_FROM_NETWORK);
				}
			};
		}.start();
	}
	
	// The callback reads the parsed page from LiveManager.mChatRoomListResponse, not from its
	// jsonObject argument. Both the success and fail paths stop the refresh spinner.
	private void getRoomChatList(){
		LiveManager.getInstance().getRecommendChatRoomList(null,
				new SeltaVelJsonRequest.SuccessListener() { 

					@Override
					public void onSuccess(JSONObject jsonObject) {
						swipRefresh.setRefreshing(false);
						Page<LiveRoomEntry> mChatRoomListResponse = LiveManager.getInstance().mChatRoomListResponse;
						List<LiveRoomEntry> rgList = mChatRoomListResponse.getData();
						Log.d("seltavel", "----------size="+rgList.size());
						// An empty list leaves the live section exactly as it was, so rooms from
						// an earlier load stay on screen.
						if (rgList.size()>0) {
							List<LiveRoomEntry> gle = new ArrayList<LiveRoomEntry>();
							gle.addAll(rgList);
							livingMoreLayout.setVisibility(View.VISIBLE);
							// The "more" link appears only when there are more rooms than the two
							// tiles can show. For example, 3 rooms give 2 tiles plus the link, and
							// 2 rooms give 2 tiles and no link.
							if (gle.size()> 2) {
								livingmoreTv.setVisibility(View.VISIBLE);
							}else{
								livingmoreTv.setVisibility(View.GONE);
							}
							showChatRoomList(gle);
						}
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int responseCode, JSONObject jsonObject) {
						swipRefresh.setRefreshing(false);
					}
		});
	}
	
	// Clears the container and rebuilds at most two tiles from the start of the list, so repeated
	// refreshes replace the tiles rather than adding to them.
	private void showChatRoomList(List<LiveRoomEntry> list){
		liveContainer.setVisibility(View.VISIBLE);
		liveContainer.removeAllViews();
		// Two tiles share the screen width minus 60dp of margins. If the display width is 1080 and
		// dip2px(60) returns 180, each tile is (1080-180)/2 = 450 wide and 450+140 = 590 tall.
		int itemWidth = (Util.getDisplayWidth(MainApplication.getInstance())-Util.dip2px(60))/2;
		// All tiles share one params object; leftMargin is set to the same value on every pass, so
		// sharing it is harmless.
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(itemWidth, itemWidth+140);
		int size = list.size();
		if (size> 2) {
			size = 2;
		}
		for (int i = 0; i < size; i++) {
			View view = View.inflate(MainApplication.getInstance().getApplicationContext(), R.layout.discovery_live_item, null);
			mainParams.leftMargin = Util.dip2px(20);
			view.setLayoutParams(mainParams);
			ImageView imageView = (ImageView) view.findViewById(R.id.live_default_img);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(list.get(i).getSnaphotUrl(), imageView, BitMapUtils.getOptions());
			// The fields are copied into finals for each tile so that each click listener opens
			// its own room.
			final String videoPath = list.get(i).getRtmpUrl();
			final String anchorName = list.get(i).getNick();
			final String anchorId = list.get(i).getUserNum();
			final String chatRoomId = list.get(i).getRoomId();
			final String playUrl = list.get(i).getHlsUrl();
			final String ownerId = list.get(i).getOwnerId();
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					// The texture-based player is chosen when hardware decoding is supported and
					// gets mediaCodec 1; otherwise the video-view player gets mediaCodec 0.
					if (SystemUtils.isSupportHWDecode()) {
						intent = new Intent(MainApplication.getInstance().getApplicationContext(),SeltavelVideoTextureActivity_.class);
						intent.putExtra("mediaCodec", 1);
					}else{
						intent = new Intent(MainApplication.getInstance().getApplicationContext(),SeltavelVideoViewActivity_.class);
						intent.putExtra("mediaCodec", 0);
					}
					intent.putExtra("liveStreaming", 1);
					intent.putExtra("videoPath", videoPath);
					intent.putExtra("anchorId", anchorId);
					intent.putExtra("chatRoomId", chatRoomId);
					intent.putExtra("anchorName", anchorName);
					intent.putExtra("playUrl", playUrl);
					intent.putExtra("ownerId", ownerId);
					intent.putExtra("type", Util.LIVE);
					startActivity(intent);
				}
			});
			TextView nameView = (TextView) view.findViewById(R.id.caster_name);
			nameView.setText(list.get(i).getNick());
			TextView sunmaryView = (TextView) view.findViewById(R.id.living_summary);
			sunmaryView.setText(list.get(i).getTitle());
			liveContainer.addView(view);
		}
	}
	
	// On success the cache entry is replaced with a lifetime argument of 86400 (24*60*60), and the
	// parsed page is read from LiveManager.mLiveForecastResponse. A null or empty list leaves the
	// forecast views unchanged.
	private void getForeCastInfo(){
		LiveManager.getInstance().getLiveForecastInfo(null,
				new SeltaVelJsonRequest.SuccessListener() {
					@Override
					public void onSuccess(JSONObject result) {
						swipRefresh.setRefreshing(false);
						// The old entry is removed before the new one is put, so the cache holds
						// only the latest response.
						if (mCache.getAsJSONObject("forecastinfo")!=null) {
							mCache.remove("forecastinfo");
						}
						mCache.put("forecastinfo", result,24*60*60);
						Page<LiveForecastAndPlaybackEntry> mLiveForecastResponse = LiveManager.getInstance().mLiveForecastResponse;
						List<LiveForecastAndPlaybackEntry> rgList = mLiveForecastResponse.getData();
						Log.d("seltavel", "----------size="+(rgList == null ? 0 : rgList.size()));
						if (rgList!=null && rgList.size()>0) {
							showForeCastInfo(rgList);
						}
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int responseCode, JSONObject result) {
						swipRefresh.setRefreshing(false);
					}

				}, 1);
	}
	
	// Shows only the first entry, so the list must be non-empty; both callers check this. The
	// "more" link appears when there is at least a second entry.
	private void showForeCastInfo(List<LiveForecastAndPlaybackEntry> list){
		if (list.size()>1) {
			moreForecastTv.setVisibility(View.VISIBLE);
		}else{
			moreForecastTv.setVisibility(View.GONE);
		}
		final LiveForecastAndPlaybackEntry forecastEntry = list.get(0);
		forecastType.setText(forecastEntry.getType());
		ImageLoader.getInstance().displayImage(forecastEntry.getImgUrl(), forecastBannerImg, BitMapUtils.getOptions());
		// The banner and the caster block open the same detail screen with the same Serializable
		// entry.
		forecastBannerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", forecastEntry);
				intent.putExtras(bundle);
				intent.setClass(MainApplication.getInstance().getApplicationContext(),LiveForecastDetailActivity_.class);
				startActivity(intent);
			}
		});
		// The start time is formatted with getFormData and the end time with StringToDate, so the
		// two halves can be formatted differently.
		liveTime.setText("时间："+DateUtils.getFormData(forecastEntry.getStartTime())+"--"+DateUtils.StringToDate(forecastEntry.getEndTime()));
		ImageLoader.getInstance().displayImage(forecastEntry.getHeadUrl(), casterHeadImg, BitMapUtils.getOptions());
		casterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("entry", forecastEntry);
				intent.putExtras(bundle);
				intent.setClass(MainApplication.getInstance().getApplicationContext(),LiveForecastDetailActivity_.class);
				startActivity(intent);
			}
		});
		casterName.setText(forecastEntry.getName());
		liveSubject.setText(forecastEntry.getIntro());
	}
	
	// Works like getForeCastInfo but uses the playback cache key and
	// LiveManager.mLivePlayBackInfoResponse, and it hands a copy of the list to showPlaybackInfo.
	private void getPlaybackInfo(){
		LiveManager.getInstance().getPlaybackInfo(null,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject result) {
						swipRefresh.setRefreshing(false);
						if (mCache.getAsJSONObject("playbackinfo")!=null) {
							mCache.remove("playbackinfo");
						}
						mCache.put("playbackinfo", result,24*60*60);
						Page<LiveForecastAndPlaybackEntry> mPlaybackResponse = LiveManager.getInstance().mLivePlayBackInfoResponse;
						List<LiveForecastAndPlaybackEntry> lfapList =  mPlaybackResponse.getData();
						if (lfapList.size()>0) {
							List<LiveForecastAndPlaybackEntry> gle = new ArrayList<LiveForecastAndPlaybackEntry>();
							gle.addAll(lfapList);
							showPlaybackInfo(gle);
						}
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int responseCode, JSONObject result) {
						swipRefresh.setRefreshing(false);
					}
				}, 1);
	}
	
	// Rebuilds up to two playback tiles with the same sizing as the live tiles, but it uses the
	// head image, name, intro and getPlayUrl1 of each entry.
	private void showPlaybackInfo(List<LiveForecastAndPlaybackEntry> list){
		playbackMoreLayout.setVisibility(View.VISIBLE);
		if (list.size()> 2) {
			playbackmoreTv.setVisibility(View.VISIBLE);
		}else{
			playbackmoreTv.setVisibility(View.GONE);
		}
		// The container is shown and cleared before the loop, so an earlier render is replaced
		// rather than appended to.
		playbackContainer.setVisibility(View.VISIBLE);
		playbackContainer.removeAllViews();
		int itemWidth = (Util.getDisplayWidth(MainApplication.getInstance())-Util.dip2px(60))/2;
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(itemWidth, itemWidth+140);
		int size = list.size();
		if (size> 2) {
			size = 2;
		}
		for (int i = 0; i < size; i++) {
			View view = View.inflate(MainApplication.getInstance().getApplicationContext(), R.layout.discovery_live_item, null);
			mainParams.leftMargin = Util.dip2px(20);
			view.setLayoutParams(mainParams);
			ImageView imageView = (ImageView) view.findViewById(R.id.live_default_img);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(list.get(i).getHeadUrl(), imageView, BitMapUtils.getOptions());
			final String videoPath = list.get(i).getPlayUrl1();
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					if (SystemUtils.isSupportHWDecode()) {
						intent = new Intent(MainApplication.getInstance().getApplicationContext(),SeltavelVideoTextureActivity_.class);
						intent.putExtra("mediaCodec", 1);
					}else{
						intent = new Intent(MainApplication.getInstance().getApplicationContext(),SeltavelVideoViewActivity_.class);
						intent.putExtra("mediaCodec", 0);
					}
					// The tile still sends liveStreaming 1; only the "type" extra tells the player
					// this is playback.
					intent.putExtra("liveStreaming", 1);
					intent.putExtra("videoPath", videoPath);
					intent.putExtra("type", Util.PLAY_BACK);
					startActivity(intent);
				}
			});
			TextView nameView = (TextView) view.findViewById(R.id.caster_name);
			nameView.setText(list.get(i).getName());
			TextView summaryView = (TextView) view.findViewById(R.id.living_summary);
			summaryView.setText(list.get(i).getIntro());
			playbackContainer.addView(view);
		}
	}
	
	// On success the flag is saved to preferences and drives starLive. If the "isCaster" key is
	// missing or not boolean, the JSONException is printed and the button keeps its current
	// visibility. Failure is ignored.
	private void getIsCaster(){
		LiveManager.getInstance().getIsCaster(null,new SeltaVelJsonRequest.SuccessListener() {
					
					@Override
					public void onSuccess(JSONObject result) {
						try {
							isCaster = result.getBoolean("isCaster");
							PreferencesUtils.saveBoolean(isCaster, "isCaster");
							if (isCaster) {
								starLive.setVisibility(View.VISIBLE);
							}else{
								starLive.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},new SeltaVelJsonRequest.FailListener() {
					
					@Override
					public void onFail(int reason, JSONObject result) {
					}
				});
	}
	
	// Unregistering before super.onDestroy stops EventBus from calling into a destroyed fragment.
	@Override
    public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};
	
	// greenrobot EventBus calls methods named onEventMainThread on the main thread, so the view
	// updates triggered here are safe to make. It re-runs the same requests as swipe-to-refresh.
	public void onEventMainThread(EventRefreshLive event) {
		getRoomChatList();
		getInfo();
	}
	
	
	// Static, and holding the fragment only through a WeakReference, so pending messages from the
	// cache thread do not keep the fragment alive. If the fragment has been collected, the message
	// is dropped.
	static class MyHandler extends Handler{
		private WeakReference<LiveFragment> reference;
		public MyHandler(LiveFragment live) {
			reference = new WeakReference<LiveFragment>(live);
		}
		@Override
		public void handleMessage(Message msg) {
			LiveFragment fragment = reference.get();
			if (fragment!=null) {
				switch (msg.what) {
				case GET_FORECAST_INFO_FROM_CACHE:
					// The list comes back through the same key it was stored under. A null or
					// empty list falls back to the network instead of clearing the forecast views.
					List<LiveForecastAndPlaybackEntry> forecastlist = (List<LiveForecastAndPlaybackEntry>)msg.getData().getSerializable("forecastlist");
					if (forecastlist!=null && forecastlist.size()>0) {
						fragment.showForeCastInfo(forecastlist);
					}else{
						fragment.getForeCastInfo();
					}
					break;
				case GET_FORECAST_INFO_FROM_NETWORK:
					fragment.getForeCastInfo();
					break;
				case GET_PLAY_BACK_INFO_FROM_CACHE:
					// As for forecast, an empty cached playback list leads to a network fetch
					// rather than an empty section.
					List<LiveForecastAndPlaybackEntry> playbcklist = (List<LiveForecastAndPlaybackEntry>)msg.getData().getSerializable("playbcklist");
					if (playbcklist!=null && playbcklist.size()>0) {
						fragment.showPlaybackInfo(playbcklist);
					}else{
						fragment.getPlaybackInfo();
					}
					break;
				case GET_PLAY_BACK_INFO_FROM_NETWORK:
					fragment.getPlaybackInfo();
					break;
				}
			}
		}
	}
}
