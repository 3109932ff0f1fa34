/*
 * Binds event records to rows of a fixed item layout: title, location, a competition date or date
 * range, a sign-up date range and a cover image. Each date goes through the same two DateUtils
 * formatting calls before it is joined into labelled text.
 */
package com.telmetia.seltavel.ui.adapter.challenge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.EventCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

import java.util.List;

public class EventAdpater extends BaseListAdapter<EventAdpater.ViewHolder,EventCommand> {

	public EventAdpater(Context context){
		super(context,R.layout.event_list_item);
	}
	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.eventTitle = (TextView) convertView.findViewById(R.id.event_title);
		viewHolder.eventLocation = (TextView) convertView.findViewById(R.id.event_location);
		viewHolder.eventEnterTime = (TextView) convertView.findViewById(R.id.event_sign_up_time);
		viewHolder.eventTime = (TextView) convertView.findViewById(R.id.event_time);
		viewHolder.eventImage = (ImageView) convertView.findViewById(R.id.event_image);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		// Each getItem(position) call reads the same record, and it is looked up again for every
		// field.
		viewHolder.eventTitle.setText(getItem(position).getName());
		viewHolder.eventLocation.setText("比赛地点：" +getItem(position).getLocation());
		// Start and finish are compared after formatting, so two times with the same formatted
		// date show a single date, while different dates show "start--finish".
		if (DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(getItem(position).getStartAt())).
				equals(DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(getItem(position).getFinishAt())))) {
			viewHolder.eventTime.setText("比赛时间：" +(DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(getItem(position).getStartAt()))));
		}else{
		viewHolder.eventTime.setText("比赛时间：" +(DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(getItem(position).getStartAt())) + 
				"--" +DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(getItem(position).getFinishAt()))));
		}
		// Sign-up always shows a range, even when its start and finish format to the same date.
		viewHolder.eventEnterTime.setText("报名时间：" +(DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(getItem(position).getRegisterStart()))
				  + "--" +DateUtils.getFormatedYMDPoint(DateUtils.getFormatedData(getItem(position).getRegisterFinish()))));
		String url = getItem(position).getImageUrl();
		// An empty URL clears the image view, so a recycled row does not keep the previous
		// event's picture.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, viewHolder.eventImage, BitMapUtils.getOptions());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.eventImage);
			viewHolder.eventImage.setImageDrawable(null);
		}
	}

	/**
	 * Delegates unchanged to the base implementation, so adding events behaves as it does in
	 * BaseListAdapter.
	 */
	@Override
	public void addList(List<EventCommand> items) {
		super.addList(items);
	}

	static class ViewHolder{
		TextView eventEnterTime,eventTitle,eventLocation,eventTime;
		ImageView eventImage;
	}
}
