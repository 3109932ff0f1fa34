/*
 * On each connectivity-change broadcast, compares the live network with two saved flags, so each
 * action fires on a transition rather than on every broadcast. Entering state 1 uploads all
 * records when isOpenAutoSubmit is set. Any network becoming available logs in through
 * HXSDKHelper. Leaving either state clears the matching flag, and leaving state 1 also clears the
 * uploader's isUploading.
 */
package com.telmetia.seltavel.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.UploadRecordUtils;

public class NetworkReceiver extends BroadcastReceiver {

    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {

            // These values come from the previous broadcast: after two broadcasts in state 1 in a
            // row, only the first uploads, since the second reads isWifiConnect as true.
            boolean isWifiConnect = PreferencesUtils.getBool("isWifiConnect", false);
            boolean isNetConnect = PreferencesUtils.getBool("isNetConnect", false);

            //wifi下网络相关处理
            if (SystemUtils.getNetworkState(MainApplication.getInstance().getApplicationContext()) == 1 && !isWifiConnect) {
                if (PreferencesUtils.getBool("isOpenAutoSubmit")) {
                    UploadRecordUtils.getInstance().upLoadAllRecord();
                }
                // Saved after the upload call, so later broadcasts in the same state skip it.
                PreferencesUtils.saveBoolean(true, "isWifiConnect");
            } else if (SystemUtils.getNetworkState(MainApplication.getInstance().getApplicationContext()) != 1) {
                PreferencesUtils.saveBoolean(false, "isWifiConnect");
                UploadRecordUtils.getInstance().isUploading = false;
            }
            if (SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext()) && !isNetConnect) { //当前网络可用且之前未连接
                HXSDKHelper.getInstance().loginHX();
                PreferencesUtils.saveBoolean(true, "isNetConnect");
            } else if (!SystemUtils.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
                // This branch runs only when the network is unavailable, so the next connection
                // logs in again.
                PreferencesUtils.saveBoolean(false, "isNetConnect");
            }
        }
    }
}
