/*
 * Binds individual runner ranking entries to the same rank_list_item layout as group ranking, but
 * without praise controls. The constructor fixes a timeType, and each row's distance label uses a
 * today, week or month prefix string chosen by it. The top three positions show ranking images and
 * the rest show their 1-based number.
 */
package com.telmetia.seltavel.ui.adapter.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.rank.RankListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.fragment.rank.RunnerRankFragment;
import com.telmetia.seltavel.util.BitMapUtils;

public class RunnerRankAdapter extends
		BaseListAdapter<RunnerRankAdapter.ViewHolder, RankListEntry> {

	private RunnerRankFragment fragment;

	/**
	 * Expected to be "RANK_TODAY", "RANK_WEEK" or "RANK_MONTH". Any other value, including null,
	 * leaves the distance text as it was on bind.
	 */
	private String timeType;

	/**
	 * Holds only the views this row fills; the layout's praise and left-layout views are never
	 * looked up.
	 */
	static class ViewHolder {
		ImageView firstThreeIndex;
		TextView index;
		ImageView icon;
		TextView groupName;
		TextView location;
		TextView distance;
	}

	/**
	 * The fragment is used only to fetch the prefix strings through getString.
	 */
	public RunnerRankAdapter(Context context, RunnerRankFragment fragment,
			String timeType) {
		super(context, R.layout.rank_list_item);
		this.fragment = fragment;
		this.timeType = timeType;
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder rankHolder = new ViewHolder();
		rankHolder.firstThreeIndex = (ImageView) convertView
				.findViewById(R.id.firstThreeIndex);
		rankHolder.index = (TextView) convertView.findViewById(R.id.index);
		rankHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		rankHolder.groupName = (TextView) convertView
				.findViewById(R.id.groupName);
		rankHolder.location = (TextView) convertView
				.findViewById(R.id.location);
		rankHolder.distance = (TextView) convertView
				.findViewById(R.id.distance);
		return rankHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		RankListEntry rank = getItem(position);
		// Entries without an avatar URL get head_default, so a recycled row does not keep a
		// previous runner's avatar.
		if (rank.avatar != null) {
			ImageLoader.getInstance().displayImage(rank.avatar,
					viewHolder.icon, BitMapUtils.getOptionsCircle());
		} else {
			viewHolder.icon.setImageResource(R.drawable.head_default);
		}
		viewHolder.groupName.setText(rank.name);
		viewHolder.location.setText(rank.location);
		// Text is the prefix string, then totalDistance, then "km". For example, RANK_WEEK with
		// 12.5 gives the runs_week string followed by "12.5km".
		if (timeType != null && timeType.equals("RANK_TODAY")) {
			viewHolder.distance.setText(new StringBuffer()
					.append(fragment.getString(R.string.runs_today))
					.append(rank.totalDistance).append("km"));
		} else if (timeType != null && timeType.equals("RANK_WEEK")) {
			viewHolder.distance.setText(new StringBuffer()
					.append(fragment.getString(R.string.runs_week))
					.append(rank.totalDistance).append("km"));
		} else if (timeType != null && timeType.equals("RANK_MONTH")) {
			viewHolder.distance.setText(new StringBuffer()
					.append(fragment.getString(R.string.runs_month))
					.append(rank.totalDistance).append("km"));
		}
		// Same top-three rule as the group ranking: positions 0 to 2 show rank_1 to rank_3 with
		// the index GONE. Later positions show position + 1 and hide the image while keeping its
		// space.
		switch (position) {
		case 0:
			viewHolder.index.setVisibility(View.GONE);
			viewHolder.firstThreeIndex.setVisibility(View.VISIBLE);
			viewHolder.firstThreeIndex.setImageResource(R.drawable.rank_1);
			break;
		case 1:
			viewHolder.index.setVisibility(View.GONE);
			viewHolder.firstThreeIndex.setVisibility(View.VISIBLE);
			viewHolder.firstThreeIndex.setImageResource(R.drawable.rank_2);
			break;
		case 2:
			viewHolder.index.setVisibility(View.GONE);
			viewHolder.firstThreeIndex.setVisibility(View.VISIBLE);
			viewHolder.firstThreeIndex.setImageResource(R.drawable.rank_3);
			break;
		default:
			viewHolder.index.setVisibility(View.VISIBLE);
			viewHolder.firstThreeIndex.setVisibility(View.INVISIBLE);
			viewHolder.index.setText(String.valueOf(position + 1));
			viewHolder.index.setBackgroundDrawable(null);
			break;
		}
	}
}
