/*
 * Fragment with two toggle buttons that switch one ListView between two data sets. The labels come
 * from the "title" string-list argument, and label 0 decides the pair: "近期活动" shows current and
 * past activities, while "所有挑战" shows all challenges and the user's own. The host supplies data
 * through a RefashListener and triggers a reload by sending message 1 to getHandler(); the handler
 * then pulls fresh lists and redraws whichever side is active. The host also passes in its
 * SwipeRefreshLayout and DragTopLayout, so that pull-to-refresh is enabled only when the list sits
 * at its very top and the panel is collapsed.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.activity.task.TaskDetailActivity_;
import com.telmetia.seltavel.ui.view.rungroup.DragTopLayout;

import java.util.ArrayList;
import java.util.List;

public class RunGroupDOAFragment extends Fragment implements View.OnClickListener{
    private Button runGroupDOABTLeft;
    private Button runGroupDOABTRight;
    private ListView dataListView;

    /**
     * Index 0 is the left label and index 1 the right; onCreateView and the click handlers read
     * both entries, so the argument must carry at least two labels.
     */
    private List<String> runGroupDOAtitles;
    /**
     * Remembers the active side, so a data reload redraws the same side the user chose.
     */
    private boolean isLeft = true;

    private List<ActivityListEntry> activityedDatas;
    private List<ActivityListEntry> activityingDatas;
    /**
     * Subset of dekaronDatas holding only the tasks that have a participant, rebuilt on each
     * reload.
     */
    private List<GroupTaskCommand> mDekaronDatas;
    private List<GroupTaskCommand> dekaronDatas;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DragTopLayout dragTopLayout;

    /**
     * Implemented by the host; the three getters are read only when message 1 arrives.
     */
    public interface RefashListener{
        List<GroupTaskCommand> getRunGroupDekaronDatas();
        List<ActivityListEntry> getRunGroupActivityingDatas();
        List<ActivityListEntry> getRunGroupActivityedDatas();
    }

    private RefashListener refashListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        runGroupDOAtitles = (data != null) ? data.getStringArrayList("title") : null;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View runGroupDOAView = inflater.inflate(R.layout.fragment_rungroup_doa, container, false);

        runGroupDOABTLeft = (Button) runGroupDOAView.findViewById(R.id.runGroupDOAleft);
        runGroupDOABTLeft.setOnClickListener(this);
        runGroupDOABTRight = (Button) runGroupDOAView.findViewById(R.id.runGroupDOAright);
        runGroupDOABTRight.setOnClickListener(this);
        dataListView = (ListView) runGroupDOAView.findViewById(R.id.runGroupDOAList);

        //添加ListView的滑动监听，以控制swipeRefreshLayout是否可以响应刷新事件
        this.dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when item 0 is the first visible item and its
                // top is exactly 0; a list scrolled by one pixel has a top of -1 and stays
                // disabled. An empty list also stays disabled.
                boolean enable = false;
                if(RunGroupDOAFragment.this.dataListView != null && RunGroupDOAFragment.this.dataListView.getChildCount() > 0){
                    boolean firstItemVisible = (RunGroupDOAFragment.this.dataListView.getFirstVisiblePosition() == 0);
                    boolean topOfFirstItemVisible = (RunGroupDOAFragment.this.dataListView.getChildAt(0).getTop() == 0);
                    enable = (firstItemVisible && topOfFirstItemVisible);
                } else {
                    enable = false;
                }

                if(enable && RunGroupDOAFragment.this.swipeRefreshLayout != null) {
                    // Even at the top, refresh stays off unless the drag panel is collapsed; if no
                    // DragTopLayout was set, it stays off.
                    if(RunGroupDOAFragment.this.dragTopLayout != null && RunGroupDOAFragment.this.dragTopLayout.getState() == DragTopLayout.PanelState.COLLAPSED){
                        RunGroupDOAFragment.this.swipeRefreshLayout.setEnabled(true);
                    }else{
                        RunGroupDOAFragment.this.swipeRefreshLayout.setEnabled(false);
                    }
                }else if(!enable && RunGroupDOAFragment.this.swipeRefreshLayout != null) {
                    RunGroupDOAFragment.this.swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cast to ActivityListEntry or GroupTaskCommand according to label 0,
                // which matches the adapter that showLeft and showRight install for that pair.
                if (runGroupDOAtitles.get(0).equals("近期活动")){
                    Intent intent = new Intent(getActivity(), ActivityDetailActivity_.class);
                    intent.putExtra("groupID", ((ActivityListEntry)dataListView.getAdapter().getItem(position)).getGroupId());
                    intent.putExtra("activityid", ((ActivityListEntry)dataListView.getAdapter().getItem(position)).getId());
                    intent.putExtra("isDetail", true);
                    startActivity(intent);
                }else if (runGroupDOAtitles.get(0).equals("所有挑战")){
                    // The selected task is stored in the RunGroupManager singleton, and only its
                    // group id travels as an extra.
                    RunGroupManager.getInstance().setGroupTask(((GroupTaskCommand)dataListView.getAdapter().getItem(position)));
                    Intent intent = new Intent(getActivity(), TaskDetailActivity_.class);
                    intent.putExtra("groupID",((GroupTaskCommand) dataListView.getAdapter().getItem(position)).getGroupId());
                    startActivity(intent);
                }
            }
        });

        setView();
        // The list starts on the left side.
        showLeft(runGroupDOAtitles.get(0));

        return runGroupDOAView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == runGroupDOABTLeft.getId()){
            showLeft(runGroupDOAtitles.get(0));
        }else if (view.getId() == runGroupDOABTRight.getId()){
            showRight(runGroupDOAtitles.get(1));
        }
    }

    private void setView(){
        runGroupDOABTLeft.setText(runGroupDOAtitles.get(0));
        runGroupDOABTRight.setText(runGroupDOAtitles.get(1));
    }

    /**
     * Highlights the left button and installs an adapter for the named list. A list that has not
     * been loaded yet is replaced by an empty one, so the adapter never receives null.
     */
    private void showLeft(String name){
        isLeft = true;
        runGroupDOABTRight.setBackgroundResource(R.drawable.doa_button_right);
        runGroupDOABTRight.setTextColor(this.getResources().getColor(R.color.runGroupDOANoChecked));
        runGroupDOABTLeft.setBackgroundResource(R.drawable.doa_button_left_checked);
        runGroupDOABTLeft.setTextColor(this.getResources().getColor(R.color.runGroupDOAChecked));

        // A label matching neither string restyles the buttons but leaves the previous adapter in
        // place.
        if (name.equals("所有挑战")){
            if (dekaronDatas == null) {
                dekaronDatas = new ArrayList<>();
            }
            dataListView.setAdapter(new RunGroupDekaronAdapter(getContext(), dekaronDatas));
        }else if (name.equals("近期活动")){
            if (activityingDatas == null) {
                activityingDatas = new ArrayList<>();
            }
            dataListView.setAdapter(new RunGroupActivityAdapter(getContext(),activityingDatas));
        }
    }

    /**
     * Mirror of showLeft for the right side, keyed by the right-hand label.
     */
    private void showRight(String name){
        isLeft = false;
        runGroupDOABTRight.setBackgroundResource(R.drawable.doa_button_right_checked);
        runGroupDOABTRight.setTextColor(this.getResources().getColor(R.color.runGroupDOAChecked));
        runGroupDOABTLeft.setBackgroundResource(R.drawable.doa_button_left);
        runGroupDOABTLeft.setTextColor(this.getResources().getColor(R.color.runGroupDOANoChecked));

        if (name.equals("我的挑战")){
            if (mDekaronDatas == null) {
                mDekaronDatas = new ArrayList<>();
            }
            dataListView.setAdapter(new RunGroupDekaronAdapter(getContext(),mDekaronDatas));
        }else if (name.equals("往期活动")){
            if (activityedDatas == null) {
                activityedDatas = new ArrayList<>();
            }
            dataListView.setAdapter(new RunGroupActivityAdapter(getContext(),activityedDatas));
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // refashListener must be set before message 1 is sent, because it is read without a
            // null check.
            if (msg.what == 1 && runGroupDOAtitles != null) {
                dekaronDatas = refashListener.getRunGroupDekaronDatas();
                if (dekaronDatas != null) {
                    // Filters to tasks where isHasParticipant() is true; for example, three tasks
                    // with one participated leave one in mDekaronDatas. If the listener returns
                    // null, the previous mDekaronDatas is kept.
                    mDekaronDatas = new ArrayList<>();
                    for (GroupTaskCommand dekaronInfo : dekaronDatas) {
                        if (dekaronInfo.isHasParticipant()) {
                            mDekaronDatas.add(dekaronInfo);
                        }
                    }
                }
                activityingDatas = refashListener.getRunGroupActivityingDatas();
                activityedDatas = refashListener.getRunGroupActivityedDatas();

                // Redraws through showLeft or showRight so the new lists get fresh adapters on the
                // active side.
                if (isLeft) {
                    showLeft(runGroupDOAtitles.get(0));
                } else {
                    showRight(runGroupDOAtitles.get(1));
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    public void setRefashListener(RefashListener listener) {
        this.refashListener = listener;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Used only by the scroll listener to turn pull-to-refresh on and off.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setDragTopLayout(DragTopLayout dragTopLayout) {
        this.dragTopLayout = dragTopLayout;
    }
}
