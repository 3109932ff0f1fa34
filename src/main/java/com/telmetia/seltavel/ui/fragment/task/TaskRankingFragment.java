/*
 * Shows the full ranking, not limited to friends, for the group task currently held by
 * RunGroupManager. After the views are bound an adapter is attached and onLoad asks for page 0 for
 * the current user; the Gson-parsed reply replaces the adapter's rows and is logged. It needs
 * RunGroupManager to hold a group ID and group task before the view is created.
 */
package com.telmetia.seltavel.ui.fragment.task;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.seltavel.core.apirequests.GroupTaskRankingRequest;
import com.seltavel.core.apiresponses.GroupTaskRankingResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.adapter.rungroup.RankingAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.all_ranking_fragment)
public class TaskRankingFragment extends Fragment {

    @ViewById(R.id.ranking_listView)
    ListView mRankingListView;
    /**
     * Created once in iniRankingList and reused by every load.
     */
    RankingAdapter mRankingAdapter;


    @AfterViews
    protected void init() {
        iniRankingList();
    }

    private void iniRankingList() {
        mRankingAdapter = new RankingAdapter(getActivity(), false);
        mRankingListView.setAdapter(mRankingAdapter);
        onLoad();
    }

    /**
     * Public so it can be called again to refresh; the adapter is cleared before new rows are
     * added, so repeated loads do not duplicate entries. With no error listener, a failure leaves
     * the list unchanged.
     */
    public void onLoad() {
        GroupTaskRankingRequest groupTaskRankingRequest = new GroupTaskRankingRequest();
        groupTaskRankingRequest.setGroupUUID(RunGroupManager.getInstance().getGroupId());
        groupTaskRankingRequest.setGroupTaskUUID(RunGroupManager.getInstance().getGroupTask().getGroupTaskUUID());
        // The friend flag is the only field that differs from the request built by
        // FriendsTaskRankingFragment.
        groupTaskRankingRequest.setFriend(false);
        groupTaskRankingRequest.setPage(0);
        groupTaskRankingRequest.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RunGroupManager.getInstance().getGroupTaskRanking(getChildFragmentManager(),
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        GroupTaskRankingResponse groupTaskRankingResponse = gson.fromJson(response.toString(), GroupTaskRankingResponse.class);
                        mRankingAdapter.clear();
                        mRankingAdapter.addList(groupTaskRankingResponse.getGroupTaskRankings());
                        // Logs the ranking list under a fixed tag after it has been handed to the
                        // adapter.
                        Log.d("我的参与挑战", groupTaskRankingResponse.getGroupTaskRankings().toString());
                    }
                }, null, groupTaskRankingRequest);
    }

}
