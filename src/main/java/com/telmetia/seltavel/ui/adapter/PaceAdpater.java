/*
 * Lists the kilometre splits of a run from TrackPace entries that addList appends. An entry with
 * kilometerNum -1 or -2 is a marker row (half and full marathon) that has its own icon and colour
 * and shows only its total time. Every other row shows its split time, a pace figure, the running
 * total of all split times up to that row, and a kilometre number that skips the markers. Split
 * numbers that are multiples of ten get one highlight colour and other multiples of five get
 * another.
 */
package com.telmetia.seltavel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.TrackPace;
import com.telmetia.seltavel.util.RunUtil;
import com.telmetia.seltavel.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PaceAdpater extends BaseAdapter {

    List<TrackPace> mPaceList = new ArrayList<TrackPace>();
    LayoutInflater  mLayoutInflater;
    Context context;

    public PaceAdpater(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addList(List<TrackPace> paceList) {
        mPaceList.addAll(paceList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPaceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// This holder is thrown away when a recycled view supplies its own holder through the tag.
    	ViewHolder viewHolder = new ViewHolder();
    	if (convertView == null) {
    		convertView = mLayoutInflater.inflate(R.layout.run_pace_item, null);
    		viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
    		viewHolder.km_time = (TextView) convertView.findViewById(R.id.km_time);
    		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
    		viewHolder.km = (TextView) convertView.findViewById(R.id.km_);
    		viewHolder.pace = (TextView) convertView.findViewById(R.id.pace);
    		
    		convertView.setTag(viewHolder);
    	} else {
    		viewHolder = (ViewHolder)convertView.getTag();
    	}
        
      // Marker rows hide km, km_time and pace, so the split branch below has to make them visible
      // again, because a recycled view may come from a marker row.
      if (mPaceList.get(position).getKilometerNum() == -1) {
          
          Drawable drawable = context.getResources().getDrawable(R.drawable.circle_green);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          
          viewHolder.distance.setCompoundDrawables(drawable, null, null, null);
          viewHolder.distance.setText("半马");
          viewHolder.distance.setTextColor(context.getResources().getColor(R.color.background_green_2));
          viewHolder.km.setVisibility(View.GONE);
          viewHolder.km_time.setVisibility(View.GONE);
          viewHolder.pace.setVisibility(View.GONE);
          
      } else if  (mPaceList.get(position).getKilometerNum() == -2) {
          
          Drawable drawable = context.getResources().getDrawable(R.drawable.round_red);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          
          viewHolder.distance.setCompoundDrawables(drawable, null, null, null);
          viewHolder.distance.setText("全马");
          viewHolder.distance.setTextColor(context.getResources().getColor(R.color.background_orange));
          viewHolder.km.setVisibility(View.GONE);
          viewHolder.km_time.setVisibility(View.GONE);
          viewHolder.pace.setVisibility(View.GONE);
      } else {
          // This clears the marker icon that a recycled view may still carry.
          viewHolder.distance.setCompoundDrawables(null, null, null, null);
          viewHolder.km.setVisibility(View.VISIBLE);
          long pTtime = mPaceList.get(position).getTime();
          String pTtime_s = TimeUtil.getFormatedTime(pTtime);
          viewHolder.km_time.setText(pTtime_s);
          viewHolder.km_time.setVisibility(View.VISIBLE);
          viewHolder.pace.setVisibility(View.VISIBLE);
          
          
          // Both pace branches compute the same value from the split time, so the step rates only
          // decide whether "-" is shown (when both are zero). With a step length of 0.7 and a time
          // of 300000: 60000 / (0.7 * 300000 / 1000.0) = 60000 / 210 = 285.7, which is shown as
          // 285.
          if (mPaceList.get(position).getStepPerMin() == 0) {
              if (mPaceList.get(position).getAvgStepPerMin() == 0) {
                  viewHolder.pace.setText("-");
              } else {
          			int AvgPace = (int) (60 * 1000 / ((RunUtil.getStepLength()
          					* mPaceList.get(position).getTime()) / 1000.0));
          			viewHolder.pace.setText("" + AvgPace);
              }
          } else {
	    			int AvgPace = (int) (60 * 1000 / ((RunUtil.getStepLength()
	    					* mPaceList.get(position).getTime()) / 1000.0));
	    			viewHolder.pace.setText("" + AvgPace);
          }
      }
      
      // A marker row shows its own time as a total, while a split row sums the times of the rows
      // before it.
      if (mPaceList.get(position).getKilometerNum() == -1 || mPaceList.get(position).getKilometerNum() == -2) {
          String toltime = TimeUtil.getFormatedTimeHMS(mPaceList.get(position).getTime());
          viewHolder.time.setText(toltime);
          viewHolder.time.setTextColor(context.getResources().getColor(R.color.text_black_3));
      } else {
          // This scans rows 0 through position, adding the times of split rows and counting
          // markers. With a -1 marker at position 21, position 22 gives count 1, the label 22 + 1
          // - 1 = 22, and the total of 22 split times. The scan runs again on every bind.
          long time = 0l;
          int count = 0;
          for ( int i = 0; i < position+1; i++ ) {
              if (mPaceList.get(i).getKilometerNum() != -1 && mPaceList.get(i).getKilometerNum() != -2) {
                  time += mPaceList.get(i).getTime();
              } else {
                  ++count;
              }
              
          }
          
          String toltime = TimeUtil.getFormatedTimeHMS(time);
          viewHolder.time.setText(toltime);
          viewHolder.distance.setText(position + 1 - count + " ");
          // Any multiple of ten is also a multiple of five, so ten-multiples are tested first.
          // Split 10 gets clock_rank_1, 5 and 15 get slowspeed_f_color, and the rest get
          // text_black_3. All five views are recoloured on each bind so recycled rows lose old
          // colours.
          if ((position+1 - count) % 5 == 0 && (position + 1 -count) % 10 == 0) {
              viewHolder.distance.setTextColor(context.getResources().getColor(R.color.clock_rank_1));
              viewHolder.time.setTextColor(context.getResources().getColor(R.color.clock_rank_1));
              viewHolder.km_time.setTextColor(context.getResources().getColor(R.color.clock_rank_1));
              viewHolder.km.setTextColor(context.getResources().getColor(R.color.clock_rank_1));
              viewHolder.pace.setTextColor(context.getResources().getColor(R.color.clock_rank_1));
          }
          else if ((position+1 - count) % 5 == 0) {
              viewHolder.distance.setTextColor(context.getResources().getColor(R.color.slowspeed_f_color));
              viewHolder.time.setTextColor(context.getResources().getColor(R.color.slowspeed_f_color));
              viewHolder.km_time.setTextColor(context.getResources().getColor(R.color.slowspeed_f_color));
              viewHolder.km.setTextColor(context.getResources().getColor(R.color.slowspeed_f_color));
              viewHolder.pace.setTextColor(context.getResources().getColor(R.color.slowspeed_f_color));
          } else {
              viewHolder.distance.setTextColor(context.getResources().getColor(R.color.text_black_3));
              viewHolder.time.setTextColor(context.getResources().getColor(R.color.text_black_3));
              viewHolder.km_time.setTextColor(context.getResources().getColor(R.color.text_black_3));
              viewHolder.km.setTextColor(context.getResources().getColor(R.color.text_black_3));
              viewHolder.pace.setTextColor(context.getResources().getColor(R.color.text_black_3));
          }
      }
      

        
        // Both branches set the same background, so odd and even rows look alike.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.run_pace_bg);
        } else {
            convertView.setBackgroundResource(R.color.run_pace_bg);
        }
        
        return convertView;
    }
    
    static class ViewHolder {
    	TextView distance;
    	TextView km_time;
    	TextView time;
    	TextView km;
    	TextView pace;
    	
    }

}
