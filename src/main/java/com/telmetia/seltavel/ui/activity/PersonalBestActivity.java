/*
 * Shows a user's seven personal-best results. For the signed-in user's own results, it also opens
 * the run behind a tapped record. init requests the results for userUUID; the success listener
 * takes them from UserQManager's field, keeps them in mBestResultResponse and hands them to
 * initData. A tap goes through onClick and requestRecordDetail, which read the same list by index
 * and fetch the run from RunQManager. They then rebuild it as a Track and pass it to the indoor or
 * outdoor detail screen.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.bean.querybean.user.BestResultEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.run.RunIndoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity_;
import com.telmetia.seltavel.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.personalbest_activity)
public class PersonalBestActivity extends BaseActionBarActivity {

    @ViewById
    TextView farest_run_value, farest_run_time, longest_run_value,
            longest_run_time, fastest_run_pace_value, fastest_run_pace_time,
            fastest_run_5_value, fastest_run_5_time, fastest_run_10_value,
            fastest_run_10_time, marathon_fastest_run_halfway_value,
            marathon_fastest_run_halfway_time, marathon_fastest_run_allway_value,
            marathon_fastest_run_allway_time;
    
    @Extra
    String userName,userUrl;
    /**
     * Initialised to the signed-in user's UUID. Comparing it with that UUID later decides whether
     * values get an icon and whether taps open a run.
     */
    @Extra
    String userUUID = UserManager.getInstance().getUser().getUserUUID();
    
    /**
     * Filled from UserQManager in the success listener and null until then, which
     * requestRecordDetail checks before reading it.
     */
    List<BestResultEntry.Content> mBestResultResponse;
    
    @AfterViews
    void init() {
        setActionBarTitle("个人最佳成绩");
        requestData();
    }

    private void initData(List<BestResultEntry.Content> mBestResultResponse){
    	if(mBestResultResponse!=null && mBestResultResponse.size()>0){
    		 // The order of this list is tied to the response: entry i fills view i, and onClick
    		 // uses the same indexes 0 to 6. The response is therefore read at indexes 0 through
    		 // 6.
    		 List<TextView> listText=new ArrayList<TextView>();
    	        listText.add(farest_run_value);
    	        listText.add(longest_run_value);
    	        listText.add(fastest_run_pace_value);
    	        listText.add(fastest_run_5_value);
    	        listText.add(fastest_run_10_value);
    	        listText.add(marathon_fastest_run_halfway_value);
    	        listText.add(marathon_fastest_run_allway_value);
    	        for (int i = 0; i < listText.size(); i++) {
    				// An empty or null resultValue shows 未完成 in the normal_text_personalbest style
    				// instead of a value.
    				if(!TextUtils.isEmpty(mBestResultResponse.get(i).resultValue)){
    					listText.get(i).setText(mBestResultResponse.get(i).resultValue);
    				}else{
    					listText.get(i).setText("未完成");
    					listText.get(i).setTextAppearance(this, R.style.normal_text_personalbest);
    				}
    			}

    	        
    	        // Only the signed-in user's own results get the trailing icon, which matches
    	        // onClick ignoring taps in every other case.
    	        if(userUUID.equals(UserManager.getInstance().getUser().getUserUUID())){
    	        	Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
    	        	// setCompoundDrawables draws with the drawable's current bounds, so the bounds
    	        	// are set to its minimum size first. Without this the icon would have zero
    	        	// size. All seven views share this one drawable.
    	        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    	        	for (int i = 0; i < listText.size(); i++) {
    	        		listText.get(i).setCompoundDrawables(null, null, drawable, null);
    	        		listText.get(i).setCompoundDrawablePadding(10);
    				}
    	        }
    	        
    	        // The dates come from the same response entries, indexes 0 through 6, in the same
    	        // order as the value views.
    	        farest_run_time.setText(DateUtils.getFormatedDateYMD(mBestResultResponse.get(0).runTime));
    	        
    	        longest_run_time.setText(DateUtils.getFormatedDateYMD(mBestResultResponse.get(1).runTime));
    	        fastest_run_pace_time.setText(DateUtils.getFormatedDateYMD(mBestResultResponse.get(2).runTime));
    	        fastest_run_5_time.setText(DateUtils.getFormatedDateYMD(mBestResultResponse.get(3).runTime));
    	        fastest_run_10_time.setText(DateUtils.getFormatedDateYMD(mBestResultResponse.get(4).runTime));
    	        marathon_fastest_run_halfway_time.setText(DateUtils.getFormatedDateYMD(mBestResultResponse.get(5).runTime));
    	        marathon_fastest_run_allway_time.setText(DateUtils.getFormatedDateYMD(mBestResultResponse.get(6).runTime));
    	}
   	
    }
    private void requestData() {
    	UserQManager.getInstance().getBestResults(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
		        // The results are read from the manager's field rather than parsed from
		        // jsonObject.
		        mBestResultResponse = UserQManager.getInstance().mBestResultResponse;
		        initData(mBestResultResponse);
			}
		}, new SeltaVelJsonRequest.FailListener() {
			
			@Override
			public void onFail(int statusCode, JSONObject jsonObject) {
				
			}
		}, userUUID);
    }

    
    @Click({ R.id.totalDistanceFurthest,R.id.totalSecondsLongest,R.id.avgPace,
    		R.id.fiveKmSeconds,R.id.tenKmSeconds,R.id.halfMarathonSeconds,
    		R.id.fullMarathonSeconds})
    void onClick(View v){
       // Taps on another user's results do nothing.
       if(userUUID.equals(UserManager.getInstance().getUser().getUserUUID())){
    	   switch (v.getId()) {
    	   
    	   case R.id.totalDistanceFurthest:
    		   requestRecordDetail(0);
    		   break;
    	   case R.id.totalSecondsLongest:
    		   requestRecordDetail(1);
    		   break;
    	   case R.id.avgPace:
    		   requestRecordDetail(2);
    		   break;
    	   case R.id.fiveKmSeconds:
    		   requestRecordDetail(3);
    		   break;   	   
    	   case R.id.tenKmSeconds:
    		   requestRecordDetail(4);
    		   break;
    	   case R.id.halfMarathonSeconds:
    		   requestRecordDetail(5);
    		   break;
    	   case R.id.fullMarathonSeconds:
    		   requestRecordDetail(6);
    		   break;
	   }
       }
    }
    
    /**
     * 展示点击对应的最佳成绩的跑步记录
     * @param state 最佳成绩对应的状态
     */
    private void requestRecordDetail(final int state){
    	// The list is null until the results arrive, so an early tap is ignored. An empty runId
    	// means no run backs that record, and no request is made.
    	if(mBestResultResponse!=null){
    		String runId=mBestResultResponse.get(state).runId;
    		if(!TextUtils.isEmpty(runId)){
    			RunQManager.getInstance().getRunDetail(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
    				
    				@Override
    				public void onSuccess(JSONObject jsonObject) {
    					 RunEntry mRunDetailResponse=RunQManager.getInstance().mRunDetailResponse;
    					 Track track = new Track();

                         track.setMovingDistance(mRunDetailResponse.getDistance());
                         // The detail gives whole seconds, while the Track is given milliseconds;
                         // for example, 1800 seconds becomes 1800000.
                         track.setSimulateTime(mRunDetailResponse.getTotalSeconds() * 1000);
                         track.setBeginTime(mRunDetailResponse.getStartAt());
                         track.setEndTime(mRunDetailResponse.getEndAt());
                         track.setDescription(mRunDetailResponse.getDescription());
                         track.setRunTrackImage(mRunDetailResponse.getImg());
                         track.setLocation(mRunDetailResponse.getLocation());
                         track.setUpload(1);
                         track.setUserId(mRunDetailResponse.getId());
                         track.setConsumeCalorie(mRunDetailResponse.getTotalCalories());
                         track.setUniqueMack(mRunDetailResponse.getPace());

                         // The step number is copied only when present; otherwise the Track keeps
                         // whatever it already holds.
                         if (mRunDetailResponse.getStepNumber() != null) {
                             track.setStepNumber(mRunDetailResponse.getStepNumber());
                         }

                         // Run type RUNNING maps to TrackManager.PLACE and any other type maps to
                         // PedometerManager.PLACE. intentActivity later reads
                         // PedometerManager.PLACE as indoor.
                         track.setPlace(mRunDetailResponse.getRunType().equals("RUNNING") ? TrackManager.PLACE : PedometerManager.PLACE);
                         track.setClocked(mRunDetailResponse.isClocked());
                         track.setIsHideMap(mRunDetailResponse.isHideMap());
                         intentActivity(track);
    				}
    			}, new SeltaVelJsonRequest.FailListener() {
    				
					@Override
					public void onFail(int statusCode, JSONObject jsonObject) {
					}
    			}, userUUID, runId);
    		}
    	}
    	
    	
    	
    	
    }
    
    /**
     * 跳转到对应的详情
     * @param track 返回的详情的数据
     */
    private void intentActivity(Track track){
    	 boolean isOutDoor = true;
         // Any place other than PedometerManager.PLACE is treated as outdoor.
         if (track.getPlace().equals(PedometerManager.PLACE)) {
             isOutDoor = false;
         }
         // This is always false on this path.
         boolean isFinishRun = false;
         Intent intent;
         
         if (isOutDoor) {
             intent = new Intent(this, RunOutdoorDetailActivity_.class);
         } else {
             intent = new Intent(this, RunIndoorDetailActivity_.class);
         }
         // userName, userUrl and userUUID are sent in the bundle along with the serialized track.
         Bundle bundle = new Bundle();
         bundle.putString("userName", userName);
         bundle.putString("userUrl", userUrl);
         bundle.putString("userUUID", userUUID);
         bundle.putSerializable("track", track);
         intent.putExtras(bundle);
         intent.putExtra("isFinishRun", isFinishRun);
         intent.putExtra("isOutDoor", isOutDoor);
         startActivity(intent);
    }
}
