/*
 * Builds the current user's marathon list as one flat adapter list split into two sections. The
 * sections are marathons they want to join and marathons they commented on. Each section starts
 * with a placeholder MarathonInfo whose type tells the adapter whether the section has items.
 * getStatisticsInfo separately fills the activity's header from the same manager.
 */
package com.telmetia.seltavel.ui.service.marathon;

import com.telmetia.seltavel.bean.querybean.marathon.MarathonInfo;
import com.telmetia.seltavel.bean.querybean.marathon.MyMarathonInfo;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.MarathonManager;
import com.telmetia.seltavel.ui.activity.marathon.MyMarathonListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMarathonListService {

    private MyMarathonListActivity activity;
    /**
     * Reused across fetches; it is cleared and rebuilt on each success, so it must never grow
     * across calls.
     */
    private List<MarathonInfo> marathonInfoList = new ArrayList<>();

    public MyMarathonListService(MyMarathonListActivity activity) {
        this.activity = activity;
    }

    public void getMyMarathonList(){
        // Empties the view at once, so a failed or null response leaves it empty.
        activity.adapter.clear();
        MarathonManager.getInstance().getMyMarathonList(null,new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if(marathonInfoList != null){
                    // Required because handleMarathonData only appends; without this a refresh
                    // would duplicate every row.
                    marathonInfoList.clear();
                }
                MyMarathonInfo myMarathonInfo = MarathonManager.getInstance().myMarathonInfo;
                if(myMarathonInfo == null){
                    // No data: the adapter stays empty and is only redrawn.
                    activity.adapter.notifyDataSetChanged();
                }else{
                    handleMarathonData(myMarathonInfo);
                    activity.adapter.addList(marathonInfoList, true);
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject errorString) {

            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * Order is header, want-join items, header, comment items. Example: two want-join entries and
     * no comments give [header type 1, a, b, header type 3]. Both headers are always added, even
     * when both sections are empty.
     */
    private void handleMarathonData(MyMarathonInfo myMarathonInfo){
        // section header for the "want to join" list: 1 = has items, 2 = empty
        MarathonInfo marathonInfo1 = new MarathonInfo();
        if(myMarathonInfo.wantJoinContent == null
                || myMarathonInfo.wantJoinContent.size() == 0){
            marathonInfo1.type = 2;
        }else{
            marathonInfo1.type = 1;
        }
        marathonInfoList.add(marathonInfo1);
        if(myMarathonInfo.wantJoinContent != null){
            marathonInfoList.addAll(myMarathonInfo.wantJoinContent);
        }

        // section header for the comment list: 4 = has items, 3 = empty
        MarathonInfo marathonInfo2 = new MarathonInfo();
        if(myMarathonInfo.commentContent == null
                || myMarathonInfo.commentContent.size() == 0){
            marathonInfo2.type = 3;
        }else{
            marathonInfo2.type = 4;
        }
        marathonInfoList.add(marathonInfo2);
        if(myMarathonInfo.commentContent != null){
            marathonInfoList.addAll(myMarathonInfo.commentContent);
        }
    }

    /**
     * Sends the manager's stored statistics to the activity header; the request is keyed by the
     * current user's UUID and failures are ignored.
     */
    public void getStatisticsInfo(){
        MarathonManager.getInstance().getStatisticsInfo(null,new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                activity.setHeaderView(MarathonManager.getInstance().statisticsInfo);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int errorCode, JSONObject errorString) {

            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }
}
