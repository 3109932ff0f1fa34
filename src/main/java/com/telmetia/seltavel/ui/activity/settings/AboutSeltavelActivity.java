/*
 * Shows the installed version and lets the user check for or download an app update. A non-empty
 * "versionUrl" preference marks a newer build found earlier. It decides the row's label and
 * new-version icon, and whether tapping the row downloads at once or asks the server first. A
 * successful check stores the URL, shows a confirm dialog and registers a download-complete
 * receiver. A failed check clears the stored URL. onDestroy unregisters the receiver if one was
 * registered.
 */
package com.telmetia.seltavel.ui.activity.settings;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UpdateManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.StatementActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.dialog.CommonDialog;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 关于约跑
 */
@EActivity(R.layout.about_seltavel_activity)
public class AboutSeltavelActivity extends BaseActionBarActivity {

    @ViewById
    TextView version;
    @ViewById(R.id.versionLayout)
    RelativeLayout versionLayout;
    @ViewById(R.id.versionTxt)
    TextView versionTxt;
    @ViewById(R.id.versionNewIcon)
    TextView versionNewIcon;

    private String versionUrl;
    private UpdateManager.DownloadCompleteReceiver receiver;

    @AfterViews
    void init() {
        setActionBarTitle("关于约跑");

        // The version label is only set when the package lookup succeeds; on NameNotFoundException
        // it keeps its layout text.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;
            version.setText("当前版本：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionUrl = PreferencesUtils.getStr("versionUrl");
        if (versionUrl != null && !versionUrl.equals("")) {
            versionTxt.setText(R.string.version_txt1);
            versionNewIcon.setVisibility(View.VISIBLE);
        } else {
            versionTxt.setText(R.string.version_txt2);
            versionNewIcon.setVisibility(View.GONE);
        }

    }

    private void checkVersion() {
        UpdateManager.getInstance().HasNewAppVersion(getSupportFragmentManager(), this, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // Saved before the finishing check, so the URL persists even if the screen has
                // closed, and later visits show the new-version state.
                PreferencesUtils.saveStr(UpdateManager.getInstance().platformVersionResponse.getUrl(), "versionUrl");

                // The network callback can arrive after the activity is finishing; touching views
                // or showing a dialog then is skipped.
                if (!isFinishing()) {
                    versionTxt.setText(R.string.version_txt1);
                    versionNewIcon.setVisibility(View.VISIBLE);

                    // optString yields an empty string when "message" is absent, so the default
                    // prompt text is used in that case.
                    String message = jsonObject.optString("message");
                    if (message == null || message.equals("")) {
                        message = "您有新的版本，新增了很多好玩的东西哦，是否需要更新？";
                    }
                    final CommonDialog dialog = new CommonDialog(AboutSeltavelActivity.this);
                    dialog.setTitle("版本更新提示:");
                    dialog.setText(message);
                    dialog.setPositive(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Update starts only when the shared response and its URL are both
                            // present; the dialog is dismissed either way.
                            if (null != UpdateManager.getInstance().platformVersionResponse && null != UpdateManager.getInstance().platformVersionResponse.getUrl()) {
                                UpdateManager.getInstance().update(UpdateManager.getInstance().platformVersionResponse.getUrl());
                            }
                            dialog.dismiss();
                        }
                    }, "确定");
                    dialog.setNegative(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "取消");
                    dialog.show();
                    // Registered at most once per activity instance, so repeated checks reuse the
                    // same receiver.
                    if (receiver == null) {
                        receiver = new UpdateManager.DownloadCompleteReceiver();
                        registerReceiver(receiver, new IntentFilter(
                                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    }
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject failJsonObject) {
                // Clearing the stored URL makes the next visit show the no-update label and makes
                // the row trigger a fresh check.
                PreferencesUtils.saveStr("", "versionUrl");
                ToastUtils.showToast(R.string.no_new_version_tips, Toast.LENGTH_SHORT);
            }
        });
    }

    @Click({R.id.versionLayout, R.id.state})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.versionLayout:
                // Uses the URL read in init; a non-empty value skips the server round trip and
                // starts the download directly.
                if (versionUrl != null && !versionUrl.equals("")) {
                    UpdateManager.getInstance().update(versionUrl);//直接下载最新版本
                } else {
                    checkVersion();
                }

                break;
            case R.id.state:
                startActivity(new Intent(this, StatementActivity_.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver exists only after a successful check, and unregistering one
        // never registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
