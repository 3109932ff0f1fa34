/*
 * Lists users' results on a line as rows of rank, avatar, formatted pace and name, using the plain
 * BaseAdapter view-holder pattern. Entries only build up through addList, which appends and then
 * refreshes. The rank shown is the list position plus one, so entries must arrive already in
 * ranking order.
 */
package com.telmetia.seltavel.ui.adapter.run;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.LineUserRank;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LineDetailAdpater extends BaseAdapter {

	/**
	 * Only appended to and never cleared in this class, so each addList call adds to what is
	 * already there.
	 */
	List<LineUserRank> rankList = new ArrayList<LineUserRank>();
	Context context;
	LayoutInflater mLayoutInflater;

	public LineDetailAdpater(Context context) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends every given entry, then notifies the ListView so visible rows are bound again.
	 */
	public void addList(List<LineUserRank> mPaceList) {
		this.rankList.addAll(mPaceList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LineUserRank rank = rankList.get(position);
		// A holder is built on every call, but it is replaced by the tagged one when a recycled
		// view comes in. Only a fresh inflate fills and tags it.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.line_detail_item, null);
			viewHolder.rankView = (TextView) convertView.findViewById(R.id.rank);
			viewHolder.headView = (ImageView) convertView.findViewById(R.id.head);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rankView.setText(String.valueOf(position + 1));
		// The avatar URL goes straight to ImageLoader with circular display options.
		ImageLoader.getInstance().displayImage(rank.avatar,
				viewHolder.headView, BitMapUtils.getOptionsCircle());
		// linePace is turned into display text by TimeUtil.getFormatedPace.
		String time = TimeUtil.getFormatedPace(rank.linePace);
		viewHolder.timeView.setText(time);
		viewHolder.nameView.setText(rank.userName);
		return convertView;
	}

	/**
	 * The four views a row fills, stored as the row view's tag.
	 */
	static class ViewHolder {
		TextView rankView;
		ImageView headView;
		TextView timeView;
		TextView nameView;
	}

}
