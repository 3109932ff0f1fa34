/*
 * Lists per-kilometer split times, each with a disabled SeekBar used as a bar whose length comes
 * from the split time. Ordinary rows show a time and a bar. addList appends and clear empties, and
 * each notifies the ListView.
 */
package com.telmetia.seltavel.ui.adapter.run;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步记录里程点速度
 */
public class SpeedAdapter extends BaseAdapter {

	List<TrackPace> mPaceList = new ArrayList<TrackPace>();
	private Context context;
	LayoutInflater mLayoutInflater;

	static class ViewHolder {
		TextView distance;
		TextView time;
		SeekBar sb;
		ColorStateList distanceColors;
	}

	public SpeedAdapter(Context context) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void addList(List<TrackPace> items) {
		this.mPaceList.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clear() {
		this.mPaceList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The lint suppression covers the new Long(...) call used to turn the split time into an int.
	 */
	@SuppressLint("UseValueOf")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A holder is built on every call, but it is replaced by the tagged one for recycled
		// views.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.speed_list_item,
					null);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.distanceColors = viewHolder.distance.getTextColors();
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.sb = (SeekBar) convertView.findViewById(R.id.seekBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// -1 marks the half-marathon point, -2 the full-marathon point
		if(mPaceList.get(position).getKilometerNum() == -1){
			// Marker rows hide the time and the bar. The ordinary branch sets both VISIBLE again,
			// because rows are recycled.
			viewHolder.distance.setText("半马");
			viewHolder.distance.setTextColor(context.getResources().getColor(R.color.background_green_2));
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.sb.setVisibility(View.GONE);
		} else if(mPaceList.get(position).getKilometerNum() == -2){
			viewHolder.distance.setText("全马");
			viewHolder.distance.setTextColor(context.getResources().getColor(R.color.background_orange));
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.sb.setVisibility(View.GONE);
		} else {
			viewHolder.distance.setTextColor(viewHolder.distanceColors);
			viewHolder.time.setVisibility(View.VISIBLE);
			String time = TimeUtil.getFormatedTime(mPaceList.get(position)
					.getTime());
			viewHolder.time.setText(time);
			viewHolder.sb.setVisibility(View.VISIBLE);
			// The bar is disabled and its scroll effects turned off, so it only displays a value
			// and cannot be dragged.
			viewHolder.sb.setEnabled(false);
			viewHolder.sb.setVerticalScrollBarEnabled(false);
			viewHolder.sb.setVerticalFadingEdgeEnabled(false);
			viewHolder.sb.setMax(900000);
			// Progress comes from the split time pg: above 900000 it is 1515098112 / (pg -
			// 900000), at most 180000, and otherwise it is 900000 - pg + 180000. For example, pg 300000 gives
			// 780000 and pg 1000000 gives 15150, so longer splits draw shorter bars.
			int pg = new Long(mPaceList.get(position).getTime()).intValue();
			if (pg > 900000) {
				viewHolder.sb.setProgress(Math.min(180000, 1515098112 / (pg - 900000)));
			} else {
				viewHolder.sb.setProgress(900000
						- pg + 180000);
			}
			// Positive kilometer numbers are shown as they are. Otherwise the label is position +
			// 1 minus the number of marker rows up to here. For example, position 22 after one
			// marker shows "22 ".
			int km = mPaceList.get(position).getKilometerNum();
			if (km > 0) {
				viewHolder.distance.setText(String.valueOf(km));
			} else {
				int count = 0;
				for (int i = 0; i < position + 1; i++) {
					if(mPaceList.get(i).getKilometerNum() == -1 || mPaceList.get(i).getKilometerNum() == -2){
						count ++;
					}
				}
				viewHolder.distance.setText(position + 1 - count + " ");
			}
		}
		return convertView;
	}
}
