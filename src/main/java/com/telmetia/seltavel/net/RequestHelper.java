/*
 * Sends the app's HTTP requests through one Volley RequestQueue held by a single shared instance.
 * init must run before any addRequest, cancelAll or createImageLoader call, since only init
 * creates the queue. The JSON overloads all end in the seven-argument addRequest, which serializes
 * the body with Gson, wraps the listeners to close a waiting dialog when a FragmentManager is
 * given, and enqueues a SeltaVelJsonRequest. The named-API overload looks up method and path
 * template in APIS, fills path placeholders from the request object's fields, and for GET turns
 * the remaining simple fields into a query string. A multipart overload posts files through
 * MultipartRequest, and createImageLoader shares one bitmap cache.
 */
package com.telmetia.seltavel.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 网络请求入口：一个 Volley 请求队列，所有查询都经由它发出。
 * 传入 FragmentManager 时，请求进行中显示等待框，应答（成功或失败）后关闭；传 null 则不显示。
 */
public class RequestHelper {

    /**
     * Created eagerly, but it has no queue until init is called.
     */
    private static RequestHelper sRequestHelper = new RequestHelper();

    /** 旧接口（以 API 名称调用）所在的服务器 */
    private static final String API_SERVER = "http://www.api-host.example/api";

    /**
     * 旧接口名称 -> 请求方法与路径。路径中的 {字段} 取请求对象同名字段的值；
     * GET 请求把其余字段作为查询参数，其它方法把整个请求对象作为 JSON 请求体。
     */
    private static final Map<String, Object[]> APIS = new HashMap<String, Object[]>();

    static {
        // 用户
        api("LOGIN", Method.POST, "/v2/users/login");
        api("SAVEUSER", Method.POST, "/v2/users/save");
        // {userUUID} is filled from the request field of that name, and that field is then dropped
        // from the GET query string.
        api("USERINFO", Method.GET, "/v2/users/userinfo/{userUUID}");
        api("PLATFORMVERSION", Method.GET, "/v2/platforms/{platform}/version");
        // 好友与通知
        api("MYFRIENDS", Method.GET, "/v2/users/{userUUID}/friends");
        api("SEARCHUSER", Method.GET, "/v2/users/search");
        // The placeholder names the request field to read; here it is connectUserUUID, not
        // userUUID.
        api("REQUESTCONNECT", Method.POST, "/v2/users/{connectUserUUID}/connect");
        api("MATCHPHONEBOOK", Method.POST, "/v2/users/{userUUID}/phonebook/match");
        api("USERNOTIFICATIONS", Method.GET, "/v2/users/{userUUID}/notifications");
        api("ISHASNEWNOTIFICATIONS", Method.GET, "/v2/users/{userUUID}/notifications/new");
        // DELETE is not GET, so the whole request object, including the field used in the path, is
        // sent as the JSON body.
        api("DELETEUSERNOTIFICATIONS", Method.DELETE, "/v2/users/{userUUID}/notifications");
        api("ACTIONONUSERNOTIFICATION", Method.POST, "/v2/notifications/{notificationUUID}/action");
        // 跑团
        api("GROUPS", Method.GET, "/v2/groups");
        api("SEARCHGROUPS", Method.GET, "/v2/groups/search");
        api("USERGROUPS", Method.GET, "/v2/users/{userUUID}/groups/joined");
        api("SAVEGROUP", Method.POST, "/v2/groups/save");
        api("DELETEGROUP", Method.DELETE, "/v2/groups/{groupUUID}");
        api("QUITGROUP", Method.POST, "/v2/groups/{groupUUID}/quit");
        api("REQUESTJOINGROUP", Method.POST, "/v2/groups/{groupUUID}/join");
        api("GETJOINGROUPREQUESTS", Method.GET, "/v2/groups/{groupUUID}/joinrequests");
        // Two placeholders are filled left to right, each from its own field.
        api("ACTIONONREQUESTJOINGROUP", Method.POST, "/v2/groups/{groupUUID}/joinrequests/{requesterUUID}/action");
        api("GROUPMEMBERS", Method.GET, "/v2/groups/{groupUUID}/members");
        api("DELETEGROUPMEMBER", Method.POST, "/v2/groups/{groupUUID}/members/delete");
        api("SAVEGROUPMANAGER", Method.POST, "/v2/groups/{groupUUID}/managers/save");
        api("INVITETOJOINGROUP", Method.POST, "/v2/groups/{groupUUID}/invite");
        api("GROUPRANKING", Method.GET, "/v2/groups/{groupUUID}/ranking");
        api("GROUPFEEDS", Method.GET, "/v2/feeds/groups/{groupUUID}");
        api("GEOCODING", Method.GET, "/v2/geocoding");
        // 跑团任务
        api("GROUPTASKS", Method.GET, "/v2/groups/{groupUUID}/tasks");
        api("SAVEGROUPTASK", Method.POST, "/v2/groups/{groupUUID}/tasks/save");
        api("GROUPTASKDETAIL", Method.GET, "/v2/tasks/{groupTaskUUID}");
        api("GROUPTASKRANKING", Method.GET, "/v2/tasks/{groupTaskUUID}/ranking");
        api("TAKEGROUPTASK", Method.POST, "/v2/tasks/{groupTaskUUID}/take");
        // 动态
        api("FEEDDETAIL", Method.GET, "/v2/feeds/{feedUUID}");
        api("FEEDLIKEDLIST", Method.GET, "/v2/feeds/{feedUUID}/likedusers");
        api("FEEDCOMMENTSLIST", Method.GET, "/v2/feeds/{feedUUID}/comments");
        api("LIKEFEED", Method.POST, "/v2/feeds/{feedUUID}/like");
        api("COMMENTONFEED", Method.POST, "/v2/feeds/{feedUUID}/comment");
        api("COMMENT_REPLY_ON_FEED", Method.POST, "/v2/feeds/{feedUUID}/comments/{feedCommentUUID}/reply");
        // 挑战与赛事
        api("CHALLENGES", Method.GET, "/v2/challenges");
        api("CHALLENGERANKING", Method.GET, "/v2/challenges/{challengeUUID}/ranking");
        api("JOINCHALLENGE", Method.POST, "/v2/challenges/{challengeUUID}/join");
        api("QUITCHALLENGE", Method.POST, "/v2/challenges/{challengeUUID}/quit");
        api("EVENTS", Method.GET, "/v2/events");
        api("EVENTDETAIL", Method.GET, "/v2/events/{eventUUID}");
        api("EVENTRANKING", Method.GET, "/v2/events/{eventUUID}/ranking");
        api("JOINEVENT", Method.POST, "/v2/events/{eventUUID}/join");
        api("CANCELJOINEVENT", Method.POST, "/v2/events/{eventUUID}/cancel");
        // 跑步
        api("AFTERRUN", Method.POST, "/v2/runs");
    }

    /**
     * Matches one {name} placeholder; group 1 is the field name, made of word characters only.
     */
    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)\\}");
    /**
     * Every waiting dialog is added under this one tag, even when several are open at once.
     */
    private static final String DIALOG_TAG = "request";
    /** 内存中缓存的图片张数 */
    private static final int IMAGE_CACHE_SIZE = 40;

    /**
     * Used both to serialize request bodies and to turn request objects into field trees for the
     * named-API overload.
     */
    private final Gson gson = new Gson();
    private Context context;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private static void api(String name, int method, String path) {
        APIS.put(name, new Object[]{method, path});
    }

    public static RequestHelper getInstance() {
        return sRequestHelper;
    }

    public void init(Context context) {
        // The application context is kept, so the long-lived singleton does not hold the calling
        // activity.
        this.context = context.getApplicationContext();
        // A second init replaces the queue; requests already on the old queue stay there and
        // cancelAll no longer reaches them.
        mRequestQueue = Volley.newRequestQueue(this.context);
    }

    /** init 时传入的 Application Context */
    public Context getContext() {
        return context;
    }

    public void addRequest(int method, FragmentManager fm, String url,
                           SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        addRequest(method, null, fm, url, success, fail, null);
    }

    public void addRequest(int method, Object body, FragmentManager fm, String url,
                           SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        addRequest(method, body, fm, url, success, fail, null);
    }

    /**
     * body 以 JSON 发送（null 表示没有请求体）；tag 非空时可用 cancelAll(tag) 取消。
     */
    public void addRequest(int method, Object body, FragmentManager fm, String url,
                           final SeltaVelJsonRequest.SuccessListener success,
                           final SeltaVelJsonRequest.FailListener fail, Object tag) {
        // For example, a Map holding groupId and userId becomes one JSON object string.
        String json = body == null ? null : gson.toJson(body);
        SeltaVelJsonRequest request;
        // The dialog is added before the request is queued, so it is up for the whole time the
        // request is in flight.
        final DialogFragment dialog = showWaiting(fm);
        if (dialog == null) {
            // With no dialog the listeners go straight in; SeltaVelJsonRequest itself ignores a
            // null fail listener.
            request = new SeltaVelJsonRequest(method, url, json, success, fail);
        } else {
            request = new SeltaVelJsonRequest(method, url, json, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // dismissAllowingStateLoss still works when the answer arrives after the
                    // activity has saved its state.
                    dialog.dismissAllowingStateLoss();
                    success.onSuccess(jsonObject);
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    dialog.dismissAllowingStateLoss();
                    // The dialog closes even when the caller gave no fail listener.
                    if (fail != null) {
                        fail.onFail(responseCode, jsonObject);
                    }
                }
            });
        }
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public void addRequest(String api, Object request,
                           SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        // No FragmentManager, so no waiting dialog.
        addRequest(null, api, request, success, fail);
    }

    /**
     * 以旧接口名称发出请求，名称与路径的对应见 APIS。
     */
    public void addRequest(FragmentManager fm, String api, Object request,
                           SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        Object[] entry = APIS.get(api);
        // api() stored the method as a boxed Integer in slot 0 and the path template in slot 1.
        int method = (Integer) entry[0];
        // toJsonTree builds a new tree, so removing fields below leaves the caller's object
        // unchanged; the request must serialize to a JSON object.
        JsonObject fields = gson.toJsonTree(request).getAsJsonObject();
        // StringBuffer is the buffer type that Matcher.appendReplacement accepts.
        StringBuffer url = new StringBuffer(API_SERVER);
        Matcher matcher = FIELD.matcher((String) entry[1]);
        while (matcher.find()) {
            // The field is removed so it is not repeated as a query parameter. A missing field
            // leaves an empty path segment. For example, USERINFO with userUUID "a b" gives
            // "/v2/users/userinfo/a+b".
            JsonElement value = fields.remove(matcher.group(1));
            // quoteReplacement keeps appendReplacement from reading $ or \ in the value as group
            // references.
            matcher.appendReplacement(url, value == null ? "" : Matcher.quoteReplacement(encode(value.getAsString())));
        }
        // Copies whatever part of the template follows the last placeholder.
        matcher.appendTail(url);
        // For example, leftover fields page 2 and q "x y" give "?page=2&q=x+y". With no leftover
        // fields, no "?" is added.
        if (method == Method.GET) {
            String separator = "?";
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                // Nested objects and arrays are skipped. A default Gson leaves null fields out of
                // the tree, so they send nothing either.
                if (field.getValue().isJsonPrimitive()) {
                    url.append(separator).append(field.getKey()).append('=').append(encode(field.getValue().getAsString()));
                    separator = "&";
                }
            }
            // A GET sends no body; everything travels in the URL.
            addRequest(method, null, fm, url.toString(), success, fail, null);
        } else {
            // Other methods send the caller's original object, so fields already used in the path
            // are also in the JSON body.
            addRequest(method, request, fm, url.toString(), success, fail, null);
        }
    }

    /**
     * 向 url 发送 {"groupId": groupId, "userId": userId}。
     */
    public void addRequest(FragmentManager fm, String url, String groupId, String userId,
                           SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("groupId", groupId);
        body.put("userId", userId);
        // Always a POST; the waiting dialog shows only when fm is given.
        addRequest(Method.POST, body, fm, url, success, fail, null);
    }

    /**
     * multipart/form-data 上传：files 的每个键是表单字段名，其下每个文件各成一段；params 为文本字段。
     */
    public void addRequest(FragmentManager fm, String url, Map<String, List<File>> files,
                           Map<String, String> params, final Response.Listener<String> listener,
                           final Response.ErrorListener errorListener) {
        // Dialog handling mirrors the JSON path; here both listeners must be non-null.
        final DialogFragment dialog = showWaiting(fm);
        mRequestQueue.add(new MultipartRequest(url, files, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
                errorListener.onErrorResponse(error);
            }
        }));
    }

    public void cancelAll(Object tag) {
        // Requests from the named-API, groupId and multipart overloads carry no tag, so no tag
        // ever matches them.
        mRequestQueue.cancelAll(tag);
    }

    /** NetworkImageView 所用的 ImageLoader，共用一个内存缓存 */
    public ImageLoader createImageLoader() {
        // Built on the first call; later calls return the same loader, so every NetworkImageView
        // shares one cache.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so the limit counts entries: 40 bitmaps whatever their
                // byte size.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    private static String encode(String value) {
        try {
            // UTF-8 is always supported on the platform, so the catch only converts the checked
            // exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DialogFragment showWaiting(FragmentManager fm) {
        // A null result tells callers there is no dialog to dismiss.
        if (fm == null) {
            return null;
        }
        DialogFragment dialog = new WaitingDialogFragment();
        // Allowing state loss lets the dialog be added after the activity saved its state; the
        // commit runs later on the main thread.
        fm.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
        return dialog;
    }

    /** 请求进行中的等待框 */
    public static class WaitingDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Shows a spinner with no progress value and no message.
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            return dialog;
        }
    }

    private static class MultipartRequest extends Request<String> {

        /**
         * Each part starts with "--" plus this string, and the same value is sent in the content
         * type so the server can split the body.
         */
        private static final String BOUNDARY = "----SeltaVelFormBoundary";
        private final Map<String, List<File>> files;
        private final Map<String, String> params;
        private final Response.Listener<String> listener;

        MultipartRequest(String url, Map<String, List<File>> files, Map<String, String> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // Always POST, whatever the caller's other requests use.
            super(Method.POST, url, errorListener);
            this.files = files;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() {
            // The whole body, including every file's bytes, is built in memory before sending.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // Text fields come first, then files; each part ends with CRLF before the next
                // delimiter.
                for (Map.Entry<String, String> param : params.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                }
                // Each file under a key becomes its own part with the same field name; a key with
                // two files gives two parts.
                for (Map.Entry<String, List<File>> field : files.entrySet()) {
                    for (File file : field.getValue()) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                                + "\"; filename=\"" + file.getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        // Each file is copied in 8192-byte chunks straight into the body.
                        InputStream in = new FileInputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                }
                // The delimiter with a trailing "--" ends the body; with no params and no files,
                // the body is just this line.
                out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
                // A failure to read a file is rethrown unchecked, so it leaves getBody.
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, with UTF-8 when the header names
                // none.
                return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // Reached when the header names a charset the platform does not know.
                return Response.error(new VolleyError(e));
            }
        }

        @Override
        protected void deliverResponse(String response) {
            // Calls the listener built by addRequest, which closes the dialog before calling the
            // caller's listener.
            listener.onResponse(response);
        }
    }
}
