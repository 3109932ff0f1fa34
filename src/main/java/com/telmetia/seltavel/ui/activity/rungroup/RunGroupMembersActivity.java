/*
 * Shows a run group's members in a paged list that loads more on scroll, reloads on pull and can
 * switch to a server-side search. Setup reads the group from the RunGroupQManager singleton's
 * cached details response, and each request's success handler reads its page back from a field on
 * that same singleton instead of from the JSON passed in. mPage and mQuery are shared by the list,
 * search and refresh paths: mPage is the next page to fetch and advances only on success, and a
 * non-null mQuery makes load-more continue the search. init runs again after returning from the
 * add screen or on a refresh event.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupMemberListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.rungroup.MembersAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshMember;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_group_members_activity)
public class RunGroupMembersActivity extends BaseActionBarActivity {
	/**
	 * Set by the launching intent; the add menu is built and its selection acted on only when this
	 * is true.
	 */
	@Extra
	boolean isJoined;
	@Extra
	String nickName;
	@ViewById(R.id.run_group_member_list)
	LoadMoreListView moreListView;
	@ViewById(R.id.search_member)
	SearchView search;
	@ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;
	@ViewById(R.id.add_new_member)
	RelativeLayout mAddNewMember;

	/**
	 * Next page number to request; zero means the next success replaces the adapter rows instead
	 * of appending.
	 */
	int mPage;
	/**
	 * Current search text, or null while the plain member list is shown; load-more uses it to
	 * choose between the two requests.
	 */
	String mQuery;
	String groupUUID;
	MembersAdapter mAdapter;
	GroupDetailsEntry groupCommand;
	int memberCount;
	List<GroupMemberListEntry> memberList;
	/**
	 * Every entry fetched by getMembers since the last init, used by isAdmin; search results are
	 * never added here, and a pull refresh appends refetched pages again without clearing it.
	 */
	List<GroupMemberListEntry> memberList2;
	List<GroupMemberListEntry> listEntries;
	/**
	 * Set when the add screen is opened so onResume rebuilds the list once on return.
	 */
	boolean mInviteNewFriend;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When not joined the menu stays empty, yet true is still returned.
		if (isJoined) {
			MenuInflater inflater = getMenuInflater();
			final LayoutInflater _this = getLayoutInflater();
			_this.getFactory();
			// Allow replacing the inflater factory so the menu item text color can be set
			try {
				// LayoutInflater accepts only one factory, so clearing its private mFactorySet
				// flag lets setFactory below be called even if one is already set; if the field is
				// absent the exceptions are only printed.
				Field field = LayoutInflater.class
						.getDeclaredField("mFactorySet");
				field.setAccessible(true);
				field.setBoolean(_this, false);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			_this.setFactory(new LayoutInflater.Factory() {
				@Override
				public View onCreateView(String name, Context context,
						AttributeSet attrs) {

					// Only these framework menu item views get the action bar text color;
					// returning null for any other name lets normal inflation create the view.
					if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")
							|| name
									.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {

						try {
							View v = getLayoutInflater().createView(name, null,	attrs);
							System.out.println(v instanceof TextView);
							if (v instanceof TextView) {
								((TextView) v).setTextColor(context
										.getResources().getColor(
												R.color.action_bar_text_color));

							}

							return v;
						} catch (InflateException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					return null;
				}
			});

			inflater.inflate(R.menu.add, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is not checked, so any selected item opens the member picker in add mode for
		// this group.
		if (isJoined) {
			Intent intent = new Intent(this, MemberListActivity_.class);
			intent.putExtra("add_new_member", true);
			intent.putExtra("groupuuid", groupUUID);
			intent.putExtra("nickName", nickName);
			startActivity(intent);
			mInviteNewFriend = true;
		}
		return true;
	}

	@AfterViews
	protected void init() {
		// init also runs from onResume and from the refresh event, so this check keeps the
		// activity from being registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		groupCommand = RunGroupQManager.getInstance().mGroupDetailsResponse;
		// Without cached group details none of the list, refresh, click or search handlers are set
		// up.
		if (groupCommand != null) {
			memberCount = groupCommand.getMemberAmount();
			groupUUID = groupCommand.getId();
			setActionBarTitle("成员 " + memberCount);
			mPage = 0;
			mQuery = null;
			mAdapter = new MembersAdapter(this, getSupportFragmentManager(),
					groupCommand);
			swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// A pull refresh drops any search and reloads page zero of the full list.
					mPage = 0;
					mQuery = null;
					swip.setRefreshing(true);
					getMembers();
				}
			});
			swip.setColorSchemeResources(android.R.color.holo_orange_light,
					android.R.color.holo_purple, android.R.color.holo_blue_light,
					android.R.color.holo_green_light);
			moreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {

				@Override
				public void loadMore() {
					// Example: after one search page succeeds, mPage is 1 and mQuery is still set,
					// so reaching the end of the list requests search page 1.
					if (mQuery != null) {
						searchMembers(mQuery);
					} else {
						getMembers();
					}
				}
			});
			getMembers();
			moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					Intent intent = new Intent(RunGroupMembersActivity.this,
							FriendsDetailActivity_.class);
					GroupMemberListEntry groupMemberCommand = mAdapter.getItem(position);
					// Passes, under the sameGroup key, whether the current user appears in
					// memberList2.
					intent.putExtra("sameGroup",isAdmin(UserManager.getInstance().getUser().getUserUUID()));
					intent.putExtra("userName", groupMemberCommand.getName());
					intent.putExtra("userUUID", groupMemberCommand.getId());
					intent.putExtra("userUrl", groupMemberCommand.getIcon());
					startActivity(intent);
				}
			});

			memberList2 = new ArrayList<GroupMemberListEntry>();
			search.setIconifiedByDefault(false);
			search.setSubmitButtonEnabled(true);
			search.setQueryHint("搜索跑友");
			search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// Empty text returns false so the SearchView keeps its default handling;
					// otherwise the trimmed text becomes mQuery and searching restarts at page
					// zero.
					if (!TextUtils.isEmpty(query)) {
						swip.setRefreshing(true);
						mPage = 0;
						mQuery = query.trim();
						searchMembers(mQuery);
						return true;
					}
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return false;
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mInviteNewFriend) {
			// Clearing first makes the reload start empty; init then requests page zero again and
			// resets memberList2.
			if (mAdapter != null) {
				mAdapter.clear();
			}
			init();
			mInviteNewFriend = false;
		}
	}

	private void getMembers() {
		RunGroupQManager.getInstance().getGroupMembers(
				getSupportFragmentManager(),
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						// Page zero is a fresh load or refresh, so old rows are removed before
						// this page is added.
						if (mPage == 0) {
							if (null != memberList) {
								memberList.clear();
							}
							mAdapter.clear();
						}
						// The page comes from the singleton's stored list response, not from the
						// response argument.
						memberList = RunGroupQManager.getInstance()
								.mGroupMemberListResponse.getContent();
						memberList2.addAll(memberList);
						mAdapter.addList(memberList);
						if (mPage == 0) {
							// A fresh load rebinds the adapter; later pages only notify it of the
							// appended rows.
							moreListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						moreListView.onLoadComplete();
						// Example: page 0 succeeds and mPage becomes 1, so the next load-more asks
						// for page 1; the fail path leaves mPage unchanged, so the same page is
						// asked for again.
						mPage++;
					}
				}, new SeltaVelJsonRequest.FailListener() {
					@Override
					public void onFail(int errorCode, JSONObject jsonData) {
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						moreListView.onLoadComplete();
					}
				}, mPage, groupUUID, UserManager.getInstance().getUser()
						.getUserUUID());
	}

	private void searchMembers(String query) {
		RunGroupQManager.getInstance().getSearchGroupMembers(
				getSupportFragmentManager(),
				new SeltaVelJsonRequest.SuccessListener() {

					@Override
					public void onSuccess(JSONObject response) {
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						memberList = RunGroupQManager.getInstance()
								.mSearchMemberListResponse.getContent();
						// A null or empty result keeps the rows already shown, even on page zero,
						// and only shows a toast; mPage still advances.
						if (null != memberList && memberList.size() > 0) {
							if (mPage == 0) {
								mAdapter.clear();
							}
							mAdapter.addList(memberList);
							if (mPage == 0) {
								moreListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showToast("未搜索到结果", Toast.LENGTH_LONG);
						}
						moreListView.onLoadComplete();
						mPage++;
					}
				}, new SeltaVelJsonRequest.FailListener() {

					@Override
					public void onFail(int errorCode, JSONObject jsonData) {
						if (swip.isShown()) {
							swip.setRefreshing(false);
						}
						ToastUtils.showToast("搜索失败", Toast.LENGTH_LONG);
						moreListView.onLoadComplete();
					}
				}, groupUUID, mPage, query);
	}

	/**
	 * A refresh event whose state is true rebuilds the screen through init, which reloads page
	 * zero.
	 */
	public void onEventMainThread(EventRefreshMember eventRefreshMember) {
		if (eventRefreshMember.getRefreshMemberState()) {
			init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// True if the given user is among the loaded group members
	boolean isAdmin(String userUUID) {
		
		// Linear scan over memberList2; userUUID must be non-null because equals is called on it.
		if (memberList2 != null) {
			for (GroupMemberListEntry userCommand : memberList2) {
				if (userUUID.equals(userCommand.getId())) {
					return true;

				}
			}

		}
		return false;
	}
}
