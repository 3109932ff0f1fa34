/*
 * Checks a server for a newer app version, downloads the update package with the system
 * DownloadManager and opens the installer only when the package's signatures match the installed
 * app. HasNewAppVersion must run first, since it is the only place mDownloadManager is assigned,
 * and update, download, isDownloadRunning and queryDownloadStatus all use that field. The id of
 * the enqueued download is kept in the private "download" preferences under DOWNLOAD_ID, which
 * links download to the later status checks. Completion is handled either by polling
 * queryDownloadStatus or by DownloadCompleteReceiver, and both paths pass the file through
 * hasAppSignature before starting an install.
 */
package com.telmetia.seltavel.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltavel.core.apirequests.PlatformVersionRequest;
import com.seltavel.core.apiresponses.PlatformVersionResponse;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class UpdateManager {
    private DownloadManager mDownloadManager;
    private static UpdateManager sUpdateManager = new UpdateManager();
    public static final String PLATFORMVERSION_API = "PLATFORMVERSION";
    public static String DOWNLOAD_ID = "download_id";
    /**
     * Last parsed version response, kept for callers and reset by clear.
     */
    public PlatformVersionResponse platformVersionResponse;

    public static UpdateManager getInstance() {
        return sUpdateManager;
    }

    /**
     * 调用fail.onFail(int, JSONObject)有以下几种情况:1.网络不可用,2.当前已是最新版本
     */
    public void HasNewAppVersion(FragmentManager fm, final Context context, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail) {
        // Fetched here so later download and status calls have a manager to use.
        mDownloadManager = (DownloadManager) MainApplication.getInstance()
                .getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Without network, fail gets code 100 with null data and the request below is not sent.
        if(!SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())){
        	fail.onFail(100, null);
        	return;
        }
        PlatformVersionRequest plat = new PlatformVersionRequest();
        plat.setPlatform("ANDROID");
        // Request errors go straight to fail, since it is passed as the request's failure
        // listener.
        RequestHelper.getInstance().addRequest(fm, PLATFORMVERSION_API, plat, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                platformVersionResponse = gson.fromJson(jsonObject.toString(),
                        PlatformVersionResponse.class);
                // Only a strictly higher server version counts as new, e.g. server 12 against
                // installed 11 calls success, while 11 against 11 calls fail with code 100 and the
                // response, unlike the no-network case whose data is null.
                if (platformVersionResponse.getVersion() > getCurrentVersion(context)) {
                    success.onSuccess(jsonObject);
                } else {
                    fail.onFail(100, jsonObject);
                }

            }
        }, fail);
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    public static int getCurrentVersion(Context context) {
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public void update(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            ToastUtils.showToast("错误的升级地址:" + url + ",请重新配置!", Toast.LENGTH_SHORT);
            return;
        }
        // A download that is pending or paused is not reported as running, so this branch enqueues
        // a new one.
        if (!UpdateManager.getInstance().isDownloadRunning()) {
            ToastUtils.showToast("开始下载升级包。。。。请耐心等待", Toast.LENGTH_SHORT);

            // Errors from enqueueing, such as the system download service being unavailable, are
            // caught and shown as a toast instead of propagating.
            try {
                download(url);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("下载管理器未开启！请打开下载管理器！", Toast.LENGTH_SHORT);
            }

        } else {
            ToastUtils.showToast("正在下载中。。。。请耐心等待", Toast.LENGTH_SHORT);
        }

    }

    public void download(String url) {
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Allowed over mobile data or Wi-Fi but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // MIME type comes from the URL's extension, e.g. a URL ending in .apk gives
        // application/vnd.android.package-archive; an unknown extension gives null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.allowScanningByMediaScanner();
        // 在通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // Every download is saved as seltavel.apk in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "seltavel.apk");
        // 设置通知栏标题
        request.setTitle("约跑");
        long id = mDownloadManager.enqueue(request);
        SharedPreferences pre = MainApplication.getInstance().getSharedPreferences("download",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pre.edit();
        // Replaces any earlier stored id so isDownloadRunning and queryDownloadStatus look at this
        // download; commit writes synchronously.
        ed.putLong(DOWNLOAD_ID, id);
        ed.commit();

    }

    public boolean isDownloadRunning() {
        boolean isRunning = false;
        SharedPreferences pre = MainApplication.getInstance().getSharedPreferences("download",
                Context.MODE_PRIVATE);
        long downId = pre.getLong(DOWNLOAD_ID, 0);

        // A stored id of 0 is treated as no download, leaving the result false.
        if (downId != 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            Cursor c = mDownloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only STATUS_RUNNING counts; any other status is just logged.
                if (status == DownloadManager.STATUS_RUNNING) {
                    isRunning = true;
                } else {
                    Log.d(getClass().getSimpleName(), "DownloadRuning status" + status);
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return isRunning;
    }

    public void queryDownloadStatus() {
        SharedPreferences pre = MainApplication.getInstance().getSharedPreferences("download",
                Context.MODE_PRIVATE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(pre.getLong(DOWNLOAD_ID, 0));
        Cursor c = null;
        // Removals are collected in this editor and written by the single commit at the end.
        SharedPreferences.Editor edit = pre.edit();
        c = mDownloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                     break;
                case DownloadManager.STATUS_PENDING:
                	break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // The stored id is dropped once the download succeeded, even if the signature
                    // check below then rejects the file.
                    edit.remove(DOWNLOAD_ID);
                    String localFile = c.getString(c
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    // Only a file whose package name and signatures match the installed app is
                    // handed to the installer.
                    if (localFile == null
                            || !hasAppSignature(MainApplication.getInstance(), localFile)) {
                        Log.w(getClass().getSimpleName(), "Downloaded package signature mismatch: " + localFile);
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(
                            Uri.parse("file://" + localFile),
                            "application/vnd.android.package-archive");
                    MainApplication.getInstance().startActivity(intent);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // The failed download is removed from DownloadManager while its id is still
                    // readable from preferences, then the id is forgotten.
                    mDownloadManager.remove(pre.getLong(DOWNLOAD_ID, 0));
                    edit.remove(DOWNLOAD_ID);
                    break;
                default:
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
        edit.commit();
    }

    public void clear() {
        platformVersionResponse = null;
    }

    /**
     * Handles the system broadcast for a finished download, looks up that download's local URI and
     * hands the file to installApk.
     */
    public static class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                ToastUtils.showToast("下载完成！", Toast.LENGTH_SHORT);
                // Stays empty when no successful row matches the broadcast id.
                String path = "";
                DownloadManager mDownloadManager = (DownloadManager) context
                        .getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                // Filters by the completed download's id and by status, so only that successful
                // download is taken.
                query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor cursor = mDownloadManager.query(query);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                }
                cursor.close();
                File file = new File(path.replace("file://", ""));
                UpdateManager.getInstance().installApk(context, file);
            }

        }

    }

    /**
     * Opens the system installer for f only after hasAppSignature accepts it; otherwise it logs
     * and returns.
     */
    public void installApk(Context context, File f) {
        if (!hasAppSignature(context, f.getPath())) {
            Log.w(getClass().getSimpleName(), "Downloaded package signature mismatch: " + f.getPath());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    /**
     * True only when the archive parses, carries signatures, has this app's package name and its
     * signature set equals the installed app's. Sets are compared, so order and repeats do not
     * matter, and a failed lookup of the installed package gives false.
     */
    private static boolean hasAppSignature(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
