/*
 * Shows group members as avatar cells, with the last cell drawn as an add-member button and
 * managers marked by a badge. Adding items appends to the shared item list and refreshes the view.
 * It also serves as a SectionIndexer. Its only working lookup maps a letter to the first member
 * whose name, converted by PingYinUtil, starts with that letter, while the other two indexer
 * methods return fixed values.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupMemberListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PingYinUtil;

import java.util.List;
import java.util.Locale;

public class GroupMemberAdapter extends BaseListAdapter<GroupMemberAdapter.ViewHolder, GroupMemberListEntry> implements SectionIndexer {

    private GroupDetailsEntry mGroup;

	public GroupMemberAdapter(Context context, GroupDetailsEntry group) {
		super(context, R.layout.group_member_item);
	}

    @Override
    public void addItem(GroupMemberListEntry item) {
        mItemList.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<GroupMemberListEntry> items) {
        // Items are added in the given order, and a null list throws NullPointerException from
        // addAll.
        mItemList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.group_member_head);
        viewHolder.managerView = (ImageView) convertView.findViewById(R.id.manager_icon);
		return viewHolder;
	}


	@Override
	public void setViewHodler(final ViewHolder viewHolder, final int position) {
		GroupMemberListEntry user = getItem(position);
		// An empty icon skips loading and clears the image left by a recycled view.
		if(!TextUtils.isEmpty(user.getIcon())){
			ImageLoader.getInstance().displayImage(user.getIcon(), viewHolder.headImageView, BitMapUtils.getOptionsCircle());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.headImageView);
			viewHolder.headImageView.setImageDrawable(null);
		}
		// The last cell is the "add member" button
		if(position == getCount() - 1){
			// Whatever entry sits last is drawn as the button, so its badge is hidden even if that
			// entry is a manager.
			viewHolder.headImageView.setBackgroundResource(R.drawable.add_member_bt);
			viewHolder.managerView.setVisibility(View.GONE);
		}
        else{
            // Clearing the background removes the button drawable that a recycled last cell may
            // still carry.
            viewHolder.headImageView.setBackgroundResource(0);
            if(user.getIsManager() != null && user.getIsManager()){
                viewHolder.managerView.setVisibility(View.VISIBLE);
                // getIsManager is null-checked but getIsCreator is unboxed directly, so managers
                // must have a non-null creator flag. Creators get admin_icon, and other managers
                // get the green variant.
                if(user.getIsCreator())
                    viewHolder.managerView.setImageResource(R.drawable.admin_icon);
                else
                    viewHolder.managerView.setImageResource(R.drawable.admin_icon_green);
            } else{
                viewHolder.managerView.setVisibility(View.GONE);
            }
        }
	}

    @Override
    public int getPositionForSection(int section) {
        for(int index = 0; index < mItemList.size(); index++){
            String name = mItemList.get(index).getName();
            if(TextUtils.isEmpty(name)){
                name = " ";
            }
            String pinYin = PingYinUtil.getPingYin(name.substring(0, 1));
            char firstLetter = pinYin.toUpperCase(Locale.ENGLISH).charAt(0);
            if(firstLetter == section){
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns 0 for every position, and getSections returns null, so only
        // getPositionForSection gives a real answer.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static class ViewHolder {
		ImageView headImageView;
        ImageView managerView;
	}

}
