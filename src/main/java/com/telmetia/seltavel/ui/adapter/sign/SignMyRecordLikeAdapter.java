/*
 * Shows liked users as avatar cells in the group_member_item layout, and each cell opens
 * FriendsDetailActivity_ with its user's name, id and icon on tap. The cell at index 5 is drawn
 * differently: it gets the add_member_bt background and an empty image instead of an avatar. Its
 * tap still opens the profile of the entry at that index.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

public class SignMyRecordLikeAdapter extends BaseListAdapter<SignMyRecordLikeAdapter.ViewHolder, LikedUserEntry> {
    private Context mContext;

    public SignMyRecordLikeAdapter(Context context) {
        super(context, R.layout.group_member_item);
        mContext = context;
    }

    static class ViewHolder {
        ImageView iconImageView;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder holder = new ViewHolder();
        holder.iconImageView = (ImageView) view.findViewById(R.id.group_member_head);
        return holder;
    }

    @Override
    public void setViewHodler(ViewHolder holder, int position) {
        // Every cell, including index 5, takes its click data from the entry at its own position.
        final LikedUserEntry feedCommand = getItem(position);
        if (position == 5) {
            holder.iconImageView.setBackgroundResource(R.drawable.add_member_bt);
            // Cancelling the pending load keeps an avatar requested earlier for this recycled view
            // from being drawn over the cleared image.
            ImageLoader.getInstance().cancelDisplayTask(holder.iconImageView);
            holder.iconImageView.setImageDrawable(null);
            holder.iconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                    intent.putExtra("userName", feedCommand.getName());
                    intent.putExtra("userUUID", feedCommand.getId());
                    intent.putExtra("userUrl", feedCommand.getIcon());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The background set at index 5 is cleared here, so a recycled view does not
            // carry it.
            holder.iconImageView.setBackgroundResource(0);
            // Circular avatar. The load also replaces the empty image a recycled view may carry
            // from the index-5 case.
            ImageLoader.getInstance().displayImage(feedCommand.getIcon(), holder.iconImageView, BitMapUtils.getOptionsCircle());
            holder.iconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                    intent.putExtra("userName", feedCommand.getName());
                    intent.putExtra("userUUID", feedCommand.getId());
                    intent.putExtra("userUrl", feedCommand.getIcon());
                    mContext.startActivity(intent);
                }
            });
        }

    }
}
