/*
 * Lists single runs, each with an indoor or outdoor label and icon, duration, and distance rounded
 * to two decimals. Runs are grouped by the day string from DateUtils.getFormatedDayRi: the first
 * row of each day shows a header with that day's total distance, summed by scanning forward over
 * the following items with the same day string, so same-day runs must be adjacent. Tapping a row
 * rebuilds a Track from the RunEntry and opens the indoor or outdoor run detail screen, with the
 * track and the signed-in user's details as extras.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.RunEntry;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.ui.activity.run.RunIndoorDetailActivity_;
import com.telmetia.seltavel.ui.activity.run.RunOutdoorDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;

import java.math.BigDecimal;

public class MonthRecordAdapter extends BaseListAdapter<MonthRecordAdapter.ViewHolder, RunEntry> {

    public MonthRecordAdapter(Context mContext) {
        super(mContext, R.layout.month_clock_record_item);
    }


    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.distance = (TextView) view.findViewById(R.id.distance);
        viewHolder.place = (TextView) view.findViewById(R.id.place);
        viewHolder.time = (TextView) view.findViewById(R.id.time);
        viewHolder.statistical = (TextView) view.findViewById(R.id.statistical);
        viewHolder.space = view.findViewById(R.id.space);
        viewHolder.detailLayout = (LinearLayout) view.findViewById(R.id.month_record_detail_layout);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder holder, int position) {
        final RunEntry runEntry = getItem(position);

        Drawable drawable;
        // A run type equal to PedometerManager.PLACE counts as indoor and anything else as
        // outdoor; getRunType must be non-null.
        if (runEntry.getRunType().equals(PedometerManager.PLACE)) {
            drawable = mContext.getResources().getDrawable(R.drawable.segment_green);
            holder.place.setText(mContext.getResources().getString(R.string.indoorRun));
            holder.place.setTextColor(mContext.getResources().getColor(R.color.run_record_indoor_color));
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.segment_orange);
            holder.place.setText(mContext.getResources().getString(R.string.outdoorRun));
            holder.place.setTextColor(mContext.getResources().getColor(R.color.run_record_outdoor_color));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.place.setCompoundDrawables(drawable, null, null, null);
        // The formatter takes milliseconds: 125 seconds becomes 125000. A null total shows
        // "00:00:00".
        if (runEntry.getTotalSeconds() != null) {
            holder.time.setText(TimeUtil.getFormatedTimeHMS(runEntry.getTotalSeconds() * 1000));
        } else {
            holder.time.setText("00:00:00");
        }
        // The same day string serves as the header text and as the grouping key compared with
        // neighbouring rows.
        String data = DateUtils.getFormatedDayRi(runEntry.getStartAt());
        final double dis = runEntry.getDistance();
        double allTotal = runEntry.getDistance();
        holder.distance.setText(runEntry.getDistance() + "");
        // Positive distances are rounded half-up to two decimals, e.g. 5.678 shows 5.68; zero or
        // negative shows "0.00".
        if (allTotal > 0) {
            BigDecimal b = new BigDecimal(allTotal);
            allTotal = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.distance.setText(allTotal + "");
        } else {
            holder.distance.setText("0.00");
        }

        // The first row always shows its day header without the spacer; a later row shows header
        // and spacer only when its day differs from the previous item.
        if (position > 0) {
            RunEntry lastEntry = getItem(position - 1);
            String lastData = DateUtils.getFormatedDayRi(lastEntry.getStartAt());
            if (lastData.equals(data)) {
                holder.statistical.setVisibility(View.GONE);
                holder.space.setVisibility(View.GONE);
            } else {
                holder.statistical.setVisibility(View.VISIBLE);
                holder.space.setVisibility(View.VISIBLE);
            }
        } else {
            holder.statistical.setVisibility(View.VISIBLE);
            holder.space.setVisibility(View.GONE);
        }

        // This test relies on the visibility set just above, so the two steps must stay in this
        // order. From this run's distance it adds each following item with the same day, stopping
        // at the first other day or at getCount(). Runs of 3.2, 1.5 and 2.0 on one day at
        // positions 4 to 6 give row 4 a header total of 6.7.
        int j = 1;
        double total = dis;
        if (holder.statistical.getVisibility() == View.VISIBLE) {
            // Sum the distances of the following runs on the same day
            while (j + position < getCount() && data.equals(DateUtils.getFormatedDayRi(getItem(j + position).getStartAt()))) {

                double dis2 = getItem(j + position).getDistance();
                total += dis2;
                j++;
            }
            // The sum is rounded half-up to two decimals before display, so float error from the
            // additions does not show.
            BigDecimal b = new BigDecimal(total);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.statistical.setText(data + "总里程：" + f1 + "KM");
        }

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetailRun(runEntry);
            }
        });
    }

    /**
     * Copies the entry's fields into a new Track, guarding the nullable totalSeconds (0 when null,
     * else milliseconds) and stepNumber. Place is TrackManager.PLACE when the run type is
     * "RUNNING" and PedometerManager.PLACE otherwise.
     */
    private void goToDetailRun(RunEntry runEntry) {
        boolean isOutDoor = false;

        Track track = new Track();
        track.setMovingDistance(runEntry.getDistance());
        track.setSimulateTime(runEntry.getTotalSeconds() != null ? runEntry.getTotalSeconds() * 1000 : 0L);
        track.setBeginTime(runEntry.getStartAt());
        track.setEndTime( runEntry.getEndAt());
        track.setDescription( runEntry.getDescription());
        track.setRunTrackImage( runEntry.getImg());
        track.setLocation( runEntry.getLocation());
        track.setUpload(1);
        track.setUserId(runEntry.getId());
        track.setConsumeCalorie(runEntry.getTotalCalories());
        track.setUniqueMack(runEntry.getPace());
        if (runEntry.getStepNumber() != null){
            track.setStepNumber(runEntry.getStepNumber());
        }
        track.setPlace(  runEntry.getRunType().equals("RUNNING")?TrackManager.PLACE:PedometerManager.PLACE);

        track.setClocked(runEntry.isClocked());
        track.setInvalid(runEntry.isInvalid());

        // Outdoor unless the run type equals PedometerManager.PLACE, the same test used to choose
        // the row's label.
        isOutDoor = runEntry.getRunType().equals(PedometerManager.PLACE) ? false : true;

        Intent intent;
        if (isOutDoor) {
            intent = new Intent(mContext, RunOutdoorDetailActivity_.class);
        } else {
            intent = new Intent(mContext, RunIndoorDetailActivity_.class);
        }
        // Name, image URL and UUID come from the signed-in user, not from the run; the two bundles
        // are merged into one intent by putExtras.
        Bundle mBundle = new Bundle();
        mBundle.putString("userName", UserManager.getInstance().getUser().getName());
        mBundle.putString("userUrl", UserManager.getInstance().getUser().getImageUrl());
        mBundle.putString("userUUID", UserManager.getInstance().getUser().getUserUUID());
        mBundle.putSerializable("runId", runEntry.getId());
        intent.putExtras(mBundle);
        intent.putExtra("isFinishRun", false);
        intent.putExtra("isOutDoor", isOutDoor);
        intent.putExtra("isFeed", false);
        Bundle b = new Bundle();
        b.putSerializable("track", track);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    static class ViewHolder {

        TextView distance;
        TextView time;
        TextView place;
        LinearLayout detailLayout;

        TextView statistical;
        View space;
    }

}
