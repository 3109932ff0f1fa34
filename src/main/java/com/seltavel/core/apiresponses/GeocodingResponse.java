package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.PoisCommand;

import java.util.List;

/**
 * City of a location and the points of interest near it.
 */
public class GeocodingResponse extends BaseResponse {
    private String city;
    private List<PoisCommand> pois;

    public String getCity() {
        return city;
    }

    public List<PoisCommand> getPois() {
        return pois;
    }
}
