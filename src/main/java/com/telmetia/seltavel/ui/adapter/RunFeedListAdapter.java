/*
 * Shows a user's feed entries, which addList appends and clear empties, in two row layouts.
 * Entries whose feed type is "RUN" use the run layout and all others use the generic feed layout.
 * getItemViewType picks the layout, and a view type count of 2 keeps the list from handing a view
 * of one layout to the other type, so each convertView's tag holds a holder for its own layout.
 * Run rows show date, text, a clickable image that opens the shared-run screen, and distance with
 * speed rounded to two decimals. Other rows show an image or a default icon and, for task feeds,
 * the total seconds.
 */
package com.telmetia.seltavel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.user.UserGrownEntry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.ui.activity.run.ShareRuningFeedActivity_;
import com.telmetia.seltavel.util.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RunFeedListAdapter extends BaseAdapter {

	List<UserGrownEntry> feedCommands = new ArrayList<UserGrownEntry>();
	LayoutInflater  mLayoutInflater;
	private Context mContext;

	public RunFeedListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return feedCommands.size();
	}

	@Override
	public Object getItem(int position) {
		return feedCommands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void clear() {
		feedCommands.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Every entry needs a non-null feed type, since equals is called on it. Any type other
		// than "RUN" maps to 1.
		return feedCommands.get(position).getFeedType().equals("RUN") ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserGrownEntry feedItem = feedCommands.get(position);
		// This holder is discarded when a recycled view already carries one in its tag.
		ViewHolder viewHolder = new ViewHolder();



		switch (getItemViewType(position)) {



			case 0:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.run_feed_list_item, null);

					viewHolder.time = (TextView) convertView.findViewById(R.id.run_time);
					viewHolder.site = (TextView) convertView.findViewById(R.id.run_site);
					viewHolder.title = (TextView) convertView.findViewById(R.id.run_title);
					viewHolder.feed_icon = (NetworkImageView) convertView.findViewById(R.id.run_icon);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.time.setText(DateUtils
						.getData(DateUtils.getFormatedDateYMDHMS(feedItem
								.getCreateTime())));
				viewHolder.title.setText(feedItem.getText());

				// The bubble background is set again on every bind, because the no-image branch
				// replaces it with the default icon on views that may be reused.
				viewHolder.feed_icon.setErrorImageResId(R.drawable.feed_default_icon);
				viewHolder.feed_icon.setDefaultImageResId(R.drawable.feed_default_icon);
				viewHolder.feed_icon.setBackgroundResource(R.drawable.feed_bubble_background);
				if (!TextUtils.isEmpty(feedItem.getImg())) {
					viewHolder.feed_icon.setImageUrl(feedItem.getImg(), RequestHelper.getInstance().createImageLoader());
					// The click listener is only set when there is an image; rows without one
					// clear it below.
					viewHolder.feed_icon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(mContext, ShareRuningFeedActivity_.class);
							intent.putExtra("feedID", feedItem.getId());
							mContext.startActivity(intent);

						}
					});
				} else {
					viewHolder.feed_icon.setImageUrl(null, RequestHelper.getInstance().createImageLoader());
					viewHolder.feed_icon.setOnClickListener(null);
					viewHolder.feed_icon.setBackgroundResource(R.drawable.feed_default_icon);
				}

				// getAvgSpeed must be non-null. An average of 10.456 rounds half-up to 10.46.
				float speed = new BigDecimal(feedItem.getAvgSpeed().doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

				// This reads as distance and speed, for example "距离:5.2 km  速度:10.46 km/h".
				viewHolder.site.setText("距离:" + feedItem.getDistance() + " km  速度:" + speed + " km/h");

				break;

			case 1:
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.feed_list_item, null);

					viewHolder.time = (TextView) convertView.findViewById(R.id.feed_time);
					viewHolder.site = (TextView) convertView.findViewById(R.id.feed_site);
					viewHolder.title = (TextView) convertView.findViewById(R.id.feed_title);
					viewHolder.feed_icon = (NetworkImageView) convertView.findViewById(R.id.feed_icon);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.time.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(feedItem.getCreateTime())));
				viewHolder.title.setText(feedItem.getText());

				// Only group and task feed types set the icon. The image and site text are
				// cleared first so recycled views do not show an earlier row's values.
				viewHolder.feed_icon.setImageUrl(null, RequestHelper.getInstance().createImageLoader());
				viewHolder.site.setText("");
				String type = feedItem.getFeedType();
				// Group feeds never load an image and only set the default icon as background.
				if ("ADDGROUP".equals(type) || "EDITGROUP".equals(type)
						|| "CHANGEGROUPIMAGE".equals(type) || "JOINGROUP".equals(type)) {
					viewHolder.feed_icon.setBackgroundResource(R.drawable.feed_default_icon);
				} else if ("ADDTASK".equals(type)
						|| "JOINTASK".equals(type)) {
					// Task feeds load only URLs that start with "https:"; any other value falls
					// back to the default icon.
					if (!TextUtils.isEmpty(feedItem.getImg()) && feedItem.getImg().startsWith("https:")) {
						viewHolder.feed_icon.setImageUrl(feedItem.getImg(), RequestHelper.getInstance().createImageLoader());
					} else {
						viewHolder.feed_icon.setBackgroundResource(R.drawable.feed_default_icon);
					}
					// The site text is only set when there is a total time.
					if (feedItem.getTotalSeconds() != null) {
						// The raw seconds value is shown after the time label without formatting.
						viewHolder.site.setText("时间:" + feedItem.getTotalSeconds());
					}

				}

				break;
			// getItemViewType returns only 0 or 1, so this case is never reached.
			default:
				break;

		}

		return convertView;
	}

	public void addList(List<UserGrownEntry> feedlist) {
		feedCommands.addAll(feedlist);
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		TextView time;
		TextView site;
		TextView title;
		NetworkImageView feed_icon;

	}

}
