/*
 * Binds an event's ranking records to rows whose layout id the caller supplies, so that layout
 * must contain the rank, participant, time, pace and icon ids looked up here. Each row shows its
 * position plus one as the rank, coloured for the first three places, along with the runner's
 * name, the total hours text, the finished percentage and a circular avatar.
 */
package com.telmetia.seltavel.ui.adapter.challenge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.RankingCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.List;

public class EventRankAdpater extends BaseListAdapter<EventRankAdpater.ViewHolder,RankingCommand> {

	private Context mContext;
	/**
	 * The context is kept so that rank colours can be read from resources while binding.
	 */
	public EventRankAdpater(Context context,int layoutId){
		super(context,layoutId);
		this.mContext = context;
		
	}
	
	
	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.eventRank = (TextView) convertView.findViewById(R.id.rank);
		viewHolder.eventParticipant= (TextView) convertView.findViewById(R.id.participant);
		viewHolder.eventRewardTime = (TextView) convertView.findViewById(R.id.event_reward_time);
		viewHolder.eventRewardPace = (TextView) convertView.findViewById(R.id.event_reward_pace);
		viewHolder.eventParticipantIcon = (ImageView) convertView.findViewById(R.id.participant_icon);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		// The colour is reset on every bind so that a recycled top-three row does not carry its
		// colour to a later position.
		if (position == 0) {
			viewHolder.eventRank.setTextColor(mContext.getResources().getColor(R.color.first_rank));
		}else if (position == 1) {
			viewHolder.eventRank.setTextColor(mContext.getResources().getColor(R.color.second_rank));
		}else if (position == 2) {
			viewHolder.eventRank.setTextColor(mContext.getResources().getColor(R.color.third_rank));
		}else {
			viewHolder.eventRank.setTextColor(mContext.getResources().getColor(R.color.text_register_hint));
		}
		viewHolder.eventRank.setText(String.valueOf(position+1));
		viewHolder.eventParticipant.setText(getItem(position).getUser().getName());
		// The total hours value is set directly as text, while the percentage below is first
		// converted with String.valueOf.
		viewHolder.eventRewardTime.setText(getItem(position).getTotalRanHours());
		viewHolder.eventRewardPace.setText(String.valueOf(getItem(position).getFinishedPercentage()));
		String url = getItem(position).getUser().getImage();
		// A missing avatar clears the previous image in a recycled row.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, viewHolder.eventParticipantIcon, BitMapUtils.getOptionsCircle());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.eventParticipantIcon);
			viewHolder.eventParticipantIcon.setImageDrawable(null);
		}
	}

	/**
	 * Delegates unchanged to the base adapter's addList.
	 */
	@Override
	public void addList(List<RankingCommand> items) {
		super.addList(items);
	}
	
	static class ViewHolder{
		TextView eventRank,eventParticipant,eventRewardTime,eventRewardPace;
		ImageView eventParticipantIcon;

	}

}
