/*
 * Shows the run-group home screen: the user's groups, current group PK matches, a monthly sign-in
 * count and a feedback bar, with menu actions to create, search and open group chat. Data comes
 * through request managers whose success callbacks read parsed results from fields on the same
 * manager singletons, not from the JSON passed in. The group list is also cached, and loadData
 * chooses between server and cache. The isRefresh flag, the refreshMainMyGroup preference and
 * isRefreshPK let EventBus events and other screens ask for a reload, which onResume then
 * performs.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.gson.JsonParseException;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.Count;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.events.EventPKAcceptOrRefuse;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.PKQManager;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.pk.PKListActivity_;
import com.telmetia.seltavel.ui.activity.pk.PKListDetailActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.CreateRunGroupActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.MyGroupChatActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupGridActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupSearchActivity_;
import com.telmetia.seltavel.ui.activity.settings.FeedbackActivity_;
import com.telmetia.seltavel.ui.activity.sign.ClockRankActivity_;
import com.telmetia.seltavel.ui.adapter.groupPK.PKListAdapter;
import com.telmetia.seltavel.ui.adapter.rungroup.RunGroupListAdapter;
import com.telmetia.seltavel.ui.event.ChatMsgUnreadStateChangeEvent;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.ui.event.EventJoinGroup;
import com.telmetia.seltavel.ui.event.EventPKStand;
import com.telmetia.seltavel.ui.event.EventRefreshPKCurrent;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 跑团首页
 */

@EFragment(R.layout.run_group_fragment)
public class RunGroupFragment extends ActionBarFragment {
	@ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;
	@ViewById(R.id.people_numb)
	TextView mPeopleNumb;

	@ViewById(R.id.date_daka)
	TextView dakaDate;

	@ViewById(R.id.punch_card)
	TextView mPunchCard;

	@ViewById(R.id.clock_layout)
	RelativeLayout clock_layout;

	@ViewById(R.id.group_pk)
	TextView mGroupPK;

	@ViewById(R.id.pklist)
	ListView pkGroup;

	@ViewById(R.id.groupList)
	ListView groupList;
	@ViewById(R.id.relat_pk)
	RelativeLayout relatPK;
	/** 意见反馈 */
	@ViewById(R.id.feedback)
	RelativeLayout relatFB;
	/** 意见反馈 */
	@ViewById(R.id.feedback)
	RelativeLayout mFeedBack;
	@ViewById(R.id.nopk)
	LinearLayout nopk;
	/** 统计签到 参加数量 */
	private int joinCount;

	/** 跑团列表adapter */
	RunGroupListAdapter groupListAdapter;
	/** 跑团PK adapter */
	PKListAdapter pkAdapter;

	/**
	 * Unread chat messages and pending group notifications; if either is nonzero,
	 * onPrepareOptionsMenu switches the notification icon.
	 */
	int unReadChatMsgCount = 0;
	int mNotificationNum = 0;
	/**
	 * Latest PK count from getPKcount; it keeps its previous value when the manager has no result.
	 */
	int mPKCoun = 0;
	/** 跑团列表 */
	List<GroupListEntry> rgList;
	/** PK列表 */
	List<PKListEntry> pkList;

	private SeltavelCache mCache;
	/**
	 * Key under which onLoad stores the raw page-0 group response, and under which loadData and
	 * readGroup look it up.
	 */
	private static final String CACHE_NAME = "group";
	/** 页码 */
	int mPage = 0;
	/** 请求跑团列表 Type 定义 */
	JavaType javaType;

	/**
	 * Set by join and delete group events; when true, onResume and loadData fetch from the server
	 * instead of the cache, and loadData clears it again.
	 */
	private boolean isRefresh = false;
	/** pk列表刷新 */
	private boolean isRefreshPK = false;

	/**
	 * Runs again whenever invalidatePanelMenu(0) is called, so updating either count and then
	 * invalidating is how the icon gets refreshed.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem notification = menu.findItem(R.id.notification);
		if (mNotificationNum == 0 && unReadChatMsgCount == 0) {
			notification.setIcon(R.drawable.icon_notification);
		} else {
			notification.setIcon(R.drawable.icon_notifications);
		}
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 获取跑团消息
	 */
	private void getNotification() {
		RunGroupQManager.getInstance().getNotificationNum(
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {

						// The count is read from the manager's mUnreadCountResponse. The activity
						// check skips the menu refresh if the fragment was detached in the
						// meantime.
						mNotificationNum = RunGroupQManager.getInstance()
								.mUnreadCountResponse.getCount();
						if (getActivity() != null) {
							getActivity().getWindow().invalidatePanelMenu(0);
						}

					}
				}, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A reload happens only when an event or the refreshMainMyGroup preference asked for one;
		// loadData checks the same condition and clears both flags. Notification and PK counts are
		// fetched on every resume, but the PK list only after a reload or an EventRefreshPKCurrent.
		if (isRefresh
				|| PreferencesUtils.getBool("refreshMainMyGroup",
						false)) {
			loadData();
		}
		getNotification();
		getPKcount();
		if (isRefreshPK) {
			getPK();
			isRefreshPK = false;
		}

	}

	@AfterViews
	public void init() {
		((BaseActionBarActivity) getActivity()).setTabVisable(false);
		((BaseActionBarActivity) getActivity()).setRightIconVisable(false);
		((BaseActionBarActivity) getActivity())
				.setActionBarTitle(R.string.rungroup);

		getActivity().getActionBar().show();

		// Guarded so that a repeated init does not register the same subscriber twice, which
		// EventBus rejects; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);

		}
		mCache = SeltavelCache.get(getActivity());

		// Type Page<GroupListEntry>, which readGroup uses to deserialize the cached response with
		// the manager's ObjectMapper.
		javaType = RunGroupQManager.getInstance().mapper.getTypeFactory()
				.constructParametricType(Page.class, GroupListEntry.class);

		/** 下拉刷新请求处理 */
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swip.setRefreshing(true);
				// Resetting to page 0 makes onLoad clear the list and replace the cache. Passing
				// true to getJoinSignCount skips SignManager's stored count.
				mPage = 0;
				onLoad();
				getPK();
				getJoinSignCount(true);

			}
		});
		// 设置下拉刷新圆圈的颜色
		swip.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_purple, android.R.color.holo_blue_light,
				android.R.color.holo_green_light);

		// Hides the feedback bar while the closeFeedback preference reads false, which is the
		// value the close button saves.
		if (!PreferencesUtils.getBool("closeFeedback")) {
			relatFB.setVisibility(View.GONE);
		}
		groupListAdapter = new RunGroupListAdapter(MainApplication.getInstance());
        groupList.setAdapter(groupListAdapter);
        groupList.setFocusable(false);//让listview失去焦点
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
				// Positions map straight into rgList because the adapter only ever holds a leading
				// slice of it, added in the same order.
				intent.putExtra("groupID", rgList.get(position).getId());
				startActivity(intent);
			}
		});
        loadData();
         
        
        // 获取当前用户的未读聊天消息数
		unReadChatMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
		if (unReadChatMsgCount > 0 && getActivity() != null) {
			getActivity().getWindow().invalidatePanelMenu(0);
		}
		pkAdapter = new PKListAdapter(MainApplication.getInstance(),
				PKListAdapter.UNDETAILS, PKListAdapter.CURRENT);
		pkGroup.setAdapter(pkAdapter);
		pkGroup.setFocusable(false);// 让listview失去焦点
		pkGroup.setFocusableInTouchMode(false);
		pkGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(),
						PKListDetailActivity_.class);
				Bundle mBundle = new Bundle();
				// The id comes from the adapter item rather than from pkList, so it always matches
				// the row that was tapped.
				mBundle.putSerializable("pkID",
						((PKListEntry) parent.getAdapter().getItem(position))
								.getId());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
        
        
        
        
		// 设置当前日期
		dakaDate.setText(String.valueOf(Util.getSysDay()));
		// Formats the current month into the task text and enlarges and colours part of it with
		// setSoannableText.
		mPunchCard.setText(setSoannableText(String.format(
				getString(R.string.sign_task_month), Util.getSysMonth())));
		getJoinSignCount(false);
	}

	private void getJoinSignCount(boolean isRefresh) {
		// Without a forced refresh, the count SignManager already holds is reused. Otherwise, or
		// when none is held yet, it is requested and read from the same field on success. A
		// failure leaves the label unchanged.
		if (!isRefresh && SignManager.getInstance().oneMonthJoinCount != null) {
			Count oneMonthJoinCount = SignManager.getInstance().oneMonthJoinCount;
			showClock(oneMonthJoinCount);
		} else {
			SignManager.getInstance().getOneMonthJoinCount(null,
					new SeltaVelJsonRequest.SuccessListener() {
						@Override
						public void onSuccess(JSONObject response) {
							Count oneMonthJoinCount = SignManager.getInstance().oneMonthJoinCount;
							showClock(oneMonthJoinCount);
						}
					}, new SeltaVelJsonRequest.FailListener() {

						@Override
						public void onFail(int responseCode, JSONObject rst) {

						}
					});
		}
	}

	void showClock(Count oneMonthJoinCount) {

		// joinCount, which is passed to the clock rank screen on click, is only updated for a
		// positive count while the fragment is attached; for zero it keeps its previous value.
		if (oneMonthJoinCount.count > 0) {
			if (isAdded() && getActivity() != null) {
				mPeopleNumb
						.setText(oneMonthJoinCount.count
								+ getResources().getString(
										R.string.sign_join_num_suffix));
				joinCount = oneMonthJoinCount.count;
			}
		} else {
			mPeopleNumb.setText(R.string.sign_nobody_join);
		}
	}

	/**
	 * The forced path always goes to the server and clears both refresh flags. The normal path
	 * uses the cache when an entry exists. Both paths reload PKs.
	 */
	private void loadData() {

		// 从服务器请求最新并缓存
		if (isRefresh
				|| PreferencesUtils.getBool("refreshMainMyGroup",
						false)) {
			onLoad();
			getPK();
			isRefresh = false;
			PreferencesUtils.saveBoolean(false,
					"refreshMainMyGroup");

		} else {
			if (mCache.getAsJSONObject(CACHE_NAME) == null) {
				onLoad();
			} else {// 从缓存中读取
				readGroup();
			}
			getPK();
		}
	}

	protected void onLoad() {

		RunGroupQManager.getInstance().getUserGroups(null,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {

						// Stops the pull-to-refresh spinner that onRefresh started.
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						// 清空 列表 从服务器重新装载
						if (mPage == 0) {
							if (rgList != null && rgList.size() > 0) {

								rgList.clear();
							}
							groupListAdapter.clear();
							// 移除缓存
							if (mCache.getAsJSONObject(CACHE_NAME) != null) {
								mCache.remove(CACHE_NAME);
							}
							// 赋值给缓存
							mCache.put(CACHE_NAME, response, 86400);
						}

						// The parsed page is read from the manager's mGroupListResponse field
						// rather than parsed from response.
						Page<GroupListEntry> mGroupListResponse = RunGroupQManager
								.getInstance().mGroupListResponse;

						rgList = mGroupListResponse.getContent();

						if (rgList.size() > 0) {
							List<GroupListEntry> gle = new ArrayList<GroupListEntry>();
							// A list longer than six shows only its first five entries, and six or
							// fewer show in full. For example, 7 groups show 5, while 6 groups
							// show 6.
							if (rgList.size() > 6) {
								for (int i = 0; i < 5; i++) {
									gle.add(rgList.get(i));
								}
								groupListAdapter.addList(gle);
							} else {
								groupListAdapter.addList(rgList);
							}
							// Called after the rows are added, so the height is computed from
							// them.
							Util.setListViewHeightBasedOnChildren(groupList);
						}

					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int responseCode, JSONObject rst) {
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}

					}
				}, mPage,UserManager.getInstance().getUser().getUserUUID());
	}

	/**
	 * 读取缓存中的数据
	 */
	private void readGroup() {
		Page<GroupListEntry> mGroupListResponse = null;
		// On any parse error the exception is printed and rgList keeps whatever it held before.
		try {
			mGroupListResponse = RunGroupQManager
					.getInstance().mapper.readValue(mCache
							.getAsJSONObject(CACHE_NAME).toString(), javaType);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mGroupListResponse != null)
			rgList = mGroupListResponse.getContent();
		// Same display rule as in onLoad: more than six groups show only the first five.
		if (rgList != null && rgList.size() > 0) {
			List<GroupListEntry> gle = new ArrayList<GroupListEntry>();
			if (rgList.size() > 6) {
				for (int i = 0; i < 5; i++) {
					gle.add(rgList.get(i));
				}
				groupListAdapter.addList(gle);
			} else {
				groupListAdapter.addList(rgList);
			}
			Util.setListViewHeightBasedOnChildren(groupList);
		}
	}

//TODO 请求fail还未处理！
	/**
	 * 请求跑团PK列表
	 */
	private void getPK() {
		PKQManager.getInstance().getCurrentPKList(null,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {
						// The list and adapter are emptied before the manager's
						// mCurrentPKListResponse content is loaded, so each result replaces the
						// old rows rather than appending to them.
						if (pkList != null) {

							pkList.clear();
						}
						pkAdapter.clear();
						pkList = PKQManager.getInstance()
								.mCurrentPKListResponse.getContent();
						if (pkList.size() > 0) {
							int size = 0;
							// At most five PKs are shown; for example, 8 become 5 and 3 stay 3.
							// The size goes to setPKListView so the list height matches the rows
							// shown.
							if (pkList.size() > 5) {
								List<PKListEntry> listpk = new ArrayList<PKListEntry>();
								for (int i = 0; i < 5; i++) {
									listpk.add(pkList.get(i));
								}
								
								pkAdapter.addList(listpk);
								size = 5;
							} else {
								pkAdapter.addList(pkList);
								size = pkList.size();
							}
							setPKListView(pkGroup, size);
							pkGroup.setVisibility(View.VISIBLE);
							// With PKs, the list and its header are shown and the empty-state view
							// is hidden; with none, the reverse.
							relatPK.setVisibility(View.VISIBLE);
							nopk.setVisibility(View.GONE);
						} else {
							pkGroup.setVisibility(View.GONE);
							relatPK.setVisibility(View.GONE);
							nopk.setVisibility(View.VISIBLE);
						}
					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int responseCode, JSONObject rst) {
						
					}
				}, mPage, 10);

	}

	/**
	 * 设置PKListView高度
	 * 
	 * @param listView
	 * @param heigthPx
	 *            条目个数，ListView高度就是条目个数乘以每条的高度，再加上意见反馈栏的高度
	 */
	private void setPKListView(ListView listView, int heigthPx) {
		// The cast requires the ListView's parent to be a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// measure(0, 0) passes UNSPECIFIED specs, so the bar reports its natural height even
		// before layout.
		relatFB.measure(0, 0);

		// Each row counts as half of dip2px(313), divided before multiplying, plus the measured
		// feedback bar. For example, if dip2px returns 940, three rows give 470 * 3 plus the bar's
		// height.
		linearParams.height = (Util.dip2px(MainApplication.getInstance(),
				313f) / 2) * heigthPx + relatFB.getMeasuredHeight();
		listView.setLayoutParams(linearParams);
	}

	/** 获取PK统计 */
	private void getPKcount() {
		PKQManager.getInstance().getPKCount(null,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {
						// mPKCoun is only updated when the manager holds a result. A positive
						// count shows one end icon, and zero shows the other.
						if (PKQManager.getInstance().mPKGroup != null) {
							mPKCoun = PKQManager.getInstance().mPKGroup
									.getCount();
						}
						Drawable drawableR;
						if (mPKCoun > 0) {

							drawableR = MainApplication.getInstance()
									.getResources()
									.getDrawable(R.drawable.ic_right_point);

						} else {
							drawableR = MainApplication.getInstance()
									.getResources()
									.getDrawable(R.drawable.icon_in);
						}

						// setCompoundDrawables draws with the drawable's existing bounds, so the
						// bounds must be set first; here they take the drawable's minimum size.
						drawableR.setBounds(0, 0,
								drawableR.getMinimumWidth(),
								drawableR.getMinimumHeight());
						mGroupPK.setCompoundDrawables(null, null, drawableR,
								null);
					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int responseCode, JSONObject rst) {
						
					}
				});
	}

	/**
	 * AndroidAnnotations binds this method to the five listed view ids.
	 */
	@Click({R.id.btn_close, R.id.clock_layout, R.id.feedback, R.id.group_pk_rel, R.id.mygroup})
	void onClick(View v) {
		switch (v.getId()) {

		case R.id.clock_layout:
			// 跳转到签到统计界面
			Intent intent2 = new Intent(getActivity(), ClockRankActivity_.class);
			intent2.putExtra("userID", UserManager.getInstance()
					.getUser().getUserUUID());
			// joinCount is the value last stored by showClock.
			intent2.putExtra("count", joinCount);
			startActivity(intent2);
			break;
		case R.id.feedback:
			startActivity(new Intent(getActivity(), FeedbackActivity_.class));
			break;
		case R.id.group_pk_rel:
			startActivity(new Intent(getActivity(), PKListActivity_.class));
			break;
		case R.id.btn_close:

			relatFB.setVisibility(View.GONE);
			// Saving false keeps init hiding the bar on later visits.
			PreferencesUtils.saveBoolean(false, "closeFeedback");
			break;
		case R.id.mygroup:
			startActivity(new Intent(getActivity(), RunGroupGridActivity_.class));
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {				
		case R.id.add:
			startActivity(new Intent(getActivity(), CreateRunGroupActivity_.class));
			break;
		case R.id.search:
			startActivity(new Intent(getActivity(), RunGroupSearchActivity_.class));
			break;
		case R.id.notification:
			startActivity(new Intent(getActivity(), MyGroupChatActivity_.class));
			break;
		}
		
		// Returning false leaves the item unconsumed, so normal menu processing can continue.
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.run_group_fragment, menu);
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in init, so the bus holds no reference to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 删除跑团或解散跑团状态改变事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventDeleteGroup event) {

		// A false state only refreshes notifications. A true state marks the list for reload on
		// the next onResume and updates the stored group count. isRefresh is overwritten either
		// way, so a false event also clears a pending reload.
		if (!event.getDeleteGroupState()) {
			getNotification();
		}

		isRefresh = event.getDeleteGroupState();
		if (isRefresh) {
			getGroupCount();
		}

	}

	/**
	 * 聊天未读信息状态改变事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(ChatMsgUnreadStateChangeEvent event) {

		// Invalidating the menu reruns onPrepareOptionsMenu, which switches the icon.
		unReadChatMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();
		if (getActivity() != null) {
			getActivity().getWindow().invalidatePanelMenu(0);
		}

	}

	/**
	 * 加入跑团状态改变事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventJoinGroup event) {
		// Same overwrite rule as the delete event: success marks a reload and updates the group
		// count.
		isRefresh = event.isSuccess();
		if (isRefresh) {
			getGroupCount();
		}
	}

	/**
	 * 获取最新的跑团总个数
	 */
	private void getGroupCount() {
		/** 如果用户加入或创建跑团更新用户的跑团总个数 */
		RunGroupQManager.getInstance().getGroupsCount(null,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {
						// The new total is read from the manager's mGroup and stored on
						// UserManager.
						int count = RunGroupQManager.getInstance().mGroup
								.getCount();

						UserManager.getInstance().setGroupsCount(count);

					}
				}, null);
	}

	/**
	 * 收到添加PK事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventRefreshPKCurrent event) {
		// Only sets the flag; onResume later calls getPK and clears it.
		isRefreshPK = true;
	}

	/**
	 * PK添加和取消事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventPKAcceptOrRefuse event) {
		// 2为取消操作
		int type = event.getType();
		PKListEntry entry = event.getPKListEntry();
		// Type 2 removes the PK with the matching id from pkList and, when that row is shown, from
		// the adapter at the same index. This assumes getPK has filled pkList and that both hold
		// the same order; the break
		// stops after the first match.
		if (type == 2) {

			int size = pkList.size();
			for (int i = 0; i < size; i++) {
				if (entry.getId().equals(pkList.get(i).getId())) {
					pkList.remove(i);
					if (i < pkAdapter.getCount()) {
						pkAdapter.delItem(i);
					}
					break;
				}
			}
		}
	}

	/**
	 * 参加PK事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(EventPKStand event) {
		// Events with a missing or empty group id are ignored.
		if (event.getIsSuccess() && event.getGroupID() != null
				&& !event.getGroupID().equals("")) {
			int index = 0;
			for (PKListEntry pk : pkList) {

				if (event.getGroupID().equals(
						pk.getInviterRunGroup().getId())) {
					pk.getInviterRunGroup().setIsJoined(true);
					// The entry is replaced in place and, when that row is shown, sent to the
					// adapter at the same index.
					// Breaking right after changing pkList is required, because continuing the
					// for-each loop after remove and add would throw
					// ConcurrentModificationException.
					pkList.remove(index);
					pkList.add(index, pk);
					if (index < pkAdapter.getCount()) {
						pkAdapter.addItem(pk, index, true, true);
					}
					break;
				}
				index++;
			}
		}
	}

	private SpannableString setSoannableText(String str) {

		SpannableString sp = new SpannableString(str);

		// Characters from index 4 up to two before the end get an 18dip size and the accent
		// colour. For example, a 12-character string styles indices 4 through 9. The text must be
		// at least six characters long for this range to be valid.
		sp.setSpan(new AbsoluteSizeSpan(18, true), 4, str.length() - 2, 18);

		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6935")), 4,
				str.length() - 2, 18);

		return sp;
	}
}
