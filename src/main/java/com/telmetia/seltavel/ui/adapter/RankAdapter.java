/*
 * Shows a ranking list with one row per RankListEntry. The base adapter is given the
 * rank_list_item layout, initViewHodler looks up each row's child views once into a ViewHolder,
 * and setViewHodler fills those views for a position. Avatar, name, location, distance, praise
 * count, PK state and rank badge all come from the entry. A praise tap is sent back to the
 * fragment with the row position, and a PK tap starts StartPKActivity_ through the fragment.
 */
package com.telmetia.seltavel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.rank.RankListEntry;
import com.telmetia.seltavel.ui.activity.pk.StartPKActivity_;
import com.telmetia.seltavel.ui.fragment.rank.RankFragment;
import com.telmetia.seltavel.util.BitMapUtils;

public class RankAdapter extends BaseListAdapter<RankAdapter.ViewHolder, RankListEntry> {
	/**
	 * Gives resources for the praise colours, receives praise taps, and is the context and
	 * launcher for the PK screen, so it must stay attached while rows are bound.
	 */
	private RankFragment fragment;

	public RankAdapter(Context context, RankFragment fragment) {
		super(context, R.layout.rank_list_item);
		this.fragment = fragment;
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.firstThreeIndex = (ImageView) convertView.findViewById(R.id.firstThreeIndex);
		viewHolder.index = (TextView) convertView.findViewById(R.id.index);
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
		viewHolder.location = (TextView) convertView.findViewById(R.id.location);
		viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
		viewHolder.pkBtn = (TextView) convertView.findViewById(R.id.pkBtn);
		viewHolder.praise = (TextView) convertView.findViewById(R.id.praise);
		viewHolder.leftLayout = convertView.findViewById(R.id.leftLayout);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, final int position) {
		final RankListEntry rank = getItem(position);

		viewHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Only a null image URL falls back to the bundled default avatar; any non-null value,
		// including an empty string, goes to the image loader with the circular display options.
		if (rank.img != null) {
			/* 网络加载新头像 */
			ImageLoader.getInstance().displayImage(rank.img, viewHolder.icon, BitMapUtils.getOptionsCircle());
		} else {
			/* 设置默认头像 */
			viewHolder.icon.setImageResource(R.drawable.group_2);
		}
		viewHolder.groupName.setText(rank.name);
		viewHolder.location.setText(rank.location);
		// Builds the label from the raw value with no rounding, e.g. totalDistance 12.5 gives
		// "总里程:12.5km".
		viewHolder.distance.setText(new StringBuffer().append("总里程:").append(rank.totalDistance).append("km"));

		// Counts above 999 are capped, e.g. 1500 shows "999+"; 0 shows the word "赞" in place of a
		// number, and 1 to 999 show as digits.
		if (rank.praiseNum > 999) {
			viewHolder.praise.setText("999+");
		} else {
			if (rank.praiseNum == 0) {
				viewHolder.praise.setText("赞");
			} else {
				viewHolder.praise.setText(String.valueOf(rank.praiseNum));
			}
		}
		// An entry already praised gets the red icon and is made non-clickable; otherwise the grey
		// icon is shown and a listener reports this row's position to the fragment.
		if (rank.praised) {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_praise_s, 0, 0, 0);
			viewHolder.praise.setTextColor(fragment.getResources().getColor(R.color.text_red));
			viewHolder.praise.setClickable(false);
		} else {
			viewHolder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rank_praise_n, 0, 0, 0);
			viewHolder.praise.setTextColor(fragment.getResources().getColor(R.color.text_gray));
			viewHolder.praise.setClickable(true);
			viewHolder.praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.praise(position);
				}
			});
		}
		// A null pkStatu or "UNPK" gives the active PK button; "PK" shows a plain "PK中" label; any
		// other value shows "等待PK". Both label states clear the button background and turn off
		// clicks.
		if (rank.pkStatu != null && !rank.pkStatu.equals("UNPK")) {
			if (rank.pkStatu.equals("PK")) {
				viewHolder.pkBtn.setVisibility(View.VISIBLE);
				viewHolder.pkBtn.setBackgroundDrawable(null);
				viewHolder.pkBtn.setText("PK中");
				viewHolder.pkBtn.setTextColor(mContext.getResources().getColor(R.color.rank_pking_color));
				viewHolder.pkBtn.setClickable(false);
			} else {
				viewHolder.pkBtn.setVisibility(View.VISIBLE);
				viewHolder.pkBtn.setBackgroundDrawable(null);
				viewHolder.pkBtn.setText("等待PK");
				viewHolder.pkBtn.setTextColor(mContext.getResources().getColor(R.color.text_register_hint));
				viewHolder.pkBtn.setClickable(false);
			}
		} else {
			viewHolder.pkBtn.setVisibility(View.VISIBLE);
			viewHolder.pkBtn.setBackgroundResource(R.drawable.rank_btn_pk);
			viewHolder.pkBtn.setText("PK");
			viewHolder.pkBtn.setTextColor(mContext.getResources().getColor(R.color.text_white));
			viewHolder.pkBtn.setClickable(true);
			viewHolder.pkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The PK screen gets the group's name and id under the "groupName" and
					// "groupID" extras.
					Intent intent = new Intent(fragment.getActivity(), StartPKActivity_.class);
					intent.putExtra("groupName", rank.name);
					intent.putExtra("groupID", rank.id);
					fragment.startActivity(intent);
				}
			});
		}

		// Positions 0 to 2 show a medal image and hide the number text; later positions show the
		// 1-based rank as text, e.g. position 3 shows "4". Each case sets both views' visibility
		// because of recycling.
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
			viewHolder.firstThreeIndex.setVisibility(View.GONE);
			viewHolder.index.setText(String.valueOf(position + 1));
			viewHolder.index.setBackgroundDrawable(null);
			break;
		}
	}

	/**
	 * Holds the row's child views, found once per inflated row, so binding does not repeat
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView firstThreeIndex;
		TextView index;
		ImageView icon;
		TextView groupName;
		TextView location;
		TextView distance;
		TextView pkBtn;
		TextView praise;
		View leftLayout;
	}

}
