/*
 * Shows one user's sign records for a given year and month in a list with pull-to-refresh and
 * load-more. After the views are bound, init reads the user, year and month from the hosting
 * activity's intent. initData asks SignManager for page mPage; on success it appends the manager's
 * recordResponse content to the adapter and advances mPage. A swipe refresh resets mPage to 0, so
 * the next success clears the adapter first. While the fragment lives it is registered on the
 * default EventBus, and praise, delete and comment events patch the matching rows in place.
 */
package com.telmetia.seltavel.ui.fragment.sign;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.bean.querybean.sign.MyRecordEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.sign.SignDynamicCommentActivity_;
import com.telmetia.seltavel.ui.adapter.sign.MyRecordAdapter;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.event.EventRefreshFeedComment;
import com.telmetia.seltavel.ui.event.EventSignPraise;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.sign_my_record_ui)
public class MyRecordFragment extends Fragment {
	@ViewById(R.id.run_group_notification_list)
	LoadMoreListView listView;
	@ViewById(R.id.swip_index)
	SwipeRefreshLayout swip;
	@ViewById(R.id.progressBar)
    View progressBar;
	@ViewById(R.id.loading)
    ImageView mImageView;
	private String userID;
	/**
	 * Both default to 0 when the intent lacks the extras, and they are passed unchanged to every
	 * record request.
	 */
	private int month,year;
	private MyRecordAdapter adapter;
	/**
	 * Zero-based page for the next request. A value of 0 also tells the success handler to clear
	 * the earlier rows before appending.
	 */
	private int mPage;
	/**
	 * Holds only the last page returned, because each success replaces it with the manager's
	 * content. The praise event handler checks positions against its size.
	 */
	private List<MyRecordEntry> list = new ArrayList<MyRecordEntry>();
	
	@AfterViews
	protected void init() {
		// The isRegistered check keeps a repeated init from registering twice, which EventBus
		// rejects by throwing.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		userID = getActivity().getIntent().getStringExtra("userID");
		month = getActivity().getIntent().getIntExtra("month", 0);
		year = getActivity().getIntent().getIntExtra("year", 0);
		progressBar.setVisibility(View.VISIBLE);
        mImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.loading));
		swip.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_purple, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes it fetch page 0 and makes its success handler
                // clear the rows, so a refresh replaces the content instead of appending to it.
                mPage = 0;
                swip.setRefreshing(true);
                initData();
            }
        });
		adapter = new MyRecordAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		listView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
            	// Uses the current mPage, which the last success already advanced, so this fetches
            	// the following page.
            	initData();
            }
        });
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),SignDynamicCommentActivity_.class);
				intent.putExtra("entry", (MyRecordEntry)adapterView.getAdapter().getItem(position));
				intent.putExtra("position", position);
				// A comeFrom of 2 marks this list; SignDynamicFragment sends 1 for its feed.
				intent.putExtra("comeFrom", 2);
				startActivity(intent);
			}
		});
		
		initData();
	}
	
	private void initData(){
		// The first argument is null. The success handler reads the parsed page from
		// SignManager.recordResponse, not from the raw JSONObject.
		SignManager.getInstance().getRecordList(null, new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject response) {
				progressBar.setVisibility(View.GONE);
				if (swip.isShown()) {
					swip.setRefreshing(false);
				}
				// Example: after a swipe sets mPage to 0, the old rows are dropped here and page 0
				// takes their place. On page 2 this step is skipped and the rows are appended.
				if(mPage == 0){
					list.clear();
					adapter.clear();
				}
				list = SignManager.getInstance().recordResponse.getContent();
				adapter.addList(list);
				listView.onLoadComplete();
				// Only successful loads advance the page, so a failed load-more asks for the same
				// page next time.
				mPage++;
			}
		}, new SeltaVelJsonRequest.FailListener() {
			@Override
			public void onFail(int responseCode, JSONObject response) {
				progressBar.setVisibility(View.GONE);
				if (swip.isShown()) {
					swip.setRefreshing(false);
				}
				// Ends the list's load-more state on failure, the same as on success.
				listView.onLoadComplete();
				ToastUtils.showToast("获取数据失败", Toast.LENGTH_LONG);
			}
		}, userID, year, month, mPage);
	}
	
	public void praise(int mPosition) {
        if (mPosition < adapter.getCount()) {
            MyRecordEntry entry = adapter.getItem(mPosition);
            entry.liked = true;
            // Marks the row liked and adds one to its count locally, so 4 likes become 5. The same
            // object is then written back at its position through addItem.
            entry.likedAmount++;
            adapter.addItem(entry, mPosition, true, true);
        }
    }
	
	public void onEventMainThread(EventSignPraise event) {
        int position = event.getPosition();
        // The range check uses list, the last page returned, and events of type 2 are skipped.
        // Otherwise the event's entry replaces both the list element and the adapter row at that
        // position.
        if (position >= 0 && position < list.size()) {
            if(event.getType() != 2){
            	list.remove(position);
            	list.add(position, event.getEntry());
            	adapter.addItem(event.getEntry(),position, true,true);
            }
        }
    }
	
	public void onEventMainThread(EventRefreshFeed event) {
        // Events without a feed ID are dropped. Otherwise the first row whose id matches is
        // removed and the scan stops.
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
            // Only the first three comments are kept as the row's preview. An event with 7
            // comments stores 3 and sets commentAmount to 3, and a null list sets an empty preview
            // with a count of 0.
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
	public void onDestroy() {
		super.onDestroy();
		// Unregistering means the bus keeps no reference to this fragment after destruction.
		EventBus.getDefault().unregister(this);
	}
}
