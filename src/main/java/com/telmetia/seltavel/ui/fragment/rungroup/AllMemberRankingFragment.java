/*
 * Lists the ranking of all members of the current run group and opens a member's detail screen on
 * tap. After the views are injected, the adapter and click listener are set up and one ranking
 * request is sent for the group and user held by RunGroupManager and UserManager. On success, the
 * rankings stored in RunGroupManager are appended to the adapter and the response is broadcast as
 * an EventRanking.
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
public class AllMemberRankingFragment extends Fragment implements AdapterView.OnItemClickListener {
    RankingAdapter mRankingAdapter;
    @ViewById(R.id.ranking_listView)
    ListView mRankingListView;

    @AfterViews
    protected void init() {
        iniRankingList();
    }

    private void iniRankingList() {
        mRankingAdapter = new RankingAdapter(getActivity(), false);
        mRankingListView.setAdapter(mRankingAdapter);
        mRankingListView.setOnItemClickListener(this);
        onLoad();
    }

    public void onLoad() {
        GroupRankingRequest grr = new GroupRankingRequest();
        // A group command and a user must already be set; a null from either getter throws here.
        grr.setGroupUUID(RunGroupManager.getInstance().getGroupCommand().getGroupUUID());
        grr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        grr.setFriend(false);
        RunGroupManager.getInstance().getGroupRanking(getChildFragmentManager(),
                new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The rankings are read from RunGroupManager's field rather than from the
                        // JSON passed in, so getGroupRanking must fill that field before it calls
                        // back.
                        mRankingAdapter.addList(RunGroupManager.getInstance().mGroupRankingResponse.getRankingCommands());
                        // Other subscribers receive the same response object through EventRanking.
                        EventBus.getDefault().post(new EventRanking(RunGroupManager.getInstance().mGroupRankingResponse));
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                    }
                }, grr);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's user supplies the name, UUID and image URL for the detail screen;
        // position indexes the adapter directly.
        Intent intent = new Intent(getActivity(), FriendsDetailActivity_.class);
        intent.putExtra("userName", mRankingAdapter.getItem(position).getUser().getName());
        intent.putExtra("userUUID", mRankingAdapter.getItem(position).getUser().getUserUUID());
        intent.putExtra("userUrl", mRankingAdapter.getItem(position).getUser().getImage());
        startActivity(intent);
    }
}
