/*
 * Shows groups of nearby activities, each row a group name over a nested ListView of that group's
 * entries. Each bind builds a new ActivityLocalChildAdapter for the group, so rows share no
 * adapter. Tapping an entry opens ActivityDetailActivity_ with the entry's ids and with text for
 * sharing.
 */
package com.telmetia.seltavel.ui.adapter.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityNearListGroup;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.Util;

public class ActivityLoaclAdapter extends  BaseListAdapter<ActivityLoaclAdapter.ViewHolder,ActivityNearListGroup>  {

	Context context;
	public ActivityLoaclAdapter(Context context) {
		super(context, R.layout.activity_list_group_item);
		this.context = context;
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.date = (TextView) convertView.findViewById(R.id.date);
		viewHolder.activitylist = (ListView) convertView.findViewById(R.id.activitylist);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		final ActivityNearListGroup anlg = getItem(position);
		viewHolder.date.setText(anlg.getGroupName());
		viewHolder.date.setBackgroundColor(context.getResources().getColor(
				R.color.background_white_register));
		viewHolder.activitylist.setVisibility(View.VISIBLE);
		final ActivityLocalChildAdapter adapter = new ActivityLocalChildAdapter(
				context);
		adapter.addList(anlg.getActivityNear());
		viewHolder.activitylist.setAdapter(adapter);

		// Runs after the new adapter is set, so it works on this group's entries rather than on a
		// recycled row's earlier ones.
		Util.setListViewHeightBasedOnChildren(viewHolder.activitylist);
		viewHolder.activitylist
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position parameter here is the tapped entry within the nested list, and it
				// shadows the outer row position. The final adapter captured above ties it to this
				// group's entries.
				Intent intent = new Intent(MainApplication
						.getInstance(),
						ActivityDetailActivity_.class);
				intent.putExtra("source",
						ActivityDetailActivity.ACTIVITY_LOCAL);
				intent.putExtra("groupID", adapter
						.getItem(position).getGroupId());
				intent.putExtra("activityid", adapter
						.getItem(position).getId());
				intent.putExtra("isDetail", true);
				intent.putExtra("shareTitle", adapter.getItem(position).getName());
				// The share text joins three things into one labelled line: the start date, the
				// end date (both formatted by getFormatedDateYMDPoint) and the location.
				String shareText = "时间："+DateUtils.getFormatedDateYMDPoint(adapter.getItem(position).getStartTime())+" - "+DateUtils.getFormatedDateYMDPoint(adapter.getItem(position).getEndTime())+"，地点："+adapter.getItem(position).getLocation();
				intent.putExtra("shareText", shareText);
				intent.putExtra("shareImageUrl",adapter.getItem(position).getImg());
				// The Intent is built on the application context, and context may not be an
				// Activity. Android refuses to start an activity from a non-Activity context
				// without FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

	}

	static class ViewHolder {
		TextView date;
		ListView activitylist;
	}
}
