/*
 * Shows one row per monthly clock-in record, with the month, target and completed distance in KM,
 * and a completion percentage as text and progress bar. Rows are grouped by year: a year header is
 * shown on the first row and wherever an item's year differs from the one before it, so items of
 * the same year must be adjacent in the list. Tapping a row opens SignRecordDetailActivity_ with
 * that entry's year and month.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.ClockRecordEntry;
import com.telmetia.seltavel.ui.activity.sign.SignRecordDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

public class ClockRecordAdapter extends BaseListAdapter<ClockRecordAdapter.ViewHolder, ClockRecordEntry> {

    /**
     * Kept so the click listener can start the detail activity.
     */
    private Context context;

    public ClockRecordAdapter(Context mContext) {
        super(mContext, R.layout.clock_record_item);
        this.context = mContext;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.space = view.findViewById(R.id.space);
        viewHolder.clock_time_year = (TextView) view.findViewById(R.id.clock_time_year);
        viewHolder.time_month = (TextView) view.findViewById(R.id.time_month);
        viewHolder.goal_distance = (TextView) view.findViewById(R.id.goal_distance);
        viewHolder.accu_distance = (TextView) view.findViewById(R.id.accu_distance);
        viewHolder.percentage = (TextView) view.findViewById(R.id.percentage);
        viewHolder.progress = (ProgressBar) view.findViewById(R.id.progress);
        viewHolder.clock_record_layout = (LinearLayout) view.findViewById(R.id.clock_record_layout);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder holder, int position) {
        final ClockRecordEntry clockRecordEntry = getItem(position);
        // A zero target hides only clock_record_layout; the year header and spacer are still set
        // below.
        if (clockRecordEntry.getTargetDistance() == 0) {
            holder.clock_record_layout.setVisibility(View.GONE);
        } else {
            holder.clock_record_layout.setVisibility(View.VISIBLE);
        }
        holder.time_month.setText(clockRecordEntry.getMonth() + "月");
        holder.goal_distance.setText(String.valueOf(clockRecordEntry.getTargetDistance()) + "KM");
        holder.accu_distance.setText(String.valueOf(clockRecordEntry.getCompletedDistance()) + "KM");
        // Completed times 100 over target, truncated and capped at 100: 45 of 60 gives 75 and
        // shows "75%". A target of 0 or less leaves 0.
        int progressTimes = 0;
        if (clockRecordEntry.getTargetDistance() > 0) {
            progressTimes = (int) (clockRecordEntry.getCompletedDistance() * 100 / clockRecordEntry.getTargetDistance());
            if (progressTimes > 100) {
                progressTimes = 100;
            }
        }
        holder.progress.setProgress(progressTimes);
        holder.percentage.setText(String.valueOf(progressTimes) + "%");

        // The first row always shows its year without the top spacer; a later row shows year and
        // spacer only when its year differs from the previous item. For years A, A, B only the
        // third row gets a header with spacer.
        if (position > 0) {
            ClockRecordEntry lastDate = getItem(position - 1);
            if (clockRecordEntry.getYear().equals(lastDate.getYear())) {
                holder.clock_time_year.setVisibility(View.GONE);
                holder.space.setVisibility(View.GONE);
            } else {
                holder.clock_time_year.setVisibility(View.VISIBLE);
                holder.clock_time_year.setText(clockRecordEntry.getYear() + "年");
                holder.space.setVisibility(View.VISIBLE);
            }
        } else {
            holder.clock_time_year.setVisibility(View.VISIBLE);
            holder.clock_time_year.setText(clockRecordEntry.getYear() + "年");
            holder.space.setVisibility(View.GONE);
        }

        // Rebuilt on every bind so the captured entry matches the row's current position.
        holder.clock_record_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SignRecordDetailActivity_.class);
                intent.putExtra("year", clockRecordEntry.getYear());
                intent.putExtra("month", clockRecordEntry.getMonth());
                context.startActivity(intent);
            }
        });
    }

    static class ViewHolder {

        View space;

        TextView clock_time_year;
        LinearLayout clock_record_layout;

        TextView time_month;
        TextView goal_distance;
        TextView accu_distance;
        TextView percentage;
        ProgressBar progress;
    }

}
