/*
 * Air quality detail holding a quality label and a pm2_5 integer.
 */
package com.telmetia.seltavel.bean.querybean;

public class WeatherAqiDetail {
    public String quality;
    public int pm2_5;
}
