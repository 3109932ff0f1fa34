/*
 * Binds online activity entries to rows of a fixed item layout through the base adapter's
 * initViewHodler and setViewHodler hooks. Holder setup sizes the cover picture and its overlay,
 * and shows or hides the participant count once for each inflated row according to the constructor
 * flag. Binding then loads the cover, fills the name, the count and a highlighted countdown, and
 * picks a status label and a type label from string codes on the entry. An entry's status code is
 * rewritten in place when the current time falls inside its start and end window.
 */
package com.telmetia.seltavel.ui.adapter.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityOnLineListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.ActivityTypeEnum;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.Util;

public class ActivityOnlineAdapter extends BaseListAdapter<ActivityOnlineAdapter.ViewHolder,ActivityOnLineListEntry> {

	/**
	 * Fixed at construction; when true, the participant count is hidden in every row, because its
	 * visibility is set only when a holder is created and not on each bind.
	 */
	boolean isMine = false;
	public ActivityOnlineAdapter(Context context,boolean isMineSub) {
		super(context, R.layout.activity_ol_list_item);
		this.isMine = isMineSub;
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.picBg = (RoundedImageView)convertView.findViewById(R.id.pic_bg);
		vh.layer = (ImageView)convertView.findViewById(R.id.layer);
		vh.name = (TextView)convertView.findViewById(R.id.name);
		vh.numbers = (TextView)convertView.findViewById(R.id.numbers);
		vh.label = (TextView)convertView.findViewById(R.id.label);
		vh.date = (TextView)convertView.findViewById(R.id.date);
		vh.type = (TextView)convertView.findViewById(R.id.type);
		// The picture and the overlay share one LayoutParams object whose height is half the
		// display width (540 px on a 1080 px wide screen), so both stay the same height; the cast
		// requires the picture's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)vh.picBg.getLayoutParams();
		layoutParams.height = Util.getDisplayWidth(MainApplication.getInstance()) / 2;
		vh.picBg.setLayoutParams(layoutParams);
		vh.layer.setLayoutParams(layoutParams);
		if (isMine) {
			vh.numbers.setVisibility(View.GONE);
		}else {
			vh.numbers.setVisibility(View.VISIBLE);
		}
		return vh;
	}

	@Override
	public void setViewHodler(ViewHolder vh, int position) {
		ActivityOnLineListEntry aol = getItem(position);
		// Without a head image URL the bundled background drawable is set directly, so a recycled
		// row does not keep an earlier entry's cover.
		if (aol.getHeadImage() != null) {
			ImageLoader.getInstance().displayImage(aol.getHeadImage(), vh.picBg, BitMapUtils.getOptions());
		}else {
			vh.picBg.setImageResource(R.drawable.ac_ol_bg);
		}
		vh.name.setText(aol.getHeadName());
		vh.numbers.setText("参与人数："+aol.getJoinNum()+"人");
		
		// The three calls differ only in the selector 0, 1 and 2; their results fill the
		// highlighted slots between the fixed label and separator text passed below.
		String d = DateUtils.getFormatedResidueDorHorM(aol.getEndTime(),0);
		String h = DateUtils.getFormatedResidueDorHorM(aol.getEndTime(),1);
		String m = DateUtils.getFormatedResidueDorHorM(aol.getEndTime(),2);
		vh.date.setText(setTextBGColor("距离活动结束:", d, "天", h, ":", m));
		// When the present time is strictly between start and end, the entry's own state is
		// overwritten with the swinging code, so the label below and any later reader of this
		// entry see that state whatever was loaded.
		if (aol.getStartTime() < System.currentTimeMillis()&&aol.getEndTime() > System.currentTimeMillis()) {
			aol.setActivityState("ACTIVITY_SWINGING");
		}
		
		// Every branch sets the label's visibility because a recycled row may have hidden it for
		// an earlier entry; unrecognised state codes hide the label.
		if (aol.getActivityState().equals("ACTIVITY_STARTED_SIGN_UP")) {
			vh.label.setText(R.string.applieing);
			vh.label.setBackgroundResource(R.drawable.round_blue_btn);
			vh.label.setVisibility(View.VISIBLE);
		}else if (aol.getActivityState().equals("ACTIVITY_SWINGING")) {
			vh.label.setText(R.string.sign_handing);
			vh.label.setBackgroundResource(R.drawable.round_red_btn);
			vh.label.setVisibility(View.VISIBLE);
		}else if (aol.getActivityState().equals("ACTIVITY_END")) {
			vh.label.setText(R.string.completed);
			vh.label.setBackgroundResource(R.drawable.round_blue_btn);
			vh.label.setVisibility(View.VISIBLE);
		}else if (aol.getActivityState().equals("ACTIVITY_END_SIGN_UP")) {
			vh.label.setText(R.string.applied);
			vh.label.setBackgroundResource(R.drawable.round_blue_btn);
			vh.label.setVisibility(View.VISIBLE);
		}else {
			vh.label.setVisibility(View.GONE);
		}
		
		// The label code is matched against the enum constants' toString values; a code that
		// matches none of the four hides the type view.
		if (aol.getActivityLable().equals(ActivityTypeEnum.ACTIVITY.toString())) {
			vh.type.setText(R.string.activity);
			vh.type.setVisibility(View.VISIBLE);
		}else if (aol.getActivityLable().equals(ActivityTypeEnum.ACTIVITY_CHALLENGE.toString())) {
			vh.type.setText(R.string.challenge);
			vh.type.setVisibility(View.VISIBLE);
		}else if (aol.getActivityLable().equals(ActivityTypeEnum.ACTIVITY_EVENT.toString())) {
			vh.type.setText(R.string.event);
			vh.type.setVisibility(View.VISIBLE);
		}else if (aol.getActivityLable().equals(ActivityTypeEnum.ACTIVITY_PUNCH_CLOCK.toString())) {
			vh.type.setText(R.string.punch_card);
			vh.type.setVisibility(View.VISIBLE);
		}else {
			vh.type.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins six pieces and spans them in order, with i and j walking the running offsets: pieces
	 * 1, 3 and 5 get a normal style span, and pieces 2, 4 and 6 get the highlight background. With
	 * a 7-character label, d = "3", h = "05", one-character separators and m = "20", the
	 * highlighted ranges are [7,8), [9,11) and [12,14). An empty piece yields a zero-length span.
	 */
	private SpannableString setTextBGColor(String s1,String s2,String s3,String s4,String s5,String s6){
		SpannableString ssb=new SpannableString(s1+s2+s3+s4+s5+s6);
		int i=0;
		int j=i+s1.length();
		ssb.setSpan(new StyleSpan(Typeface.NORMAL), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		i=j;
		j=j+s2.length();
		ssb.setSpan(new BackgroundColorSpan(Color.parseColor("#7fff781e")),i,j,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		i=j;
		j=j+s3.length();
		ssb.setSpan(new StyleSpan(Typeface.NORMAL), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		i=j;
		j=j+s4.length();
		ssb.setSpan(new BackgroundColorSpan(Color.parseColor("#7fff781e")),i,j,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		i=j;
		j=j+s5.length();
		ssb.setSpan(new StyleSpan(Typeface.NORMAL), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		i=j;
		j=j+s6.length();
		ssb.setSpan(new BackgroundColorSpan(Color.parseColor("#7fff781e")),i,j,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return ssb;
	}
	
	/**
	 * Caches the row's child views, which are looked up once for each inflated row.
	 */
	static class ViewHolder{
		RoundedImageView picBg;
		ImageView layer;
		TextView name;
		TextView numbers;
		TextView label;
		TextView date;
		TextView type;
	}
}
