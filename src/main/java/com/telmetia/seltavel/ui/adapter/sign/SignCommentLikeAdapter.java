/*
 * Shows the avatars of users who liked a feed as group_member_item cells; tapping a cell opens
 * FriendsDetailActivity_ for that user's name, id and icon. The cell at position 5 is drawn with
 * the add_member_bt background instead of an avatar. Its click still opens the detail of the user
 * stored at that position.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

public class SignCommentLikeAdapter extends BaseListAdapter<SignCommentLikeAdapter.ViewHolder, LikedUserEntry> {

    private Context mContext;

    public SignCommentLikeAdapter(Context context) {
        super(context, R.layout.group_member_item);
        mContext = context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.group_member_head);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        // Every position, including 5, must have an entry, because its fields are read when the
        // cell is tapped.
        final LikedUserEntry feedCommand = getItem(position);

        // Any pending avatar load for this reused view is cancelled so that a late image cannot
        // cover the fixed background. The drawable is cleared for the same reason.
        if (position == 5) {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iconImageView);
            viewHolder.iconImageView.setImageDrawable(null);
            viewHolder.iconImageView.setBackgroundResource(R.drawable.add_member_bt);
            viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                    intent.putExtra("userName", feedCommand.getName());
                    intent.putExtra("userUUID", feedCommand.getId());
                    intent.putExtra("userUrl", feedCommand.getIcon());
                    // Both branches add NEW_TASK, so the launch works from whatever context the
                    // adapter was given.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });


        } else {
            // Views are recycled, so a view once used for index 5 has that background cleared when it is
            // reused here.
            viewHolder.iconImageView.setBackgroundResource(0);
            // The circular avatar is loaded into the foreground, so it is not hidden behind a
            // leftover background.
            ImageLoader.getInstance().displayImage(feedCommand.getIcon(), viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
            viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userName", feedCommand.getName());
                    intent.putExtra("userUUID", feedCommand.getId());
                    intent.putExtra("userUrl", feedCommand.getIcon());
                    mContext.startActivity(intent);
                }
            });

        }

    }

    static class ViewHolder {
        ImageView iconImageView;
    }
}
