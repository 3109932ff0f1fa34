/*
 * Requests a signed order from the wxpay create-sign endpoint and a pay result from the API base
 * address through the shared RequestHelper queue, then passes each JSON reply to the caller's
 * success listener. getWXOrder also parses the order into the wxOrderEntry field of the single
 * shared instance before its listener runs, so callers read the order there once their callback
 * fires. cancel passes a target to RequestHelper.cancelAll.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.querybean.activity.WxOrderEntry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;

import org.json.JSONObject;

public class PayManager {

    public static final ObjectMapper mapper = new ObjectMapper();
    private static PayManager instance;
    /**
     * Set by getWXOrder from a non-null reply before successListener fires; a null reply leaves it
     * null or holding the last order.
     */
    public WxOrderEntry wxOrderEntry;

    public static PayManager getInstance() {
        if (instance == null) instance = new PayManager();
        // Runs on every call, so the mapper skips unknown JSON fields from its first use;
        // repeating it changes nothing.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return instance;
    }

    public void getWXOrder (final FragmentManager fm, final SuccessListener successListener, FailListener failListener, String orderID) {
        RequestHelper.getInstance().addRequest(0, null, "https://www.sportsapp.example/api/v3/pays/wxpay/create-sign?orderId=" + orderID, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    Gson gson = new Gson();
                    // Gson maps the reply by WxOrderEntry's field names; a null response skips
                    // parsing, but successListener is still called, with null.
                    wxOrderEntry = gson.fromJson(response.toString(), WxOrderEntry.class);

                    Log.v("this", "----- wxOrderEntry :" + gson.toJson(wxOrderEntry));
                }
                successListener.onSuccess(response);
            }
        }, failListener);
    }

    public void getWXPayResult (FragmentManager fm, final SuccessListener successListener, FailListener failListener) {
        RequestHelper.getInstance().addRequest(0, null, "https://www.sportsapp.example/api", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                successListener.onSuccess(response);
            }
        }, failListener);
    }

    //取消所有
    public void cancel (Object target) {
        RequestHelper.getInstance().cancelAll(target);
    }

}
