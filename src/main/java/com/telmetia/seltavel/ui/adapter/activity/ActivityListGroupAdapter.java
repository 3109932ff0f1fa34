/*
 * Shows a list of date strings, and each row can expand into a nested ListView of activity
 * entries. addListChild stores one list of entries with the index of the group it belongs to, then
 * refreshes. On bind, only the row at that index shows the nested list, filled through a single
 * shared ActivityListChildAdapter. Tapping a nested item opens ActivityDetailActivity_ for that
 * entry.
 */
package com.telmetia.seltavel.ui.adapter.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityListEntry;
import com.telmetia.seltavel.ui.activity.activity.ActivityDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.Util;

import java.util.List;

public class ActivityListGroupAdapter extends BaseListAdapter<ActivityListGroupAdapter.ViewHolder,String> {

	List<ActivityListEntry> activityListChild; 
	boolean isPast;
	ActivityListChildAdapter adapter;
	Activity activity;
	/**
	 * Index of the group row that owns activityListChild. It starts at 0, but no row shows a
	 * nested list until addListChild supplies entries.
	 */
	int tag;
	public ActivityListGroupAdapter(Activity activity, boolean isPast) {
		super(activity,R.layout.activity_list_group_item);
		this.isPast=isPast;
		this.activity=activity;
		adapter=new ActivityListChildAdapter(mContext);
		adapter.clear();
	}
	public void addListChild(List<ActivityListEntry> items,int tag){
		if(activityListChild!=null){
			activityListChild.clear();
		}
		activityListChild=items;
		this.tag=tag;
		notifyDataSetChanged();
	}
	
	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder   = new ViewHolder();
		viewHolder.date=(TextView) convertView.findViewById(R.id.date);
		viewHolder.activitylist=(ListView) convertView.findViewById(R.id.activitylist);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, final int position) {
		String date = getItem(position);
		viewHolder.date.setText(date);
		if (activityListChild != null) {
			if (tag == position) {
				viewHolder.activitylist.setVisibility(View.VISIBLE);
				// The one child adapter is shared, so it is emptied and refilled from
				// activityListChild on each bind of the owning row.
				adapter.clear();
				adapter.addList(activityListChild);
				viewHolder.activitylist.setAdapter(adapter);

				Util.setListViewHeightBasedOnChildren(viewHolder.activitylist);

				viewHolder.activitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(activity,
								ActivityDetailActivity_.class);
						// The click reads activityListChild when it fires, not when the row was
						// bound, so the position indexes whatever list addListChild set last.
						intent.putExtra("groupID", activityListChild.get(position)
								.getGroupId());
						intent.putExtra("activityid", activityListChild.get(position)
								.getId());
						intent.putExtra("isDetail", true);
						activity.startActivity(intent);
					}
				});
			}else{
				viewHolder.activitylist.setVisibility(View.GONE);
			}
		}else{
			viewHolder.activitylist.setVisibility(View.GONE);
		}
	}

	static class ViewHolder {
		TextView date;
		ListView activitylist;
	}
}
