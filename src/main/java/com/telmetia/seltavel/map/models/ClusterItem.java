/*
 * Contract for objects placed on the map by position: each implementer returns its LatLng, as
 * TrackPaceCluster does.
 */
package com.telmetia.seltavel.map.models;

import com.amap.api.maps.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();
}
