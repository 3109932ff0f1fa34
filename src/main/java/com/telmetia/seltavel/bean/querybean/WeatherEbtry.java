/*
 * Serializable weather record whose PM2.5 value comes from an optional nested detail.
 */
package com.telmetia.seltavel.bean.querybean;

import java.io.Serializable;

public class WeatherEbtry implements Serializable{
    public String weather;
    public int aqi;
    public int temperature;
    public WeatherAqiDetail aqiDetail;

    /**
     * Returns 0 when aqiDetail is null, so a missing detail reads the same as a zero reading.
     */
    public int getPm25() {
        return aqiDetail == null ? 0 : aqiDetail.pm2_5;
    }

}
