/*
 * Lets the user type a city name and start an AMap offline map download, then shows progress in a
 * status line through OfflineMapManager's download callback. The list shows the cities the manager
 * reports as downloaded; it is filled on start and again whenever a download reaches 100%.
 */
package com.telmetia.seltavel.ui.activity.offlinemap;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.Tool;

/**
 * 离线地图：列出已下载的城市，按城市名下载离线地图并显示进度
 */
public class OfflineMapActivity extends BaseActionBarActivity implements OfflineMapManager.OfflineMapDownloadListener {

    /**
     * 下载失败（网络异常），同WelcomeActivity
     */
    private static final int DOWNLOAD_FAILED = 101;

    private OfflineMapManager mManager;
    private ArrayAdapter<String> mAdapter;
    private EditText mCityName;
    private TextView mState, mNoMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_map_activity);
        setActionBarTitle("离线地图");
        mCityName = (EditText) findViewById(R.id.offline_city_et);
        mState = (TextView) findViewById(R.id.offline_state_tv);
        mNoMap = (TextView) findViewById(R.id.offline_no_map_tv);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.offline_city_list)).setAdapter(mAdapter);
        // This activity is both context and download listener, so onDownload receives progress.
        mManager = new OfflineMapManager(this, this);
        findViewById(R.id.offline_download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        showDownloaded();
    }

    private void download() {
        String name = mCityName.getText().toString().trim();
        // Empty or whitespace-only names are rejected before the manager is called.
        if (name.equals("")) {
            Tool.showMessage(this, "请输入城市名~");
            return;
        }
        try {
            mManager.downloadByCityName(name);
            mState.setText(name + " 开始下载");
        } catch (AMapException e) {
            mState.setText(name + " 下载失败");
        }
    }

    private void showDownloaded() {
        mAdapter.clear();
        for (OfflineMapCity city : mManager.getDownloadOfflineMapCityList()) {
            mAdapter.add(city.getCity());
        }
        // The empty-state text shows only when no city is downloaded.
        mNoMap.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        if (status == DOWNLOAD_FAILED) {
            mState.setText(downName + " 下载失败");
            // On failure the manager is paused.
            mManager.pause();
        } else {
            // Otherwise completeCode is shown as a percent, so a city name Beijing with 45 gives
            // "Beijing 45%".
            mState.setText(downName + " " + completeCode + "%");
            if (completeCode == 100) {
                showDownloaded();
            }
        }
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
    }
}
