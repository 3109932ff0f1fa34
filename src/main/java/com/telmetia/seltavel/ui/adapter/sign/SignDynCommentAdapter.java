/*
 * Binds FeedCommentEntry comments into sign_dync_comment_item rows: the commenter's circular
 * avatar, name, comment and time. Tapping the avatar opens FriendsDetailActivity_ for that
 * commenter. A comment that has a replier user is shown through setSpannableString as the reply
 * label, the replier's name in a separate color, then a colon and the comment.
 */
package com.telmetia.seltavel.ui.adapter.sign;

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
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

public class SignDynCommentAdapter extends BaseListAdapter<SignDynCommentAdapter.ViewHolder, FeedCommentEntry> {
    private Context mContext;

    public SignDynCommentAdapter(Context context) {
        super(context, R.layout.sign_dync_comment_item);
        mContext = context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.user_icon);
        viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
        viewHolder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
        viewHolder.commentTime = (TextView) convertView.findViewById(R.id.time);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        final FeedCommentEntry entry = getItem(position);
        // getCommentUser() must be non-null, because its icon, name and id are read both here and
        // on tap.
        ImageLoader.getInstance().displayImage(entry.getCommentUser().getIcon(), viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
        viewHolder.iconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
                intent.putExtra("userName", entry.getCommentUser().getName());
                intent.putExtra("userUUID", entry.getCommentUser().getId());
                intent.putExtra("userUrl", entry.getCommentUser().getIcon());
                // No NEW_TASK flag is set, so mContext must be able to start activities without
                // one.
                mContext.startActivity(intent);
            }
        });
        viewHolder.userName.setText(entry.getCommentUser().getName());
        // A null replier shows the bare comment; otherwise the reply label and name are put in
        // front of it.
        if (entry.getReplierUser() == null) {
            viewHolder.commentTv.setText(entry.getComment());
        } else {
            // With a replier named Ann and the comment "hi", this yields "回复 Ann : hi", where the
            // suffix carries its own leading colon.
            viewHolder.commentTv.setText(setSpannableString("回复", entry.getReplierUser().getName(), ": " + entry.getComment()));
        }
        // commentedAt is passed to DateUtils.getData directly, with no formatting step first.
        viewHolder.commentTime.setText(DateUtils.getData(entry.getCommentedAt()));
    }

    /**
     * 评论文字内容
     */
    public static SpannableString setSpannableString(String prefix,String content,String suffix){
        // Joins the three parts with single spaces, so index offsets below count one space after
        // the prefix and one after the content.
        SpannableString spanString = new SpannableString(prefix+ " " + content+" "+suffix);
        StyleSpan span = new StyleSpan(Typeface.NORMAL);
        // The NORMAL style span covers only the prefix characters.
        spanString.setSpan(span, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#556b94"));
        // The color span runs from prefix.length() and is one character longer than the content,
        // so it covers the space before the name plus the name. With prefix "回复" and content
        // "Ann", that is indices 2 to 6, or " Ann".
        spanString.setSpan(span2, prefix.length(), prefix.length() + content.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // An empty suffix adds no third span, and the text then ends with the trailing space after
        // the content.
        if(suffix.length()>0){
            StyleSpan span3 = new StyleSpan(Typeface.NORMAL);
            spanString.setSpan(span3, prefix.length()+content.length()+2, prefix.length() + content.length()+suffix.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView userName;
        TextView commentTv;
        TextView commentTime;
    }
}
