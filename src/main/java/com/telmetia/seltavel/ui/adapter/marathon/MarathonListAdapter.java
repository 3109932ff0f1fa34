/*
 * Binds MarathonInfo items to rows inflated from marathon_list_item. initViewHodler looks up the
 * row's child views once into a ViewHolder, and setViewHodler fills them for the item at a
 * position. Each bind loads the head image through the shared ImageLoader, formats the start date,
 * styles the state badge, rebuilds the star row from starLevel and shows the join count only when
 * it is non-zero.
 */
package com.telmetia.seltavel.ui.adapter.marathon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.marathon.MarathonInfo;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

public class MarathonListAdapter extends BaseListAdapter<MarathonListAdapter.ViewHolder, MarathonInfo>
{

    /**
     * Used for colour and dimension lookups and for creating the star ImageViews in addStar.
     */
    private Context context;

    public MarathonListAdapter(Context context)
    {
        super(context, R.layout.marathon_list_item);

        this.context = context;
    }

    @Override
    public ViewHolder initViewHodler(View view)
    {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
        viewHolder.nameView = (TextView) view.findViewById(R.id.nameView);
        viewHolder.location = (TextView) view.findViewById(R.id.location);
        viewHolder.timeView = (TextView) view.findViewById(R.id.timeView);
        viewHolder.appraiseLayout = (LinearLayout) view.findViewById(R.id.appraiseLayout);
        viewHolder.wantRunCount = (TextView) view.findViewById(R.id.wantRunCount);
        viewHolder.stateView = (TextView) view.findViewById(R.id.stateView);
        viewHolder.countLayout = (LinearLayout) view.findViewById(R.id.countLayout);
        return viewHolder;
    }


    @Override
    public void setViewHodler(ViewHolder viewHolder, int position)
    {
        MarathonInfo marathonInfo = getItem(position);
        ImageLoader.getInstance().displayImage(marathonInfo.headImage, viewHolder.icon, BitMapUtils.getOptions());
        viewHolder.nameView.setText(marathonInfo.name);
        viewHolder.location.setText(marathonInfo.location);
        viewHolder.timeView.setText(DateUtils.getFormatedDateYMD(marathonInfo.startTime));

        // States 1 and 2 get their own badge, and any other value, 0 included, gets the third
        // style. Each branch sets background, text and colour together, so a reused row keeps
        // nothing of an earlier badge.
        if(marathonInfo.state == 1)
        {
            viewHolder.stateView.setBackgroundResource(R.drawable.frame_blue);
            viewHolder.stateView.setText(R.string.will_sign);
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.marathon_list_will_sign));
        }
        else if(marathonInfo.state == 2)
        {
            viewHolder.stateView.setBackgroundResource(R.drawable.frame_green);
            viewHolder.stateView.setText(R.string.signing);
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.marathon_list_signing));
        }
        else
        {
            viewHolder.stateView.setBackgroundResource(R.drawable.frame_red);
            viewHolder.stateView.setText(R.string.check);
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.marathon_list_look));
        }

        addStar(viewHolder, marathonInfo.starLevel);

        // Visibility is set in both branches, so a row hidden for a zero count shows again when
        // bound to an item with joiners.
        if(marathonInfo.wantJoinCount == 0)
        {
            viewHolder.countLayout.setVisibility(View.GONE);

        }
        else
        {
            viewHolder.countLayout.setVisibility(View.VISIBLE);
            viewHolder.wantRunCount.setText(String.valueOf(marathonInfo.wantJoinCount));
        }
    }


    // Maps a score out of ten onto five star images
    private void addStar(ViewHolder viewHolder, double score)
    {
        // Drops stars from any earlier bind of this row, so it always ends with exactly five.
        viewHolder.appraiseLayout.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.marathon_star_width);
        // One LayoutParams instance is shared by all five stars, and the margin of 3 is in pixels.
        LinearLayout.LayoutParams starLayoutParams = new LinearLayout.LayoutParams(size, size);
        starLayoutParams.leftMargin = 3;
        for (int i = 1; i <= 5; i++)
        {
            ImageView starView = new ImageView(context);
            starView.setLayoutParams(starLayoutParams);

            // With half = score / 2, star i is star_1 when i - half <= 0.5, star_3 when that gap
            // is between 0.5 and 1, and star_2 otherwise. For example, score 7 (half 3.5) gives
            // stars 1–4 star_1 and star 5 star_2. Score 6.6 (half 3.3) makes star 4 star_3, and
            // score 0 gives five star_2.
            if (score / 2 >= i || (i - score / 2) <= 0.5)
            {
                starView.setImageResource(R.drawable.star_1);
            }
            else if (score / 2 > 0 && i - score / 2 > 0.5 && i - score / 2 < 1)
            {
                starView.setImageResource(R.drawable.star_3);
            }
            else
            {
                starView.setImageResource(R.drawable.star_2);
            }
            viewHolder.appraiseLayout.addView(starView);
        }
    }

    /**
     * Caches one row's child views; initViewHodler fills it and setViewHodler only reads it.
     */
    static class ViewHolder
    {
        ImageView icon;
        TextView nameView;
        TextView location;
        TextView timeView;
        LinearLayout appraiseLayout;
        TextView wantRunCount;
        TextView stateView;
        LinearLayout countLayout;
    }
}
