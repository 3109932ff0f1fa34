/*
 * Binds nearby activity entries to rows of activity_local_list_item. Each row shows a round icon,
 * name, join count, start time, location, a styled creator message with a membership icon, a
 * distance and a state label. setViewHodler fills a ViewHolder cached by initViewHodler, splits
 * getMessage with stringSplit and stringSplit2, and colours two parts of the message with
 * setSpannableString.
 */
package com.telmetia.seltavel.ui.adapter.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.ActivityNearListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.Util;

import java.math.BigDecimal;

public class ActivityLocalChildAdapter extends BaseListAdapter<ActivityLocalChildAdapter.ViewHolder,ActivityNearListEntry>  {

	Context context;
	public ActivityLocalChildAdapter(Context context) {
		super(context, R.layout.activity_local_list_item);
		this.context = context;
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = (TextView)convertView.findViewById(R.id.name);
		viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
		viewHolder.number = (TextView)convertView.findViewById(R.id.number);
		viewHolder.time = (TextView)convertView.findViewById(R.id.time);
		viewHolder.location = (TextView)convertView.findViewById(R.id.location);
		viewHolder.creat = (TextView)convertView.findViewById(R.id.creat);
		viewHolder.distance = (TextView)convertView.findViewById(R.id.distance);
		viewHolder.body = (RelativeLayout)convertView.findViewById(R.id.body);
		viewHolder.state = (TextView)convertView.findViewById(R.id.state);
		return viewHolder;
	}

	@SuppressWarnings("static-access")
	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		ActivityNearListEntry anl = getItem(position);
		// Only a null URL uses the static frame_garden image. A non-null URL is loaded with circle
		// options built around the same drawable.
		if(anl.getImg()!=null){
			ImageLoader.getInstance().displayImage(anl.getImg(), viewHolder.icon, BitMapUtils.getOptionsCirclePic(R.drawable.frame_garden));
		}else{
			viewHolder.icon.setImageResource(R.drawable.frame_garden);
		}
		viewHolder.name.setText(anl.getName());
		viewHolder.number.setText(anl.getJoinNum()+"人参与");
		viewHolder.time.setText("时间："+DateUtils.getFormatedDateYMDHM(anl.getStartTime()));
		viewHolder.location.setText("地点："+anl.getLocation());
		// getMessage must hold at least two '#', and its third piece at least two '"', or the
		// array reads throw. Example: A#B#C"D"E gives mess [A, B, C"D"E] and mess2 [C, D, E]. It
		// is shown as A#B#CDE, with #B# and D coloured.
		String[] mess = stringSplit(anl.getMessage());
		String[] mess2 = stringSplit2(mess[2]);
		viewHolder.creat.setText(setSpannableString(mess[0], "#"+mess[1]+"#", mess2[0],mess2[1],mess2[2]));
		if(anl.isJoined()){
			Drawable drawable =mContext.getResources().getDrawable(R.drawable.icon_join);
			if(anl.isCreated()){
				drawable =mContext.getResources().getDrawable(R.drawable.icon_creator);
			}
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds are first
			// set to its minimum size. The else branch clears the icon from recycled rows.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.creat.setCompoundDrawables(null, null, drawable, null);
		}else{
			viewHolder.creat.setCompoundDrawables(null, null, null, null);
		}

		RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)viewHolder.body.getLayoutParams(); 

		// A distance of 1000 or more is shown in kilometres to one decimal, rounded half up: 1250
		// becomes 1.25, then 1.3. A smaller one is floored to whole metres: 999.9 becomes 999.
		if(anl.getNearDistance().doubleValue()>=1000){
			BigDecimal bd = new BigDecimal(anl.getNearDistance().doubleValue()/1000);
			viewHolder.distance.setText("距离你："+bd.setScale(1,BigDecimal.ROUND_HALF_UP).toString()+"公里");
		}else{
			viewHolder.distance.setText("距离你："+(int)Math.floor(anl.getNearDistance().doubleValue())+"米");
		}

		// The 129 is in dp and is converted to pixels before being applied on every bind.
		params.height = Util.dip2px(context, 129);
		viewHolder.body.setLayoutParams(params);

		// Only the two known state strings show a coloured label. Null or any other state hides
		// it, which also clears a label left in a recycled row.
		if(anl.getActivityState()!=null && anl.getActivityState().equals("ACTIVITY_NOT_START")){
			viewHolder.state.setText("未开始");
			viewHolder.state.setTextColor(Color.parseColor("#6bd089"));
			viewHolder.state.setVisibility(View.VISIBLE);
		}else if(anl.getActivityState()!=null && anl.getActivityState().equals("ACTIVITY_SWINGING")){
			viewHolder.state.setText("进行中");
			viewHolder.state.setTextColor(Color.parseColor("#fe492c"));
			viewHolder.state.setVisibility(View.VISIBLE);

		}else{
			viewHolder.state.setVisibility(View.GONE);
		}
	}

	private String[] stringSplit(String sourceStr){

		return sourceStr.split("#");
	}

	private String[] stringSplit2(String sourceStr){

		// The limit -1 keeps trailing empty strings. C"D" splits to [C, D, ""], so mess2[2] exists
		// and the suffix is empty; without the limit the array would have only two elements.
		return sourceStr.split("\"", -1);
	}

	/**
	 * Joins the five parts into one string and lays spans over consecutive ranges, each starting
	 * where the previous part ends. The two highlights get a foreground colour and the other parts
	 * a normal style span. With prefix A, highlight #B#, middle C and highlight2 D, the second
	 * highlight covers offsets 5 to 6.
	 */
	protected SpannableString setSpannableString(String prefix,String highlight,String middle,String highlight2, String suffix){

		SpannableString spannable =new SpannableString(prefix+highlight+middle+highlight2+suffix);
		//普通样式
		spannable.setSpan(new StyleSpan(Typeface.NORMAL),
				0, prefix.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//高亮部分设置字体前景色
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#556b94")),
				prefix.length(),
				prefix.length()+highlight.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new StyleSpan(Typeface.NORMAL),
				prefix.length()+highlight.length(),
				prefix.length()+highlight.length()+middle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#556b94")),
				prefix.length()+highlight.length()+middle.length(),
				prefix.length()+highlight.length()+middle.length()+highlight2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The suffix span is added only when there is suffix text. An empty suffix, as with a
		// message ending in a quote, gets no span.
		if(suffix!=null&&suffix.length()>0){
			spannable.setSpan(new StyleSpan(Typeface.NORMAL),
					prefix.length()+highlight.length()+middle.length()+highlight2.length(),
					prefix.length()+highlight.length()+middle.length()+highlight2.length()+suffix.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView number;
		TextView time;
		TextView location;
		TextView creat;
		TextView distance;
		RelativeLayout body;
		TextView state;
	}

}
