/*
 * Binds activity entries to rows of activity_list_child_item: month, day and time all come from
 * the start time, plus name, location, a membership badge and an image loaded with Universal Image
 * Loader. initViewHodler caches the row's views in a ViewHolder once, and setViewHodler writes one
 * entry's data into it for each position. Both branches of each condition set the affected view,
 * so a recycled row keeps no values from its previous entry.
 */
package com.telmetia.seltavel.ui.adapter.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

public class ActivityListChildAdapter extends BaseListAdapter<ActivityListChildAdapter.ViewHolder,ActivityListEntry> {

	public ActivityListChildAdapter( Context context) {
		super(context, R.layout.activity_list_child_item);
	
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder   = new ViewHolder();
		viewHolder.layout=(LinearLayout) convertView.findViewById(R.id.date_bg);
		viewHolder.month=(TextView) convertView.findViewById(R.id.month);
		viewHolder.day=(TextView) convertView.findViewById(R.id.day);
		viewHolder.name=(TextView) convertView.findViewById(R.id.name);
		viewHolder.location=(TextView) convertView.findViewById(R.id.location);
		viewHolder.time=(TextView) convertView.findViewById(R.id.time);
		viewHolder.status=(ImageView) convertView.findViewById(R.id.status);
		viewHolder.diy=(ImageView) convertView.findViewById(R.id.date_bg_diy);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
			ActivityListEntry activityList = getItem(position);
			viewHolder.month.setText(DateUtils.getFormatedMonth(activityList.getStartTime()));
			viewHolder.day.setText(DateUtils.getFormatedDay(activityList.getStartTime()));
			viewHolder.time.setText(DateUtils.getFormatedMDEHM(activityList.getStartTime()));
			viewHolder.name.setText(activityList.getName());
			viewHolder.location.setText(activityList.getLocation());
			// A joined entry shows a badge: the creator icon when isCreated is true, the join icon
			// otherwise. An entry that is not joined hides the badge entirely.
			if(activityList.isJoined()){
				viewHolder.status.setVisibility(View.VISIBLE);
				if(activityList.isCreated()){
					viewHolder.status.setImageResource(R.drawable.icon_creator_activity);
				}else{
					viewHolder.status.setImageResource(R.drawable.icon_join_activity);
				}
			}else{
				viewHolder.status.setVisibility(View.GONE);
			}
			// An empty or null image URL falls back to a background drawable; the loaded image is
			// set as content, not background, so a recycled row without a URL clears that content.
			if(!TextUtils.isEmpty(activityList.getImg())){
					ImageLoader.getInstance().displayImage(activityList.getImg(), viewHolder.diy, BitMapUtils.getOptions());
			}else{
				// Cancelling first stops a load still running for the row's previous entry from
				// writing its image into this view after it has been cleared.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.diy);
				viewHolder.diy.setImageDrawable(null);
				viewHolder.diy.setBackgroundResource(R.drawable.pic_bg);
			}
	}

	/**
	 * Holds one row's views, so setViewHodler can reuse them without calling findViewById again.
	 */
	static class ViewHolder {
			LinearLayout layout;
			TextView month;
			TextView day;
			TextView name;
			TextView location;
			TextView time;
			ImageView status;
			ImageView diy;
	}
}
