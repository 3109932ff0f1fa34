/*
 * Lets a user title and start a live broadcast. After the views bind, it shows the city from the
 * shared map helper and asks for camera, microphone and location permissions when its check finds
 * some missing. Tapping start sends the title through LiveManager while a waiting dialog is shown.
 * On success, the reply's stream and chatroom data become extras for the camera streaming screen,
 * which is started before this screen finishes. On failure, only the dialog is hidden.
 */
package com.telmetia.seltavel.ui.activity.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.LiveManager;
import com.telmetia.seltavel.ui.activity.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_start_live)
public class StartLiveActivity extends BaseActivity {

    @ViewById(R.id.live_location)
    TextView mLiveLocation;

    @ViewById(R.id.live_title)
    EditText mTitle;

    /**
     * Request code for requestPermissions; the result callback only forwards to the superclass, so
     * the grant outcome is not acted on here.
     */
    private static final int REQUEST_PERMISSION = 0;

    @AfterViews
    void init() {
        // getLocation is null until the map helper has a location, and the city text then keeps
        // its layout value.
        if(AMapHelper.getInstance().getLocation()!=null){
            mLiveLocation.setText(AMapHelper.getInstance().getLocation().getCity());
        }

        PackageManager pkgManager = getPackageManager();

        boolean cameraPermission =
                pkgManager.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean recordPermission =
                pkgManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // The camera permission counts only on API 23 or higher, while a missing audio permission
        // triggers the request on any version.
        if ((Build.VERSION.SDK_INT >= 23 && !cameraPermission) ||
                !recordPermission) {
            requestPermission();
        }
    }

    private void requestPermission() {
        // All three permissions are requested in one call, including fine location, which the
        // check above does not test.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Click({R.id.live_close, R.id.start_bt})
    void onClick(View view){
        switch (view.getId()){
            case R.id.live_close:
                finish();
                break;
            case R.id.start_bt:
                // The dialog shown here is dismissed in both the success and the failure callback,
                // so every request outcome closes it.
                showWaitingDialog("开始直播...",false);
                Map<String,String> requestBody = new HashMap<>();
                // An empty title field falls back to a fixed default title.
                if(mTitle.getText().length()==0||mTitle.getText().toString().isEmpty()){
                    requestBody.put("title","约跑直播");
                }else{
                    requestBody.put("title",mTitle.getText().toString());
                }
                LiveManager.getInstance().creatLiveRoom(null, new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        dismisWaitingDialog();
                        Intent in = new Intent(StartLiveActivity.this,SWCodecCameraStreamingActivity_.class);
                        try {
                            // The stream object carries the publish credentials, so only its public parts are logged
                            LogUtil.writeLog(this,"-----222-rtmp="+object.getJSONObject("stream").getJSONObject("hosts").getJSONObject("play").getString("http")
                                    +"---hub="+object.getJSONObject("stream").getString("hub")+"----title="+object.getJSONObject("stream").getString("title"));
                            in.putExtra("pub_url", "JSON:" + object.getJSONObject("stream").toString());
                            in.putExtra("play_url", "http://" + object.getJSONObject("stream").getJSONObject("hosts").getJSONObject("play").getString("http")
                                    + "/" + object.getJSONObject("stream").getString("hub")
                                    + "/" + object.getJSONObject("stream").getString("title")+".m3u8");

                            in.putExtra("chatroomId",object.getJSONObject("chatroom").getJSONObject("data").getString("id"));

                        } catch (JSONException e) {
                            // A missing key stops the remaining extras from being set, but the
                            // streaming screen is still started with whatever extras were already
                            // set.
                            e.printStackTrace();
                        }
                        startActivity(in);
                        // Finishing removes this screen, so going back from the stream does not
                        // return here.
                        finish();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int code, JSONObject object) {
                        dismisWaitingDialog();
                    }
                }, requestBody);
                break;
        }
    }
}
