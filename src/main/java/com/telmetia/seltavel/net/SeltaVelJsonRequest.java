/*
 * Makes a Volley JsonRequest whose success hands over a JSONObject and whose failure hands over a
 * status code and a parsed JSON body. The constructor adapts SuccessListener to Volley's listener
 * and turns each VolleyError into the HTTP status, or NO_RESPONSE when nothing came back, plus the
 * error body. parseNetworkResponse and the error path share toJson, which turns a missing or empty
 * body into an empty object. As a result, FailListener never gets a null object.
 */
package com.telmetia.seltavel.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 以 JSON 为请求体、以 JSON 为应答的 Volley 请求。
 * Method 即继承自 Volley Request 的 Request.Method（GET = 0, POST = 1, PUT = 2, DELETE = 3）。
 */
public class SeltaVelJsonRequest extends JsonRequest<JSONObject> {

    /**
     * 没有收到服务器应答（无网络、超时、地址错误）时 onFail 收到的 code，与任何 HTTP 状态码都不同。
     */
    public static final int NO_RESPONSE = -1;

    public interface SuccessListener {
        void onSuccess(JSONObject jsonObject);
    }

    /**
     * responseCode 为 HTTP 状态码（或 NO_RESPONSE），jsonObject 为服务器返回的 JSON；
     * 没有应答或应答不是 JSON 时为空的 JSONObject，不会是 null。
     */
    public interface FailListener {
        void onFail(int responseCode, JSONObject jsonObject);
    }

    public SeltaVelJsonRequest(int method, String url, String body, final SuccessListener success,
                               final FailListener fail) {
        super(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                success.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With no fail listener, errors are dropped without any call.
                if (fail == null) {
                    return;
                }
                NetworkResponse response = error.networkResponse;
                JSONObject body;
                try {
                    // A body that is not a JSON object, such as an HTML error page, falls back to
                    // an empty object.
                    body = toJson(response);
                } catch (Exception e) {
                    body = new JSONObject();
                }
                // For example, a 404 with a JSON body gives onFail(404, that object), and a
                // timeout gives onFail(-1, {}).
                fail.onFail(response == null ? NO_RESPONSE : response.statusCode, body);
            }
        });
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // A success with an empty body still succeeds, with {}.
            return Response.success(toJson(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // A non-JSON body becomes a ParseError that carries the response. The error path then
            // reports that response's status code with an empty object, because toJson fails
            // again.
            return Response.error(new ParseError(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(response));
        }
    }

    /** 应答体转为 JSONObject；没有应答或应答体为空时为空的 JSONObject */
    private static JSONObject toJson(NetworkResponse response)
            throws JSONException, UnsupportedEncodingException {
        if (response == null || response.data == null || response.data.length == 0) {
            return new JSONObject();
        }
        // Uses the charset from the headers, falling back to PROTOCOL_CHARSET; a top-level JSON
        // array throws JSONException.
        return new JSONObject(new String(response.data,
                HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)));
    }
}
