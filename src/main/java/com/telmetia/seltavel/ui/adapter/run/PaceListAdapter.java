/*
 * Lists the per-kilometer splits of a run. Each row shows the kilometer number, the total time up
 * to and including that split, and the split's own time. BaseListAdapter supplies the items and
 * drives the view-holder cycle.
 */
package com.telmetia.seltavel.ui.adapter.run;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.TimeUtil;

/**
 * 跑步记录里程点速度列表
 */
public class PaceListAdapter extends BaseListAdapter<PaceListAdapter.ViewHolder, TrackPace> {

	static class ViewHolder {
		TextView distance;
		TextView time;
		TextView pace;
	}

	public PaceListAdapter(Context context) {
		super(context, R.layout.pace_list_item);
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
		viewHolder.pace = (TextView) convertView.findViewById(R.id.pace);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		TrackPace tp = this.getItem(position);
		viewHolder.distance.setText(tp.getKilometerNum()+"km");
		// The total sums getTime of every item from 0 through position, which assumes items are in
		// kilometer order. For example, splits of 300000, 310000 and 305000 give row 2 a total of
		// 915000 before HMS formatting.
		long time = 0;
		for(int i = 0; i < position + 1; i++){
			time += this.getItem(i).getTime();
		}
		String toltime = TimeUtil.getFormatedTimeHMS(time);
		viewHolder.time.setText(toltime);
		// The split's own time uses getFormatedTime rather than the HMS form used for the running
		// total.
		String pace = TimeUtil.getFormatedTime(tp.getTime());
		viewHolder.pace.setText(pace);
	}
	
}
