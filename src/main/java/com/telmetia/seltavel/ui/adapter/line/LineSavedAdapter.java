/*
 * Binds saved-line entries to rows of the line_saved_list_item layout. Each row shows the line's
 * name, a five-star strip drawn from its star count, and either its best pace per kilometre or a
 * no-grade label. initViewHodler looks up the three views once into a ViewHolder. setViewHodler
 * fills them for a position and calls addStar to rebuild the star strip.
 */
package com.telmetia.seltavel.ui.adapter.line;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.line.LineSaveInfo;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.TimeUtil;

public class LineSavedAdapter extends BaseListAdapter<LineSavedAdapter.ViewHolder,LineSaveInfo> {
    private Context context;

    public LineSavedAdapter(Context context) {
        super(context, R.layout.line_saved_list_item);
        this.context = context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.lineNameView = (TextView) convertView.findViewById(R.id.lineNameView);
        viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
        viewHolder.gradeView = (TextView) convertView.findViewById(R.id.gradeView);
        return viewHolder;
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, int position) {
        LineSaveInfo lineSaveInfo = getItem(position);
        viewHolder.lineNameView.setText(lineSaveInfo.name);
        addStar(lineSaveInfo.star,viewHolder);
        // A null or empty runId selects the no_grade text in line_saved_color2. Otherwise bestPace
        // is formatted by TimeUtil, suffixed with " /km" and shown in line_saved_color1.
        if(TextUtils.isEmpty(lineSaveInfo.runId)){
            viewHolder.gradeView.setText(R.string.no_grade);
            viewHolder.gradeView.setTextColor(context.getResources().getColor(R.color.line_saved_color2));
        }else{
            viewHolder.gradeView.setText(TimeUtil.getFormatedPace(lineSaveInfo.bestPace) + " /km");
            viewHolder.gradeView.setTextColor(context.getResources().getColor(R.color.line_saved_color1));
        }
    }

    /**
     * Clears the container first so a recycled row does not keep the previous line's stars, then
     * adds exactly five images. Positions 1 to count use line_hot and the rest use line_unhot. For
     * count 3 that gives three hot and two unhot; count 0 or below gives five unhot, and any count
     * above 5 still gives five hot.
     */
    private void addStar(int count,ViewHolder viewHolder)	{
        viewHolder.container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        for( int i = 1; i <= 5; i++ ) {
            ImageView starView = new ImageView(context);
            // From the second star on, a 2-pixel left margin spaces the images; the one params
            // object is shared by all five views.
            if(i>1){
                params.leftMargin = 2;
            }
            starView.setLayoutParams(params);
            if( i <= count )	{
                starView.setImageResource(R.drawable.line_hot);
            } else	{
                starView.setImageResource(R.drawable.line_unhot);
            }
            viewHolder.container.addView(starView);
        }
    }

    static class ViewHolder {
        TextView lineNameView;
        LinearLayout container;
        TextView gradeView;
    }
}
