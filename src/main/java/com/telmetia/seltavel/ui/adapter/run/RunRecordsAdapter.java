/*
 * Lists recorded runs as rows showing place (indoor or outdoor), duration, distance, upload state
 * and an invalid marker. Consecutive runs that share a formatted start day are grouped together.
 * The first row of each day shows a header with that day's summed distance, found by scanning
 * forward from that row, so same-day tracks must sit next to each other. addList, refresh, delete
 * and clear change the backing list and notify the ListView.
 */
package com.telmetia.seltavel.ui.adapter.run;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 跑步记录list适配器
 */
public class RunRecordsAdapter extends BaseAdapter {

	List<Track> tracks = new ArrayList<Track>();
	Context mContext;
	LayoutInflater mLayoutInflater;

	public RunRecordsAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Null input is ignored; otherwise the items are appended.
	 */
	public void addList(List<Track> items) {
		if (tracks == null || items == null) {
			return;
		}
		this.tracks.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Clears and refills the same list object instead of replacing it, then notifies the ListView.
	 */
	public void refresh(List<Track> items) {
		if (tracks == null || items == null) {
			return;
		}
		this.tracks.clear();
		this.tracks.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Out-of-range indexes are ignored instead of throwing.
	 */
	public void delete(int index) {
		if (index < 0 || index >= tracks.size()) {
			return;
		}
		this.tracks.remove(index);
		notifyDataSetChanged();
	}

	public void clear() {
		if (tracks == null) {
			return;
		}
		this.tracks.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Track track = tracks.get(position);
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.run_record_item,
					null);
			viewHolder.run_record_item_layout = (LinearLayout) convertView
					.findViewById(R.id.run_record_item_layout);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewHolder.place = (TextView) convertView.findViewById(R.id.place);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.mTime);
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			viewHolder.statistical = (TextView) convertView
					.findViewById(R.id.statistical);
			viewHolder.space = convertView.findViewById(R.id.space);
			viewHolder.devide = convertView.findViewById(R.id.devide);
			viewHolder.invalidView = (ImageView) convertView
					.findViewById(R.id.invalid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Drawable drawable;
		// A track is indoor when its place equals PedometerManager.PLACE: it gets the green
		// segment with indoor text and color, and every other place gets orange with outdoor text.
		// getPlace must not return null here, or equals throws a NullPointerException.
		if (track.getPlace().equals(PedometerManager.PLACE)) {
			drawable = mContext.getResources().getDrawable(
					R.drawable.segment_green);
			viewHolder.place.setText(mContext.getResources().getString(
					R.string.indoorRun));
			viewHolder.place.setTextColor(mContext.getResources().getColor(
					R.color.run_record_indoor_color));
		} else {
			drawable = mContext.getResources().getDrawable(
					R.drawable.segment_orange);
			viewHolder.place.setText(mContext.getResources().getString(
					R.string.outdoorRun));
			viewHolder.place.setTextColor(mContext.getResources().getColor(
					R.color.run_record_outdoor_color));
		}
		// setCompoundDrawables draws only with explicit bounds, so the drawable is sized to its
		// minimum width and height first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		viewHolder.place.setCompoundDrawables(drawable, null, null, null);
		// A missing simulate time shows as "00:00:00".
		if (track.getSimulateTime() != null) {
			viewHolder.time.setText(TimeUtil.getFormatedTimeHMS(track
					.getSimulateTime().longValue()));
		} else {
			viewHolder.time.setText("00:00:00");
		}

		String data = DateUtils.getFormatedDayRi(track.getBeginTime());
		double dis = track.getMovingDistance();
		// Tracks with upload 0 get the red not-uploaded badge, and their distance is divided by
		// 1000; uploaded tracks use getMovingDistance unchanged.
		if (track.getUpload() == 0) {
			viewHolder.state.setText("未上传");
			viewHolder.state.setBackgroundResource(R.drawable.bg_red);
			viewHolder.state.setVisibility(View.VISIBLE);
			dis = dis / 1000;
		} else {
			viewHolder.state.setVisibility(View.GONE);
			viewHolder.distance.setText(track.getMovingDistance() + "");
		}

		// Positive distances are rounded half-up to two decimals through BigDecimal. For example,
		// 5234.7 on a track that is not uploaded becomes 5.2347 and then 5.23. Zero or negative
		// distances show "0.00".
		if (dis > 0) {
			BigDecimal b = new BigDecimal(dis);
			double alltotal = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			viewHolder.distance.setText(alltotal + "");
		} else {
			viewHolder.distance.setText("0.00");
		}

		// The header, divider and spacer show only when this run's day differs from the previous
		// row's day. The first row shows the header and divider but no spacer above it.
		if (position > 0) {
			Track lastTrack = tracks.get(position - 1);
			String lastData = DateUtils.getFormatedDayRi(lastTrack
					.getBeginTime());
			if (lastData.equals(data)) {
				viewHolder.statistical.setVisibility(View.GONE);
				viewHolder.devide.setVisibility(View.GONE);
				viewHolder.space.setVisibility(View.GONE);
			} else {
				viewHolder.statistical.setVisibility(View.VISIBLE);
				viewHolder.devide.setVisibility(View.VISIBLE);
				viewHolder.space.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.statistical.setVisibility(View.VISIBLE);
			viewHolder.devide.setVisibility(View.VISIBLE);
			viewHolder.space.setVisibility(View.GONE);
		}

		// Only a header row sums the day. It starts from its own distance and walks forward while
		// the following tracks share the day string. For example, same-day runs of 3.0, 5.0 and
		// 2.5 give a header of the day followed by "总里程：10.5KM".
		if (viewHolder.statistical.getVisibility() == View.VISIBLE) {
			int i = 1;
			double totalDis = dis;
			String day = data;
			while (position + i < tracks.size()
					&& day.equals(DateUtils.getFormatedDayRi(tracks.get(
							i + position).getBeginTime()))) {
				double disI = tracks.get(i + position).getMovingDistance();
				if (tracks.get(i + position).getUpload() == 0) {
					disI = disI / 1000;
				}
				totalDis += disI;
				++i;
			}
			BigDecimal tb = new BigDecimal(totalDis);
			double alltotalb = tb.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			viewHolder.statistical.setText(day + "总里程：" + alltotalb + "KM");
		}
		// Invalid tracks show the marker; the else branch hides it again on recycled rows.
		if (track.isInvalid()) {
			viewHolder.invalidView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.invalidView.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView distance;
		TextView time;
		TextView place;
		TextView state;
		TextView mTime;
		TextView statistical;
		View space;
		View devide;
		LinearLayout run_record_item_layout;
		ImageView invalidView;
	}
}
