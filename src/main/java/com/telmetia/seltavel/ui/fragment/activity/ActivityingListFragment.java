/*
 * Shows activities grouped by date, first fetching the list of date labels and then fetching the
 * entries under a chosen date. After the views are bound, the date-group request runs; on success
 * it fills the adapter, attaches it and loads the entries for the first date. Tapping a row loads
 * the entries for that row's date. The isMine flag on ActivityQManager picks the endpoints:
 * personal requests keyed by the current user's UUID, otherwise group requests keyed by the
 * manager's group ID. Each success callback reads its parsed list from a field on the
 * ActivityQManager singleton rather than from the JSONObject it receives.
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

/**
 * AndroidAnnotations generates a subclass that inflates this layout and injects the views, so the
 * fragment must be created through that generated class.
 */
@EFragment(R.layout.activity_list_fragment)
public class ActivityingListFragment extends Fragment {


    /**
     * Injected views stay null until the generated code binds them, just before init runs.
     */
    @ViewById(R.id.activity_list)
    ListView activityList;
    @ViewById(R.id.no_ac)
    TextView noAC;
    /**
     * Date labels, set only by a successful group request; a row position indexes into this list
     * to pick the date sent in getChildList.
     */
    List<String> dateGroup;
    ActivityListGroupAdapter mAdapter;


    @AfterViews
    void init() {

        mAdapter = new ActivityListGroupAdapter(getActivity(), false);
        // Asynchronous: returns at once, and the list stays without an adapter until the callback
        // fills it.
        getDateGroup();

        activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is treated as a date-group index.
                getChildList(position);
            }
        });

    }


    private void getDateGroup() {

        if (ActivityQManager.getInstance().isMine()) {
            ActivityQManager.getInstance().getPersonalActivityDateGroups(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The jsonObject argument is ignored; the list is read from the manager's
                    // personal date-group field.
                    dateGroup = ActivityQManager.getInstance().mPersonalActivityDateGroup.getContent();
                    Log.d("我的活动ing", "getPersonalActivityDateGroups:dateGroup" + dateGroup);
                    // Null and empty results are handled alike: only the no-activities label is
                    // shown.
                    if (dateGroup != null&&dateGroup.size()>0) {
                        mAdapter.addList(dateGroup);
                        activityList.setAdapter(mAdapter);
                        // Index 0 is valid here because the size was just checked; this loads the
                        // first date's entries without a tap.
                        getChildList(0);
                        noAC.setVisibility(View.GONE);
                    } else {
                        noAC.setVisibility(View.VISIBLE);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    // A failed request shows the same label as an empty result.
                    noAC.setVisibility(View.VISIBLE);
                }
            }, UserManager.getInstance().getUser().getUserUUID(), false);
        } else {
            ActivityQManager.getInstance().getActivityDateGroups(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    dateGroup = ActivityQManager.getInstance().mActivityDateGroup.getContent();
                    Log.d("我的活动ing", "getActivityDateGroups:dateGroup" + dateGroup);
                    if (dateGroup != null&&dateGroup.size()>0) {
                        mAdapter.addList(dateGroup);
                        activityList.setAdapter(mAdapter);
                        getChildList(0);
                        noAC.setVisibility(View.GONE);
                    } else {
                        noAC.setVisibility(View.VISIBLE);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    noAC.setVisibility(View.VISIBLE);
                }
            }, ActivityQManager.getInstance().getGroupID(), false);
        }

    }

    /**
     * Precondition: dateGroup is set and position is below its size, or dateGroup.get throws.
     * Unlike the date-group requests, this passes null instead of the child fragment manager.
     */
    private void getChildList(final int position) {

        if (ActivityQManager.getInstance().isMine()) {
            ActivityQManager.getInstance().getPersonalActivityListChild(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {

                    List<ActivityListEntry> activityListChild = ActivityQManager.getInstance().mPersonalActivityListChildResponse.getContent();
                    Log.d("我的活动ing", "getPersonalActivityListChild:activityListChild" + activityListChild);
                    if (activityListChild != null) {
                        // Position is captured as final, so the entries go under the date that was
                        // requested, even if several requests finish out of order.
                        mAdapter.addListChild(activityListChild, position);
                        // Recomputes the list's height to fit the rows just added.
                        Util.setListViewHeightBasedOnChildren(activityList);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                // Failures are ignored, and that date keeps whatever entries it already had.
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {

                }
            }, UserManager.getInstance().getUser().getUserUUID(), false, dateGroup.get(position));
        } else {
            ActivityQManager.getInstance().getActivityListChild(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    List<ActivityListEntry> activityListChild = ActivityQManager.getInstance().mActivityListChildResponse.getContent();
                    Log.d("我的活动ing", "getActivityListChild:activityListChild" + activityListChild);
                    if (activityListChild != null) {
                        mAdapter.addListChild(activityListChild, position);
                        Util.setListViewHeightBasedOnChildren(activityList);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {

                }
            }, ActivityQManager.getInstance().getGroupID(), false, dateGroup.get(position));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The adapter's data is cleared before the fragment is torn down.
        mAdapter.clear();
        super.onDestroy();
    }
}
