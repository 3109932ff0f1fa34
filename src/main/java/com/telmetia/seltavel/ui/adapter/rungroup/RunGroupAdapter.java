/*
 * Fills a grid with the user's run groups followed by action tiles. Entries with a name show their
 * icon, name and member count. Entries without a name are drawn as tiles from fixed text and
 * icons, chosen by how far they sit from the end of the list.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

public class RunGroupAdapter extends BaseListAdapter<RunGroupAdapter.ViewHolder, GroupListEntry> {

    /**
     * Used to look up color resources while binding.
     */
    Context context;
    public RunGroupAdapter(Context context) {
        super(context, R.layout.run_group_item);
        this.context = context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.run_group_icon);
        viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.run_group_name);
        viewHolder.memberCountTextView = (TextView) convertView.findViewById(R.id.run_group_member);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        GroupListEntry groupCommand = getItem(position);
        // Named entries reset the text color, undoing the hint color a recycled tile view may
        // carry.
        if(groupCommand.getName() != null) {
            ImageLoader.getInstance().displayImage(groupCommand.getIcon(), viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
            viewHolder.nameTextView.setText(groupCommand.getName());
            viewHolder.memberCountTextView.setText("人数 " + groupCommand.getMemberAmount());
            viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.text_register));
        }else
        {

            int color = context.getResources().getColor(R.color.text_register_hint);
            // The last three positions become the create, explore and guide tiles; with 5 items
            // those are positions 2, 3 and 4. A nameless entry at any other position leaves the
            // recycled view unchanged.
            if(position == getCount()-3) {
                viewHolder.nameTextView.setText("创建跑团");
                viewHolder.nameTextView.setTextColor(color);
                viewHolder.iconImageView.setImageResource(R.drawable.add_run_group_in_gridview);
                // Tiles have no member count, so the count text is cleared.
                viewHolder.memberCountTextView.setText("");
            }else if(position == getCount()-2) {
                viewHolder.nameTextView.setText("探索跑团");
                viewHolder.nameTextView.setTextColor(color);
                viewHolder.iconImageView.setImageResource(R.drawable.search_run_group_in_gridview);
                viewHolder.memberCountTextView.setText("");
            }else if(position == getCount()-1) {
                viewHolder.nameTextView.setText("新手指南");
                viewHolder.nameTextView.setTextColor(color);
                viewHolder.iconImageView.setImageResource(R.drawable.tips_run_group_in_gridview);
                viewHolder.memberCountTextView.setText("");
            }

        }
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
        TextView memberCountTextView;
    }
}
