/*
 * Binds ClockRankListEntry items into ranking rows showing avatar, place, name, run count,
 * distance, like count and progress toward the entry's target distance. initViewHodler looks up a
 * row's views once into a ViewHolder, and setViewHodler fills them for one position. Tapping a row
 * opens a friend's detail screen for anyone but the signed-in user, passing the sameGroup flag
 * given at construction. Tapping the like area of an entry the user has not yet liked raises its
 * counts locally, pushes the item back through addItem, and sends a praise request through
 * SignManager.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.ClockRankListEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

public class ClockRankAdapter extends BaseListAdapter<ClockRankAdapter.ViewHolder, ClockRankListEntry> {

    /**
     * Not used for display; it is only forwarded as the "sameGroup" extra when a friend's detail
     * screen is opened.
     */
    private boolean sameGroup;

    public ClockRankAdapter(Context mContext, boolean sameGroup) {
        super(mContext, R.layout.clock_rank_item);
        this.sameGroup = sameGroup;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mainView = view.findViewById(R.id.mainView);
        viewHolder.firstThreeIndex = (ImageView) view.findViewById(R.id.firstThreeIndex);
        viewHolder.index = (TextView) view.findViewById(R.id.index);
        viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.times = (TextView) view.findViewById(R.id.times);
        viewHolder.distance = (TextView) view.findViewById(R.id.distance);
        viewHolder.praise = (TextView) view.findViewById(R.id.praise);
        viewHolder.progress = (ProgressBar) view.findViewById(R.id.progress);
        viewHolder.heartIcon = (ImageView) view.findViewById(R.id.heartIcon);
        viewHolder.praiseLayout = (LinearLayout) view.findViewById(R.id.praiseLayout);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder holder, final int position) {
        final ClockRankListEntry rank = getItem(position);

        // Both branches set an image, so a recycled row never keeps the avatar of the entry it
        // showed before.
        if (rank.avatar != null) {
            ImageLoader.getInstance().displayImage(rank.avatar, holder.icon, BitMapUtils.getOptionsCircle());
        } else {
            holder.icon.setImageResource(R.drawable.head_icon);
        }

        // The listener is set again on every bind so that it captures this position's entry, not
        // the one the recycled view last held.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPersonal(rank);
            }
        });

        // Place comes from list position, not from a field of the entry: positions 0, 1 and 2 get
        // the golden, silver and copper images, later positions the text position + 1 (position 3
        // shows "4"). An entry with zero total distance shows "--" whatever its position.
        if (rank.totalDistance == 0) {
            holder.firstThreeIndex.setVisibility(View.GONE);
            holder.index.setVisibility(View.VISIBLE);
            holder.index.setText("--");
        } else {
            if (position == 0) {
                holder.firstThreeIndex.setVisibility(View.VISIBLE);
                holder.index.setVisibility(View.GONE);
                holder.firstThreeIndex.setImageResource(R.drawable.golden);
            } else if (position == 1) {
                holder.firstThreeIndex.setVisibility(View.VISIBLE);
                holder.index.setVisibility(View.GONE);
                holder.firstThreeIndex.setImageResource(R.drawable.silver);
            } else if (position == 2) {
                holder.firstThreeIndex.setVisibility(View.VISIBLE);
                holder.index.setVisibility(View.GONE);
                holder.firstThreeIndex.setImageResource(R.drawable.copper);
            } else {
                holder.firstThreeIndex.setVisibility(View.GONE);
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(String.valueOf(position + 1));
            }
        }

        holder.name.setText(rank.name);
        holder.times.setText(String.valueOf(rank.runCount));
        holder.distance.setText(String.valueOf(rank.totalDistance));
        // The display is capped: a like count of 150 shows "99+".
        holder.praise.setText(rank.likeCount > 99 ? "99+" : String.valueOf(rank.likeCount));
        // A liked entry gets no listener, so it cannot be liked twice; the null is needed because
        // a recycled view may still carry the listener of an unliked row.
        if (rank.likeCountByMe > 0) {
            holder.heartIcon.setImageResource(R.drawable.clock_heart_selected);
            holder.praiseLayout.setOnClickListener(null);
        } else {
            holder.heartIcon.setImageResource(R.drawable.clock_heart);
            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read again at click time and both counts are raised, so the
                    // rebind after addItem takes the selected-heart branch and shows the new
                    // count. The counts change locally before the request below is sent.
                    ClockRankListEntry item = getItem(position);
                    item.likeCount++;
                    item.likeCountByMe++;
                    addItem(item, position, true, true);

                    SignManager.getInstance().praiseTask(null, null, null, rank.taskId, UserManager.getInstance().getUser().getUserUUID());
                }
            });
        }

        // Percent of target, truncated and capped at 100: 15 of 20 gives 75, 30 of 20 gives 150
        // and is capped to 100. A target of 0 or less leaves 0 and avoids dividing by zero.
        int progressTimes = 0;
        if (rank.targetDistance > 0) {
            progressTimes = (int) (rank.totalDistance * 100 / rank.targetDistance);
            if (progressTimes > 100) {
                progressTimes = 100;
            }
        }
        holder.progress.setProgress(progressTimes);
    }

    /**
     * Tapping your own row does nothing, because the entry's id is compared with the signed-in
     * user's UUID; rank.id must be non-null here.
     */
    private void gotoPersonal(ClockRankListEntry rank) {
        if (!rank.id.equals(UserManager.getInstance().getUser().getUserUUID())) {
            Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
            intent.putExtra("userName", rank.name);
            intent.putExtra("userUUID", rank.id);
            intent.putExtra("userUrl", rank.avatar);
            intent.putExtra("sameGroup", sameGroup);
            mContext.startActivity(intent);
        }
    }

    static class ViewHolder {
        View mainView;
        ImageView firstThreeIndex;
        TextView index;
        ImageView icon;
        TextView name;
        TextView times;
        TextView distance;
        TextView praise;
        ProgressBar progress;
        ImageView heartIcon;
        LinearLayout praiseLayout;
    }

}
