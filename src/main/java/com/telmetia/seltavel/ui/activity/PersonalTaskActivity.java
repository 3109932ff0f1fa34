/*
 * Lists the tasks returned by UserManager.getTask, with pull-to-refresh and load-more, both of
 * which call initData. Each successful response replaces the adapter's tasks and the parallel
 * groupCommand list. Both are filled in the same loop, so position i in each refers to the same
 * task. A tap hands that pair to RunGroupManager before TaskDetailActivity_ opens. page only
 * decides whether the adapter is attached to the list or just notified.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.GroupCommand;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.seltavel.core.apiresponsecommands.TaskCommand;
import com.seltavel.core.apiresponses.MyTasksResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.task.TaskDetailActivity_;
import com.telmetia.seltavel.ui.adapter.rungroup.RunGroupTaskAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_group_task_activity)
public class PersonalTaskActivity extends BaseActionBarActivity {

    @ViewById(R.id.run_group_task_list)
    LoadMoreListView mListView;
    
    @ViewById(R.id.task_list_null)
    TextView null_task;
    
    @ViewById(R.id.swip_index)
    SwipeRefreshLayout swip;

    RunGroupTaskAdapter mRunGroupTaskAdapter;
    /**
     * This list runs parallel to the adapter's items: index i holds the group of task i.
     */
    List<GroupCommand> groupCommand = new ArrayList<GroupCommand>();
    private int page = 0;
    
    @ItemClick(R.id.run_group_task_list)
    protected void onItemClick(int position) {
    	// Both values are stored before startActivity, so they are in place when the detail screen
    	// opens.
    	RunGroupManager.getInstance().setGroupCommand(groupCommand.get(position));
    	RunGroupManager.getInstance().setGroupTask(mRunGroupTaskAdapter.getItem(position));
    	startActivity(new Intent(this, TaskDetailActivity_.class));
    }

    @AfterViews
    protected void init() {
        setActionBarTitle("我的任务");
        swip.setColorSchemeResources(android.R.color.holo_orange_light, 
				android.R.color.holo_purple,
				android.R.color.holo_blue_light, 
				android.R.color.holo_green_light);
		swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page makes the next success attach the adapter again instead of only
				// notifying it.
				page = 0;
				swip.setRefreshing(true);
				initData();
			}
		});
        // The adapter is created before the first initData, so the success listener has an adapter
        // to fill.
        mRunGroupTaskAdapter = new RunGroupTaskAdapter(this);
        mListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			
			@Override
			public void loadMore() {
				initData();
			}
		});
        initData();
    }
   
    void initData(){
    	UserManager.getInstance().getTask(null, new SeltaVelJsonRequest.SuccessListener() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Stops the refresh spinner started by a pull. onLoadComplete below ends any
				// load-more in progress.
				if(swip.isShown()){
					swip.setRefreshing(false);
				}
                Gson gson = new Gson();
                MyTasksResponse response = gson.fromJson(
                        jsonObject.toString(), MyTasksResponse.class);
			    List<GroupTaskCommand> list = new ArrayList<>();
                // Both lists are cleared before refilling, so each response replaces the shown
                // tasks rather than appending to them.
                mRunGroupTaskAdapter.clear();
                groupCommand.clear();
                for (TaskCommand taskCommand : response.getTasks()) {
                	list.add(taskCommand.getGroupTaskCommand());
                	groupCommand.add(taskCommand.getGroupCommand());
                }
                // An empty response hides the list and shows the empty-task text; otherwise the
                // reverse.
                if(list.size() > 0){
                	mListView.setVisibility(View.VISIBLE);
        			null_task.setVisibility(View.GONE);
                }else {
                	null_task.setVisibility(View.VISIBLE);
                	 mListView.setVisibility(View.GONE);
				}
                mRunGroupTaskAdapter.addList(list);
                // page 0 means the first load or a refresh, where the adapter is set on the list;
                // later loads only notify it.
                if(page == 0){
                	 mListView.setAdapter(mRunGroupTaskAdapter);
                }else {
                	mRunGroupTaskAdapter.notifyDataSetChanged();
				}
                page++;
                mListView.onLoadComplete();
			}
		}, new SeltaVelJsonRequest.FailListener() {
			
			@Override
			public void onFail(int statusCode, JSONObject jsonObject) {
				if(swip.isShown()){
					swip.setRefreshing(false);
				}
				// The load-more state is ended on failure as on success.
				mListView.onLoadComplete();
			}
		});
    }
}
