/*
 * Lists a challenge's ranking records as numbered rows. getView reuses recycled rows through a
 * tagged holder, colours the rank number by position, and fills the name, a two-decimal distance
 * and a circular avatar. The rank shown is the list position plus one, so the list must already be
 * in rank order.
 */
package com.telmetia.seltavel.ui.adapter.challenge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.RankingCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.BitMapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChallengeRankAdapter extends BaseAdapter {

	LayoutInflater mLayoutInflater;
	/**
	 * Kept so that rank colours can be looked up from resources when a row is bound.
	 */
	private Activity mContext;
	
	public ChallengeRankAdapter(Activity context) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

    /**
     * addList appends rather than replaces, so a caller that wants a fresh ranking calls clear
     * first.
     */
    List<RankingCommand> rankingCommands = new ArrayList<RankingCommand>();
	
	public void addList(List<RankingCommand> items) {
		this.rankingCommands.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		rankingCommands.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankingCommands.size();
	}

	@Override
	public Object getItem(int position) {
		return rankingCommands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingCommand item = rankingCommands.get(position);
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.challenge_reward_list_item, null);
			viewHolder.challengeRank = (TextView) convertView.findViewById(R.id.challenge_rank);
			viewHolder.challengeParticipant = (TextView) convertView.findViewById(R.id.challenge_rank_participant);
			viewHolder.challengedistance = (TextView) convertView.findViewById(R.id.challenge_rank_distance);
			viewHolder.challengeParticipantIcon = (ImageView) convertView.findViewById(R.id.challenge_participant_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions 0, 1 and 2 get the three podium colours, and every later position gets the
		// hint colour; the colour is set on every call because a recycled row may still carry a
		// podium colour.
		if (position == 0) {
			viewHolder.challengeRank.setTextColor(mContext.getResources().getColor(R.color.first_rank));
		}else if (position == 1) {
			viewHolder.challengeRank.setTextColor(mContext.getResources().getColor(R.color.second_rank));
		}else if (position == 2) {
			viewHolder.challengeRank.setTextColor(mContext.getResources().getColor(R.color.third_rank));
		}else {
			viewHolder.challengeRank.setTextColor(mContext.getResources().getColor(R.color.text_register_hint));
		}
		viewHolder.challengeRank.setText(String.valueOf(position + 1));
		viewHolder.challengeParticipant.setText(item.getUser().getName());
		
		// Gives at least one integer digit and exactly two decimals, so 3.5 becomes "3.50" and 0.4
		// becomes "0.40" before the unit is appended.
		DecimalFormat nf = new DecimalFormat("######0.00");
		viewHolder.challengedistance.setText(nf.format(item.getDistance()) + "km");
		String url = item.getUser().getImage();
		// With no avatar URL the icon is cleared, so a recycled row does not keep the previous
		// user's image.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, viewHolder.challengeParticipantIcon, BitMapUtils.getOptionsCircle());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.challengeParticipantIcon);
			viewHolder.challengeParticipantIcon.setImageDrawable(null);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView challengeParticipant, challengeRank, challengedistance;
		ImageView challengeParticipantIcon;
	}
}
