/*
 * Shows a list of run groups, each row with an icon, a name, a formatted member count, a location
 * and a creator marker. Each row is bound from one GroupListEntry, and no state is kept between
 * rows.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

public class RunGroupListAdapter extends BaseListAdapter<RunGroupListAdapter.ViewHolder, GroupListEntry> {

    Context context;
    public RunGroupListAdapter(Context context) {
        super(context, R.layout.run_group_list_item);
        this.context = context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.run_group_icon);
        viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.run_group_name);
        viewHolder.locationTextView = (TextView) convertView.findViewById(R.id.run_group_location);
        viewHolder.memberCountTextView = (TextView) convertView.findViewById(R.id.run_group_member);
        viewHolder.createrTextView = (TextView) convertView.findViewById(R.id.creater);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        final GroupListEntry groupCommand = getItem(position);

        ImageLoader.getInstance().displayImage(groupCommand.getIcon(), viewHolder.iconImageView, BitMapUtils.getOptionsCircle());

        viewHolder.nameTextView.setText(groupCommand.getName());
        // The groupNumb string resource is the format pattern and receives the member amount.
        viewHolder.memberCountTextView.setText(String.format(context.getResources().getString(R.string.groupNumb),groupCommand.getMemberAmount()));
        // A null or empty location shows the fixed placeholder text instead.
        if(TextUtils.isEmpty(groupCommand.getLocation()))
            viewHolder.locationTextView.setText("银河系-地球");
        else
            viewHolder.locationTextView.setText(groupCommand.getLocation());
        // The creator marker is set to visible or gone on every bind, so a recycled row never
        // keeps another group's marker.
        if(groupCommand.getIsCreator())
        {
            viewHolder.createrTextView.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.createrTextView.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
        TextView locationTextView;
        TextView memberCountTextView;
        TextView createrTextView;
    }
}
