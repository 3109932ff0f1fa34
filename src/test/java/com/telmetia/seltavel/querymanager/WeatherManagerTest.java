/*
 * Checks that a weather request for a city is parsed: the server answers the encoded query with a
 * body whose now object is handed to the listener and also kept in WeatherManager's weatherEbtry.
 */
package com.telmetia.seltavel.querymanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void weatherOfTheCityIsParsedFromTheServer() throws Exception {
        // The city travels percent-encoded in the area parameter, so the key must hold the encoded
        // form to match the request.
        backend.server.put("route.showapi.com/9-2?showapi_appid=YOUR_SHOWAPI_APPID&showapi_sign=YOUR_SHOWAPI_SIGN"
                        + "&area=%E6%88%90%E9%83%BD",
                "{\"showapi_res_body\":{\"now\":{\"weather\":\"晴\",\"temperature\":21,\"aqi\":48,"
                        + "\"aqiDetail\":{\"pm2_5\":35}}}}");
        final JSONObject[] now = new JSONObject[1];

        WeatherManager.getInstance().getWeatherEntry("成都", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                now[0] = jsonObject;
            }
        });
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return now[0] != null;
            }
        });

        assertEquals("晴", now[0].getString("weather"));
        assertEquals("晴", WeatherManager.getInstance().weatherEbtry.weather);
        assertEquals(21, WeatherManager.getInstance().weatherEbtry.temperature);
        // getPm25 yields 35 from aqiDetail, not the aqi value 48 in the same object.
        assertEquals(35, WeatherManager.getInstance().weatherEbtry.getPm25());
    }
}
