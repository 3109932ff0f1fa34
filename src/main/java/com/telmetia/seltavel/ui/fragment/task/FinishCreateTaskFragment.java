/*
 * Second step of creating a task: it collects a start and end date, a distance and, for types
 * other than DISTANCE, a run count and a time per run, then builds a SaveGroupTastRequest and
 * sends it through RunGroupManager.createGroupTask. The name, image URL, group ID and task type
 * arrive as fragment arguments from the earlier steps. Picker dialogs supply the values, and their
 * listeners write both the visible label and, for distance and time, the numeric fields the finish
 * action reads. The finish item checks fields in a fixed order, stops at the first failure with a
 * toast, and on success finishes the hosting activity.
 */
package com.telmetia.seltavel.ui.fragment.task;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavel.core.apirequests.SaveGroupTastRequest;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.dialog.DatePickerDialogFragment;
import com.telmetia.seltavel.ui.dialog.NumberPickerDialogFragment;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.ToastUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.finish_create_task)
public class FinishCreateTaskFragment extends ActionBarFragment {
    @ViewById(R.id.begintime)
    TextView mBeginTime;
    @ViewById(R.id.endtime)
    TextView mEndTime;
    @ViewById(R.id.count)
    EditText mCount;
    @ViewById(R.id.distance)
    TextView mDistance;
    @ViewById(R.id.time)
    TextView mTime;
    @ViewById(R.id.count_layout)
    RelativeLayout mCountL;
    @ViewById(R.id.count_divide)
    ImageView mCountD;
    @ViewById(R.id.time_layout)
    RelativeLayout mTimeL;
    @ViewById(R.id.time_divide)
    ImageView mTimeD;
    /**
     * Decides the form: exactly "DISTANCE" hides the count and time rows and sends the distance as
     * a total; any other value sends a per-run distance, a time per run and a count.
     */
    @FragmentArg
    String groupTaskType;
    @FragmentArg
    String groupID;
    @FragmentArg
    String name;
    @FragmentArg
    String imageUrl;

    /**
     * Rounded to one decimal by the distance picker; stays 0 until a distance is confirmed, which
     * the finish check rejects.
     */
    double mDistanceValue = 0;

    /**
     * Minutes per run; 0 stands for no limit and is also the value if the time picker is never
     * used.
     */
    double mTimeValue;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.finish:
                // Each failed check breaks out of the switch, so the method returns true without
                // sending anything.
                if (TextUtils.isEmpty(mBeginTime.getText()) || TextUtils.isEmpty(mEndTime.getText())) {
                    ToastUtils.showToast(
                            "请选择开始和结束时间"
                            , Toast.LENGTH_SHORT);
                    break;
                }

                // The end date must be today or later; this is checked before the begin/end order,
                // so its message takes priority.
                if (dateInvalid(mEndTime.getText().toString())) {
                    ToastUtils.showToast(
                            "结束时间，应晚于或等于当前时间"
                            , Toast.LENGTH_SHORT);
                    break;
                }

                // Equal begin and end dates pass, giving a task that spans one day.
                if (dateInvalid(mEndTime.getText().toString(), mBeginTime.getText().toString())) {
                    ToastUtils.showToast(
                            "结束时间，应晚于或等于开始时间"
                            , Toast.LENGTH_SHORT);
                    break;
                }
                if (mDistanceValue <= 0) {
                    ToastUtils.showToast(
                            "请设置距离"
                            , Toast.LENGTH_SHORT);
                    break;
                }
                SaveGroupTastRequest saveGroupTaskRequest = new SaveGroupTastRequest();
                saveGroupTaskRequest.setGroupTaskType(groupTaskType);
                saveGroupTaskRequest.setDescription("");
                saveGroupTaskRequest.setName(name);
                // The pickers supply only the yyyy-MM-dd part, so both ends are sent as midnight
                // of the chosen day.
                saveGroupTaskRequest.setStartDate(mBeginTime.getText().toString() + " 00:00:00");
                saveGroupTaskRequest.setFinishDate(mEndTime.getText().toString() + " 00:00:00");
                saveGroupTaskRequest.setImageUrl(imageUrl);
                saveGroupTaskRequest.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
                saveGroupTaskRequest.setGroupUUID(groupID);

                if (groupTaskType.equals("DISTANCE")) {
                    saveGroupTaskRequest.setTotalDistance(mDistanceValue);
                } else {
                    saveGroupTaskRequest.setTimeForEachRunningTime(mTimeValue);
                    int times = 0;
                    // An empty or non-numeric count throws and shows the format toast; zero gets
                    // its own toast. Both breaks leave the switch before the request is built
                    // further or sent.
                    try {
                        times = Integer.parseInt(mCount.getText().toString());
                        if(times == 0){
                            ToastUtils.showToast(
                                    "任务次数不能为0"
                                    , Toast.LENGTH_SHORT);
                            break;
                        }
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast(
                                "输入正确的次数"
                                , Toast.LENGTH_LONG);
                        break;
                    }
                    saveGroupTaskRequest.setTimes(times);//次数
                    saveGroupTaskRequest.setDistanceForEachTime(mDistanceValue);
                }
                // The error listener is null, so a failure gives no message from this fragment and
                // the screen stays open.
                RunGroupManager.getInstance().createGroupTask(getFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ToastUtils.showToast("创建任务成功", Toast.LENGTH_LONG);
                        // The response may arrive after the fragment is detached, when getActivity
                        // is null and nothing is finished.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, null, saveGroupTaskRequest);

                break;
            default:
                return false;
        }
        return true;
    }

    // Invalid unless the date is later than 24 hours ago; unparsable dates count as invalid.
    private boolean dateInvalid(String message) {
        // Threshold is now minus 24 hours. A parsed date is midnight of that day, so at noon today
        // yesterday's midnight falls before the threshold and is rejected while today's midnight
        // falls after it and passes; in effect only today or later is accepted.
        Date date = new Date(System.currentTimeMillis() - 86400000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date editDate = simpleDateFormat.parse(message);
            if (editDate.after(date)) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }


    // Invalid when the first date is before the second one or either cannot be parsed.
    private boolean dateInvalid(String message, String compareTo) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date editDate = simpleDateFormat.parse(message);
            Date compareDate = simpleDateFormat.parse(compareTo);
            // After-or-equal means the first date is not earlier, so an end date equal to the
            // begin date returns false.
            if (editDate.after(compareDate) || editDate.equals(compareDate)) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    @TextChange(R.id.count)
    void onTextChange() {

        // Hides the hint while text is present and restores it when the field is emptied.
        if (mCount.getText().toString().length() > 0) {
            mCount.setHint("");
        } else {
            mCount.setHint("输入次数");
        }
    }

    @Click({R.id.begintime, R.id.endtime, R.id.distance, R.id.time})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.begintime:
                // The current label is passed as the picker's starting value, so reopening it
                // starts from the previous choice.
                DatePickerDialogFragment.show(getFragmentManager(), mBeginTime.getText().toString(), new DatePickerDialogFragment.DateSetListener() {
                    @Override
                    public void OnDateSet(String date) {
                        mBeginTime.setText(date);
                    }
                });
                break;
            case R.id.endtime:
                DatePickerDialogFragment.show(getFragmentManager(), mEndTime.getText().toString(), new DatePickerDialogFragment.DateSetListener() {
                    @Override
                    public void OnDateSet(String date) {
                        mEndTime.setText(date);
                    }
                });
                break;
            case R.id.distance:
                // Integer part 0 to 1000 and one decimal digit 0 to 9; confirming 12 and 5 shows
                // "12.5 km".
                new NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder().title(
                        "每次距离"
                ).range(0, 1000, 0).fractionalRange(0, 9, 0).unit("km")
                        .positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View view, int interger, int fractional) {
                                mDistance.setText(String.format("%s.%s %s", interger, fractional, "km"));
                                // For 3 and 7 this is 3 + 7 * 0.1, which in doubles can come out
                                // as 3.7000000000000002; rounding half up to one place through
                                // BigDecimal stores 3.7.
                                mDistanceValue = interger + fractional * 0.1;
                                BigDecimal b = new BigDecimal(mDistanceValue);
                                mDistanceValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                            }
                        }).build().
                        show(getChildFragmentManager(), "distance");
                break;
            case R.id.time:
                // Hours 0 to 100 and minutes 0 to 59.
                new NumberPickerDialogFragment. NumberPickerDialogFragmentBuilder().title(
                        "每次用时"
                ).range(0, 100, 1).fractionalRange(0, 59, 0).unit("小时")
                        .positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View view, int interger, int fractional) {
                                // Zero hours and zero minutes is shown as unlimited; with no hours
                                // only the minutes are shown.
                                if(interger == 0 && fractional == 0){
                                    mTime.setText("不限");
                                }else {
                                    if (interger > 0) {
                                        mTime.setText(String.format("%s %s %s %s", interger, "小时", fractional, "分钟"));
                                    } else {
                                        mTime.setText(String.format("%s %s", fractional, "分钟"));
                                    }
                                }
                                // Stored as total minutes: 1 hour and 30 minutes gives 90.
                                mTimeValue = interger * 60 + fractional;
                            }
                        }).build().
                        show(getChildFragmentManager(), "time");
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.run_group_create, menu);
    }

    @AfterViews
    protected void init() {
        ((BaseActionBarActivity) getActivity()).setActionBarTitle(
                "创建任务"
        );

        // Hides both rows and their dividers, so a distance task only asks for dates and a total
        // distance; the count field and mTimeValue are then never read by the finish action.
        if (groupTaskType.equals("DISTANCE")) {
            mTimeL.setVisibility(View.GONE);
            mCountL.setVisibility(View.GONE);
            mCountD.setVisibility(View.GONE);
            mTimeD.setVisibility(View.GONE);
        }
    }

}
