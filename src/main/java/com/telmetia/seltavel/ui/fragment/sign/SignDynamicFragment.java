/*
 * Shows a group's sign feed for a year and month as one tab beneath a shared scrolling header.
 * newInstance packs the tab position, header height, group id, year and month into the arguments.
 * init, called from onCreateView, reads them, adds a transparent spacer header of that height and
 * two footers, then requests page 0. Stopping a scroll at the last row loads the next page, unless
 * a request is running or an empty page has already been seen; an empty page hides the loading
 * footer. Scroll offsets go to mScrollTabHolder tagged with this tab's position. The fragment
 * stays on EventBus until onDestroy and patches rows on praise, delete and comment events.
 */
package com.telmetia.seltavel.ui.fragment.sign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity_;
import com.telmetia.seltavel.ui.adapter.sign.SignDynamicAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.event.EventRefreshFeedComment;
import com.telmetia.seltavel.ui.event.EventSignPraise;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignDynamicFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener{
	private static final String ARG_ID = "id";
	private static final String ARG_POSITION = "position";
    private static final String ARG_HEAFER_HEIGHT = "headerHeight";
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    ListView listView;
    private int headerHeight;
	/**
	 * Tab index of this fragment. It tags every onScroll call forwarded to mScrollTabHolder.
	 */
	private int mPosition;
	private String groupId;
	private int year,month;
	private View progressBar;
	private ImageView mImageView;
	private View loadFooter;
	/**
	 * Next page to request. A value of 0 also makes the success handler hide the progress bar and
	 * drop the old rows.
	 */
	private int page = 0;
    private TextView footerView;
    private SignDynamicAdapter adapter;
    /**
     * isRequest blocks scroll-triggered loads while a request is running. isBottom stops them for
     * good once an empty page arrives.
     */
    private boolean isRequest,isBottom;
    private List<MyRecordEntry> list = new ArrayList<MyRecordEntry>();
	
	/**
	 * The values travel in a Bundle so the framework can restore them when it recreates the
	 * fragment.
	 */
	public static SignDynamicFragment newInstance(int position,int headerH,String groupId,int year,int month) {
		SignDynamicFragment f = new SignDynamicFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(ARG_HEAFER_HEIGHT, headerH);
        b.putString(ARG_ID, groupId);
        b.putInt(ARG_YEAR, year);
        b.putInt(ARG_MONTH, month);
        f.setArguments(b);

        return f;
    }
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sign_dynamic, container, false);
		// init runs on every view creation, so a recreated view resets page to 0 and reloads from
		// the start.
		init(view);
		return view;
	}
	
	protected void init(View view) {
		// Guarded so a second view creation does not register again, which EventBus would reject.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		mPosition = getArguments().getInt(ARG_POSITION);
		headerHeight = getArguments().getInt(ARG_HEAFER_HEIGHT);
		groupId = getArguments().getString(ARG_ID);
		year = getArguments().getInt(ARG_YEAR);
		month = getArguments().getInt(ARG_MONTH);
		page = 0;
		isBottom = false;
		progressBar = view.findViewById(R.id.progressBar);
		mImageView = (ImageView) view.findViewById(R.id.loading);
		mImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.loading));
		// The spacer has the shared header's height, so the first row starts below the header and
		// list position 0 is always this spacer.
		View placeHolderView = View.inflate(getActivity(), R.layout.view_header_placeholder, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        placeHolderView.setLayoutParams(params);
        
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        // Headers and footers are added before setAdapter, which ListView requires on older
        // Android versions.
        listView.addHeaderView(placeHolderView);
        addFooterView();
        adapter = new SignDynamicAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Position 0 is the spacer, and footer positions return null from the wrapping
				// adapter's getItem, so only real rows open the comment screen. The position sent
				// counts the spacer, so the first row is sent as 1.
				if(position != 0 && adapterView.getAdapter().getItem(position) != null){
					Intent intent = new Intent(getActivity(),SignDynamicCommentActivity_.class);
					intent.putExtra("entry", (MyRecordEntry)adapterView.getAdapter().getItem(position));
					intent.putExtra("position", position);
					intent.putExtra("comeFrom", 1);
					startActivity(intent);
				}
			}
		});
        
        getFeedData();
	}
	
	/**
	 * 获取数据
	 */
	private void getFeedData(){
		// Pending requests tagged with this fragment are cancelled first, so none is still running
		// when the next page request starts.
		SignManager.getInstance().cancel(this);
		isRequest = false;
		if(!isRequest){
			isRequest = true;
			SignManager.getInstance().getFeedList(null, new SeltaVelJsonRequest.SuccessListener() {
				@Override
				public void onSuccess(JSONObject response) {
					// On the first page the spinner is hidden and the old rows are dropped; later
					// pages are appended.
					if(page == 0){
						progressBar.setVisibility(View.GONE);
						list.clear();
						adapter.clear();
					}
					list = SignManager.getInstance().feedResponse.getContent();
					// A null or empty page marks the end: scroll loads stop, and the loading
					// footer turns invisible while the blank footer keeps its space.
					if(list == null || list.size() == 0){
						isBottom = true;
						removeFooterView(false);
					}else{
						adapter.addList(list);
					}
					page ++;
					isRequest = false;
				}
			}, new SeltaVelJsonRequest.FailListener() {
				@Override
				public void onFail(int responseCode, JSONObject response) {
					if(page == 0){
						progressBar.setVisibility(View.GONE);
					}
					// A failure hides the loading footer but leaves isBottom false, so the next
					// idle scroll at the end tries the same page again.
					removeFooterView(false);
					isRequest = false;
				}
			}, page,groupId,year,month, this);
		}
	}
	
	/**
     * 加载数据footerview
     */
    private void addFooterView() {
        // Views are created once per fragment view, and both footers are added to the list on
        // every call, so this is called once per list.
        if (loadFooter == null) {
            loadFooter = View.inflate(getActivity(), R.layout.load_more_footer,
                    null);
            loadFooter.setBackgroundColor(Color.TRANSPARENT);
            loadFooter.setVisibility(View.VISIBLE);
        }
        listView.addFooterView(loadFooter);
        if (footerView == null) {
        	footerView = new TextView(getActivity());
        	footerView.setBackgroundColor(0xF6F7F9);
        	AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
        			Util.dip2px(MainApplication.getInstance(), 50));
        	footerView.setLayoutParams(params);
        }
        listView.addFooterView(footerView);
    }

    private void removeFooterView(boolean isRemoveBlank) {
        if (loadFooter != null) {
            // Setting INVISIBLE instead of removing the footer keeps its height in the list.
            loadFooter.setVisibility(View.INVISIBLE);
        }
        // Both callers in this file pass false, so the blank footer stays visible.
        if(isRemoveBlank && footerView != null){
        	footerView.setVisibility(View.INVISIBLE);
        }
    }
    
    public void praise(int mPosition) {
        if (mPosition < adapter.getCount()) {
            MyRecordEntry entry = adapter.getItem(mPosition);
            // Marks the row liked and raises its count by one, so 0 likes become 1, then stores
            // the same object back at that position.
            entry.liked = true;
            entry.likedAmount++;
            adapter.addItem(entry, mPosition, true, true);
        }
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarded only when a holder has been attached; the field comes from
		// ScrollTabHolderFragment.
		if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the spacer and both footers. With 10 rows the count is 13, so the load
		// fires when scrolling stops with position 12, the blank footer, visible.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !isBottom && !isRequest
                && view.getLastVisiblePosition() == view.getCount() - 1){
			getFeedData();
        }
	}

	@Override
    public void adjustScroll(int scrollHeight) {
        // When the header is fully collapsed and the list is already past the spacer, nothing
        // moves. Otherwise the first real row is placed scrollHeight pixels from the top, level
        // with the header.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(1, scrollHeight);
    }
	
	public void onEventMainThread(EventSignPraise event) {
        int position = event.getPosition();
        // The position is checked against the adapter count and used directly as the adapter
        // index. Events of type 2 are skipped.
        if (position >= 0 && position < adapter.getCount()) {
            if(event.getType() != 2)
            	adapter.addItem(event.getEntry(),position, true,true);
        }
    }
	
	public void onEventMainThread(EventRefreshFeed event) {
        // Events without a feed ID are ignored. Otherwise only the first row with a matching id is
        // deleted.
        if (null == event.getFeedID()) {
            return;
        }
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            if (adapter.getItem(i).id.equals(event.getFeedID())) {
                adapter.delItem(i);
                break;
            }
        }
    }
	
	public void onEventMainThread(EventRefreshFeedComment event) {
        if (null == event.getFeedID()) {
            return;
        }
        int size = adapter.getCount();
        if (size > 0) {
            // Keeps at most the first three comments as the preview, so 5 comments give a preview
            // of 3 and a commentAmount of 3. A null list leaves an empty preview with a count of
            // 0.
            List<FeedCommentEntry> commandslist = (ArrayList<FeedCommentEntry>) event.getCommandslist();
            ArrayList<FeedCommentEntry> list = new ArrayList<FeedCommentEntry>();
            if (commandslist != null) {
                int listSize = commandslist.size();
                if (listSize > 3) {
                    listSize = 3;
                }
                for (int i = 0; i < listSize; i++) {
                    list.add(commandslist.get(i));
                }
            }
            for (int i = 0; i < size; i++) {
                if (adapter.getItem(i).id
                        .equals(event.getFeedID())) {
                	MyRecordEntry entry = adapter.getItem(i);
                    entry.feedComment = list;
                    entry.commentAmount = list.size();
                    adapter.addItem(entry,i, true,true);
                    break;
                }
            }
        }
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The footers belonged to the destroyed view; clearing them makes addFooterView build
		// fresh ones for the next view.
		loadFooter = null;
		footerView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in init, so the bus drops this fragment once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}
}
