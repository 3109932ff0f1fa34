/*
 * An immutable wrapper for one WeatherEbtry, which getWeatherEbtry returns exactly as it was
 * passed to the constructor.
 */
package com.telmetia.seltavel.ui.event;

import com.telmetia.seltavel.bean.querybean.WeatherEbtry;

public class EventWeather {

    WeatherEbtry weatherEbtry;

    public EventWeather(WeatherEbtry weatherEbtry) {
        this.weatherEbtry = weatherEbtry;
    }

    public WeatherEbtry getWeatherEbtry() {
        return weatherEbtry;
    }
}
