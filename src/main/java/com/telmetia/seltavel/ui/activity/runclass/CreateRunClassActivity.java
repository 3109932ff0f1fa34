/*
 * Collects the details of a new run class, lets the user pick and upload a background image, and
 * submits the result through RunClassManager. Taps on the header image open ProfileSetBgPopupView.
 * Its album or camera choice leads to BgChooseActivity_, whose returned file path is shown and
 * then uploaded by QiniuHelper. The uploaded URL is kept in mBgIcon and sent as the image URL when
 * the form is submitted. The camera output path lives in a static field and the saved instance
 * state, so it is still known when the camera result arrives after the activity was recreated.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.CreatRunClass;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.net.QiniuHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.BgChooseActivity_;
import com.telmetia.seltavel.ui.popupwindow.ProfileSetBgPopupView;
import com.telmetia.seltavel.ui.view.CalendarDialog;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Tool;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRunClassActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mainView;

    private TextView mTitleName;
    private RelativeLayout mUpRl;
    private EditText mRunClassName, mRunNo, mRunKim, mRunMoney, mRunStartTime, mRunRemark;
    private ImageView mCalenderIv, mBack, mMoreAct, mRunBg;
    private Button mCreateSubmit;
    private WaitingDialog waitingDialog = null;
    /**
     * Holds the string returned by the calendar dialog. An empty value counts as "no start time
     * chosen" and blocks submission, because typing into the time field does not update it.
     */
    private String mTime = "";
    /**
     * Local path of the cropped background returned by BgChooseActivity_. It is used for the
     * preview and the upload.
     */
    private String mHeadFilePath = null;
    private ProfileSetBgPopupView popupWindow;
    private String CACHE_TAG_TOP_BG = "CACHE_TAG_RunClass";
    /**
     * Remote URL of the uploaded background. It is set only by the upload success callback and
     * stays null if no upload finished before submit.
     */
    private String mBgIcon;
    private SeltavelCache mCache;
    /**
     * The week-count watcher clamps only while both of these differ from -1, and nothing shown
     * changes them.
     */
    private int numSmall = 1;
    private int numBig = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_runclass_activity);
        // Restores the camera output path only when the static copy was lost, for example after
        // the process was recreated. A path still held in memory takes precedence.
        if (savedInstanceState != null && camarafilepath == null) {
            camarafilepath = savedInstanceState.getString("camarafilepath");
        }
        initViews();
    }

    private void initViews() {

        mMoreAct = (ImageView) findViewById(R.id.right_iv);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mTitleName = (TextView) findViewById(R.id.title_name);

        mTitleName.setText("创建跑班");
        mRunClassName = (EditText) findViewById(R.id.runclass_name_et);
        mRunNo = (EditText) findViewById(R.id.runclass_no_et);
        mRunKim = (EditText) findViewById(R.id.runclass_kim_et);
        mRunMoney = (EditText) findViewById(R.id.runclass_money_et);
        mRunStartTime = (EditText) findViewById(R.id.runclass_time_et);
        mRunRemark = (EditText) findViewById(R.id.runclass_remark_et);
        mCalenderIv = (ImageView) findViewById(R.id.run_calender_iv);
        mCreateSubmit = (Button) findViewById(R.id.create_submit_btn);
        mainView = (LinearLayout) findViewById(R.id.creatrun_bg);
        mUpRl = (RelativeLayout) findViewById(R.id.creat_icon_rl);
        mRunBg = (ImageView) findViewById(R.id.create_bg);

        // The shared title bar's right icon has no role on this screen, so it is hidden.
        mMoreAct.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mCalenderIv.setOnClickListener(this);
        mCreateSubmit.setOnClickListener(this);
        mRunStartTime.setOnClickListener(this);
        mUpRl.setOnClickListener(this);

        // Keeps the weekly count within range as the user types.
        mRunNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start > 1) {
                    if (numSmall != -1 && numBig != -1) {
                        try {
                            if (Integer.parseInt(s.toString()) > 7) {
                            }
                        } catch (NumberFormatException e) {

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text makes parseInt throw, so weekNo stays 0 and the text
                // is left as typed.
                if (s != null && !s.equals("")) {
                    if (numSmall != -1 && numBig != -1) {
                        int weekNo = 0;
                        try {
                            weekNo = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {

                        }
                        // at most 7 trainings per week
                        if (weekNo > 7) {
                            // Replacing the text fires this watcher again with "7", which passes
                            // the check, so the nested call ends there. For example, typing "12"
                            // parses to 12, which is above 7, so the field becomes "7".
                            mRunNo.setText("7");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera output path so onCreate can restore it after the activity is recreated.
        outState.putString("camarafilepath", camarafilepath);
    }

    /**
     * Each call builds a fresh dialog and overwrites waitingDialog. It does nothing while the
     * activity is finishing, to avoid showing a window on a dying activity.
     */
    public void showWaitingDialog(String msg, boolean iscancel) {
        if (!isFinishing()) {
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }
    }

    /**
     * The reference is cleared after closing, so further calls do nothing until a new dialog is
     * shown.
     */
    public void dismisWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The calendar icon and the start-time field share one handler, so either opens the date
        // picker.
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.run_calender_iv:
            case R.id.runclass_time_et:
                ShowCalenderDialog();
                break;
            case R.id.creat_icon_rl:
                showCamer();
                break;
            case R.id.create_submit_btn:
                CreateRunClass();
                break;
        }
    }

    private void showCamer() {
        PackageManager pkgManager = MainApplication.getInstance().getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(android.Manifest.permission.CAMERA, MainApplication.getInstance().getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // On API 23 and above, a runtime request is issued when the camera is not granted. The
        // picker popup is still shown right after, without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission) {
            requestPermission();
        }
        // Album and camera choices inside the popup are routed to selectBgClick.
        popupWindow = new ProfileSetBgPopupView(this, selectBgClick);
        popupWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void ShowCalenderDialog() {

        final CalendarDialog dialog = new CalendarDialog(this);

        // The chosen time is stored in mTime before being shown, since submit reads mTime rather
        // than the field text.
        dialog.setClicklistener(new CalendarDialog.clickInferface() {
            @Override
            public void commit(String time) {
                mTime = time;
                dialog.dismiss();
                mRunStartTime.setText(mTime);
            }
        });

        dialog.show();

    }

    /**
     * Name, distance, money, remark, weekly count and a chosen time must all be non-blank, or only
     * the "enter correct info" message is shown.
     */
    private void CreateRunClass() {
        if (!TextUtils.isEmpty(mRunClassName.getText().toString().trim()) &&
                !TextUtils.isEmpty(mRunKim.getText().toString().trim()) &&
                !TextUtils.isEmpty(mRunMoney.getText().toString().trim()) &&
                !TextUtils.isEmpty(mRunRemark.getText().toString().trim()) &&
                !TextUtils.isEmpty(mRunNo.getText().toString().trim()) && !TextUtils.isEmpty(mTime)) {


            // Tool.dataOne's result is treated as seconds, because it is multiplied by 1000 before
            // comparing with System.currentTimeMillis(). A start that is not in the future is
            // rejected.
            if ((Long.valueOf(Tool.dataOne(mTime)) * 1000) - System.currentTimeMillis() < 0) {
                Tool.showMessage(CreateRunClassActivity.this, "开始时间必须大于当前时间");
            } else {
                final CreatRunClass mRunInfo = new CreatRunClass();
                mRunInfo.setGuid(UserManager.getInstance().getUser().getUserUUID());
                mRunInfo.setName(mRunClassName.getText().toString().trim());
                mRunInfo.setMinKm(mRunKim.getText().toString().trim());
                mRunInfo.setMoney(mRunMoney.getText().toString().trim());
                mRunInfo.setRemark(mRunRemark.getText().toString().trim());
                mRunInfo.setStartTime(Long.valueOf(Tool.dataOne(mTime)) * 1000);
                // The count is sent as the fixed value "300" and is not read from any field.
                mRunInfo.setNum("300");
                mRunInfo.setImgUrl(mBgIcon);
                // Integer.valueOf would throw on non-numeric text. The watcher above only caps
                // values that parse.
                mRunInfo.setWeekCount(Integer.valueOf(mRunNo.getText().toString().trim()));
                // The end is six days after the start. The offset is 6*24*60*60 = 518400 seconds,
                // added before converting to milliseconds. A start of 1,000,000 s gives an end of
                // 1,518,400,000 ms.
                mRunInfo.setEndTime((Long.valueOf(Tool.dataOne(mTime)) + 6 * 24 * 60 * 60) * 1000);
                RunClassManager.getInstance().AddRunClass(null, mRunInfo, new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // A status of 0 means the class was created, so the screen closes. Any
                            // other status shows the server's msg text.
                            if (jsonObject.getInt("status") == 0) {
                                finish();
                            } else {
                                Toast.makeText(CreateRunClassActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject data) {
                        // Network or HTTP failures show a generic failure message and leave the
                        // form open for retry.
                        Tool.showMessage(CreateRunClassActivity.this, "创建失败");
                    }
                });
            }
        } else {
            Tool.showMessage(CreateRunClassActivity.this, "请输入正确的信息");
        }
    }

    /*请求摄像头权限*/
    private void requestPermission() {
        // Both camera and fine location are requested under REQUEST_PERMISSION. The result
        // callback below does nothing beyond the superclass, so the camera option must be tapped
        // again once access is granted.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
    }

    /**
     * Static, so the path survives a new activity instance created in the same process.
     * onSaveInstanceState covers the case where the process itself was recreated.
     */
    private static String camarafilepath;

    private static final int REQUEST_PERMISSION = 0;
    /**
     * These request codes tell onActivityResult which step returned: album pick, camera capture,
     * or the crop screen.
     */
    static final int IMAGE_REQUEST_CODE = 1;
    static final int IMAGE_CAMERA_REQUEST_CODE = 2;
    static final int IMAGE_CROP_CODE = 3;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private Uri generateImgUri() {
        // The file name uses the current millisecond time, so each capture gets a new file under
        // the pictures directory.
        camarafilepath = PathConstants.getPicturePath() + "/" + System.currentTimeMillis() + ".jpg";
        File localFile = new File(camarafilepath);
        if (!localFile.exists()) {
            try {
                // The empty file is created ahead of time so the camera app has a target. A
                // failure here is only logged, and the URI is returned anyway.
                localFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(localFile);
    }

    /**
     * Handles the popup's album and camera buttons. Each one closes the popup before starting the
     * next activity.
     */
    private View.OnClickListener selectBgClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.album:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The album result comes back as a content URI in data.getData() under
                    // IMAGE_REQUEST_CODE.
                    Intent picture = new Intent(Intent.ACTION_PICK);
                    picture.setType("image/*");
                    startActivityForResult(picture, IMAGE_REQUEST_CODE);
                    LogUtil.writeLog("dev", "-----album=");
                    break;
                case R.id.camera:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // If the camera is not granted, only the permission request is made and the
                    // capture does not start on this tap.
                    if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(CreateRunClassActivity.this,
                            android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission();
                        break;
                    }
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT set, the photo is written to camarafilepath rather than
                    // returned in the intent. That is why the camera branch of onActivityResult
                    // ignores data.
                    camera.putExtra("return-data", false);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, generateImgUri());
                    startActivityForResult(camera, IMAGE_CAMERA_REQUEST_CODE);
                    LogUtil.writeLog("dev", "-----camera=");
                    break;
            }
        }
    };


    /**
     * 照片的输出
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous background and mBgIcon stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The cropper is launched only when the picker returned a URI.
                    Uri uri = data.getData();
                    LogUtil.writeLog("dev", "uri=" + uri);
                    if (uri != null) {
                        Intent intent = new Intent(this, BgChooseActivity_.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("title", getString(R.string.bg_setting));
                        startActivityForResult(intent, IMAGE_CROP_CODE);
                    }
                    break;
                case IMAGE_CAMERA_REQUEST_CODE:
                    Intent intent = new Intent(this, BgChooseActivity_.class);
                    // The photo is read from the path stored before capture. Type 1 is passed only
                    // for camera images, which separates them from album picks for
                    // BgChooseActivity_.
                    intent.putExtra("uri", Uri.fromFile(new File(camarafilepath)));
                    intent.putExtra("title", getString(R.string.bg_setting));
                    intent.putExtra("type", 1);
                    LogUtil.writeLog("dev", "uri=" + Uri.fromFile(new File(camarafilepath)));
                    startActivityForResult(intent, IMAGE_CROP_CODE);
                    break;
                case IMAGE_CROP_CODE:
                    // The cropper returns a file path under "file". It is previewed at once and
                    // then uploaded, and only the upload sets mBgIcon.
                    mHeadFilePath = data.getStringExtra("file");
                    mRunBg.setImageDrawable(new BitmapDrawable(MainApplication.getInstance().getResources(), mHeadFilePath));
                    uploadBg(mHeadFilePath);
                    break;

            }
        }
    }

    private void uploadBg(String filePath) {
        showWaitingDialog("", true);
        // A random UUID is used as the remote key, so repeated uploads never overwrite each other.
        QiniuHelper.getInstance().update(filePath, UUID.randomUUID().toString(), new QiniuHelper.QiniuCallBack() {
            @Override
            public void onSuccess(String fileurl) {
                // Closing the waiting dialog only after storing the URL ensures the submit that
                // follows can send it.
                mBgIcon = fileurl;
                dismisWaitingDialog();
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError() {
                // On failure mBgIcon keeps any earlier URL, so the preview may show an image that
                // was never uploaded.
                ToastUtils.showToast("上传失败", Toast.LENGTH_SHORT);
                dismisWaitingDialog();
            }
        }, "seltavel");
    }
}
