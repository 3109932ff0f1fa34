/*
 * Shows a grid of running groups to pick one for a PK, either those the user created (type 1) or
 * those joined (type 2), and tracks which one is selected. The list, page counter and selected
 * index are saved in onSaveInstanceState and restored in onCreateView, so init requests groups
 * from RunGroupQManager only when nothing was restored. changeSelectState marks the new entry,
 * unmarks the old one and, in the type 2 instance, asks the host PKMygroupActivity's
 * myGroupFragment to drop its own selection so that only one of the two grids shows a choice.
 */
package com.telmetia.seltavel.ui.fragment.pk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.PKGroupEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.pk.PKMygroupActivity;
import com.telmetia.seltavel.ui.adapter.groupPK.PKGroupSelectAdapter;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_pkgroup)
public class PKGroupFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Group id handed to the adapter at start; changeSelectState clears it in both places, after
     * which selection is tracked by index only.
     */
    @FragmentArg("groupID")
    String groupID;

    @ViewById(R.id.loading)
    ImageView mImageView;
    @ViewById(R.id.gridview)
    GridView gridview;
    @ViewById(R.id.progressBar)
    View progressBar;

    //列表类型,必传参数，1:我创建的跑团，2：我加入的跑团
    @FragmentArg("type")
    protected int type;
    private final int TYPE_MY = 1;
    private final int TYPE_JOIN = 2;

    //上次选择的索引，确保重新进来还能默认选中
    private int lastSelectIndex = -1;


    private PKGroupSelectAdapter mAdapter;
    private List<PKGroupEntry> mGroupList;
    /**
     * Next page to request; 0 makes a successful response clear the adapter first. It advances
     * after each success and is kept in the saved state.
     */
    private int mPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Restores what onSaveInstanceState wrote; init runs after onCreateView, so it finds the
        // restored list and skips the request.
        if(savedInstanceState != null){
            mGroupList = (List<PKGroupEntry>) savedInstanceState.getSerializable("mGroupList");
            mPage = savedInstanceState.getInt("mPage");
            lastSelectIndex = savedInstanceState.getInt("lastSelectIndex");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @AfterViews
    protected void init() {
        mAdapter = new PKGroupSelectAdapter(getActivity(), this);
        mAdapter.setGroupID(groupID);
        gridview.setAdapter(mAdapter);

        gridview.setOnItemClickListener(this);

        mImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading));

        // A null or empty list leads to a fetch, so a restored empty list is requested again.
        if(mGroupList == null || mGroupList.size() == 0){
            onLoad();
        }else {
            mAdapter.addList(mGroupList);
            progressBar.setVisibility(View.GONE);
        }

    }

    private void onLoad() {

        // type picks the endpoint; a value other than 1 or 2 sends no request and leaves the
        // progress bar visible.
        if(type == TYPE_MY) {
            RunGroupQManager.getInstance().getPKCreateGroup(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jo) {
                    Page<PKGroupEntry> mCreateGroupListResponse = RunGroupQManager.getInstance().pkCreateGroupEntryResponse;
                    // When the manager's response field is null the adapter is not cleared and
                    // mGroupList keeps its previous value for the addList below.
                    if(mCreateGroupListResponse != null){
                        if(mPage == 0){
                            mAdapter.clear();
                        }

                        mGroupList = mCreateGroupListResponse.getContent();
                    }

                    mAdapter.addList(mGroupList);
                    mPage++;

                    progressBar.setVisibility(View.GONE);
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int errorCode, JSONObject err) {
                    // A failure only hides the progress bar; the grid keeps what it already held.
                    progressBar.setVisibility(View.GONE);
                }
            }, mPage);
        }else  if(type == TYPE_JOIN) {
            RunGroupQManager.getInstance().getPKJoinGroup(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jo) {
                    Page<PKGroupEntry> mJoinGroupListResponse = RunGroupQManager.getInstance().pkJoinGroupListResponse;
                    if(mJoinGroupListResponse != null){
                        if(mPage == 0){
                            mAdapter.clear();
                        }

                        mGroupList = mJoinGroupListResponse.getContent();
                    }

                    mAdapter.addList(mGroupList);
                    mPage++;

                    progressBar.setVisibility(View.GONE);
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int errorCode, JSONObject err) {
                    progressBar.setVisibility(View.GONE);
                }
            }, mPage);
        }



    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * selectIndex -1 clears the selection. Each changed entry is written back at its own index in
     * mGroupList and pushed to the adapter with addItem; calling with the index already selected
     * only clears groupID. Both indices must lie within mGroupList.
     */
    public void changeSelectState(int selectIndex){
        mAdapter.setGroupID(null);
        groupID = null;
        if (selectIndex != lastSelectIndex) {

            // -1 means nothing was selected, so there is no old entry to unmark.
            if(lastSelectIndex >= 0){
                PKGroupEntry pkGroupEntry = mGroupList.get(lastSelectIndex);
                pkGroupEntry.isSelect = false;
                mGroupList.remove(lastSelectIndex);
                mGroupList.add(lastSelectIndex, pkGroupEntry);
                mAdapter.addItem(pkGroupEntry, lastSelectIndex, true, true);
            }

            //为了保持同一时间只有一个页面有选择的效果
            if(2 == type && ((PKMygroupActivity)getActivity()).myGroupFragment.lastSelectIndex >= 0){
                ((PKMygroupActivity)getActivity()).myGroupFragment.changeSelectState(-1);
            }

            // For example, after index 3 was selected, changeSelectState(-1) unmarks entry 3,
            // skips this block and leaves lastSelectIndex at -1.
            if(selectIndex >= 0) {
                PKGroupEntry pkGroupEntry = mGroupList.get(selectIndex);
                pkGroupEntry.isSelect = true;
                mGroupList.remove(selectIndex);
                mGroupList.add(selectIndex, pkGroupEntry);
                mAdapter.addItem(pkGroupEntry, selectIndex, true, true);
            }

            lastSelectIndex = selectIndex;
        }
    }

    public int getLastSelectIndex() {
        return lastSelectIndex;
    }

    public void setLastSelectIndex(int lastSelectIndex) {
        this.lastSelectIndex = lastSelectIndex;
    }

    public PKGroupEntry getPkGroupEntry(int position) {
        // Returns null for an index outside the list instead of throwing.
        if (position >= mGroupList.size() || position < 0) return null;
        return mGroupList.get(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is stored as a Serializable and cast back to a List in onCreateView.
        outState.putSerializable("mGroupList", (Serializable) mGroupList);
        outState.putInt("mPage", mPage);
        outState.putInt("lastSelectIndex", lastSelectIndex);
    }
}
