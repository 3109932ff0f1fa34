/*
 * Adapts a list of challenge records for a list view, using two row types chosen by each record's
 * joint flag. getView inflates the row layout only when no recycled view is given and keeps the
 * child views in a tagged holder. It then fills the name, participant count and remaining time.
 * Unjoined rows (type 0) show the distance and description, and joined rows (type 1) show the
 * completed distance and a progress bar. clear and addList change the backing list and notify the
 * view so it redraws.
 */
package com.telmetia.seltavel.ui.adapter.challenge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.ChallengeCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChallengeAdapter extends BaseAdapter{

	LayoutInflater mLayoutInflater;

	public ChallengeAdapter(Activity context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Backing list that clear and addList modify; positions passed to the adapter methods index
	 * straight into it.
	 */
	List<ChallengeCommand> challengeCommands = new ArrayList<ChallengeCommand>();

	/**
	 * Two types let the list recycle joined and unjoined rows separately; the count must cover
	 * every value getItemViewType returns, here 0 and 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		boolean isJoint = challengeCommands.get(position).isJoint();
		return isJoint ? 1 : 0;
	}

	public void clear() {
		challengeCommands.clear();
		notifyDataSetChanged();
	}

	public void addList(List<ChallengeCommand> items) {
		challengeCommands.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return challengeCommands.size();
	}

	@Override
	public Object getItem(int position) {
		return challengeCommands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChallengeCommand item = challengeCommands.get(position);
		// A fresh holder is allocated on each call, but it is discarded when a recycled view is
		// given, and the holder tagged on that view is used instead.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.challenge_list_item,null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.challenge_name);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.challenge_distance);
			viewHolder.time = (TextView) convertView.findViewById(R.id.challenge_time);
			viewHolder.challengeImage = (ImageView) convertView.findViewById(R.id.challenge_image);
			viewHolder.times = (TextView) convertView.findViewById(R.id.challenge_times);
			viewHolder.participant = (TextView) convertView.findViewById(R.id.challenge_participant);
			viewHolder.toast = (TextView) convertView.findViewById(R.id.challenge_toast);
			viewHolder.distanced = (TextView) convertView.findViewById(R.id.challenge_died);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.challenge_progressBar);
			convertView.setTag(viewHolder); 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(item.getName());
		viewHolder.participant.setText("已参与" + item.getParticipant() + "人");
		String remian;
		// The remaining-time text is compared with a fixed end marker; on a match it is shown as
		// is, otherwise a prefix is added to the computed remainder.
		if (DateUtils.getDateRemain(item.getFinishDate()).equals("活动结束")) {
			remian = "活动结束";
		}else {
			remian = "剩余" + DateUtils.getDateRemain(item.getFinishDate());
		}
		viewHolder.times.setText(remian);
		// Both branches set every visibility because a recycled row may come from the other type;
		// the time view is hidden in both.
		if (getItemViewType(position)== 0) {
			viewHolder.distance.setText("距离：" + item.getTotalDistance() + "km");
			viewHolder.toast.setText(item.getDescription());
			viewHolder.distance.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.toast.setVisibility(View.VISIBLE);
			viewHolder.distanced.setVisibility(View.GONE);
			viewHolder.progressBar.setVisibility(View.GONE);
		} else{
			viewHolder.distance.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.toast.setVisibility(View.GONE);
			viewHolder.distanced.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.distanced.setText("已完成" + item.getDistanceForEachTime() + "km");
			// The bar draws distanceForEachTime out of totalDistance, so 3 of 10 fills three
			// tenths of it.
			viewHolder.progressBar.setMax(item.getTotalDistance());
			viewHolder.progressBar.setProgress(item.getDistanceForEachTime());
		}

		if (!TextUtils.isEmpty(item.getImageUrl())) {
			ImageLoader.getInstance().displayImage(item.getImageUrl(), viewHolder.challengeImage, BitMapUtils.getOptions());
		}else {
			// Clears the image source and any pending load, so a recycled row shows only the
			// default background.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.challengeImage);
			viewHolder.challengeImage.setImageDrawable(null);
			viewHolder.challengeImage.setBackgroundResource(R.drawable.default_task);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView times,distanced, name, participant, distance, time, toast;
		ImageView challengeImage;
		ProgressBar progressBar;
	}

}
