/*
 * Connects a WebView page to Java handlers. The constructor enables JavaScript and exposes this
 * object as WVJBInterface. After each page load the bridge script is injected, and the page sends
 * every call to send as one JSON string. send moves dispatch onto the WebView's thread, picks the
 * named or default handler, and gives it a Callback that carries the page's callback id. Answering
 * evaluates _handleResponse, which runs the page's stored callback and then removes it.
 */
package com.telmetia.seltavel.bean;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与 App 之间的 JavaScript 桥。页面加载完后注入 window.WebViewJavascriptBridge：
 * <ul>
 * <li>WebViewJavascriptBridge.callHandler(name, data, callback) 调用 App 以 registerHandler 注册的处理者；</li>
 * <li>WebViewJavascriptBridge.send(data, callback) 交给构造时传入的默认处理者；</li>
 * <li>处理者以 WVJBResponseCallback.callback(结果) 回答时，页面的 callback 收到该结果。</li>
 * </ul>
 * 桥就绪时页面上触发 WebViewJavascriptBridgeReady 事件。处理者在主线程上调用。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJB";
    /**
     * Must match the name passed to addJavascriptInterface, because the script calls
     * INTERFACE.send by this name.
     */
    private static final String INTERFACE = "WVJBInterface";
    /**
     * The early return keeps an existing bridge and its pending callbacks if the script is
     * injected twice. Callback ids run cb_1, cb_2 and so on per page. send with no handler name
     * passes null, which routes to the default handler.
     */
    private static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=0;"
            + "function send(handlerName,data,callback){"
            + "var message={handlerName:handlerName,data:data};"
            + "if(callback){var id='cb_'+(++uid);callbacks[id]=callback;message.callbackId=id;}"
            + INTERFACE + ".send(JSON.stringify(message));}"
            + "window.WebViewJavascriptBridge={"
            + "send:function(data,callback){send(null,data,callback);},"
            + "callHandler:function(handlerName,data,callback){send(handlerName,data,callback);},"
            + "_handleResponse:function(id,data){var callback=callbacks[id];delete callbacks[id];if(callback){callback(data);}}};"
            + "var event=document.createEvent('Events');event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(event);"
            + "})();";

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback jsCallback);
    }

    private final WebView webView;
    private final WVJBHandler messageHandler;
    /**
     * Registering a name again replaces the earlier handler.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
    private boolean logging;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, INTERFACE);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A new page starts without the bridge, so the script is injected again after each load.
        view.loadUrl(BRIDGE_JS);
        super.onPageFinished(view, url);
    }

    /** 页面发来的消息：{handlerName, data, callbackId}，在主线程交给对应的处理者 */
    @JavascriptInterface
    public void send(final String message) {
        if (logging) {
            Log.d(TAG, "receive " + message);
        }
        // JavascriptInterface methods run on a background thread; posting moves the map lookup and
        // the handler call onto the WebView's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(message);
                    // isNull covers both a missing key and a JSON null, so {"data":1} goes to the
                    // default handler.
                    String handlerName = json.isNull("handlerName") ? null : json.getString("handlerName");
                    WVJBHandler handler = handlerName == null ? messageHandler : messageHandlers.get(handlerName);
                    // A named but unregistered handler is logged and the message is dropped, so
                    // the page's callback never fires.
                    if (handler == null) {
                        Log.w(TAG, "no handler for " + handlerName);
                        return;
                    }
                    // Without a callbackId, optString gives null and the Callback ignores any
                    // answer.
                    handler.request(json.opt("data"), new Callback(json.optString("callbackId", null)));
                } catch (JSONException e) {
                    Log.w(TAG, "bad message " + message, e);
                }
            }
        });
    }

    private class Callback implements WVJBResponseCallback {
        private final String callbackId;

        Callback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void callback(Object data) {
            if (callbackId == null) {
                return;
            }
            // 字符串以 JSON 字符串传回，其余（JSON 对象、数组、数字、布尔）的 toString 即其 JSON
            final String json = data == null ? "null"
                    : data instanceof String ? JSONObject.quote((String) data) : data.toString();
            if (logging) {
                Log.d(TAG, "respond " + callbackId + " " + json);
            }
            // The answer is pasted into the script as a literal: "ok" becomes "\"ok\"", an Integer
            // 5 becomes 5 and null becomes null. Posting is needed because loadUrl must run on the
            // WebView's thread, while a handler may answer from any thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:WebViewJavascriptBridge._handleResponse('" + callbackId + "'," + json + ");");
                }
            });
        }
    }
}
