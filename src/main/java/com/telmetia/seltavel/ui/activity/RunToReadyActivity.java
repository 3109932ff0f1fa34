/*
 * Lets the user pick a run goal and an indoor or outdoor run, then hands the choice to a running
 * screen and closes. Starting goal values come from the launching intent. A type picker decides
 * which list the value picker shows, and each picker's listener updates goalType or selectText. A
 * tap on the indoor or outdoor label turns these into goalDis or goalTime in startRun, which
 * passes them on as extras. Outdoor runs need GPS on; if it is off, a dialog offers the location
 * settings and the screen stays open.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.map.location.GpsUtil;
import com.telmetia.seltavel.map.manager.MyLocationManager;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity_;
import com.telmetia.seltavel.ui.common.CommonDialogFragment;
import com.telmetia.seltavel.ui.view.NumGoalPickerView;
import com.telmetia.seltavel.ui.view.TypeGoalPickerView;
import com.telmetia.seltavel.util.LocationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RunToReadyActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_run_in, iv_run_out,iv_run_bg,iv_run_back;
    /**
     * 1 means outdoor and 2 means indoor, as set in onClick. The value read in initData is always
     * replaced there before startRun reads it.
     */
    private int selectRunType = 1;
    private TextView tv_run_in,tv_run_out,tv_runready_month;
    private TypeGoalPickerView runready_typeView;
    private NumGoalPickerView runready_contentView;
    /**
     * The label last picked in the value picker, which startRun parses as kilometres or minutes.
     * getDisList and getTimeList reset it to match the default row that the type listener selects.
     */
    private String selectText;
    /**
     * 0 means no goal, 1 a distance goal and 2 a time goal. The values follow the row order of
     * getTypeList, so the field also serves as the type picker's selected row.
     */
    private int goalType = 0;
    private float goalDis;
    private int goalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtoready);

        // initData must run before setNumPicker, which picks rows from the goal values read there.
        // initView must also come first, because setNumPicker uses the picker views it finds.
        initData();
        initView();
        setNumPicker();
    }

    private void initData() {
        Intent mIntent = getIntent();
        selectRunType = mIntent.getIntExtra("selectRunType", 1);
        goalType = mIntent.getIntExtra("goalType", 0);
        goalDis = mIntent.getFloatExtra("goalDis", 0f);
        goalTime = mIntent.getIntExtra("goalTime", 0);
    }

    private void setNumPicker() {
        runready_typeView.setData(getTypeList(), goalType);
        if (goalType==0){
            runready_contentView.setData(getNoList(),0);
        }else if (goalType==1){
            // Distances step by 0.5 km, so the row is goalDis / 0.5. For example, 5 km gives row
            // 10.
            runready_contentView.setData(getDisList(),(int)(goalDis/0.5));
        }else if (goalType==2){
            // Times step by 10 minutes, so 30 minutes gives row 3.
            runready_contentView.setData(getTimeList(),(goalTime/10));
        }

        runready_typeView.setOnSelectListener(new TypeGoalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Labels are matched against the strings in getTypeList, so the two must change
                // together. Each switch reloads the value list at a default row: row 10 is 5 km
                // and row 3 is 30 min, the same values the list builders put in selectText.
                if (text.equals("距离目标(km)")){
                    goalType = 1;
                    runready_contentView.setData(getDisList(),10);
                }else if (text.equals("时间目标(min)")){
                    goalType = 2;
                    runready_contentView.setData(getTimeList(),3);
                }else{
                    goalType = 0;
                    runready_contentView.setData(getNoList(),0);
                }
            }
        });
        runready_contentView.setOnSelectListener(new NumGoalPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectText = text;
            }
        });
    }

    //设置无目标列表
    private List<String> getNoList() {
        List<String> mList = new ArrayList<>();
        mList.add("无目标");
        return mList;
    }

    //设置模式列表
    private List<String> getTypeList() {
        List<String> mList = new ArrayList<>();
        mList.add("普通跑步");
        mList.add("距离目标(km)");
        mList.add("时间目标(min)");
        return mList;
    }

    //设置距离列表
    private List<String> getDisList() {
        // Builds 201 labels. Row 0 is the no-goal entry, row 2i is i km and row 2i+1 is i+0.5 km,
        // up to 100 km. For example, rows 1, 2 and 3 read 0.5, 1 and 1.5.
        List<String> mList = new ArrayList<>();
        int num = 100;
        selectText = "5";
        for (int i = 0; i <= num; i++) {
            if (i==0){
                mList.add("无目标");
            }else{
                mList.add(String.valueOf(i));
            }
            // Skipping the half step after 100 makes 100 the last row.
            if (i!=num){
                mList.add(String.valueOf(i+0.5));
            }
        }
        return mList;
    }

    //设置时间列表
    private List<String> getTimeList() {
        // Builds 25 labels. Row 0 is the no-goal entry and row i is 10*i minutes, up to 240.
        List<String> mList = new ArrayList<>();
        selectText = "30";
        for (int i = 0; i <= 24; i++) {
            if (i == 0) {
                mList.add("无目标");
            }else{
                mList.add(String.valueOf(10 * i));
            }
        }
        return mList;
    }

    private void initView() {
        tv_run_out = (TextView) findViewById(R.id.tv_run_out);
        tv_run_in = (TextView) findViewById(R.id.tv_run_in);
        tv_runready_month = (TextView) findViewById(R.id.tv_runready_month);

        iv_run_in = (ImageView) findViewById(R.id.iv_run_in);
        iv_run_out = (ImageView) findViewById(R.id.iv_run_out);
        iv_run_bg = (ImageView) findViewById(R.id.iv_run_bg);
        iv_run_back = (ImageView) findViewById(R.id.iv_run_back);

        runready_typeView = (TypeGoalPickerView) findViewById(R.id.runready_typeView);
        runready_contentView = (NumGoalPickerView) findViewById(R.id.runready_contentView);

        tv_run_in.setOnClickListener(this);
        tv_run_out.setOnClickListener(this);
        iv_run_back.setOnClickListener(this);

        tv_runready_month.setText("");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_run_back:
                finish();
                break;
            case R.id.tv_run_in:
                selectRunType = 2;
                startRun();
                break;
            case R.id.tv_run_out:
                selectRunType = 1;
                startRun();
                break;
            default:
                break;
        }
    }

    private void startRun() {
        // Both goals are cleared first, so only the one that matches goalType is sent. A no-goal
        // pick leaves both at zero and skips parsing for that label.
        goalDis = 0;
        goalTime = 0;
        if (goalType==1&&!selectText.equals("无目标")){
            goalDis = Float.parseFloat(selectText);
        }else if (goalType==2&&!selectText.equals("无目标")){
            goalTime = Integer.parseInt(selectText);
        }
        if (selectRunType == 1) {
            // With GPS off, the dialog is shown and the method returns without finishing, so the
            // user can tap again after turning GPS on.
            if (!GpsUtil.isGPSOpen()) {
                showOpenGPSDialog();
                LocationUtil.setGpsTurnOn(true);
                return;
            }else{
                // Resets the tracker's GPS-success flag and clears the current location on
                // whichever manager LocationUtil.isOutOfChina selects, before the outdoor run
                // starts.
                TrackManager.getInstance().isGPSSuccess = false;
                MainApplication.getInstance().bindService();
                //强制连接定位
                if (!LocationUtil.isOutOfChina) {
                    MyLocationManager.getInstance().setCurrentLoaction(null);
                }else {
                    OsDefaultLocationManager.getInstance().setCurrentLoaction(null);
                }
                LocationUtil.setGpsTurnOn(true);
                // The outdoor screen is started by an action string. It always gets goalType, and
                // gets goalDis or goalTime only when that value is above zero, with distance
                // checked first.
                Intent mIntent = new Intent("com.telmetia.seltavel.ui.fragment.run.running");
                mIntent.putExtra("goalType",goalType);
                if (goalDis>0){
                    mIntent.putExtra("goalDis",goalDis);
                    MobclickAgent.onEvent(MainApplication.getInstance(),"11");
                }else if (goalTime>0){
                    mIntent.putExtra("goalTime",goalTime);
                    MobclickAgent.onEvent(MainApplication.getInstance(),"10");
                }
                // An analytics event is logged on every start, in addition to the goal-specific
                // event logged above.
                MobclickAgent.onEvent(MainApplication.getInstance(),"16");
                startActivity(mIntent);
            }
        } else {
            // Indoor runs skip the GPS check and carry the same goal extras to
            // RunningMachineActivity_.
            Intent mIntent = new Intent(this, RunningMachineActivity_.class);
            mIntent.putExtra("goalType",goalType);
            if (goalDis>0){
                mIntent.putExtra("goalDis",goalDis);
                MobclickAgent.onEvent(MainApplication.getInstance(),"11");
            }else if (goalTime>0){
                mIntent.putExtra("goalTime",goalTime);
                MobclickAgent.onEvent(MainApplication.getInstance(),"10");
            }
            MobclickAgent.onEvent(MainApplication.getInstance(),"16");
            startActivity(mIntent);
        }
        // Reached only after a run screen has been started, because the GPS-off path returned
        // earlier.
        finish();
    }

    private void showOpenGPSDialog() {
        new CommonDialogFragment.CommonDialogFragmentBuilder()
                .title("GPS提示")
                .text("打开GPS，约跑才能准确记录你的运动轨迹，是否打开")
                .negativeText(R.string.no)
                .positiveText(R.string.open_gps)
                .positiveLinstner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception thrown while opening the location settings is ignored.
                        try {
                            startActivity(GpsUtil.getLocationSetingIntent());
                        } catch (Exception e) {
                        }
                    }
                })
                .build().show(getFragmentManager(), "opengps");
    }

    /**
     * Marks the indoor option as selected and the outdoor option as not, and switches the
     * background to the indoor image.
     */
    private void chooseIn() {
        tv_run_in.setSelected(true);
        tv_run_in.setTextColor(ContextCompat.getColor(this,R.color.runGroupDOAChecked));
        iv_run_in.setImageResource(R.mipmap.runready_indoor_un);
        tv_run_out.setSelected(false);
        tv_run_out.setTextColor(ContextCompat.getColor(this,R.color.colorRunNoC));
        iv_run_out.setImageResource(R.mipmap.runready_outdoor);
        iv_run_bg.setImageResource(R.mipmap.runready_inroom_bg);
    }

    /**
     * Mirrors chooseIn for the outdoor option.
     */
    private void chooseOut() {
        tv_run_out.setSelected(true);
        tv_run_out.setTextColor(ContextCompat.getColor(this,R.color.runGroupDOAChecked));
        iv_run_out.setImageResource(R.mipmap.runready_outdoor_un);
        tv_run_in.setSelected(false);
        tv_run_in.setTextColor(ContextCompat.getColor(this,R.color.colorRunNoC));
        iv_run_in.setImageResource(R.mipmap.runready_indoor);
        iv_run_bg.setImageResource(R.mipmap.runready_outroom_bg);
    }
}
