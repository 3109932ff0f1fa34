package com.seltavel.core.apirequests;

/**
 * Reverse geocoding of a "latitude,longitude" location, optionally with nearby points of interest.
 */
public class GeocodingRequest extends BaseRequest {
    private String location;
    private boolean includePois;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setIncludePois(boolean includePois) {
        this.includePois = includePois;
    }
}
