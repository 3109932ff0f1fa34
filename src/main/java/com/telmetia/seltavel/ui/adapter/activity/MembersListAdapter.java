/*
 * Shows group members as rows of a fixed item layout, loading each member's icon with circular
 * image options and setting the name. Holder setup looks up four views, and binding hides the
 * admin and more icons.
 */
package com.telmetia.seltavel.ui.adapter.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.MembersListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

public class MembersListAdapter extends BaseListAdapter<MembersListAdapter.ViewHolder,MembersListEntry> {

	public MembersListAdapter(Context context) {
		super(context, R.layout.run_group_member_item);
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.icon = (ImageView)convertView.findViewById(R.id.icon);
		vh.name = (TextView)convertView.findViewById(R.id.name);
		vh.more = (ImageView)convertView.findViewById(R.id.more);
		vh.admin = (ImageView)convertView.findViewById(R.id.admin);
		return vh;
	}

	@Override
	public void setViewHodler(ViewHolder vh, int position) {
		MembersListEntry item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getIcon(), vh.icon,BitMapUtils.getOptionsCircle());
		vh.name.setText(item.getName());
		// Both icons are hidden on every bind, so no row in this list shows them, even if the
		// layout declares them visible.
		vh.admin.setVisibility(View.GONE);
		vh.more.setVisibility(View.GONE);
	}

	static class ViewHolder{
		ImageView icon;
		TextView name;
		ImageView more;
		ImageView admin;
	}
}
