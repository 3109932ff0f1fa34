/*
 * Lets the user pick the place shown on a post, from the points of interest around the current
 * location fix. A geocoding request through RunGroupManager fills the city name and the list, and
 * the result is read back from RunGroupManager.mGeocodingResponse. Choosing a point of interest,
 * the city, or "not display" writes to RunGroupManager's shared address. The fragment then pops
 * back to ReleaseFeedFragment, which reads that address.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.seltavel.core.apirequests.GeocodingRequest;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.rungroup.LocationAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.release_location_fragment)
public class ReleaseLocationFragment extends ActionBarFragment {
	@ViewById(R.id.city)
	TextView mCityName;
	@ViewById(R.id.not_display)
	TextView mNotdisplayLoc;
	@ViewById(R.id.location_list)
	ListView mLocationList;
	LocationAdapter mLocationAdapter;
	AMapLocation mLocation;
	
	@AfterViews
	void init() {
	    ((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.location);
	    
	    mLocationAdapter = new LocationAdapter(getActivity());
	    mLocation = AMapHelper.getInstance().getLocation();
	    // Without a location fix no request is sent and the list stays empty. Only "not display",
	    // or the city when an earlier geocoding response exists, can return.
	    if(mLocation != null) {
	    	GeocodingRequest ger = new GeocodingRequest();
	    	ger.setIncludePois(true);
	    	// The coordinates are sent as "latitude,longitude", and points of interest are
	    	// requested as well.
	    	ger.setLocation(mLocation.getLatitude() + "," + mLocation.getLongitude());
	    	RunGroupManager.getInstance().getGeocoding(getFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {			
				@Override
				public void onSuccess(JSONObject jsonObject) {	
					mCityName.setText(RunGroupManager.getInstance().mGeocodingResponse.getCity());
					mLocationAdapter.addList(RunGroupManager.getInstance().mGeocodingResponse.getPois());
					mLocationList.setAdapter(mLocationAdapter);
				}
			}, new SeltaVelJsonRequest.FailListener() {
				
				// A failed geocoding request is ignored, so the city and list stay blank.
				@Override
				public void onFail(int responseCode, JSONObject jsonObject) {
				}
			}, ger);
	    	mLocationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen point's address becomes the shared address before returning to
					// the post page.
					RunGroupManager.getInstance().setAddress(mLocationAdapter.getItem(position).getAddress());
					getFragmentManager().popBackStack();
				}
			});
	    }
	}
	 @Click({R.id.not_display, R.id.city})
	    void onClick(View v){
	        switch(v.getId()){
		        case R.id.not_display:
		        	RunGroupManager.getInstance().setAddress(null);
		        	getFragmentManager().popBackStack();
		        	break;
		        case R.id.city:
		        	// The city can be picked only after a geocoding response exists. Otherwise the
		        	// tap does nothing and the page stays open.
		        	if(RunGroupManager.getInstance().mGeocodingResponse != null) {
			        	RunGroupManager.getInstance().setAddress(RunGroupManager.getInstance().mGeocodingResponse.getCity());
			        	getFragmentManager().popBackStack();
		        	}
			        break;
	        }
	 }
}
