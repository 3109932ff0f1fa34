/*
 * Adapter for LikedUserEntry rows in the sign_like_item layout. initViewHodler looks up an icon, a
 * name and a time view for each row view, and setViewHodler fetches the row's entry.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.LikedUserEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

public class SignLikeAdapter extends BaseListAdapter<SignLikeAdapter.ViewHolder, LikedUserEntry> {
    private Context mContext;


    public SignLikeAdapter(Context context) {
        super(context, R.layout.sign_like_item);
        mContext = context;
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView userName, commentTime;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder holder = new ViewHolder();
        // The three lookups use the user_icon, user_name and time ids; any id missing from the
        // layout leaves that holder field null.
        holder.iconImageView = (ImageView) view.findViewById(R.id.user_icon);
        holder.userName = (TextView) view.findViewById(R.id.user_name);
        holder.commentTime = (TextView) view.findViewById(R.id.time);
        return holder;
    }

    @Override
    public void setViewHodler(final ViewHolder holder, final int position) {
        LikedUserEntry entry = getItem(position);

    }
}
