/*
 * Shows a friends-only ranking list for the current run group and opens a friend's detail screen
 * when a row is tapped. After the views are bound, init sets up the adapter and the click
 * listener, then sends one ranking request. The success callback reads the parsed response from
 * the RunGroupManager singleton rather than from its own argument. It fills the adapter and
 * broadcasts the same response on the EventBus.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltavel.core.apirequests.GroupRankingRequest;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.rungroup.RankingAdapter;
import com.telmetia.seltavel.ui.event.EventRanking;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.all_ranking_fragment)
public class FriendsRankingFragment extends Fragment
        implements
        AdapterView.OnItemClickListener{

    @ViewById(R.id.ranking_listView)
    ListView mRankingListView;

    private int mPage;

    RankingAdapter mRankingAdapter;
    @AfterViews
    protected void init() {
        iniRankingList();
    }

    private void iniRankingList() {
        // The adapter must exist before onLoad is called, because the success callback adds rows
        // to it.
        mRankingAdapter = new RankingAdapter(getActivity() , false);
        mRankingListView.setAdapter(mRankingAdapter);
        mRankingListView.setOnItemClickListener(this);
        onLoad();
    }

    public void onLoad() {
        GroupRankingRequest grr = new GroupRankingRequest();
        // Both UUIDs come from manager singletons, so a current group command and a logged-in user
        // must already be set, or these chained getters throw.
        grr.setGroupUUID(RunGroupManager.getInstance().getGroupCommand().getGroupUUID());
        grr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        grr.setFriend(true);
        RunGroupManager.getInstance().getGroupRanking(getChildFragmentManager() ,
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The rows come from mGroupRankingResponse held by the manager, which this
                        // code relies on being filled by the time onSuccess runs; the jsonObject
                        // argument is not read.
                        mRankingAdapter.addList(RunGroupManager.getInstance().mGroupRankingResponse.getRankingCommands());
                        // Listeners of EventRanking receive the same response object that fed this
                        // list.
                        EventBus.getDefault().post(new EventRanking(RunGroupManager.getInstance().mGroupRankingResponse));
                    }
                } ,
                new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {

                    }
                } , grr);



    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each extra reads the user of the tapped row by position, so the adapter's order must
        // match the list's rows.
        Intent intent = new Intent(getActivity(), FriendsDetailActivity_.class);
        intent.putExtra("userName",mRankingAdapter.getItem(position).getUser().getName());
        intent.putExtra("userUUID",mRankingAdapter.getItem(position).getUser().getUserUUID());
        intent.putExtra("userUrl",mRankingAdapter.getItem(position).getUser().getImage());
        startActivity(intent);
    }
}
