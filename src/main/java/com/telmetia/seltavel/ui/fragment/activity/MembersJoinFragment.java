/*
 * Lists the members who joined a group activity. init creates the adapter, starts the member
 * request through ActivityQManager with its stored group and activity IDs, and sets a row tap that
 * opens FriendsDetailActivity_ for that member. The success callback reads the parsed list from
 * the manager's mMembersListResponse and shows either the list or 暂无成员, while a failure shows
 * 加载失败.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.MembersListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.activity.MembersListAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.activity_members_list_fragment)
public class MembersJoinFragment extends Fragment{


    MembersListAdapter mAdapter;
    List<MembersListEntry> membersList;

    @ViewById(R.id.activity_list)
    ListView activityList;
    @ViewById(R.id.no_mb)
    TextView noMb;


    /**
     * Runs once after view injection. The adapter is attached to the list only inside the success
     * callback, so rows can be tapped only after a non-empty result.
     */
    @AfterViews
    void init(){
        mAdapter = new MembersListAdapter(getActivity());


        getMembers();


        activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FriendsDetailActivity_.class);
                // The list has no header rows, so position indexes mAdapter directly. Name, id and
                // icon go to the detail screen as userName, userUUID and userUrl.
                MembersListEntry memberCommand = mAdapter.getItem(position);
                intent.putExtra("userName", memberCommand.getName());
                intent.putExtra("userUUID",memberCommand.getId());
                intent.putExtra("userUrl", memberCommand.getIcon());
                startActivity(intent);
            }
        });
    }

    /**
     * The group and activity IDs are read from the manager when the request is made, so they must
     * already be set there.
     */
    private void getMembers(){
        ActivityQManager.getInstance().getMembersListGroups(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {

                membersList = ActivityQManager.getInstance().mMembersListResponse.getContent();

                // A null or empty content list is shown as no members rather than an empty list.
                if(membersList!=null && membersList.size()>0){
                    mAdapter.addList(membersList);
                    activityList.setAdapter(mAdapter);
                    noMb.setVisibility(View.GONE);
                    activityList.setVisibility(View.VISIBLE);
                }
                else{
                    noMb.setVisibility(View.VISIBLE);
                    noMb.setText("暂无成员");
                    activityList.setVisibility(View.GONE);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject data) {
                // Any failure shows the same text, whatever errorCode is.
                noMb.setVisibility(View.VISIBLE);
                noMb.setText("加载失败");
                activityList.setVisibility(View.GONE);
            }
        }, ActivityQManager.getInstance().getGroupID(), ActivityQManager.getInstance().getActivityID());
    }

}
