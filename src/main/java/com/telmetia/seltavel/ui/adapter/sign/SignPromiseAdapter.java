/*
 * Lists monthly SignPromiseEntry goals grouped by tag. A header showing the tag, its people count
 * and a colored circle appears only on the first row of each run of equal tags. Colors are taken
 * from three circle drawables in turn, in the order tags first get a header, and are cached in
 * iconMap so a tag keeps its color when its row is rebound. Tapping the creator's avatar opens
 * their profile unless it is the signed-in user.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.SignPromiseEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.HashMap;

public class SignPromiseAdapter extends BaseListAdapter<SignPromiseAdapter.ViewHolder, SignPromiseEntry> {
    /**
     * Maps each tag to its circle drawable. It is never cleared, so it grows with every distinct
     * tag that gets a header.
     */
    private HashMap<String, Integer> iconMap = new HashMap<>();
    private int[] iconArray = {R.drawable.greencircle, R.drawable.bluecircle, R.drawable.redcircle};

    public SignPromiseAdapter(Context context) {
        super(context, R.layout.sign_promise_item);
    }

    static class ViewHolder {
        ImageView icon, avatar;
        TextView intervalView, numView, nameView, timeView, goalView, completeView;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.intervalView = (TextView) view.findViewById(R.id.interval);
        holder.numView = (TextView) view.findViewById(R.id.num);
        holder.avatar = (ImageView) view.findViewById(R.id.avatar);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.timeView = (TextView) view.findViewById(R.id.times);
        holder.goalView = (TextView) view.findViewById(R.id.goal);
        holder.completeView = (TextView) view.findViewById(R.id.complete);
        return holder;
    }

    @Override
    public void setViewHodler(ViewHolder holder, int position) {
        final SignPromiseEntry entry = getItem(position);
        ImageLoader.getInstance().displayImage(entry.creator.avatar, holder.avatar, BitMapUtils.getOptionsCircle());
        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPersonal(entry);
            }
        });
        // Compares only with the previous row, so equal tags must be adjacent to share one header.
        // A tag that reappears later gets another header but keeps its cached color. A null tag
        // throws at equals.
        if (position != 0 && entry.getTag().equals(getItem(position - 1).getTag())) {
            showOrHidTag(false, holder, entry.getTag(), entry.peopleNumber);
        } else {
            if (!iconMap.containsKey(entry.getTag())) {
                // Round-robin by the number of tags seen so far. Example: headers for tags A, B, C
                // and D get green, blue, red and then green again, since 3 % 3 = 0.
                iconMap.put(entry.getTag(), iconArray[iconMap.size() % iconArray.length]);
            }
            // The map entry must exist before this call, because showOrHidTag unboxes
            // iconMap.get(tag) when showing.
            showOrHidTag(true, holder, entry.getTag(), entry.peopleNumber);
        }
        holder.nameView.setText(entry.creator.name);
        // Example: month 5 with a target of 100 gives "5月目标100km".
        holder.goalView.setText(entry.month + "月目标" + entry.targetDistance + "km");
        holder.completeView.setText("已完成" + entry.completedDistance + "km");
        holder.timeView.setText(String.valueOf(entry.completedDays));
    }

    /**
     * Sets visibility in both branches because rows are recycled. The hidden branch reads nothing
     * from iconMap, so tags of non-header rows need no entry.
     */
    private void showOrHidTag(boolean isShow, ViewHolder holder, String tag, int num) {
        if (isShow) {
            holder.intervalView.setText(tag);
            holder.numView.setText(num + "人");
            holder.icon.setVisibility(View.VISIBLE);
            holder.intervalView.setVisibility(View.VISIBLE);
            holder.numView.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(iconMap.get(tag));
        } else {
            holder.intervalView.setText("");
            // INVISIBLE keeps the icon's space so hidden rows stay aligned with header rows, while
            // the two texts collapse with GONE.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.intervalView.setVisibility(View.GONE);
            holder.numView.setVisibility(View.GONE);
        }
    }

    /**
     * mContext is not declared here, so it comes from BaseListAdapter. Opens
     * FriendsDetailActivity_ with the creator's name, id and avatar.
     */
    private void gotoPersonal(SignPromiseEntry entry) {
        if (!entry.creator.id.equals(UserManager.getInstance().getUser().getUserUUID())) {
            Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
            intent.putExtra("userName", entry.creator.name);
            intent.putExtra("userUUID", entry.creator.id);
            intent.putExtra("userUrl", entry.creator.avatar);
            mContext.startActivity(intent);
        }
    }
}
