/*
 * Fetches the current weather for a city from a public weather service. The inner
 * current-conditions object is stored in weatherEbtry and passed to the caller's listener.
 * getInstance creates the single instance on first use.
 */
package com.telmetia.seltavel.querymanager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.querybean.WeatherEbtry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager {

    private static WeatherManager instance;

    /**
     * Set in getInstance to ignore unknown JSON fields; the parse below uses Gson.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    public WeatherEbtry weatherEbtry;

    /**
     * 单实例方法
     */
    public static WeatherManager getInstance() {
        if(instance==null){
            instance = new WeatherManager();
        }
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return instance;
    }


    public void getWeatherEntry(String city,final SeltaVelJsonRequest.SuccessListener successListener) {
        String urlPath = null;
        try {
            // The city is URL-encoded as UTF-8, so "San Jose" becomes San+Jose in the area
            // parameter.
            urlPath = "http://route.showapi.com/9-2?showapi_appid=YOUR_SHOWAPI_APPID&showapi_sign=YOUR_SHOWAPI_SIGN&area="+ URLEncoder.encode(city,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // No fragment manager and no fail listener are given, so a failed request reaches no
        // caller code.
        RequestHelper.getInstance().addRequest(0, null, urlPath, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    try {
                        // A missing body or now object throws JSONException, which is caught
                        // below, and the listener is then never called.
                        JSONObject retDataObj = response.getJSONObject("showapi_res_body");
                        if (retDataObj != null) {
                            JSONObject todayObj = retDataObj.getJSONObject("now");
                            if (todayObj != null) {
                                Gson gson = new Gson();
                                weatherEbtry = gson.fromJson(todayObj.toString(), WeatherEbtry.class);
                                // The listener receives only the now object, not the full reply.
                                successListener.onSuccess(todayObj);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

}
