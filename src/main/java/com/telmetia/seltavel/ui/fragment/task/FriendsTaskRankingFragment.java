/*
 * Shows the friends-only ranking for the group task currently held by RunGroupManager. Once the
 * views are bound, an adapter is attached to the list and onLoad asks for page 0 of the ranking
 * for the current user with the friend flag set; the JSON reply is parsed with Gson and replaces
 * the adapter's contents. It needs RunGroupManager to hold a group ID and group task before the
 * view is created.
 */
package com.telmetia.seltavel.ui.fragment.task;

import android.support.v4.app.Fragment;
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
public class FriendsTaskRankingFragment extends Fragment {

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
     * Public so it can be called again to refresh; clearing before adding makes repeated loads
     * replace rows rather than append them. Only page 0 is asked for, and with no error listener a
     * failure leaves the list as it was.
     */
    public void onLoad() {
        GroupTaskRankingRequest groupTaskRankingRequest = new GroupTaskRankingRequest();
        groupTaskRankingRequest.setGroupUUID(RunGroupManager.getInstance().getGroupId());
        groupTaskRankingRequest.setGroupTaskUUID(RunGroupManager.getInstance().getGroupTask().getGroupTaskUUID());
        groupTaskRankingRequest.setFriend(true);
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
                    }
                }, null, groupTaskRankingRequest);
    }

}
