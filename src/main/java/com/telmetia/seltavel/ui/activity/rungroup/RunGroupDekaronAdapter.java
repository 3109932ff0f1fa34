/*
 * Backs a list of group challenges, turning each GroupTaskCommand into one row. A row shows the
 * name, distance, per-run time, run count, day span, participant count and a join badge. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag, so findViewById runs only
 * when a row is first inflated. A DISTANCE task shows its total distance with dashes for time and
 * count. Any other type shows per-run distance, per-run minutes from getMin and the run count.
 * getTotalDate turns the start and finish strings into a whole-day count.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.telmetia.seltavel.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RunGroupDekaronAdapter extends BaseAdapter {


    /**
     * Caches the seven TextViews of one row. isJoin is declared after its accessors but is filled
     * the same way as the others.
     */
    public class ViewHolder {

        private TextView name;
        private TextView distance;
        private TextView time;
        private TextView speed;
        private TextView num;
        private TextView peopleNum;

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public TextView getDistance() {
            return distance;
        }

        public void setDistance(TextView distance) {
            this.distance = distance;
        }

        public TextView getTime() {
            return time;
        }

        public void setTime(TextView time) {
            this.time = time;
        }

        public TextView getSpeed() {
            return speed;
        }

        public void setSpeed(TextView speed) {
            this.speed = speed;
        }

        public TextView getNum() {
            return num;
        }

        public void setNum(TextView num) {
            this.num = num;
        }

        public TextView getPeopleNum() {
            return peopleNum;
        }

        public void setPeopleNum(TextView peopleNum) {
            this.peopleNum = peopleNum;
        }

        public TextView getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(TextView isJoin) {
            this.isJoin = isJoin;
        }

        private TextView isJoin;

    }


    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. getCount and getItem read it directly, so it must not be
     * null.
     */
    private List<GroupTaskCommand> datas;

    public RunGroupDekaronAdapter(Context context, List<GroupTaskCommand> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GroupTaskCommand getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle. The code inflates item_rungroup_d without
        // attaching it, looks up each field once and stores the holder in the tag for later calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_rungroup_d, viewGroup, false);
            viewHolder.setName((TextView) view.findViewById(R.id.item_rungroup_d_title));
            viewHolder.setDistance((TextView) view.findViewById(R.id.item_rungroup_d_distance));
            viewHolder.setTime((TextView) view.findViewById(R.id.item_rungroup_d_time));
            viewHolder.setSpeed((TextView) view.findViewById(R.id.item_rungroup_d_speed));
            viewHolder.setNum((TextView) view.findViewById(R.id.item_rungroup_d_num));
            viewHolder.setPeopleNum((TextView) view.findViewById(R.id.item_rungroup_d_joinpeople));
            viewHolder.setIsJoin((TextView) view.findViewById(R.id.runGroupItemJoin));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The pattern keeps one decimal and at least one integer digit. For example, 5.25 shows as
        // 5.2 under DecimalFormat's default HALF_EVEN rounding, and 0.04 shows as 0.0.
        DecimalFormat df = new DecimalFormat("######0.0");

        // equals is called on getGroupTaskType(), so every task must carry a non-null type.
        if (getItem(i).getGroupTaskType().equals("DISTANCE")) {
            viewHolder.getDistance().setText(df.format(getItem(i).getTotalDistance()) + "km");
            viewHolder.getSpeed().setText(" - ");
            viewHolder.getNum().setText(" - ");
        } else {
            viewHolder.getDistance().setText(df.format(getItem(i).getDistanceForEachTime()) + "km");
            // The per-run time fills the speed view, formatted as whole minutes by getMin.
            viewHolder.getSpeed().setText(getMin(getItem(i).getTimeForEachRunningTime()));
            viewHolder.getNum().setText(getItem(i).getTimes() + "次");
        }

        viewHolder.getName().setText(getItem(i).getName());
        viewHolder.getTime().setText(getTotalDate(getItem(i).getStartDate(), getItem(i).getFinishDate()));
        viewHolder.getPeopleNum().setText("已有" + getItem(i).getAmountOfParticipants() + "人参与");
        // Both branches set the background, text and colour, so a recycled row never keeps the
        // previous item's badge.
        if (getItem(i).isHasParticipant()) {
            viewHolder.getIsJoin().setBackgroundResource(R.drawable.item_rungroup_join);
            viewHolder.getIsJoin().setText("已参与");
            viewHolder.getIsJoin().setTextColor(context.getResources().getColor(R.color.runGroupDOAChecked));
        } else {
            viewHolder.getIsJoin().setBackgroundResource(R.drawable.item_rungroup_unjoin);
            viewHolder.getIsJoin().setText("参与挑战");
            viewHolder.getIsJoin().setTextColor(context.getResources().getColor(R.color.runGroupDOAItemRed));
        }

        return view;
    }

    // Whole days between the two dates, regardless of order
    private String getTotalDate(String str1, String str2) {
        String totalTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(str1);
            Date d2 = sdf.parse(str2);
            //毫秒ms
            long diff = d2.getTime() - d1.getTime();
            // 86400000 is the number of milliseconds in a day, and integer division drops partial
            // days. For example, a 36-hour span of 129600000 ms yields 1.
            totalTime = ((Math.abs(diff)) / 86400000) + "天";
        } catch (ParseException e) {
            e.printStackTrace();
            totalTime = "0天";
        }
        return totalTime;
    }

    private String getMin(double timeOfTime) {
        String timeLength;
        // Zero means there is no per-run time and is shown as a dash. Otherwise the cast truncates
        // toward zero, so 12.7 becomes 12min.
        if(timeOfTime == 0) {
            timeLength = "-";
        } else {
            int mIntTime = (int) timeOfTime;
            timeLength = mIntTime + "min";
        }
        return timeLength;
    }
    private String getSpeed(double duration, double distance) {
        String speed;
        if (duration == 0) {
            speed = "-";
        } else {
            double pace = duration / distance;
            int paceMinute = (int) (pace / 1);
            int paceSecond = (int) ((pace % 1) * 60) + 1;
            speed = paceMinute + "'" + paceSecond + "''";
        }
        return speed;
    }
}
