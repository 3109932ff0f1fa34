/*
 * Lists the users who liked a feed, either as an icon-only grid or as full rows. The two-argument
 * constructor picks the grid layout when isGridview is true, and initViewHodler and setViewHodler
 * branch on the same flag. In the grid, the final position always shows a "more" drawable. In
 * rows, each avatar opens that user's friend detail screen, and the text shows the name and the
 * time of the like.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

public class FeedLikeAdapter extends BaseListAdapter<FeedLikeAdapter.ViewHolder, LikedUserEntry> {

    private Context mContext;
    /**
     * Stays false with the one-argument constructor, which uses the row layout; the grid branch
     * reads only the group member layout's head view.
     */
    boolean isGridview;

    public FeedLikeAdapter(Context context) {
        super(context, R.layout.feed_like_item);
        mContext = context;
    }

    public FeedLikeAdapter(Context context, boolean isGridview) {
        super(context,R.layout.group_member_item);
        this.isGridview = isGridview;
        mContext = context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        if(isGridview){
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.group_member_head);
        }else{
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.commentTime = (TextView)convertView.findViewById(R.id.time);
        }
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        final LikedUserEntry feedCommand = getItem(position);
        if (isGridview) {
            // Both the entry and its icon are null-checked, and the load is skipped if either is
            // missing.
            if(feedCommand!=null && feedCommand.getIcon()!=null){
                ImageLoader.getInstance().displayImage(feedCommand.getIcon(), viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
            } if (position == getCount() - 1) {
                viewHolder.iconImageView.setImageResource(R.drawable.liker_more);
            }

        }else{
            // The row branch has no null check, so every entry must be non-null here.
            ImageLoader.getInstance().displayImage(feedCommand.getIcon(), viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
            viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Name, id and icon go to the detail screen under the same extra keys the
                    // comment adapter uses.
                    Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                    intent.putExtra("userName",feedCommand.getName());
                    intent.putExtra("userUUID",feedCommand.getId());
                    intent.putExtra("userUrl",feedCommand.getIcon());
                    mContext.startActivity(intent);
                }
            });
            // A fixed literal suffix is appended after the liker's name.
            viewHolder.userName.setText(feedCommand.getName() + " 点赞");
            // getLikedTime is passed straight to DateUtils.getFormatedDateYMDHMS, with no string
            // parsing step.
            viewHolder.commentTime.setText(DateUtils.getFormatedDateYMDHMS(feedCommand.getLikedTime()));
        }
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView userName;
        TextView commentTime;
    }
}
