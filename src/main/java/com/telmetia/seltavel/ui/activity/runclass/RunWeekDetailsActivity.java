/*
 * Shows one weekly run group's details, fetched by the "id" extra of the launching intent,
 * together with a ranking list, and lets the user pay to join it. initViews binds the views and
 * starts two independent requests, getRunDetails and getRunClassRand; a pull on the refresh layout
 * repeats both without the waiting dialog. The details callback fills the header and, for a joined
 * user, builds a seven-day strip and one progress bar per required run. It also stores weekCount
 * and mMoney, which the join button passes on to the payment screen. The rank callback rebuilds
 * mRanks, the list that mRankAdapter shows.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.RankInfo;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.view.ListViewForScrollView;
import com.telmetia.seltavel.ui.view.Refresh.PullRefreshLayout;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunWeekDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTitleName;
    private ImageView mBack, mMoreAct;
    private TextView mRunTitle;//跑班标题
    private TextView mRunDetails;//详情
    private TextView mRunCreate;//创建者
    private ImageView mRunIcon;//标题图片
    private TextView mRunRuler;//跑班规则
    private TextView mRunLeftTime;//时间左
    private TextView mRunRightTime;//时间右
    private TextView mRunNo;//参与人数
    private TextView mRunMoney;//总金额
    private TextView mRunMark;//备注
    private Button mRunJoin;//参加按钮
    private LinearLayout mRunBeginLl, mPunchContainer;//已经开始，打卡布局
    private TextView mRunBeginTitle, mRunBeginDetail;//已经开始布局文字
    private LinearLayout mRunContainer;//打卡布局

    /**
     * Holds the dialog opened by the last showWaitingDialog call and is null when none is open, so
     * dismisWaitingDialog can tell whether there is anything to close.
     */
    private WaitingDialog waitingDialog = null;

    /**
     * Copied from the latest detail response and sent to the payment screen as "weekcount" and
     * "money"; they stay at 0 and 0.0 until a detail load gets that far.
     */
    private int weekCount = 0;
    private Double mMoney = 0.0;

    private LinearLayout mHasNet;
    private ListViewForScrollView mListView;
    private View mView;
    private RelativeLayout mDefaultRl;

    private RunRankAdapter mRankAdapter;
    /**
     * Backs mRankAdapter; the rank callback clears and refills this same list in place and then
     * notifies the adapter, so the adapter keeps one list for its whole life.
     */
    private List<RankInfo> mRanks = new ArrayList<RankInfo>();

    PullRefreshLayout mPullRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.runweek_details_activity);
        initViews();
    }


    private void initViews() {
        mMoreAct = (ImageView) findViewById(R.id.right_iv);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.runweek_details_layout);
        mTitleName.setText("约跑详情");

        mRunTitle = (TextView) findViewById(R.id.run_title_tv);
        mRunDetails = (TextView) findViewById(R.id.run_details_tv);
        mRunCreate = (TextView) findViewById(R.id.runner_tv);
        mRunIcon = (ImageView) findViewById(R.id.runweek_details_iv);
        mRunRuler = (TextView) findViewById(R.id.run_ruler_tv);
        mRunLeftTime = (TextView) findViewById(R.id.run_time_tv);
        mRunRightTime = (TextView) findViewById(R.id.run_time_right_tv);
        mRunNo = (TextView) findViewById(R.id.run_no_tv);
        mRunMoney = (TextView) findViewById(R.id.run_money_tv);
        mRunMark = (TextView) findViewById(R.id.run_remark_tv);
        mRunJoin = (Button) findViewById(R.id.run_join_btn);
        mRunBeginLl = (LinearLayout) findViewById(R.id.run_begin_ll);
        mRunContainer = (LinearLayout) findViewById(R.id.run_begin_contain);
        mPunchContainer = (LinearLayout) findViewById(R.id.punch_ll);

        mRunBeginTitle = (TextView) findViewById(R.id.run_begin_title);
        mRunBeginDetail = (TextView) findViewById(R.id.run_begin_detail);

        mHasNet = (LinearLayout) findViewById(R.id.rundeatils_hasnet_ll);
        mListView = (ListViewForScrollView) findViewById(R.id.myclass_recycler);
        mView = findViewById(R.id.default_layout);
        mDefaultRl = (RelativeLayout) findViewById(R.id.no_network_Rl);

        mRankAdapter = new RunRankAdapter(mRanks, this);
        mListView.setAdapter(mRankAdapter);


        // The content and the no-network layout both start hidden; the first detail response,
        // success or failure, shows one of them.
        mMoreAct.setVisibility(View.GONE);
        mBack.setOnClickListener(this);
        mRunJoin.setOnClickListener(this);
        mRunRuler.setOnClickListener(this);
        mHasNet.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);

        // A pull reloads both details and ranking; false keeps the waiting dialog off, and the
        // pull indicator, stopped in each detail callback, shows progress instead.
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRunDetails(false);
                getRunClassRand();
            }
        });

        // Only the first load shows the cancelable waiting dialog, with an empty message.
        getRunDetails(true);
        getRunClassRand();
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
        // Closes any open waiting dialog before the window goes away; with no dialog open this
        // does nothing.
        dismisWaitingDialog();
        super.onDestroy();
    }

    public void showWaitingDialog(String msg, boolean iscancel) {

        // No dialog is built once the activity is finishing; otherwise the new dialog replaces the
        // stored reference.
        if (!RunWeekDetailsActivity.this.isFinishing()) {
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }
    }

    /**
     * Dismisses, cancels and forgets the dialog, so a second call finds null and returns.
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
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.run_join_btn://参加按钮
                // The launching intent is reused, so its extras, including "id", travel on to
                // PaymentAmountActivity with the week count and per-run money from the last detail
                // load; this screen then closes.
                Intent intent = getIntent();
                intent.putExtra("weekcount", weekCount);
                intent.putExtra("money", mMoney);
                intent.setClass(this, PaymentAmountActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.run_ruler_tv://跑班规则
                // Opens the rules page in RunWebInfoActivity, passing its address in the "url"
                // extra.
                Intent mRunWebIntent = new Intent(this, RunWebInfoActivity.class);
                mRunWebIntent.putExtra("url", "http://static.app.example/run/rule.html");
                startActivity(mRunWebIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取跑班详情
     */
    private void getRunDetails(final boolean isShowDg) {
        // Both callbacks close the dialog only when isShowDg is true, matching whether this call
        // opened one.
        if (isShowDg) {
            showWaitingDialog("", true);
        }
        String id = getIntent().getStringExtra("id");

        // The run id and the current user's UUID are passed as the last two arguments; each
        // callback first stops the pull indicator.
        RunClassManager.getInstance().getRunClassDetails(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mPullRefreshLayout.setRefreshing(false);
                if (isShowDg) {
                    dismisWaitingDialog();
                }

                // A response arrived, so content is shown and the no-network layout hidden before
                // any parsing.
                mHasNet.setVisibility(View.VISIBLE);
                mView.setVisibility(View.GONE);
                try {
                    // Fields are read with getString, getInt and similar calls, which throw on a
                    // missing key; the catch below then stops the filling midway and leaves later
                    // views unchanged. Only "remark" is checked with has.
                    JSONObject object = jsonObject.getJSONObject("data");
                    mRunTitle.setText(object.getString("name"));
                    mRunDetails.setText(object.getString("weekCount") + "次 . " + object.getString("minKm") + "公里 . " + object.getString("money") + "元/每次");
                    mRunCreate.setText("");
                    mRunNo.setText(object.getString("joinCount"));
                    // This line reads "minKm" with getDouble, so a value of 5 prints as "5.0",
                    // while the line above prints the raw string "5".
                    mRunBeginTitle.setText("任务：" + object.getInt("weekCount") + "次" + object.getDouble("minKm") + "公里/每次(" + Tool.stampToDate(object.getString("startTime")) + "-" + Tool.stampToDate(object.getString("endTime")) + ")");

                    // "joined" chooses between the check-in view and the join state.
                    if (object.getBoolean("joined")) {//已经加入了 显示打卡布局
                        mRunBeginLl.setVisibility(View.VISIBLE);
                        mPunchContainer.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);//当前用户排行布局
                        // A joined user cannot tap join again, since the button no longer takes
                        // clicks.
                        mRunJoin.setClickable(false);

                        // The strip is rebuilt from scratch on each response, so a refresh does
                        // not add a second set of day cells.
                        mPunchContainer.removeAllViews();
                        // weekRunRecords is read as text and stripped of brackets, so "[1,0,2]"
                        // gives {"1","0","2"}; an empty list gives {""}, which is treated as
                        // no records at all.
                        String[] weekRunRecords = object.getString("weekRunRecords").replace("[", "").replace("]", "").split(",");
                        if (weekRunRecords.length == 1 && weekRunRecords[0].trim().isEmpty()) {
                            weekRunRecords = new String[0];
                        }
                        // Seven day cells, one per day from startTime; a weight of 1 each spreads
                        // them evenly across the row.
                        for (int i = 0; i < 7; i++) {
                            TextView textView = new TextView(RunWeekDetailsActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.weight = 1;
                            textView.setLayoutParams(params);
                            // The day is startTime plus i days in milliseconds, e.g. i = 2 adds 2
                            // × 86,400,000 = 172,800,000 ms; the label is the third "-"-separated
                            // field of the formatted date.
                            textView.setText(Tool.stampToDate(String.valueOf(object.getLong("startTime") + (60 * 60 * 24 * i) * 1000)).split("-")[2]);
                            // A day turns red when its record is above 0; days with a 0 record, or
                            // past the end of the records, stay gray. A record that is not an
                            // integer throws NumberFormatException, caught by the outer catch.
                            if (weekRunRecords.length > i) {
                                if (Integer.valueOf(weekRunRecords[i]) > 0) {
                                    textView.setTextColor(getResources().getColor(R.color.text_red));
                                } else {
                                    textView.setTextColor(getResources().getColor(R.color.background_gray4));
                                }
                            } else {
                                textView.setTextColor(getResources().getColor(R.color.background_gray4));
                            }
                            textView.setGravity(4);
                            mPunchContainer.addView(textView);
                        }

                        //设置打卡图标
                        int weekCount = object.getInt("weekCount");
                        mRunContainer.removeAllViews();

                        // Counts positive records no matter which day they fall on.
                        int mRuns = 0;//已经跑的天数
                        for (int i = 0; i < weekRunRecords.length; i++) {
                            if (Integer.valueOf(weekRunRecords[i]) > 0) {
                                mRuns += 1;
                            }
                        }

                        // One bar per required run, with the first mRuns bars red, e.g. weekCount
                        // 3 and records "[1,0,2]" give mRuns 2, so red, red, gray.
                        for (int i = 0; i < weekCount; i++) {
                            TextView textView = new TextView(RunWeekDetailsActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // LayoutParams sizes are in pixels: an 80 by 6 bar with a 15-pixel gap
                            // on its right.
                            params.width = 80;
                            params.height = 6;
                            params.setMargins(0, 0, 15, 0);
                            textView.setLayoutParams(params);
                            if (mRuns > i) {
                                textView.setBackgroundColor(getResources().getColor(R.color.text_red));
                            } else {
                                textView.setBackgroundColor(getResources().getColor(R.color.background_gray_write));
                            }
                            mRunContainer.addView(textView);
                        }
                        // startTime is compared with System.currentTimeMillis, so it is read as
                        // epoch milliseconds; before it the button reads "about to start", from
                        // then on "started".
                        if (object.getLong("startTime") - System.currentTimeMillis() > 0) {
                            mRunJoin.setText("约跑即将开始");
                        } else {
                            mRunJoin.setText("约跑已开始");
                        }
                    } else {
                        // A user who has not joined gets no strip or bars, and the join button is
                        // enabled again.
                        mRunBeginLl.setVisibility(View.GONE);
                        mPunchContainer.setVisibility(View.GONE);
                        mRunJoin.setClickable(true);
                        mRunJoin.setText("加入约跑");
                    }
                    mRunMoney.setText(object.getString("totalMoney"));
                    // "remark" is optional; when it is absent the view keeps whatever text it had.
                    if (object.has("remark")) {
                        mRunMark.setText(object.getString("remark"));
                    }
                    mRunLeftTime.setText(Tool.stampToDate(object.getString("startTime")));
                    mRunRightTime.setText(Tool.stampToDate(object.getString("endTime")));
                    // These are set only after everything above parsed, so a failed parse keeps
                    // the earlier values for the join button.
                    weekCount = object.getInt("weekCount");
                    mMoney = object.getDouble("money");

                    // Universal Image Loader fetches the picture asynchronously, with display
                    // options that BitMapUtils.geImgOptions builds around the given drawable.
                    ImageLoader.getInstance().displayImage(object.getString("imgUrl"), mRunIcon, BitMapUtils.geImgOptions(R.drawable.corners_runclass_bg));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure the content hides and the default layout shows; views filled by an
                // earlier load keep their text.
                mPullRefreshLayout.setRefreshing(false);
                mHasNet.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                if (isShowDg) {
                    dismisWaitingDialog();
                }
            }
        }, id, UserManager.getInstance().getUser().getUserUUID());

    }

    /**
     * 获取排行
     */
    private void getRunClassRand() {
        // A separate request with the same id and UUID; its failure callback is empty, so the
        // previous ranking stays on screen.
        String id = getIntent().getStringExtra("id");
        RunClassManager.getInstance().getRunClassRank(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Ranks follow the order of "rankList": the i-th entry gets runNo i + 1.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rankList");

                    mRanks.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        RankInfo info = new RankInfo();
                        info.setName(object.getString("userName"));
                        info.setRunCount(object.getInt("runCount"));
                        info.setWeekCount(object.getInt("weekCount"));
                        info.setUserImageUrl(object.getString("image"));
                        info.setUserGuid(object.getString("guid"));
                        info.setRunNo(i + 1);
                        mRanks.add(info);
                    }
                    // With more than one entry, the current user's entry is also inserted at the
                    // top, so the same object appears twice, e.g. [A, B, C] with user B becomes
                    // [B, A, B, C], and both B rows show runNo 2. A single-entry list is left as
                    // it is.
                    if (mRanks.size() > 1) {
                        for (int i = 0; i < mRanks.size(); i++) {
                            if (UserManager.getInstance().getUser().getUserUUID().equals(mRanks.get(i).getUserGuid())) {
                                mRanks.add(0, mRanks.get(i));
                                break;
                            }
                        }
                    }
                    mRankAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {

            }
        }, id, UserManager.getInstance().getUser().getUserUUID());


    }


}
