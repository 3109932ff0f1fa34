/*
 * Holds the view lookups for record comment rows in sign_dync_comment_item and a static helper
 * that builds a three-part spannable line from separate strings. The helper joins the parts with
 * single spaces and sets styles by character offsets computed from the part lengths.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.RecordCommentEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

public class SignRecordCommAdapter extends BaseListAdapter<SignRecordCommAdapter.ViewHolder, RecordCommentEntry> {
    private Context mContext;

    public SignRecordCommAdapter(Context context) {
        super(context, R.layout.sign_dync_comment_item);
        mContext = context;
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView userName, commentTime, commentTv;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder holder = new ViewHolder();
        // The four lookups use the user_icon, user_name, comment_tv and time ids; an id the layout
        // lacks leaves its field null.
        holder.iconImageView = (ImageView) view.findViewById(R.id.user_icon);
        holder.userName = (TextView) view.findViewById(R.id.user_name);
        holder.commentTv = (TextView) view.findViewById(R.id.comment_tv);
        holder.commentTime = (TextView) view.findViewById(R.id.time);
        return holder;
    }

    @Override
    public void setViewHodler(ViewHolder holder, int position) {
    }

    /**
     * Example: "A", "Bob" and "hi" give "A Bob hi". The first style covers offset 0, the color
     * covers offsets 1 to 4 (the space and "Bob"), and the second style starts at offset 6. A null
     * argument throws at length().
     */
    public static SpannableString setSpannableString(String str1, String str2, String
            str3) {
        SpannableString spannableString = new SpannableString(str1 + " " + str2 + " " + str3);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.NORMAL);
        spannableString.setSpan(styleSpan1, 0, str1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The fixed color spans from the first space through the end of str2.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#556b94"));
        spannableString.setSpan(colorSpan, str1.length(),
                str1.length() + str2.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With an empty str3, the end offset would be one below the start offset, so the second
        // span is set only when str3 has characters.
        if (str3.length() > 0) {
            StyleSpan styleSpan2 = new StyleSpan(Typeface.NORMAL);
            spannableString.setSpan(styleSpan2, str1.length() + str2.length() + 2,
                    str1.length() + str2.length() + str3.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
