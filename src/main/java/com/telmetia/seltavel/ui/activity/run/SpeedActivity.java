/*
 * Lists per-segment pace entries for a run. With a Track extra, its simulated time heads the
 * screen and its pace list is shown; without one the list comes from FinishRunManager. init runs
 * after the views are bound and creates the adapter before load fills it.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.manager.FinishRunManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.run.SpeedAdapter;
import com.telmetia.seltavel.util.TimeUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_speed)
public class SpeedActivity extends BaseActionBarActivity {
	@ViewById(R.id.listView1)
	ListView mListView;
	@ViewById(R.id.textView1)
	TextView mTime;
	@Extra("track")
	Track track;
	List<TrackPace> mPaceList;
	SpeedAdapter mAdapter;
	@AfterViews
	void init(){
		setActionBarTitle( R.string.speed );
		if ( track != null ) {
			String time = TimeUtil.getFormatedTimeHMS( track.getSimulateTime() );
			mTime.setText( time );
		}
		mAdapter = new SpeedAdapter( this );
		load();
	}
	private void load(){
		if ( mPaceList != null ) {
			mPaceList.clear();
		}
		if(track!=null){
			mPaceList = track.getTrackPaces();
		}else{
			mPaceList = FinishRunManager.getInstance().GetRunPaceList();
		}

		// A null or empty list leaves the ListView without an adapter, so nothing is shown.
		if(mPaceList!=null && mPaceList.size()>0){
			mAdapter.addList( mPaceList );
			mListView.setAdapter( mAdapter );
		}
	}

}
