/*
 * Shows an empty state for invited members. init creates a MembersListAdapter without attaching it
 * or loading data, hides the list and shows the 暂无成员 placeholder.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.MembersListEntry;
import com.telmetia.seltavel.ui.adapter.activity.MembersListAdapter;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.activity_members_list_fragment)
public class MembersInvitedFragment extends Fragment{


    MembersListAdapter mAdapter;
    List<MembersListEntry> membersList;

    @ViewById(R.id.activity_list)
    ListView activityList;
    @ViewById(R.id.no_mb)
    TextView noMb;

    /**
     * Runs once after view injection, leaving the list hidden and the text visible.
     */
    @AfterViews
    void init(){
       mAdapter = new MembersListAdapter(getActivity());

        noMb.setVisibility(View.VISIBLE);
        noMb.setText("暂无成员");
        activityList.setVisibility(View.GONE);
    }
}
