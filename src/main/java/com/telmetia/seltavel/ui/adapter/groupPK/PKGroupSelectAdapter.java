/*
 * Lists the run groups that can be picked on a PK selection screen, with an avatar, a name, a
 * member count and a selection mark. Selection comes from each entry's isSelect flag or from the
 * groupID given through setGroupID. A row matching either is drawn as selected and reports its
 * position to the fragment as the last selected index. Tapping an unselected mark asks the
 * fragment to change the selection. Tapping an avatar opens the group's detail screen through the
 * fragment.
 */
package com.telmetia.seltavel.ui.adapter.groupPK;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.PKGroupEntry;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.fragment.pk.PKGroupFragment;
import com.telmetia.seltavel.util.BitMapUtils;

public class PKGroupSelectAdapter extends BaseListAdapter<PKGroupSelectAdapter.ViewHolder, PKGroupEntry> {

	/**
	 * The owning fragment, used to start activities and to receive selection calls.
	 */
	private PKGroupFragment fragment;
	/**
	 * Id of a group to draw as selected even when its entry's isSelect is false. When null, no row
	 * matches by id.
	 */
	private String groupID;
    public PKGroupSelectAdapter(Context mContext,PKGroupFragment fragment) {
        super(mContext, R.layout.pk_groupselect_item);
        this.fragment=fragment;
    }
    public void setGroupID(String groupID){
    	this.groupID=groupID;
    }
    static class ViewHolder {
    	ImageView icon;//群头像
        TextView groupName;//名字
        TextView num;//人数
        ImageView selectIcon;		
    }

    @Override
    public ViewHolder initViewHodler(final View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
        viewHolder.groupName = (TextView) view.findViewById(R.id.groupName);
        viewHolder.num = (TextView) view.findViewById(R.id.num);
        viewHolder.selectIcon = (ImageView) view.findViewById(R.id.selectIcon);

        return viewHolder;
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, final int position) {
        final PKGroupEntry groupListEntry = getItem(position);
        // A null icon URL falls back to the group_2 drawable. An empty but non-null string is
        // still passed to the image loader.
        if (groupListEntry.getIcon() != null) {
            ImageLoader.getInstance().displayImage(groupListEntry.getIcon(), viewHolder.icon,BitMapUtils.getOptionsCircle());
        }
        else {
            viewHolder.icon.setImageResource(R.drawable.group_2);
        }
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(fragment.getActivity(), RunGroupDetailActivity_.class);
            	intent.putExtra("groupID", groupListEntry.getId());
		        fragment.startActivity(intent);
            }
        });
        viewHolder.groupName.setText(groupListEntry.getName());
        // The label is "人数:" followed by the member count, so 8 gives "人数:8".
        viewHolder.num.setText("人数:"+groupListEntry.getMemberAmount());
        // A selected row reports its position to the fragment on every bind, so the fragment's
        // last index follows the selected row bound most recently. The selected mark is made
        // unclickable.
        if(groupListEntry.isSelect||(groupID!=null&&groupID.equals(groupListEntry.getId()))){
        	fragment.setLastSelectIndex(position);
        	viewHolder.selectIcon.setImageResource(R.drawable.pk_choose_selected);
        	viewHolder.selectIcon.setClickable(false);
        	
          }else{
        	viewHolder.selectIcon.setImageResource(R.drawable.pk_choose_normal);
              // An unselected mark is made clickable again, since a recycled row may have been
              // selected before.
              viewHolder.selectIcon.setClickable(true);
              viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				fragment.changeSelectState(position);
      			}
      		  });
          }		
    }
}
