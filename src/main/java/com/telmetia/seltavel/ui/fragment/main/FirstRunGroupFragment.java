/*
 * Shows the run-group landing screen, with a recommended-groups list, a monthly sign-in card and
 * buttons for creating, joining or searching groups. onCreate loads a saved New flag and opens a
 * guide dialog the first time. After the views are bound, init sets the action bar, installs the
 * adapter, requests the first page of recommendations and fills the sign-in card. The join count
 * comes from SignManager's cached oneMonthJoinCount when present; otherwise it is fetched.
 * joinCount and mPage carry state between these callbacks and later clicks.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.Count;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.rungroup.CreateRunGroupActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.MyGroupChatActivity_;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupSearchActivity_;
import com.telmetia.seltavel.ui.activity.settings.FeedbackActivity_;
import com.telmetia.seltavel.ui.activity.sign.ClockRankActivity_;
import com.telmetia.seltavel.ui.adapter.rungroup.NoviceRecommendAdapter;
import com.telmetia.seltavel.ui.dialog.FirstRunGroupGuideDialogFragment;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.first_run_group_fragment)
public class FirstRunGroupFragment extends ActionBarFragment{

	@ViewById(R.id.date_daka)
	TextView dakaDate;
	@ViewById(R.id.punch_card)
	TextView mPunchCard;
	@ViewById(R.id.join)
	TextView mJoin;
	@ViewById(R.id.create)
	TextView mCreat;
	@ViewById(R.id.recommendlist)
	ListView mRecommendlist;
	@ViewById(R.id.clock_layout)
	RelativeLayout clock_layout;
	@ViewById(R.id.people_numb)
	TextView mPeopleNumb;

	/**
	 * Backs mRecommendlist; each successful recommendation response replaces its contents.
	 */
	NoviceRecommendAdapter mAdapter;
	/**
	 * Page index sent with the recommendation request; 0 means the first page and it goes up by
	 * one after each successful response.
	 */
	int mPage;
    /**
     * Persisted flag read from preferences; it decides whether the guide dialog is shown.
     */
    New first;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.add:
                startActivity(new Intent(getActivity(),CreateRunGroupActivity_.class));
                break;
            case R.id.notification:
                startActivity(new Intent(getActivity(),MyGroupChatActivity_.class));
                break;
            case R.id.search:
                startActivity(new Intent(getActivity(),RunGroupSearchActivity_.class));
                break;
        }
        // Returns false in every case, including after starting an activity for a known item.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.run_group_fragment,menu);
    }

    @AfterViews
	void init(){
		((BaseActionBarActivity)getActivity()).setTabVisable(false);
        ((BaseActionBarActivity)getActivity()).setRightIconVisable(false);

		((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.rungroup);

		mPage = 0;
		mAdapter = new NoviceRecommendAdapter(MainApplication.getInstance(),getFragmentManager());
		mRecommendlist.setAdapter(mAdapter);
		// Turning off focus on the list keeps it from taking focus when its height is later
		// expanded to fit all rows.
		mRecommendlist.setFocusable(false);
		mRecommendlist.setFocusableInTouchMode(false);
		getRecommend();

		dakaDate.setText(String.valueOf(Util.getSysDay()));
		// The month number is formatted into the sign_task_month string, and setSoannableText then
		// enlarges and colours the middle part.
		mPunchCard.setText(setSoannableText(String.format(getString(R.string.sign_task_month),Util.getSysMonth())));

		// Passing false allows the count already held by SignManager to be reused without a
		// network call.
		getJoinSignCount(false);
	}

	private void getJoinSignCount(boolean isRefresh) {
		// Reuses the cached count unless a refresh is forced or none has been loaded; otherwise it
		// fetches and reads the same SignManager field once the request succeeds.
		if (!isRefresh && SignManager.getInstance().oneMonthJoinCount != null) {
			final Count count = SignManager.getInstance().oneMonthJoinCount;
			showClock(count);
		} else {
			SignManager.getInstance().getOneMonthJoinCount(
					null, new SeltaVelJsonRequest.SuccessListener() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							final Count count = SignManager.getInstance().oneMonthJoinCount;
							showClock(count);
						}
					}, new SeltaVelJsonRequest.FailListener() {
						@Override
						public void onFail(int responseCode, JSONObject jsonObject) {

						}
					});
		}
	}

	void showClock(Count count){
		// A positive count is shown with the suffix and saved in joinCount for the clock_layout
		// click; zero or less shows the nobody-joined text and leaves joinCount as it was.
		if (count.count > 0){
			// Guards against a response that comes back after the fragment has been detached, when
			// getResources() would not be available.
			if (isAdded() && getActivity() != null){
				mPeopleNumb.setText(
						count.count +getResources().getString(R.string.sign_join_num_suffix));
				joinCount = count.count;
			}
		}else {
			mPeopleNumb.setText(R.string.sign_nobody_join);
		}
	}

	/**
	 * Last positive join count shown; it is passed to ClockRankActivity_ as "count" and stays 0
	 * until one arrives.
	 */
	private int joinCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per instance from shared preferences into the New type.
        if (first == null) {
            first = PreferencesUtils.initFromSharePreference(New.class);
        }
        // The guide is shown only while hasLaunch is false; this class never sets it to true
        // itself.
        if (!first.hasLaunch) {
            FirstRunGroupGuideDialogFragment frgg = new FirstRunGroupGuideDialogFragment.FirstRunGroupGuideDialogFragmentBuilder().build();
            frgg.show(getChildFragmentManager(), "frgg");
        }
    }

    @ItemClick(R.id.recommendlist)
    protected void onItemClick(int position){
        GroupRecommendedListEntry group = mAdapter.getItem(position);
        // Opens the group detail screen through an implicit intent action, not a class reference,
        // and passes the group's id as "groupID".
        Intent i = new Intent("com.telmetia.seltavel.ui.activity.rungroup.DETAIL_INFO");
        i.putExtra("groupID", group.getId());
        startActivity(i);
    }

	@Click({R.id.clock_layout,R.id.feedback,R.id.join,R.id.create,R.id.rank})
	void onClick(View v){
		switch (v.getId()){
			case R.id.feedback:
				startActivity(new Intent(getActivity(), FeedbackActivity_.class));
				break;
			case R.id.join:
				startActivity(new Intent(getActivity(),RunGroupSearchActivity_.class));
				break;
			case R.id.create:
				startActivity(new Intent(getActivity(),CreateRunGroupActivity_.class));
				break;
			case R.id.clock_layout:
				Intent intent = new Intent(getActivity(), ClockRankActivity_.class);
				// The clock rank screen gets the current user's UUID and the last join count from
				// showClock.
				intent.putExtra("userID", UserManager.getInstance().getUser().getUserUUID());
				intent.putExtra("count",joinCount);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

    List<GroupRecommendedListEntry> groupCommandsList;
    /**
     * Requests the page given by mPage. On success the adapter is cleared and refilled from
     * mRecommendListResponse, so only the latest page is shown. For example, the first call runs
     * with mPage 0, resets the adapter and raises mPage to 1.
     */
    void getRecommend(){
        RunGroupQManager.getInstance().getRecommendation(getFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (mPage == 0 && groupCommandsList != null) {
                    groupCommandsList.clear();
                }
                // The adapter is cleared on every success, not only on page 0, so each response
                // replaces what is shown and is not added to it.
                mAdapter.clear();
                groupCommandsList = RunGroupQManager.getInstance().mRecommendListResponse.getContent();
                // An empty page leaves the adapter empty and skips the height change, but mPage
                // still goes up.
                if (groupCommandsList.size() > 0) {
                    mAdapter.addList(groupCommandsList);

                    if (mPage == 0) {
                        mRecommendlist.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Sizes the list to the total height of its rows.
                    Util.setListViewHeightBasedOnChildren(mRecommendlist);
                }
                mPage++;
            }
        }, new SeltaVelJsonRequest.FailListener() {

            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                ToastUtils.showToast("获取推荐失败", 1);

            }
        },mPage);
    }

    /**
     * Enlarges and colours every character from index 4 up to two before the end. The text needs
     * at least six characters; a 10-character text styles indices 4 to 7.
     */
    private SpannableString setSoannableText(String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(18, true), 4, text.length()-2, 18);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6935")), 4, text.length()-2, 18);
        return span;
    }

    /**
     * Preference-backed record read through PreferencesUtils; hasLaunch starts false.
     */
    public static class New{
        public boolean hasLaunch;
    }
}
