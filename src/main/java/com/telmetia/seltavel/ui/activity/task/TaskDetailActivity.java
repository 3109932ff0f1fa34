/*
 * Shows the detail of the group task held by RunGroupManager. init may first store the group ID
 * from the extra, then requests the task detail. When that request succeeds, its callback fills
 * the image, join button, period, count and distance bars, and only then loads the first page of
 * the ranking. Joining sends a take-task request and, on success, switches to the joined view
 * through showJoin(null). Dates are strings in "yyyy-MM-dd HH:mm:ss" form, and helper methods
 * parse them to compare with the current time, count days and format "MM/dd".
 */
package com.telmetia.seltavel.ui.activity.task;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apirequests.GroupTaskDetailRequest;
import com.seltavel.core.apirequests.GroupTaskRankingRequest;
import com.seltavel.core.apirequests.TakeGroupTaskRequest;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.seltavel.core.apiresponses.GroupTaskDetailResponse;
import com.seltavel.core.apiresponses.GroupTaskRankingResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.adapter.RunTabAdapter;
import com.telmetia.seltavel.ui.adapter.rungroup.RankingAdapter;
import com.telmetia.seltavel.ui.view.TaskRoundProgressBar;
import com.telmetia.seltavel.util.BitMapUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.task_detail)
public class TaskDetailActivity extends FragmentActivity {

    @ViewById(R.id.task_back)
    ImageView task_back;
    @ViewById(R.id.task_haedicon)
    ImageView task_haedicon;
    @ViewById(R.id.task_name)
    TextView task_name;
    @ViewById(R.id.task_join)
    Button task_join;
    @ViewById(R.id.task_did)
    TextView task_did;
    @ViewById(R.id.task_times)
    TextView task_times;
    @ViewById(R.id.task_num)
    TextView task_num;
    @ViewById(R.id.task_distance)
    TextView task_distance;
    @ViewById(R.id.task_my_datas)
    RelativeLayout task_my_datas;
    @ViewById(R.id.task_nostart)
    LinearLayout task_nostart;
    @ViewById(R.id.task_nostart_date)
    TextView task_nostart_date;
    @ViewById(R.id.task_times_progressbar)
    ProgressBar task_times_progressbar;
    @ViewById(R.id.task_num_progressbar)
    ProgressBar task_num_progressbar;
    @ViewById(R.id.task_distance_progressbar)
    ProgressBar task_distance_progressbar;
    @ViewById(R.id.task_my_roundprogressbar)
    TaskRoundProgressBar task_my_roundprogressbar;
    @ViewById(R.id.tv_task_progress)
    TextView tv_task_progress;
    @ViewById(R.id.lv_task_ranking)
    ListView lv_task_ranking;


    RunTabAdapter mRunTabAdapter;
    RankingAdapter mRankingAdapter;
    /**
     * Read from RunGroupManager at the start of init; the detail callback, showJoin and the join
     * click all read it, so it must be set before any of them runs.
     */
    GroupTaskCommand mGroupTaskCommand;


    /**
     * Set true in the detail callback only for "DISTANCE" tasks, and handed to RankingAdapter when
     * the callback creates it.
     */
    private boolean isDistance = false;

    @Extra
    Boolean isPush = false;
    /**
     * Optional; when present, init stores it in RunGroupManager before anything reads the group
     * ID.
     */
    @Extra
    String groupID;

    @AfterViews
    protected void init() {
        // When the extra is null, the manager keeps whatever group ID it already holds, and onLoad
        // and the join request use that ID.
        if (groupID != null) {
            RunGroupManager.getInstance().setGroupId(groupID);

        }

        mGroupTaskCommand = RunGroupManager.getInstance().getGroupTask();
        GroupTaskDetailRequest mGroupTaskDetailRequest = new GroupTaskDetailRequest();
        mGroupTaskDetailRequest.setGroupTaskUUID(mGroupTaskCommand.getGroupTaskUUID());
        mGroupTaskDetailRequest.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        // No fail listener is passed, so if this request fails, no code here updates the screen
        // and the ranking is never requested.
        RunGroupManager.getInstance().getGroupTaskDetail(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                Gson gson = new Gson();
                // The whole callback JSON is parsed into GroupTaskDetailResponse; the name, dates
                // and targets come from mGroupTaskCommand, while current progress comes from this
                // response.
                GroupTaskDetailResponse mGroupTaskDetailResponse = gson.fromJson(jsonObject.toString(), GroupTaskDetailResponse.class);
                task_name.setText(mGroupTaskCommand.getName());
                // Only URLs containing "http:" or "https:" are loaded. Any other value, or none,
                // leaves the image view as it is.
                String imageUrl = mGroupTaskCommand.getImageUrl();
                if (imageUrl != null && (imageUrl.contains("http:") || imageUrl.contains("https:"))) {
                    ImageLoader.getInstance().displayImage(mGroupTaskCommand.getImageUrl(), task_haedicon,
                            BitMapUtils.getOptionsCircle());
                }
                // Participants see their own progress through showJoin. For non-participants the
                // join button stays, unless the finish date has passed; then it becomes a
                // non-clickable "已结束" label.
                if (mGroupTaskDetailResponse.getGroupTaskCommand().isHasParticipant()) {
                    showJoin(mGroupTaskDetailResponse);
                } else {
                    if (isOutDate(mGroupTaskCommand.getFinishDate())) {
                        task_join.setClickable(false);
                        task_join.setText("已结束");
                        task_join.setBackgroundResource(R.drawable.button_joined);
                    }


                }

                //////// 任务周期/
                String mAllDays = getTotalDate(mGroupTaskCommand.getStartDate(),
                        mGroupTaskCommand.getFinishDate(), 0);
                // Three cases for the period bar. A finished task shows the full total, e.g.
                // "30/30 天" at 100. A started task shows elapsed days plus one: ten days and five
                // hours in, with a total of 30, gives "11/30 天" and a progress of 36. A task that
                // has not started shows 0.
                if (isOutDate(mGroupTaskCommand.getFinishDate())) {
                    task_times.setText(mAllDays + "/" + mAllDays + " 天");
                    task_times_progressbar.setProgress(100);
                } else {
                    if (isOutDate(mGroupTaskCommand.getStartDate())) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date();
                        // The current time is formatted in the same pattern so that getTotalDate
                        // can parse it the same way as the stored dates.
                        String mNowDate = dateFormat.format(curDate);
                        task_times.setText(getTotalDate(mGroupTaskCommand.getStartDate(),
                                mNowDate, 1) + "/" + mAllDays + " 天");
                        double mDidDays = Double.valueOf(getTotalDate(mGroupTaskCommand.getStartDate(),
                                mNowDate, 1));
                        double mAllDays1 = Double.valueOf(mAllDays);
                        task_times_progressbar.setProgress(getProgress(mDidDays, mAllDays1));

                    } else {
                        task_times.setText("0/" + mAllDays + " 天");
                        task_times_progressbar.setProgress(0);
                    }
                }
                //是否是跑步距离任务
                if (mGroupTaskCommand.getGroupTaskType().equals("DISTANCE")) {
                    task_num.setText("-");
                    task_num_progressbar.setProgress(0);
                    task_distance.setText((mGroupTaskDetailResponse.getCurrent() + "/"
                            + mGroupTaskCommand.getTotalDistance()) + " km");
                    task_distance_progressbar.setProgress(getProgress(mGroupTaskDetailResponse.getCurrent(), mGroupTaskCommand.getTotalDistance()));
                    isDistance = true;
                } else {
                    // For count tasks, the distance target is distance per time multiplied by
                    // times, with one decimal place; for example, 2.5 × 8 shows as "…/20.0 km".
                    task_num.setText(mGroupTaskDetailResponse.getTimes() + "/"
                            + mGroupTaskCommand.getTimes() + " 次");
                    task_num_progressbar.setProgress(getProgress(mGroupTaskDetailResponse.getTimes(), mGroupTaskCommand.getTimes()));
                    DecimalFormat df = new DecimalFormat("######0.0");
                    task_distance.setText((mGroupTaskDetailResponse.getCurrent()
                            + "/" + df.format(mGroupTaskCommand.getDistanceForEachTime() * mGroupTaskCommand.getTimes())) + " km");
                    task_distance_progressbar.setProgress(getProgress(mGroupTaskDetailResponse.getCurrent(), mGroupTaskCommand.getTimes() * mGroupTaskCommand.getDistanceForEachTime()));
                }

                // The adapter is built here, after isDistance is known; onLoad must come after it
                // because its callback calls clear on mRankingAdapter.
                mRankingAdapter = new RankingAdapter(TaskDetailActivity.this, isDistance);
                lv_task_ranking.setAdapter(mRankingAdapter);
                onLoad();

            }
        }, null, mGroupTaskDetailRequest);
    }

    /**
     * Requests page 0 of the non-friend ranking for the manager's current group and task IDs; on
     * success, the adapter's contents are replaced.
     */
    private void onLoad() {
        GroupTaskRankingRequest mGroupTaskRankingRequest = new GroupTaskRankingRequest();
        mGroupTaskRankingRequest.setGroupUUID(RunGroupManager.getInstance().getGroupId());
        mGroupTaskRankingRequest.setGroupTaskUUID(RunGroupManager.getInstance()
                .getGroupTask().getGroupTaskUUID());
        mGroupTaskRankingRequest.setFriend(false);
        mGroupTaskRankingRequest.setPage(0);
        mGroupTaskRankingRequest.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RunGroupManager.getInstance().getGroupTaskRanking(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                GroupTaskRankingResponse mGroupTaskRankingResponse = gson.fromJson(jsonObject.toString(), GroupTaskRankingResponse.class);
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates.
                mRankingAdapter.clear();
                mRankingAdapter.addList(mGroupTaskRankingResponse.getGroupTaskRankings());


            }
        }, null, mGroupTaskRankingRequest);

    }


    /**
     * Always hides the join button. Once the start date has passed, it shows the user's percentage
     * times 100, truncated and capped at 100. For example, 0.456 gives "45%", and 1.2 gives 120,
     * which shows as "100%"; a null response gives 0. Before the start date, it shows the task's
     * date range instead.
     */
    private void showJoin(GroupTaskDetailResponse mGroupTaskDetailResponse) {
        task_join.setVisibility(View.GONE);
        if (isOutDate(mGroupTaskCommand.getStartDate())) {
            task_my_datas.setVisibility(View.VISIBLE);
            int progress;
            if (mGroupTaskDetailResponse == null) {
                progress = 0;
            } else {
                progress = (int) (mGroupTaskDetailResponse.getPercentage() * 100);
            }

            if (progress > 100) {
                tv_task_progress.setText("100%");
                task_my_roundprogressbar.setAanimationProgress(100, 50);
            } else {
                tv_task_progress.setText(progress + "%");
                task_my_roundprogressbar.setAanimationProgress(progress, 50);
            }

            // The label depends only on the finish date: "已结束" after it, otherwise "已完成".
            if (isOutDate(mGroupTaskCommand.getFinishDate())) {
                task_did.setText("已结束");
            } else {
                task_did.setText("已完成");
            }

        } else {
            task_nostart.setVisibility(View.VISIBLE);
            // formatDate returns "不限" for a missing or unparseable date, so an open-ended task
            // shows "MM/dd-不限".
            task_nostart_date.setText(formatDate(mGroupTaskCommand
                    .getStartDate()) + "-" + formatDate(mGroupTaskCommand.getFinishDate()));
        }

    }

    /**
     * Returns my/all as a percent, truncated and clamped to 0–100; for example, 3 of 8 gives 37. A
     * zero total makes the ratio infinite, which casts to Integer.MAX_VALUE and clamps to 100. 0/0
     * is NaN, which casts to 0.
     */
    private int getProgress(double my, double all) {
        int mProgress = (int) ((my / all) * 100);
        if (mProgress > 100) {
            mProgress = 100;
        } else if (mProgress <= 0) {
            mProgress = 0;
        }
        return mProgress;
    }

    /**
     * Turns a server timestamp into "MM/dd". Unparseable or missing input shows "不限".
     */
    public static String formatDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeformat = new SimpleDateFormat("MM/dd");

        String formatedDate = "";
        Date d;
        try {
            d = format.parse(date);
            formatedDate = timeformat.format(d);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            formatedDate = "不限";
        }
        return formatedDate;

    }

    /**
     * True only when the time parses and now is strictly later. A null or unparseable time gives
     * false, so a task with no finish date never counts as ended, and one with no start date never
     * counts as started.
     */
    private boolean isOutDate(String time) {
        Date d = new Date();
        boolean out = false;
        Date mData = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            mData = time == null ? null : format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (mData != null) {
            if (d.getTime() > mData.getTime()) {
                out = true;
            } else {
                out = false;
            }
        } else {
            out = false;

        }
        return out;
    }

    /**
     * 计算两个日期的间隔天数
     */
    public String getTotalDate(String from, String end, int dif) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startDate, endDate;
        String dis = "0";
        try {
            startDate = format.parse(from);
            endDate = format.parse(end);
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            // Math.abs makes the argument order irrelevant, so a start given after the end still
            // yields a non-negative day count.
            long test = Math.abs((endTime - startTime));
            // Counts whole days, truncated, then adds dif. For example, 36 hours with dif 1 gives
            // 1 + 1 = "2". If parsing fails or a date is missing, "0" is returned.
            dis = (test / (1000 * 60 * 60 * 24) + dif) + "";

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        return dis;
    }


    @Click({R.id.task_back, R.id.task_join})
    protected void onClick(View v) {
        switch (v.getId()) {
            // The join sends the task UUID, the stored group ID and the user UUID; only a success
            // response changes the screen.
            case R.id.task_join:
                TakeGroupTaskRequest mTakeGroupTaskRequest = new TakeGroupTaskRequest();
                mTakeGroupTaskRequest.setGroupTaskUUID(mGroupTaskCommand.getGroupTaskUUID());
                // The join request uses the manager's stored group ID, which init sets from the
                // extra when given.
                mTakeGroupTaskRequest.setGroupUUID(RunGroupManager.getInstance().getGroupId());
                mTakeGroupTaskRequest.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
                RunGroupManager.getInstance().takeGroupTask(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // No new detail is fetched, so the null response makes showJoin show 0%
                        // once the task has started, or the date range if it has not.
                        showJoin(null);

                    }
                }, null, mTakeGroupTaskRequest);
                break;
            // Closes only this activity.
            case R.id.task_back:
                this.finish();
                break;
        }

    }
}
