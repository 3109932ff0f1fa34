/*
 * Binds a list of activity entries to rows of activity_list_item, showing each entry's name and
 * three renderings of its start time through DateUtils. initViewHodler looks up the row's views
 * once into a ViewHolder, and setViewHodler refills that holder for the item at a position, so
 * each row's views are found once and then reused.
 */
package com.telmetia.seltavel.ui.adapter.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.DateUtils;

public class ActivityListAdapter extends BaseListAdapter<ActivityListAdapter.ViewHolder,ActivityListEntry> {
	public ActivityListAdapter(Context context) {
		super(context, R.layout.activity_list_item);
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name=(TextView) convertView.findViewById(R.id.name);
		viewHolder.month=(TextView) convertView.findViewById(R.id.month);
		viewHolder.day=(TextView) convertView.findViewById(R.id.day);
		viewHolder.date=(TextView) convertView.findViewById(R.id.date);
		viewHolder.line=(ImageView) convertView.findViewById(R.id.line);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		ActivityListEntry function = getItem(position);
		// The line image is hidden only on the final row. The else branch shows it again, because
		// a recycled view that was last may be reused for a row in the middle.
		if(position==getCount()-1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		viewHolder.name.setText(function.getName());
		viewHolder.month.setText(DateUtils.getFormatedMonth(function.getStartTime()));
		viewHolder.day.setText(DateUtils.getFormatedDay(function.getStartTime()));
		viewHolder.date.setText(DateUtils.getFormatedMDEHM(function.getStartTime()));
	}

	static class ViewHolder {
		TextView name;
		TextView month;
		TextView day;
		TextView date;
		ImageView line;
	}
}
