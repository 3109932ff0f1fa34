/*
 * Binds MarathonInfo items to rows of my_marathon_list_item, where each row is either a section
 * header or a full marathon entry, chosen by the item's type. setViewHodler first calls
 * setVisiable to switch between the header parts and mainLayout. It then either sets the header
 * title (types 1–4) or fills the entry with image, name, location, date, state badge, stars and
 * join count. Header and entry items share one layout and one ViewHolder, so the visibility of
 * both groups is set again on every bind.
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

public class MyMarathonListAdapter extends BaseListAdapter<MyMarathonListAdapter.ViewHolder, MarathonInfo>
{

    /**
     * Used for colour and dimension lookups and for creating the star ImageViews in addStar.
     */
    private Context context;

    public MyMarathonListAdapter(Context context)
    {
        super(context, R.layout.my_marathon_list_item);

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
        viewHolder.wantRunTitle = (LinearLayout) view.findViewById(R.id.wantRunTitle);
        viewHolder.dividerLine = view.findViewById(R.id.dividerLine);
        viewHolder.titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        viewHolder.mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        viewHolder.divideView = view.findViewById(R.id.divideView);
        viewHolder.countLayout = (LinearLayout) view.findViewById(R.id.countLayout);
        return viewHolder;
    }


    @Override
    public void setViewHodler(ViewHolder viewHolder, int position)
    {
        MarathonInfo marathonInfo = getItem(position);
        // Must run before the type branch. It hides divideView for every item, and only the type
        // 3/4 branch below turns it back on.
        setVisiable(viewHolder, marathonInfo);

        // Types 1 and 2 share the want-run title, and types 3 and 4 the completed title. Every
        // other type, 0 included, reaches the full entry binding. For example, type 3 sets
        // titleTxt to complete_run_marathon and makes divideView visible.
        if(marathonInfo.type == 1 || marathonInfo.type == 2)
        {
            viewHolder.titleTxt.setText(R.string.want_run_marathon);
        }
        else if(marathonInfo.type == 3 || marathonInfo.type == 4)
        {
            viewHolder.titleTxt.setText(R.string.complete_run_marathon);
            viewHolder.divideView.setVisibility(View.VISIBLE);
        }
        else
        {
            ImageLoader.getInstance().displayImage(marathonInfo.headImage, viewHolder.icon, BitMapUtils.getOptions());
            viewHolder.nameView.setText(marathonInfo.name);
            viewHolder.location.setText(marathonInfo.location);
            viewHolder.timeView.setText(DateUtils.getFormatedDateYMD(marathonInfo.startTime));

            // States 1 and 2 have their own badge, and any other value gets the third style. Each
            // branch sets background, text and colour, so nothing carries over from an earlier
            // item.
            if (marathonInfo.state == 1)
            {
                viewHolder.stateView.setBackgroundResource(R.drawable.frame_blue);
                viewHolder.stateView.setText(R.string.will_sign);
                viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.marathon_list_will_sign));
            }
            else if (marathonInfo.state == 2)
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

            // Visibility is set both ways, so a zero count hides the counter even on a row that
            // showed one before.
            if (marathonInfo.wantJoinCount == 0)
            {
                viewHolder.countLayout.setVisibility(View.GONE);

            }
            else
            {
                viewHolder.countLayout.setVisibility(View.VISIBLE);
                viewHolder.wantRunCount.setText(String.valueOf(marathonInfo.wantJoinCount));
            }

            viewHolder.wantRunCount.setText(String.valueOf(marathonInfo.wantJoinCount));
        }

    }

    private void setVisiable(ViewHolder holder, MarathonInfo marathonInfo)
    {
        holder.divideView.setVisibility(View.GONE);
        if(marathonInfo.type != 0)
        {
            holder.wantRunTitle.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.VISIBLE);
            holder.mainLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.wantRunTitle.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
            holder.mainLayout.setVisibility(View.VISIBLE);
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
            // is between 0.5 and 1, and star_2 otherwise. For example, score 1 (half 0.5) makes
            // star 1 star_1 and the rest star_2. Score 0.6 (half 0.3) makes star 1 star_3, since
            // its gap is 0.7.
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
     * Holds the header views and the entry views of one row; setVisiable decides which group is
     * visible.
     */
    static class ViewHolder
    {
        LinearLayout wantRunTitle;
        View dividerLine;
        TextView titleTxt;
        LinearLayout mainLayout;

        ImageView icon;
        TextView nameView;
        TextView location;
        TextView timeView;
        LinearLayout appraiseLayout;
        TextView wantRunCount;
        TextView stateView;
        View divideView;
        LinearLayout countLayout;
    }
}
