/*
 * Shows users as avatar cells that end in an add button, whose click listener is supplied by the
 * caller. The last position is always the button, whatever its UserCommand holds. Every other cell
 * loads the user's image and has its click listener cleared.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

public class InviteMemberAdapter extends BaseListAdapter<InviteMemberAdapter.ViewHolder, UserCommand> {

    /**
     * Set through setLastIconClick and applied only when the last cell is bound, so setting it
     * after binding takes effect on the next bind.
     */
    private View.OnClickListener mListener;

    public InviteMemberAdapter(Context context) {
        super(context, R.layout.invite_member_item);
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.user_icon);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, final int position) {
        UserCommand userCommand = getItem(position);
        // The last cell is the "add member" button
        if (position == getCount() - 1) {
            viewHolder.iconImageView.setBackgroundResource(R.drawable.add_member);
            // With no listener set, the button cell keeps any listener it already had.
            if (mListener != null) {
                viewHolder.iconImageView.setOnClickListener(mListener);
            }
        } else {
            // Other cells get no listener of their own, and a recycled add cell drops mListener.
            viewHolder.iconImageView.setBackgroundResource(0);
            viewHolder.iconImageView.setOnClickListener(null);
            // The image URL is read from the UserCommand only on this branch, so the last entry's
            // data is never shown.
            ImageLoader.getInstance().displayImage(userCommand.getImage(), viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
        }
    }

    public void setLastIconClick(View.OnClickListener listener){
        mListener = listener;
    }

    static class ViewHolder {
        ImageView iconImageView;
    }
}
