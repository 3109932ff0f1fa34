/*
 * Lists the tasks of the run group given by the groupID extra and leads to creating a task or
 * opening one. onResume reloads the list through RunGroupManager each time the screen comes to the
 * front, so a task added in CreateTaskActivity_ shows on return. The adapter is created in init
 * and used by onResume's callback and by item taps, and an empty reply swaps the list for
 * mLinearLayout.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.seltavel.core.apiresponses.GroupTasksResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.task.CreateTaskActivity_;
import com.telmetia.seltavel.ui.activity.task.TaskDetailActivity_;
import com.telmetia.seltavel.ui.adapter.rungroup.RunGroupTaskAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_group_task_activity)
public class RunGroupTaskActivity extends BaseActionBarActivity {
    /**
     * The group whose tasks are listed; it is forwarded to every screen opened from here.
     */
    @Extra
    String groupID;
    @ViewById(R.id.run_group_task_list)
    ListView mListView;
    @ViewById(R.id.run_group_task_view)
    LinearLayout mLinearLayout;
    @ViewById(R.id.add_new_task)
    Button mButton;
    RunGroupTaskAdapter mRunGroupTaskAdapter;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.run_group_task_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isSelected = true;
        // The create_task item opens the same screen as the add_new_task button; other items go to
        // the base class, whose result is returned.
        switch (item.getItemId()) {
            case R.id.create_task:
                Intent intent = new Intent(this, CreateTaskActivity_.class);
                intent.putExtra("groupID", groupID);
                startActivity(intent);
                break;
            default:
                isSelected = super.onOptionsItemSelected(item);
        }
        return isSelected;
    }


    @ItemClick(R.id.run_group_task_list)
    protected void onItemClick(int position) {

        // The tapped task is handed over through the RunGroupManager singleton, because only
        // groupID travels in the intent.
        RunGroupManager.getInstance().setGroupTask(mRunGroupTaskAdapter.getItem(position));

        Intent intent = new Intent(this, TaskDetailActivity_.class);
        intent.putExtra("groupID", groupID);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();

        RunGroupManager.getInstance().getGroupTask(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {

                Gson mGson = new Gson();
                // Gson maps the raw JSON onto GroupTasksResponse.
                GroupTasksResponse groupInfo = mGson.fromJson(response.toString(), GroupTasksResponse.class);
                // A non-empty list replaces the adapter's rows; an empty one only switches
                // visibility, so any earlier rows stay in the adapter behind the hidden list.
                if (groupInfo.getGroupTaskCommands().size() > 0) {
                    mRunGroupTaskAdapter.clear();
                    mRunGroupTaskAdapter.addList(groupInfo.getGroupTaskCommands());
                    mLinearLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            // Failures are ignored, so whichever view was last shown stays.
            @Override
            public void onFail(int statusCode, JSONObject errorResponse) {

            }
        }, 0, groupID);

    }

    @AfterViews
    protected void init() {
        setActionBarTitle("任务");
        mRunGroupTaskAdapter = new RunGroupTaskAdapter(this);
        mListView.setAdapter(mRunGroupTaskAdapter);
    }

    @Click(R.id.add_new_task)
    protected void onClick() {

        Intent intent = new Intent(this, CreateTaskActivity_.class);
        intent.putExtra("groupID", groupID);
        startActivity(intent);
    }

}
