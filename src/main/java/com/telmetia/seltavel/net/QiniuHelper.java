/*
 * Uploads a local file to Qiniu storage in two steps. A GET through RequestHelper first fetches an
 * upload token for the bucket, then its success callback hands the file path, key and token to a
 * shared UploadManager. Upload progress, success with the public address built from FILE_DOMAIN
 * and the key, and failure all reach the caller's QiniuCallBack. A failed token request and a
 * failed upload both end in onError, so callers cannot tell them apart. One shared instance is
 * handed out by getInstance.
 */
package com.telmetia.seltavel.net;

import com.android.volley.Request;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

/**
 * 把本地文件上传到七牛，成功后回调文件的访问地址。
 * 上传凭证（token）向服务器按空间名（bucket）获取。
 */
public class QiniuHelper {

    private static final String TOKEN_URL = "http://www.api-host.example/api/v2/qiniu/token?bucket=";
    /** 上传后文件的访问域名 */
    private static final String FILE_DOMAIN = "http://static.upload-host.example/";

    private static QiniuHelper sQiniuHelper = new QiniuHelper();
    private UploadManager mUploadManager;

    public interface QiniuCallBack {
        void onSuccess(String fileurl);

        void onError();

        /** 上传进度，0~100 */
        void onProgress(int progress);
    }

    public static QiniuHelper getInstance() {
        return sQiniuHelper;
    }

    /**
     * 上传 filePath 到空间 bucket，文件名为 key；回调在主线程。
     */
    public void update(final String filePath, final String key, final QiniuCallBack callBack, String bucket) {
        // Passes a null FragmentManager, so no waiting dialog is shown while the token is fetched.
        RequestHelper.getInstance().addRequest(Request.Method.GET, null, TOKEN_URL + bucket, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Built on the first successful token fetch and reused by every later upload.
                if (mUploadManager == null) {
                    // 固定华东区（http 上传），不走自动区域查询（它经 https 访问七牛）
                    mUploadManager = new UploadManager(new Configuration.Builder().zone(FixedZone.zone0).build());
                }
                UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // The handler's fraction is scaled and truncated, e.g. 0.457 becomes 45,
                        // to match the 0 to 100 range promised by onProgress.
                        callBack.onProgress((int) (percent * 100));
                    }
                }, null);
                // The token comes from the "token" field of the token request's JSON answer.
                mUploadManager.put(filePath, key, jsonObject.optString("token"), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The address uses the key handed back by the completion handler, e.g. key
                        // "a.jpg" gives FILE_DOMAIN followed by "a.jpg".
                        if (info.isOK()) {
                            callBack.onSuccess(FILE_DOMAIN + key);
                        } else {
                            callBack.onError();
                        }
                    }
                }, options);
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // Status code and body are ignored, so even a missing answer (NO_RESPONSE) ends in
                // onError.
                callBack.onError();
            }
        });
    }
}
