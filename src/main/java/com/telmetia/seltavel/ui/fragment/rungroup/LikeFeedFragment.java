/*
 * Pages through the users who liked one feed entry and shows them in a list that supports
 * pull-to-refresh and load-more. The feed id comes from the "feedID" argument when it is
 * non-empty, and otherwise from the feed detail that FeedQManager already holds. Every load goes
 * through onLoad, which sends the current page number. The success callback reads the result back
 * from FeedQManager.mLikedUserResponse, so the response arrives through that shared state and not
 * through the callback's JSON.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.DetailFeedEntry;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.FeedQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.rungroup.FeedLikeAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.feed_like_fragmnet)
public class LikeFeedFragment extends ActionBarFragment{
    @ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;
    @ViewById(R.id.like_feed_list)
    LoadMoreListView moreListView;
    FeedLikeAdapter mFeedLikeAdapter;
    
    /**
     * Feed detail held by FeedQManager; its id is used only when no "feedID" argument was passed.
     */
    private DetailFeedEntry mFeedCommand;
    List<LikedUserEntry> commandslist;
    
    /**
     * Zero-based page sent with each request; it goes back to 0 on refresh and rises only after a
     * successful load, so a failed load asks for the same page again.
     */
    private int mPage;
    private String feedID;
    
    @AfterViews
    void init(){
    	 if(getArguments() != null){
    		 feedID = getArguments().getString("feedID");
    	 }
    	 mFeedCommand = FeedQManager.getInstance().mFeedDetailResponse;
    	 
    	 ((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.like_feed_detail);
    	 initLikeList();
    }
    
    private void initLikeList(){
    	mPage = 0;
    	mFeedLikeAdapter = new FeedLikeAdapter(getActivity());
    	// A pull resets paging to page 0 so that the success callback treats the result as a fresh
    	// first page.
    	swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 0;
				swip.setRefreshing(true);
				onLoad();
			
			}
		});
		swip.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_purple, android.R.color.holo_blue_light,
				android.R.color.holo_green_light);
		// 设置加载更多
		moreListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				onLoad();
			}
		});
		onLoad();
    }
    
    void onLoad(){
    	FeedQManager.getInstance().getFeedLiked(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// The spinner is stopped only while the refresh layout is on screen.
				if(swip.isShown()){
	                swip.setRefreshing(false);
	            }
                
				// On a first-page result, the list kept from the previous response is emptied
				// before the new page replaces it.
				if (mPage == 0 && commandslist != null) {
                    commandslist.clear();
                }
            	
            	commandslist = FeedQManager.getInstance().mLikedUserResponse.getContent();
            	mFeedLikeAdapter.addList(commandslist);
            	// Trace: the first load has mPage 0, so it attaches the adapter and mPage becomes
            	// 1. A load-more then sends page 1, which only notifies the adapter and sets mPage
            	// to 2.
            	if (mPage != 0) {
            		mFeedLikeAdapter.notifyDataSetChanged();
            	}else{
            		moreListView.setAdapter(mFeedLikeAdapter);	
            	}
            	moreListView.onLoadComplete();
                mPage++;
            }
		}, new SeltaVelJsonRequest.FailListener() {
			@Override
			public void onFail(int responseCode, JSONObject jsonObject) {	
				if(swip.isShown()){
	                swip.setRefreshing(false);
	            }
				// On failure the page is not advanced, and the list view is still told loading
				// finished so load-more can fire again.
				ToastUtils.showToast("获取点赞失败", Toast.LENGTH_LONG);
                moreListView.onLoadComplete();
            }
		}, mPage, (feedID != null && !feedID.equals(""))? feedID : mFeedCommand.getId());    	
    }
    
}
