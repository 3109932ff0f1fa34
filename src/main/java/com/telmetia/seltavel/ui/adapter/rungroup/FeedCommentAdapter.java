/*
 * Renders a feed's comments as list rows in one of two layouts chosen by the constructor: a
 * compact name-and-text row, or a full row with avatar, time and click actions. initViewHodler
 * binds only the views the chosen layout has, and setViewHodler fills them from the
 * FeedCommentEntry at each position. When the entry names a replier, the text is built by
 * setSpannableString with the replier's name tinted. In the full layout, tapping the avatar opens
 * the commenter's friend detail screen and tapping the text posts a reply event on the default
 * EventBus.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.FeedCommentEntry;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.event.EventReplyFeed;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

import de.greenrobot.event.EventBus;

public class FeedCommentAdapter extends BaseListAdapter<FeedCommentAdapter.ViewHolder, FeedCommentEntry> {
	
	private Context mContext;
	/**
	 * Set only by the two-argument constructor and false with the one-argument one. It selects
	 * which views are bound and filled, so it must agree with the layout passed to super.
	 */
	private boolean displaySomeComment;
	
	public FeedCommentAdapter(Context context) {
		super(context, R.layout.feed_comment_item);
		mContext = context;
	}
	
	public FeedCommentAdapter(Context context, boolean someComment) {
		super(context, R.layout.dispaly_three_comments_item);
		this.displaySomeComment = someComment;
		mContext = context;
	}
	
	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
        // In compact mode the icon and time views stay null, so setViewHodler must not touch them
        // on this branch.
        if(displaySomeComment){
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
        }else{
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.user_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
            viewHolder.commentTime = (TextView)convertView.findViewById(R.id.time);
        }
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		final FeedCommentEntry feedCommand = getItem(position);
        if(displaySomeComment){
            // commentUser is dereferenced on both paths, so every entry needs one; replierUser is
            // optional.
            if(feedCommand.getReplierUser() == null){
                // Without a replier the colon trails the commenter's name; with one, the colon
                // moves into the spannable text after the replier's name.
                viewHolder.userName.setText(feedCommand.getCommentUser().getName() + ":");
                viewHolder.commentTv.setText(feedCommand.getComment());
            }
            else
            {
                viewHolder.userName.setText(feedCommand.getCommentUser().getName());
                viewHolder.commentTv.setText(setSpannableString("回复",feedCommand.getReplierUser().getName(),": " + feedCommand.getComment()));
            }
        }else{
            ImageLoader.getInstance().displayImage(feedCommand.getCommentUser().getIcon(),viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
            viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The commenter's name, id and icon go to the detail screen as extras keyed
                    // "userName", "userUUID" and "userUrl".
                    Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                    intent.putExtra("userName",feedCommand.getCommentUser().getName());
                    intent.putExtra("userUUID",feedCommand.getCommentUser().getId());
                    intent.putExtra("userUrl",feedCommand.getCommentUser().getIcon());
                    mContext.startActivity(intent);
                }
            });
            viewHolder.userName.setText(feedCommand.getCommentUser().getName());
            if(feedCommand.getReplierUser() == null){
                viewHolder.commentTv.setText(feedCommand.getComment());
            }
            else
            {
                viewHolder.commentTv.setText(setSpannableString("回复",feedCommand.getReplierUser().getName(),": " + feedCommand.getComment()));
            }
            viewHolder.commentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Carries the comment id, the commenter's name and the row position, so a
                    // subscriber knows which comment is being answered.
                    EventBus.getDefault().post(new EventReplyFeed(feedCommand.getId(),feedCommand.getCommentUser().getName(),position));
                }
            });
            // commentedAt is parsed as a long, so a null or non-numeric value throws
            // NumberFormatException here. The formatted string is then passed through
            // DateUtils.getData.
            viewHolder.commentTime.setText(DateUtils.getData(DateUtils.getFormatedDateYMDHMS(Long.parseLong(feedCommand.getCommentedAt()))));
        }
	}

    // Builds "first second third" with the second part highlighted in the accent color
    public static SpannableString setSpannableString(String first,String second,String third){
        SpannableString msp = new SpannableString(first + " " + second + " " + third);
        msp.setSpan(new StyleSpan(Typeface.NORMAL), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tint covers the space before second plus second itself. With first "AB" and second
        // "Tom" the text starts "AB Tom ", and the span is [2, 6), which is " Tom". first and
        // second must be non-null because their lengths are read.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#2bd0b9")), first.length(), first.length() + second.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This NORMAL span is added only when third is non-empty; it starts at first.length() +
        // second.length() + 2, just past the second space.
        if(third.length() > 0){
            msp.setSpan(new StyleSpan(Typeface.NORMAL), first.length() + second.length() + 2, first.length() + second.length() + third.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }
	
	/**
	 * Holds the views found once by initViewHodler so setViewHodler can refill them on each bind.
	 * Fields missing from the compact layout stay null.
	 */
	static class ViewHolder {
        ImageView iconImageView;
		TextView commentTv;
        TextView userName;
        TextView commentTime;
	}

}
