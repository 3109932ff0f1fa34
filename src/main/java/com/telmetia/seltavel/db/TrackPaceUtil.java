/*
 * Builds unsaved TrackPace entities from recorded values and turns pace lists into map path
 * groups. Each pace becomes its own PathConfig holding one AMap LatLng, keyed by the pace's
 * kilometer number.
 */
package com.telmetia.seltavel.db;

import com.amap.api.maps.model.LatLng;
import com.telmetia.seltavel.map.models.PathConfig;

import java.util.ArrayList;
import java.util.List;

public class TrackPaceUtil {
    
    public static final String NODE_TRACKPACE = "TrackPace";
    public static final String NODE_TRACKPACE_TRACKID = "trackId";
    public static final String NODE_TRACKPACE_TIME = "time";
    public static final String NODE_TRACKPACE_KILOMETERNUM = "kilometerNum";

    
    /**
     * Only fills fields and returns the object; nothing is written to the database and no id is
     * set here.
     */
    public static TrackPace newPace(long trackid , long time , int kilometerNum , double latitude  , double longitude , long startTime , int index,int stepPerMin){
        
        TrackPace p = new TrackPace();
        p.setTrackId(trackid);
        p.setTime(time);
        p.setKilometerNum(kilometerNum);
        p.setLatitude(latitude);
        p.setLongitude(longitude);
        p.setStartTime(startTime);
        p.setTrackIndex(index);
        p.setStepPerMin(stepPerMin);
        return p;
    }
    
    public static List<PathConfig> getTrackPaceLatLng(List<TrackPace> tps){
        List<PathConfig> all = new ArrayList<PathConfig>();
        // Null or empty input yields a new empty list, never null.
        if(tps == null || tps.isEmpty()){
            return all;
        }
        for(TrackPace tp : tps){
        	// One config per pace with a single point; e.g. paces for kilometers 1, 2 and 3 give
        	// three configs with one point each, in input order.
        	PathConfig pc = new PathConfig(new ArrayList<LatLng>(), tp.getKilometerNum()) ;
        	pc.points.add(new LatLng(tp.getLatitude(), tp.getLongitude()));
        	// Every pace's marker config is added to the result.
        	all.add(pc);
        }
        return all;
    }
    
}
