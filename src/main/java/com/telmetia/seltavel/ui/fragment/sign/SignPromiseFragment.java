/*
 * Lists a group's sign promises for a year and month as one tab beneath a shared scrolling header.
 * It uses the same spacer header, two footers and idle-scroll paging as the feed tab. init, called
 * from onCreateView, reads the arguments set by newInstance and requests page 0 through
 * SignManager.getPromiseList. Each non-empty page is read from promiseResponse and appended to the
 * adapter. Tapping a promise that has a creator opens that creator's sign count screen for the
 * same year and month. It does not subscribe to EventBus, so rows change only through paging.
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
import com.telmetia.seltavel.bean.querybean.sign.SignPromiseEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.sign.MySignCountActivity_;
import com.telmetia.seltavel.ui.adapter.sign.SignPromiseAdapter;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignPromiseFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener, View.OnClickListener {
	private static final String ARG_ID = "id";
	private static final String ARG_POSITION = "position";
    private static final String ARG_HEAFER_HEIGHT = "headerHeight";
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private ListView listView;
    private int headerHeight;
	/**
	 * Tab index passed with every forwarded onScroll so the holder can tell which tab scrolled.
	 */
	private int mPosition;
	private String groupId;
	private int year,month;
	private View progressBar;
	private ImageView mImageView;
	private View loadFooter;
	private int page = 0;
    private TextView footerView;
    private SignPromiseAdapter adapter;
    private boolean isRequest,isBottom;
    /**
     * Replaced by each page's content, while the adapter keeps the accumulated rows.
     */
    private List<SignPromiseEntry> list = new ArrayList<SignPromiseEntry>();
	
	public static SignPromiseFragment newInstance(int position,int headerH,String groupId,int year,int month) {
		SignPromiseFragment f = new SignPromiseFragment();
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
		View view = inflater.inflate(R.layout.fragment_sign_promise, container, false);
		init(view);
		return view;
	}
	
	/**
	 * No EventBus registration is made here, and the adapter is built without a reference to this
	 * fragment.
	 */
	protected void init(View view) {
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
		// The spacer matches the header height, so list position 0 is never a promise.
		View placeHolderView = View.inflate(getActivity(), R.layout.view_header_placeholder, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        placeHolderView.setLayoutParams(params);
        
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        listView.addHeaderView(placeHolderView);
        addFooterView();
        adapter = new SignPromiseAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Skips the spacer at 0, footer positions whose item is null, and promises without
				// a creator, since the creator's id is sent as userID.
				if(position != 0 && adapterView.getAdapter() != null && adapterView.getAdapter().getItem(position) != null
						&& ((SignPromiseEntry)adapterView.getAdapter().getItem(position)).creator != null){
					Intent intent = new Intent(getActivity(),MySignCountActivity_.class);
					intent.putExtra("userID", ((SignPromiseEntry) adapterView.getAdapter().getItem(position)).creator.id);
					// userID, month and year are the same extra keys that MyRecordFragment reads
					// from its activity's intent.
					intent.putExtra("isShowCount", true);
					intent.putExtra("month", month);
					intent.putExtra("year", year);
					startActivity(intent);
				}
			}
		});
        
        getPromiseData();
	}
	
	private void getPromiseData(){
		// Any pending request tagged with this fragment is cancelled. The new request is tagged
		// with this as its last argument.
		SignManager.getInstance().cancel(this);
		isRequest = false;
		if(!isRequest){
			isRequest = true;
			SignManager.getInstance().getPromiseList(null, new SeltaVelJsonRequest.SuccessListener() {
				@Override
				public void onSuccess(JSONObject response) {
					// Page 0 hides the spinner and clears only the local list; the adapter keeps
					// its rows.
					if(page == 0){
						progressBar.setVisibility(View.GONE);
						list.clear();
					}
					list = SignManager.getInstance().promiseResponse.getContent();
					// An empty or null page ends paging: isBottom turns on and the loading footer
					// becomes invisible.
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
					// On failure the page number is unchanged and isBottom stays false, so a later
					// idle scroll at the end retries the same page.
					if(page == 0){
						progressBar.setVisibility(View.GONE);
					}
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
        if (loadFooter == null) {
            loadFooter = View.inflate(getActivity(), R.layout.load_more_footer,
                    null);
            loadFooter.setBackgroundColor(Color.TRANSPARENT);
            loadFooter.setVisibility(View.VISIBLE);
        }
        // With both footers and the spacer added, getCount is the number of rows plus 3.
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
        // Hidden rather than removed, so the list height does not change; the blank footer is kept
        // because every call passes false.
        if (loadFooter != null) {
            loadFooter.setVisibility(View.INVISIBLE);
        }
        if(isRemoveBlank && footerView != null){
        	footerView.setVisibility(View.INVISIBLE);
        }
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: 8 promises give a count of 11, so the next page loads when scrolling stops with
		// position 10, the blank footer, as the last visible item.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !isBottom && !isRequest
                && view.getLastVisiblePosition() == view.getCount() - 1){
			getPromiseData();
        }
	}

	@Override
    public void adjustScroll(int scrollHeight) {
        // Leaves the list alone when the header is collapsed and the spacer is already off screen.
        // Otherwise the first real row is aligned scrollHeight pixels from the top.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(1, scrollHeight);
    }

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both footers belonged to the old view, so they are cleared and a new view inflates its
		// own.
		loadFooter = null;
		footerView = null;
	}
}
