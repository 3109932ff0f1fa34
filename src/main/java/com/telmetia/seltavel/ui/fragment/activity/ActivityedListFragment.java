/*
 * Shows activities grouped by date in a ListView, for the user's own scope or the current group,
 * chosen by ActivityQManager.isMine(). init creates the group adapter and requests the date
 * groups. When that succeeds with a non-empty list, the adapter is attached and the children of
 * the first group are requested. Tapping a row requests the children for that position. Each child
 * response is inserted into the adapter at its group position, and the list height helper is then
 * re-run. dateGroup is shared state: getChildList indexes into it, so the group request must
 * succeed first.
 */
package com.telmetia.seltavel.ui.fragment.activity;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.ActivityQManager;
import com.telmetia.seltavel.ui.adapter.activity.ActivityListGroupAdapter;
import com.telmetia.seltavel.util.Util;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.activity_list_fragment)
public class ActivityedListFragment extends Fragment {
    @ViewById(R.id.no_ac)
    TextView noAC;
    @ViewById(R.id.activity_list)
    ListView activityList;

    ActivityListGroupAdapter mAdapter;
    /**
     * Date keys in adapter group order; null until the group request succeeds with content.
     */
    List<String> dateGroup;

    @AfterViews
    void init() {
        // The adapter is created here but attached to activityList only after a non-empty group
        // response, so no rows can be tapped before dateGroup is filled.
        mAdapter = new ActivityListGroupAdapter(getActivity(), false);
        getDateGroup();

        activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                getChildList(position);
            }
        });
    }

    private void getDateGroup() {
        if (ActivityQManager.getInstance().isMine()) {
            // Personal groups are scoped by the user's UUID and general ones by getGroupID(); both
            // pass the child fragment manager and a true flag.
            ActivityQManager.getInstance().getPersonalActivityDateGroups(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    dateGroup = ActivityQManager.getInstance().mPersonalActivityDateGroup.getContent();
                    Log.d("我的活动ed", "getPersonalActivityDateGroups:dateGroup" + dateGroup);
                    // An empty or null group list shows the noAC message and leaves the list
                    // without an adapter.
                    if (dateGroup != null && dateGroup.size() > 0) {
                        mAdapter.addList(dateGroup);
                        activityList.setAdapter(mAdapter);
                        // The first date group is loaded automatically after the groups arrive.
                        getChildList(0);
                        noAC.setVisibility(View.GONE);
                    } else
                        noAC.setVisibility(View.VISIBLE);
                }
            }, new SeltaVelJsonRequest.FailListener() {
                // Failures are ignored, so the list stays empty and noAC keeps its layout
                // visibility.
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                }
            }, UserManager.getInstance().getUser().getUserUUID(), true);
        } else {
            ActivityQManager.getInstance().getActivityDateGroups(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    dateGroup = ActivityQManager.getInstance().mActivityDateGroup.getContent();
                    Log.d("我的活动ed", "getActivityDateGroups:dateGroup" + dateGroup);
                    if (dateGroup != null && dateGroup.size() > 0) {
                        mAdapter.addList(dateGroup);
                        activityList.setAdapter(mAdapter);
                        getChildList(0);
                        noAC.setVisibility(View.GONE);
                    } else
                        noAC.setVisibility(View.VISIBLE);
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                }
            }, ActivityQManager.getInstance().getGroupID(), true);
        }
    }

    /**
     * position indexes dateGroup for the date sent with the request; it is final so the success
     * handler inserts into the same group that was asked for.
     */
    private void getChildList(final int position) {
        if (ActivityQManager.getInstance().isMine()) {
            ActivityQManager.getInstance().getPersonalActivityListChild(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    List<ActivityListEntry> activityListChild = ActivityQManager.getInstance().mPersonalActivityListChildResponse.getContent();
                    Log.d("我的活动ed", "getPersonalActivityListChild:activityListChild" + activityListChild);
                    // A null child list is skipped; an empty list is still passed to the adapter.
                    if (activityListChild != null) {
                        mAdapter.addListChild(activityListChild, position);
                        // The height helper is re-run on activityList after each insert, since the
                        // number of rows has just changed.
                        Util.setListViewHeightBasedOnChildren(activityList);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                }
            }, UserManager.getInstance().getUser().getUserUUID(), true, dateGroup.get(position));
        } else {
            ActivityQManager.getInstance().getActivityListChild(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // As in the personal branch, the result is read from ActivityQManager's field
                    // rather than from jsonObject.
                    List<ActivityListEntry> activityListChild = ActivityQManager.getInstance().mActivityListChildResponse.getContent();
                    Log.d("我的活动ed", "getActivityListChild:activityListChild" + activityListChild);
                    if (activityListChild != null) {
                        mAdapter.addListChild(activityListChild, position);
                        Util.setListViewHeightBasedOnChildren(activityList);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                }
            }, ActivityQManager.getInstance().getGroupID(), true, dateGroup.get(position));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Adapter contents are cleared when the fragment is destroyed, before the superclass call.
        mAdapter.clear();
        super.onDestroy();
    }
}
