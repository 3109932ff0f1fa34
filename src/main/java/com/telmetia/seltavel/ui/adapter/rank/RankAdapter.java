/*
 * Binds group ranking entries to rows of the rank_list_item layout through BaseListAdapter, which
 * supplies getItem and calls initViewHodler to look up a row's views and setViewHodler to fill
 * them for a position. Each row shows an image or a default group drawable, the name, the
 * location, the total distance and a praise count. The first three positions show ranking images
 * instead of a number. Tapping an unpraised count calls back into the owning RankFragment with the
 * row position, so the fragment's list order must match this adapter's.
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
import com.telmetia.seltavel.ui.fragment.rank.RankFragment;
import com.telmetia.seltavel.util.BitMapUtils;

public class RankAdapter extends BaseListAdapter<RankAdapter.ViewHolder, RankListEntry> {

	/**
	 * Owning fragment, used for color resources and as the target of praise taps.
	 */
	private RankFragment fragment;

	/**
	 * Caches a row's child views so setViewHodler can fill them without looking them up again on
	 * every bind.
	 */
	static class ViewHolder {
		ImageView firstThreeIndex;
		TextView index;
		ImageView icon;
		TextView groupName;
		TextView location;
		TextView distance;
		TextView praise;
		View leftLayout;
	}

	public RankAdapter(Context context, RankFragment fragment) {
		super(context, R.layout.rank_list_item);
		this.fragment = fragment;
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
		rankHolder.praise = (TextView) convertView.findViewById(R.id.praise);
		rankHolder.leftLayout = convertView.findViewById(R.id.leftLayout);
		return rankHolder;
	}

	@Override
	public void setViewHodler(final ViewHolder viewHolder, final int position) {
		RankListEntry rank = getItem(position);
		// leftLayout is made visible on every bind, so a recycled row always shows it.
		viewHolder.leftLayout.setVisibility(View.VISIBLE);
		// An entry without an img URL gets a bundled drawable, so a recycled row shows the default
		// instead of the image it held last.
		if (rank.img != null) {
			ImageLoader.getInstance().displayImage(rank.img, viewHolder.icon,
					BitMapUtils.getOptionsCircle());
		} else {
			viewHolder.icon.setImageResource(R.drawable.group_2);
		}
		viewHolder.groupName.setText(rank.name);
		viewHolder.location.setText(rank.location);
		viewHolder.distance.setText(new StringBuffer().append("总里程:")
				.append(rank.totalDistance).append("km"));
		// Counts above 999 are capped and zero shows a label instead of a number; for example 1200
		// shows "999+" and 42 shows "42".
		if (rank.praiseNum > 999) {
			viewHolder.praise.setText("999+");
		} else if (rank.praiseNum == 0){
			viewHolder.praise.setText("赞");
		} else {
			viewHolder.praise.setText(String.valueOf(rank.praiseNum));
		}
		// Praised entries get the filled icon and red text and are made unclickable, while others
		// get the outline icon, gray text and a click listener. Both branches set the icon, color
		// and clickability, so a recycled row never keeps the other state's look.
		if (rank.praised) {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.rank_praise_s, 0, 0, 0);
			viewHolder.praise.setTextColor(fragment.getResources().getColor(
					R.color.text_red));
			viewHolder.praise.setClickable(false);
		} else {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.rank_praise_n, 0, 0, 0);
			viewHolder.praise.setTextColor(fragment.getResources().getColor(
					R.color.text_gray));
			viewHolder.praise.setClickable(true);
			// The listener captures the position of this bind, and the fragment works out which
			// entry was praised from that index.
			viewHolder.praise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.praise(position);
				}
			});
		}
		// Positions 0 to 2 hide the numeric index and show rank_1, rank_2 or rank_3. From position
		// 3 on, the text is position + 1 (position 3 shows "4"), and the image goes INVISIBLE so
		// its space stays in the layout.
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
