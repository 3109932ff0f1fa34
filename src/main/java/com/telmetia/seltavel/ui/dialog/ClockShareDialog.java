/*
 * Shows a share sheet for a monthly check-in: a block with the current month and a count message,
 * plus three share targets that all report to one click listener from the caller. The constructor
 * stores its arguments and then inflates clock_dialog_layout, so the views exist as soon as the
 * object is built. isTargetExist decides whether the joined icon shows and which message template
 * setCount uses. getShareView hands the month block to the caller.
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.Util;

public class ClockShareDialog extends Dialog {
    private Context context;
    private TextView monthView;
    private View monthLayout;
    private TextView desc1Text;
    private TextView desc2Text;
    private View cancelBtn;
    private ImageView joinedIcon;
    private View wechatLayout;
    private View friendLayout;
    private View qqLayout;
    private View.OnClickListener onClickListener;
    private boolean isTargetExist;

    public ClockShareDialog(Context context, View.OnClickListener onClickListener, boolean isTargetExist) {
        super(context);
        // These fields must be set before setCustomDialog runs, because initView reads
        // isTargetExist and attaches onClickListener.
        this.isTargetExist = isTargetExist;
        this.context = context;
        this.onClickListener = onClickListener;
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {

        // The no-title feature has to be requested before the content view is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getAttributes().windowAnimations = R.style.Animations_Dialog;

        View mView = LayoutInflater.from(context).inflate(R.layout.clock_dialog_layout, null);
        initView(mView);
        super.setContentView(mView);

    }

    private void initView(View mView) {
        desc1Text = (TextView) mView.findViewById(R.id.desc1);
        desc2Text = (TextView) mView.findViewById(R.id.desc2);
        monthView = (TextView) mView.findViewById(R.id.monthView);
        // Shows whatever number Util.getSysMonth returns.
        monthView.setText(String.valueOf(Util.getSysMonth()));
        monthLayout = mView.findViewById(R.id.monthLayout);
        cancelBtn = mView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        joinedIcon= (ImageView)mView.findViewById(R.id.joinedIcon);
        if(!isTargetExist)joinedIcon.setVisibility(View.GONE);

        wechatLayout = mView.findViewById(R.id.wechatLayout);
        friendLayout = mView.findViewById(R.id.friendLayout);
        qqLayout = mView.findViewById(R.id.qqLayout);
        // All three targets share one listener, which has to tell them apart by the clicked view.
        wechatLayout.setOnClickListener(onClickListener);
        friendLayout.setOnClickListener(onClickListener);
        qqLayout.setOnClickListener(onClickListener);
    }

    /**
     * Enlarges only the digits of count. len is its digit count, so 125 gives len 3, and with a
     * target the characters from 4 to 7 of the text are styled. The offsets 4 and 2 assume the
     * count sits at that position in each string resource.
     */
    public void setCount(int count){
        int len=String.valueOf(count).length();
       if(isTargetExist){
           String str = String.format(context.getString(R.string.clock_diaolog_desc1), count);
           desc1Text.setText(setSoannableText(str, len,4));
       }else{
           String str = String.format(context.getString(R.string.clock_diaolog_desc3), count);
           desc1Text.setText(setSoannableText(str, len,2));
       }
    }

    private SpannableString setSoannableText(String text,int len,int start){
        SpannableString span = new SpannableString(text);
        // The size is 18 in dip units, and the range end is exclusive.
        span.setSpan(new AbsoluteSizeSpan(18,true),start,start+len,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    public View getShareView() {
        return monthLayout;
    }
}
