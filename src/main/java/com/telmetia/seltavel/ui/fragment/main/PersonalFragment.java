/*
 * Shows a user's profile screen: header, run totals and links to related screens. After the views
 * are bound, init sets up a handler and the event bus, then initCache either reads five cached
 * JSON entries on a background thread or asks the server directly. The worker thread posts message
 * 1 with the parsed data, or message 2 when an entry is missing. MyHandler checks the data on the
 * main thread, renders it through initData, and fetches again once the saved timestamp is stale.
 * getUserInfo fills userResponses and userUUID from the server, renders them, and for the
 * signed-in user rewrites the cached user info and the timestamp.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatUserInfo;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.feed.FeedEntry;
import com.telmetia.seltavel.bean.querybean.user.MileageData;
import com.telmetia.seltavel.bean.querybean.user.UserInfoEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.DynamicActivity_;
import com.telmetia.seltavel.ui.activity.PersonalBestActivity_;
import com.telmetia.seltavel.ui.activity.SettingsActivity_;
import com.telmetia.seltavel.ui.activity.activity.ActivityListActivity_;
import com.telmetia.seltavel.ui.activity.chat.ChatActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.marathon.MyMarathonListActivity_;
import com.telmetia.seltavel.ui.activity.register.RegisterActivity_;
import com.telmetia.seltavel.ui.activity.run.RunRecordsActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupJoinGridActivity_;
import com.telmetia.seltavel.ui.activity.selectmultiphotos.ImageShowerActivity_;
import com.telmetia.seltavel.ui.activity.settings.FeedbackActivity_;
import com.telmetia.seltavel.ui.activity.sign.SignTaskListActivity_;
import com.telmetia.seltavel.ui.event.EventRefreshPersonal;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.StringUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.WechatUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
@EFragment(R.layout.personal_fragment)
public class PersonalFragment extends ActionBarFragment {

	@ViewById(R.id.head)
	ImageView mHead;
	@ViewById(R.id.name)
	TextView mName;
	@ViewById(R.id.personal_numbers)
	TextView mNumbers;
	@ViewById(R.id.personal_distance)
	TextView mDistance;
	@ViewById(R.id.personal_total_runtime)
	TextView mRuntime;
	@ViewById(R.id.sex)
	ImageView mSex;
	@ViewById
	TextView id;
	@ViewById
	TextView groupNumb;
	@ViewById(R.id.taskTime)
	TextView taskTime;
	@ViewById(R.id.personal_chat)
	TextView personalChatBtn;
	@ViewById(R.id.edit_user)
	ImageView editUser;
	private SeltavelCache mCache;
	private MyHandler myHandler;
	/**
	 * Staleness limit in milliseconds, 300000 being five minutes; handler case 1 compares it with
	 * the time since CACHE_TAG_TIME_PERONAL was saved.
	 */
	private long spaceTime = 300000;
	/**
	 * Holds the fragment through a WeakReference, so queued messages don't keep a destroyed
	 * fragment alive. It is built in init, so its messages are handled on the thread that ran
	 * init.
	 */
	static class MyHandler extends Handler {
		
		private WeakReference<PersonalFragment> reference;
		public MyHandler(PersonalFragment fragment) {
			reference = new WeakReference<PersonalFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			PersonalFragment fragment = reference.get();
			// The fragment was collected while a message was queued, so the message is dropped.
			if (fragment == null) {
				return;
			}
			// Code 1 carries the cached data bundle from initCache's worker thread; code 2 means
			// an entry was missing from the cache and the profile must come from the server.
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				if (bundle == null) {
					fragment.getUserInfo(fragment
							.getChildFragmentManager());
					return;
				}
				Serializable objLi = bundle.getSerializable("list");
				Serializable objIn = bundle
						.getSerializable("userInfo");
				Serializable objWe = bundle
						.getSerializable("weekData");
				Serializable objMo = bundle
						.getSerializable("monthData");
				Serializable objYe = bundle
						.getSerializable("yearData");
				// initCache puts all five keys even when parsing failed, so a list left null by an
				// IOException shows up here and leads to a server fetch.
				if (objLi == null || objIn == null || objWe == null
						|| objMo == null || objYe == null) {
					fragment.getUserInfo(fragment.getChildFragmentManager());
					return;
				}
				List<FeedEntry> list = (ArrayList<FeedEntry>) bundle
						.get("list");
				UserInfoEntry userInfo = (UserInfoEntry) bundle
						.get("userInfo");
				List<MileageData> weekData = (ArrayList<MileageData>) bundle
						.get("weekData");
				List<MileageData> monthData = (ArrayList<MileageData>) bundle
						.get("monthData");
				List<MileageData> yearData = (ArrayList<MileageData>) bundle
						.get("yearData");
				// Empty lists count as invalid too: a cached profile with zero feed entries is
				// never rendered from cache and always triggers a fetch.
				if (list == null || list.size() == 0 || userInfo == null
						|| weekData == null || weekData.size() == 0
						|| monthData == null || monthData.size() == 0
						|| yearData == null || yearData.size() == 0) {
					fragment.getUserInfo(fragment
							.getChildFragmentManager());
					return;
				}

				fragment.userResponses = userInfo;
				fragment.userUUID = fragment.userResponses.getId();
				fragment.initData();
				// refresh from the server once the cached data is older than spaceTime
				long time = PreferencesUtils
						.getLong(fragment.CACHE_TAG_TIME_PERONAL);
				// For example, a timestamp saved 360000 ms ago exceeds 300000, so fresh data is
				// requested after the cached copy is shown; at 240000 ms the cached copy stands.
				long lastTime = System.currentTimeMillis() - time;
				if (lastTime > fragment.spaceTime) {
					fragment.getUserInfo(fragment.getChildFragmentManager());
				}

				break;
			case 2:
				fragment.getUserInfo(fragment.getChildFragmentManager());
				break;

			default:
				break;
			}
		}
	}

	private final int TOTAL_REQUEST_NUM = 5;
	/**
	 * Cache keys are built as tag + "_" + userUUID, so each user's entries are stored separately.
	 */
	private String CACHE_TAG_USERINFO = "CACHE_TAG_USERINFO";
	private String CACHE_TAG_FEED = "CACHE_TAG_FEED";
	private String CACHE_TAG_CHART_WEEK = "CACHE_TAG_CHART_WEEK";
	private String CACHE_TAG_CHART_MONTH = "CACHE_TAG_CHART_MONTH";
	private String CACHE_TAG_CHART_YEAR = "CACHE_TAG_CHART_YEAR";
	/**
	 * Unlike the cache keys, this preference key has no user suffix; it is rewritten after each
	 * successful fetch of the signed-in user's profile.
	 */
	private String CACHE_TAG_TIME_PERONAL = "CACHE_TAG_TIME_PERONAL";

	@ViewById(R.id.myactivity)
	RelativeLayout mActivity;
	@ViewById(R.id.record_layout)
	RelativeLayout mRecord;
	@ViewById(R.id.runningrecord_numb)
	TextView mRecordNumb;
	@ViewById(R.id.personal_item_textview)
	TextView mPersonalFeeds;
	@ViewById(R.id.task_layout)
	RelativeLayout mTask;
	@ViewById(R.id.calendarLayout)
	RelativeLayout calendarLayout;
	@ViewById(R.id.swfb)
	RelativeLayout swfb;
	@ViewById(R.id.weixinRank)
	View weixinRank;

	/**
	 * The argument defaults are read from the signed-in user when the fragment is constructed, so
	 * opening it without arguments shows one's own profile. isFriends hides the settings menu and,
	 * with the name check in initView, the private rows.
	 */
	@FragmentArg
	boolean isFriends = false;
	/**
	 * Stays null until handler case 1 or a successful getUserInfo assigns it; the personal_chat
	 * click dereferences it.
	 */
	UserInfoEntry userResponses;
	@FragmentArg
	String userName = UserManager.getInstance().getUser().getName();
	@FragmentArg
	String userUUID = UserManager.getInstance().getUser().getUserUUID();
	@FragmentArg
	String userUrl = UserManager.getInstance().getUser()
			.getImageUrl();
	/**
	 * Decides in initData whether the chat button shows for another user's profile.
	 */
	@FragmentArg
	boolean sameGroup = false;

	/**
	 * Only the settings item is consumed; anything else returns false so other handlers can take
	 * it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.settings:
			Intent siteSetting = new Intent(getActivity(),
					SettingsActivity_.class);
			startActivity(siteSetting);
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The settings menu is offered only when the profile is not opened as a friend's.
		if (!isFriends) {
			inflater.inflate(R.menu.personal_fragment, menu);
		}
	}

	@AfterViews
	protected void init() {
		// The host activity is cast to BaseActionBarActivity, so this fragment requires one.
		if ((BaseActionBarActivity) getActivity() != null) {
			((BaseActionBarActivity) getActivity()).setTabVisable(false);
			((BaseActionBarActivity) getActivity())
					.setRightIconVisable(false);
			((BaseActionBarActivity) getActivity())
					.setActionBarTitle(R.string.personal_website);
		}
		// The order matters: myHandler and mCache must be assigned before initCache, because its
		// worker thread reads mCache and posts to myHandler.
		initView();
		myHandler = new MyHandler(this);
		mCache = SeltavelCache.get(MainApplication.getInstance());
		// Guards against a second registration when the views are bound again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initCache();
	}

	private void initCache() {
		// A non-null empty UUID returns without loading anything; a null UUID falls to the else
		// branch and fetches from the server.
		if(userUUID!=null&&TextUtils.isEmpty(userUUID)){
			return;
		}
		// Only the signed-in user's own profile is read from the cache; every other profile is
		// fetched each time.
		if (userUUID!=null&&UserManager.getInstance().getUser() != null
				&& UserManager.getInstance().getUser().getUserUUID()!=null&&userUUID
						.equals(UserManager.getInstance().getUser()
								.getUserUUID())) {
			// own profile: load cached data off the main thread
			new Thread() {
				public void run() {
					JSONObject userInfoJson = mCache
							.getAsJSONObject(CACHE_TAG_USERINFO + "_" + userUUID);
					JSONObject feedJson = mCache.getAsJSONObject(CACHE_TAG_FEED
							+ "_" + userUUID);
					JSONObject weekJson = mCache
							.getAsJSONObject(CACHE_TAG_CHART_WEEK + "_" + userUUID);
					JSONObject monthJson = mCache
							.getAsJSONObject(CACHE_TAG_CHART_MONTH + "_" + userUUID);
					JSONObject yearJson = mCache
							.getAsJSONObject(CACHE_TAG_CHART_YEAR + "_" + userUUID);
					// Any missing entry sends message 2 so the handler fetches from the server.
					if (userInfoJson == null || feedJson == null || weekJson == null
							|| monthJson == null || yearJson == null) {
						myHandler.sendEmptyMessage(2);
						return;
					}

					// User info is parsed with Gson, while the feed and mileage pages use the
					// Jackson mapper with a Page<T> parametric type.
					Gson personGson = new Gson();
					UserInfoEntry userInfoBean = personGson.fromJson(
							userInfoJson.toString(), UserInfoEntry.class);

					JavaType javaType = UserQManager.mapper
							.getTypeFactory().constructParametricType(Page.class,
									FeedEntry.class);
					List<FeedEntry> content = null;
					// On a parse failure content stays null, which the handler treats as missing
					// data.
					try {
						content = ((Page<FeedEntry>) UserQManager.mapper
								.readValue(feedJson.toString(), javaType)).getContent();
					} catch (IOException e2) {
						e2.printStackTrace();
					}

					javaType = UserQManager.mapper.getTypeFactory()
							.constructParametricType(Page.class, MileageData.class);
					List<MileageData> week = null;
					List<MileageData> month = null;
					List<MileageData> year = null;
					// The three reads share one try block, so a failure on week leaves month and
					// year null as well.
					try {
						week = ((Page<MileageData>) UserQManager.mapper
								.readValue(weekJson.toString(),
										javaType)).getContent();
						month = ((Page<MileageData>) UserQManager.mapper
								.readValue(monthJson.toString(),
										javaType)).getContent();
						year = ((Page<MileageData>) UserQManager.mapper
								.readValue(yearJson.toString(),
										javaType)).getContent();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The casts need getContent to return ArrayList instances, since the bundle
					// stores them as Serializable.
					Bundle data = new Bundle();
					data.putSerializable("list",
							(ArrayList<FeedEntry>) content);
					data.putSerializable("userInfo", userInfoBean);
					data.putSerializable("weekData",
							(ArrayList<MileageData>) week);
					data.putSerializable("monthData",
							(ArrayList<MileageData>) month);
					data.putSerializable("yearData",
							(ArrayList<MileageData>) year);
					// The message is delivered on the handler's thread, so all view updates happen
					// there and not on this worker thread.
					Message msg = myHandler.obtainMessage(1);
					msg.setData(data);
					myHandler.sendMessage(msg);
				}
			}.start();

		} else {
			getUserInfo(getChildFragmentManager());
		}
	}

	private void getUserInfo(final FragmentManager mFragmentManager) {
		// isSave() is passed as the request's last argument; it is true for the signed-in user or
		// a null UUID.
		UserQManager.getInstance().getUserInfo(mFragmentManager, userUUID,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject jobject) {
						// The parsed response is read from UserQManager's shared field, not from
						// jobject.
						userResponses = UserQManager.getInstance().mUserInfoResponse;
						// userUUID is replaced with the id the server returned, so later clicks
						// and cache keys use that id.
						userUUID = userResponses.getId();
						initData();
						// cache the user info of the logged-in user
						if (userUUID
								.equals(UserManager
										.getInstance()
										.getUser()
										.getUserUUID())) {
							if (mCache.getAsJSONObject(CACHE_TAG_USERINFO
									+ "_" + userUUID) != null) {
								mCache.remove(CACHE_TAG_USERINFO + "_"
										+ userUUID);
							}
							mCache.put(CACHE_TAG_USERINFO + "_" + userUUID,
									jobject);
							PreferencesUtils.saveLong(
									System.currentTimeMillis(),
									CACHE_TAG_TIME_PERONAL);
						}
					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int reason, JSONObject jobject) {
						// On failure only a toast appears; whatever was already rendered stays on
						// screen.
						ToastUtils
								.showToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", 0);
					}
				}, isSave());
	}

	private boolean isSave() {
		if ((userUUID == null)
				|| userUUID.equals(UserManager.getInstance().getUser()
						.getUserUUID())) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	void initView() {
		// The task row's title is the taskTime string formatted with the current month.
		taskTime.setText(String.format(getString(R.string.taskTime),Util.getSysMonth()));
		// && binds tighter than ||, so the full view shows when the names match or when isFriends
		// is false; for example, isFriends false shows every row whatever the name.
		if (UserManager.getInstance().getUser()!=null&&UserManager.getInstance().getUser().getName()!=null&&userName != null
				&& userName.equals(UserManager.getInstance()
						.getUser().getName()) || !isFriends) {
			mActivity.setVisibility(View.VISIBLE);
			mRecord.setVisibility(View.VISIBLE);
			mTask.setVisibility(View.VISIBLE);
			weixinRank.setVisibility(View.VISIBLE);
			swfb.setVisibility(View.VISIBLE);
			
			// The badge counts all locally stored tracks: 150 tracks show "99+", 12 show "12", and
			// with none the badge keeps its layout visibility.
			List<Track> mList = TrackDb.getInstance().queryAllDescByBeginTimeFromDb();
			if (mList != null && mList.size() > 0) {
				if (mList.size() > 99) {
					mRecordNumb.setText("99+");
				} else {
					mRecordNumb.setText(mList.size() + "");
				}
				mRecordNumb.setVisibility(View.VISIBLE);
			}
			calendarLayout.setVisibility(View.VISIBLE);
		} else {
			// For a friend's profile only the records row stays visible, and its count badge is
			// hidden.
			mActivity.setVisibility(View.GONE);
			mRecord.setVisibility(View.VISIBLE);
			mTask.setVisibility(View.GONE);
			weixinRank.setVisibility(View.GONE);
			swfb.setVisibility(View.GONE);
			mRecordNumb.setVisibility(View.GONE);
		}
		// The avatar comes from the userUrl argument and is drawn with circular display options;
		// an empty URL leaves the layout's image.
		String url = userUrl;
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, mHead,
					BitMapUtils.getOptionsCircle());
		}
		
	}

	/**
	 * Renders userResponses into the views, so it may run only after that field is set.
	 */
	void initData() {
		// When userName differs from the signed-in user's name, the action bar shows the profile's
		// name instead of the default title.
		if (userName == null||TextUtils.isEmpty(userName)||!userName.equals(UserManager.getInstance().getUser().getName())) {
			if ((BaseActionBarActivity) getActivity() != null) {
				((BaseActionBarActivity) getActivity())
						.setActionBarTitle(userResponses.getName());
			}
		}
		mNumbers.setText(StringUtils
				.getSpannabelTextSize(userResponses.getTotalRunCount() + "",
						MainApplication.getInstance().getString(
								R.string.second_rate), 10));
		// The distance is rounded half-up to two decimals, e.g. 3.14159 becomes 3.14; a null
		// distance shows 0.0.
		float distance = 0;
		if (userResponses.getRunMiles() != null) {
			distance = new BigDecimal(
					userResponses.getRunMiles().doubleValue()).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
		}
		mDistance
				.setText(StringUtils.getSpannabelTextSize(String
						.valueOf(distance), MainApplication.getInstance()
						.getString(R.string.kilometer), 10));
		// When total time is null, "0.00" hours is shown.
		String prop = "0.00";
		if (userResponses.getTotalTime() != null) {
			prop = String.valueOf(userResponses.getTotalTime());
		}
		mRuntime.setText(StringUtils.getSpannabelTextSize(prop,
				MainApplication.getInstance().getString(R.string.hours), 10));
		if (userResponses.getTotalCalories() != null) {
			int calories = (int) userResponses.getTotalCalories()
					.doubleValue();
		}
		// For one's own profile, the weight and height from the server are copied into the
		// signed-in user object.
		if (userResponses.getId() != null && userResponses.getId().equals(
				UserManager.getInstance().getUser().getUserUUID())) {
			UserManager.getInstance().getUser()
					.setWeight(userResponses.getWeight());
			UserManager.getInstance().getUser()
					.setHeight(userResponses.getHeight());
		}
		mName.setText(userResponses.getName());
		// Gender is matched on its string form; any value other than MALE or FEMALE leaves the sex
		// icon unchanged.
		if (userResponses.getGender().toString().equals("MALE")) {
			mSex.setImageResource(R.drawable.icon_malesign_user);
		} else if (userResponses.getGender().toString().equals("FEMALE")) {
			mSex.setImageResource(R.drawable.icon_female_user);
		}
		id.setText("ID: " + userResponses.getUserNumber());
		groupNumb.setText("" + userResponses.getJoinedGroupCount());
		// The chat button appears only on another user's profile when sameGroup was passed as
		// true.
		if (!userResponses.getId().equals(
				UserManager.getInstance().getUser().getUserUUID())) {
			if (sameGroup) {
				personalChatBtn.setVisibility(View.VISIBLE);
			} else {
				personalChatBtn.setVisibility(View.GONE);
			}
		} else {
			personalChatBtn.setVisibility(View.GONE);
		}
		// The edit icon appears only on one's own profile; nothing here hides it again.
		if (userResponses.getId().equals(
				UserManager.getInstance().getUser().getUserUUID())
				&& personalChatBtn.getVisibility() == View.GONE) {
			editUser.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One AndroidAnnotations click handler serves all the listed views, branching on the view id.
	 */
	@Click({ R.id.mystate, R.id.myactivity, R.id.mygroup, R.id.record_layout,
			R.id.bestest_record, R.id.personal_chat,R.id.head, R.id.task_layout,R.id.edit_user,R.id.calendarLayout,R.id.swfb,R.id.weixinRank})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head:
				Intent showIntent = new Intent(getActivity(),ImageShowerActivity_.class);
				// The full-size viewer gets the same userUrl used for the header image.
				showIntent.putExtra("imageShow",userUrl);
				startActivity(showIntent);
			break;
		case R.id.mystate:
			Intent stInt = new Intent(getActivity(), DynamicActivity_.class);
			stInt.putExtra("userUUID", userUUID);
			startActivity(stInt);
			break;
		case R.id.task_layout:
			// The task row does nothing until the profile has loaded, because it needs the server
			// id.
			if (userResponses != null) {
				MobclickAgent.onEvent(MainApplication.getInstance(), "4");
				Intent intent  = new Intent(getActivity(),SignTaskListActivity_.class);
				intent.putExtra("userID", userResponses.getId());
				startActivity(intent);
			}
			break;
		case R.id.calendarLayout:
			MobclickAgent.onEvent(MainApplication.getInstance(), "20");
			startActivity(new Intent(getActivity(), MyMarathonListActivity_.class));
			break;
		case R.id.myactivity:
			// The "mine" mode is set both on the shared ActivityQManager and as an intent extra.
			ActivityQManager.getInstance().setMine(true);
			Intent intent2 = new Intent(getActivity(),ActivityListActivity_.class);
			intent2.putExtra("isMine", true);
			startActivity(intent2);
			break;
		case R.id.mygroup:
			Intent intent = new Intent(getActivity(),
					RunGroupJoinGridActivity_.class);
			intent.putExtra("userUUID", userUUID);
			intent.putExtra("userName", userName);
			intent.putExtra("isFriends", isFriends);
			startActivity(intent);
			break;
		case R.id.record_layout:
			Intent intent1 = new Intent(getActivity(),
					RunRecordsActivity_.class);
			intent1.putExtra("userName", userName);
			intent1.putExtra("userUUID", userUUID);
			intent1.putExtra("userUrl", userUrl);
			startActivity(intent1);
			break;
		case R.id.bestest_record:
			Intent intentR = new Intent(getActivity(),
					PersonalBestActivity_.class);
			intentR.putExtra("userName", userName);
			intentR.putExtra("userUUID", userUUID);
			intentR.putExtra("userUrl", userUrl);
			startActivity(intentR);
			break;
		case R.id.swfb:
			startActivity(new Intent(getActivity(),
					FeedbackActivity_.class));
			break;
		case R.id.edit_user:
			// The edit screen reuses RegisterActivity_ in modify mode, prefilled from the
			// signed-in user rather than from the shown profile.
			Intent intentU = new Intent(getActivity(), RegisterActivity_.class);
			intentU.putExtra("isThirdParty", true);
			intentU.putExtra("name", UserManager.getInstance()
					.getUser().getName());
			intentU.putExtra("headUrl", UserManager.getInstance()
					.getUser().getImageUrl());
			intentU.putExtra("gender", UserManager.getInstance()
					.getUser().getGender());
			intentU.putExtra("isModified", true);
			startActivity(intentU);
			break;
		case R.id.personal_chat:
			// The user number serves as the chat id; a null or empty number makes the tap do
			// nothing.
			String easemobId = userResponses.getUserNumber();
			if (easemobId != null && !"".equals(easemobId)) {
				ChatUserInfo userInfo = new ChatUserInfo();
				userInfo.setId(easemobId);
				userInfo.setAvatar(userResponses.getIcon());
				userInfo.setNickname(userResponses.getName());
				// The contact is saved through HXSDKHelper before the chat opens, with the avatar
				// and nickname from this profile.
				HXSDKHelper.getInstance().saveContact(userInfo);
				Intent chatIntent = new Intent(getActivity(),
						ChatActivity_.class);
				chatIntent.putExtra("CHAT_TYPE", 1);
				chatIntent.putExtra("USER_ID", userInfo.getId());
				chatIntent
						.putExtra("USER_NAME", userInfo.getNickname());
				startActivity(chatIntent);
			}

			break;
		case R.id.weixinRank:
			WechatUtils.JumpToWechatRank();
			break;
		default:
			break;
		}
	}


	/**
	 * EventBus delivers events to this method on the main thread; it always shows the signed-in
	 * user's name and avatar, whatever profile is on screen.
	 */
	public void onEventMainThread(EventRefreshPersonal exit) {
		mName.setText(UserManager.getInstance().getUser().getName());
		String url = UserManager.getInstance().getUser().getImageUrl();
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, mHead,
					BitMapUtils.getOptionsCircle());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in init, so no events reach the fragment after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}
}
