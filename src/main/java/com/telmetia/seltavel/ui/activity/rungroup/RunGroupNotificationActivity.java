/*
 * Shows the run-group notification list with paging, pull-to-refresh and a swipe action that
 * rejects an invitation. Opening the screen cancels the app's status bar notifications, sets up
 * the list and requests page zero; mPage, isLoading and the two scroll counters are shared by the
 * scroll listener, initData and onLoadComplete so only one scroll-triggered load runs at a time. A
 * rejection posts an EventRefreshNotification that this activity handles itself to drop the row,
 * while the same event with a null or negative index forces a full reload. Each success handler
 * reads its page from the RunGroupQManager singleton's stored response.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.NotificationEntry;
import com.telmetia.seltavel.manager.FriendsManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.rungroup.NotificationAdapter;
import com.telmetia.seltavel.ui.dialog.NotificationGuideDialog;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.ui.event.EventGoToRunGroup;
import com.telmetia.seltavel.ui.event.EventRefreshNotification;
import com.telmetia.seltavel.ui.view.swipemenu.SwipeMenu;
import com.telmetia.seltavel.ui.view.swipemenu.SwipeMenuCreator;
import com.telmetia.seltavel.ui.view.swipemenu.SwipeMenuItem;
import com.telmetia.seltavel.ui.view.swipemenu.SwipeMenuListView;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.notificaiton_activity)
public class RunGroupNotificationActivity extends BaseActionBarActivity {

	@ViewById(R.id.run_group_notification_list)
	SwipeMenuListView mListView;
	@ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;
	/**
	 * Load-more footer added to the list; shown while a scroll-triggered page loads and hidden
	 * again in onLoadComplete.
	 */
	private View footer;
	int mPage;
	NotificationAdapter mNotificationAdapter;
	List<NotificationEntry> notificationCommands;
	/**
	 * True from the scroll trigger until onLoadComplete, which blocks further scroll-triggered
	 * loads.
	 */
	private boolean isLoading;
	/**
	 * totalItem and lastItem are refreshed by onScroll and compared when scrolling stops.
	 */
	private int totalItem;
	private int lastItem;
	/**
	 * Size of the most recently received page, not the number of rows shown.
	 */
	int notificationNumb = 0;

	@AfterViews
	protected void init() {
		setActionBarTitle("通知");
		mPage = 0;
		NotificationManager systemService = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted once the list is opened.
		systemService.cancelAll();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		swip.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_purple, android.R.color.holo_blue_light,
				android.R.color.holo_green_light);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mPage = 0;
				swip.setRefreshing(true);
				// Pull refreshes pass no fragment manager to initData.
				initData(null);
			}
		});
		footer = LayoutInflater.from(RunGroupNotificationActivity.this)
				.inflate(R.layout.load_more_footer, null, false);
		footer.setVisibility(View.GONE);
		mListView.addFooterView(footer);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with first visible item 5, 10 visible and 15 items counting the footer,
				// lastItem equals totalItem, so once scrolling is idle (state 0) and nothing is
				// loading, the next page is requested.
				if (totalItem == lastItem && scrollState == 0 && !isLoading) {
					isLoading = true;
					footer.setVisibility(View.VISIBLE);
					initData(null);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
			}
		});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// Pull-to-refresh is off while a row is being swiped, so the row gesture does not
				// start a refresh; it is turned back on when the swipe ends.
				swip.setEnabled(false);
			}

			@Override
			public void onSwipeEnd(int position) {
				swip.setEnabled(true);
			}
		});
		// create menu
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Rows of view type 0 get a zero-width item, so nothing is exposed; type 1 rows
				// get a 90dp reject item, and any other type gets no item.
				switch (menu.getViewType()) {
				case 0:
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem
							.setBackground(new ColorDrawable(Color.rgb(
									0xF7,
									0x5A,
									0x5A
									)));
					deleteItem.setWidth(Util.dip2px(
							getApplicationContext(), 0));
					deleteItem.setTitleSize(15);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					break;
				case 1:
					SwipeMenuItem completeItemCompleted = new SwipeMenuItem(
							getApplicationContext());
					completeItemCompleted.setBackground(new ColorDrawable(
							Color.rgb(0xF7, 0x5A, 0x5A)));
					completeItemCompleted.setWidth(Util.dip2px(
							getApplicationContext(), 90));
					completeItemCompleted.setTitle("拒绝");
					completeItemCompleted.setTitleSize(15);
					completeItemCompleted.setTitleColor(Color.WHITE);
					menu.addMenuItem(completeItemCompleted);
					break;
				}
			}
		};
		mListView.setMenuCreator(creator);
		mNotificationAdapter = new NotificationAdapter(this,
				getSupportFragmentManager());
		mListView.setAdapter(mNotificationAdapter);
		// The first load passes the fragment manager, unlike the refresh and scroll loads.
		initData(getSupportFragmentManager());
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				NotificationEntry userNotificationCommand = mNotificationAdapter
						.getItem(position);
				// Sends REJECT for this notification's id; on success the posted event is handled
				// below to remove the row at position.
				FriendsManager.getInstance().actionIvitation(
						getSupportFragmentManager(),
						userNotificationCommand.getId(), "REJECT",
						new SeltaVelJsonRequest.SuccessListener() {
							@Override
							public void onSuccess(JSONObject jsonData) {
								ToastUtils.showToast("拒绝成功", Toast.LENGTH_SHORT);
								EventBus.getDefault()
										.post(new EventRefreshNotification(
												position));
							}
						}, new SeltaVelJsonRequest.FailListener() {
							@Override
							public void onFail(int errorCode, JSONObject jsonData) {
								ToastUtils.showToast("拒绝失败", Toast.LENGTH_SHORT);
							}
						});
				return false;
			}
		});
		
		// The guide dialog appears whenever the notificationGuide preference reads true; nothing
		// here changes that preference.
		if (PreferencesUtils.getBool("notificationGuide")) {
			new NotificationGuideDialog.NotificationGuideBuilder().build().show(getSupportFragmentManager(),"notificationGuide");
		}
	}

	private void initData(FragmentManager fm) {
		RunGroupQManager.getInstance().getNotificationsList(fm, mPage,
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						// Page zero replaces the list; later pages are appended to the adapter.
						if (mPage == 0) {
							if (null != notificationCommands) {
								notificationCommands.clear();
							}
							mNotificationAdapter.clear();
						}
						notificationCommands = RunGroupQManager.getInstance()
								.mNotificationListResponse.getContent();
						notificationNumb = notificationCommands.size();
						mNotificationAdapter.addList(notificationCommands);
						// Asks the window to rebuild the options menu, which runs
						// onCreateOptionsMenu again after each page.
						getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
						onLoadComplete();
						// mPage advances only on success; the fail path only ends loading, so the
						// same page can be requested again.
						mPage++;
					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int errorCode, JSONObject jsonData) {
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						onLoadComplete();
					}
				});
	}

	/**
	 * Called after both success and failure so the footer hides and scrolling can start another
	 * load.
	 */
	public void onLoadComplete() {
		footer.setVisibility(View.GONE);
		isLoading = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.run_group_notification, menu);
		MenuItem findItem = menu.findItem(R.id.action_clear);
		SpannableString sp = new SpannableString(findItem.getTitle());
		// Colors the whole clear item title opaque black.
		sp.setSpan(new ForegroundColorSpan(0xff000000), 0, sp.length(), 0);
		findItem.setTitle(sp);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only action_clear is handled, but true is returned for every item.
		switch (item.getItemId()) {
		case R.id.action_clear:
			// On success of readsNotifications the list reloads from page zero; no fail listener
			// is given.
			RunGroupQManager.getInstance().readsNotifications(
					getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
						@Override
						public void onSuccess(JSONObject response) {
							mPage = 0;
							initData(getSupportFragmentManager());
						}
					}, null);
			break;

		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the guarded registration in init.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(EventRefreshNotification eventRefreshNotification) {
		// A null event or a negative index clears the adapter and reloads from page zero.
		if (null == eventRefreshNotification|| eventRefreshNotification.getIndex() < 0) {
			mNotificationAdapter.clear();
			mPage = 0;
			initData(null);
		} else {
			// Removes the entry at this adapter position from the adapter, and the same entry
			// from the last page's list if it is there.
			notificationCommands.remove(mNotificationAdapter.getItem(eventRefreshNotification.getIndex()));
			// The entry is removed from notificationCommands first, while getItem still returns it
			// at this index; deleting the adapter row before would shift the index.
			mNotificationAdapter.delItem(eventRefreshNotification.getIndex());
		}
	}

	/**
	 * Closes this screen when a go-to-run-group event arrives.
	 */
	public void onEventMainThread(EventGoToRunGroup eventGoToRunGroup) {
		finish();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Posts EventDeleteGroup(false) after the default back handling has run.
		EventBus.getDefault().post(new EventDeleteGroup(false));
	}

}
