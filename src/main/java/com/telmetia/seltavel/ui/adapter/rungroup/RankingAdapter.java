/*
 * Renders leaderboard rows with an avatar, a name, a distance, a run count and a completion
 * percentage with a matching progress bar. The isDistance flag fixed at construction decides
 * whether the count column shows a number or a dash. Each row is bound from one RankingCommand
 * alone.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.RankingCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

import java.math.BigDecimal;

public class RankingAdapter extends BaseListAdapter<RankingAdapter.ViewHolder, RankingCommand> {
    /**
     * When true, the times column shows "-" instead of getTimes().
     */
    private boolean isDistance;

    public RankingAdapter(Context context, boolean isDistance) {
        super(context, R.layout.ranking_item);
        this.isDistance = isDistance;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.item_task_headicon);
        viewHolder.distance = (TextView) convertView.findViewById(R.id.item_task_distance);
        viewHolder.name = (TextView) convertView.findViewById(R.id.item_task_name);
        viewHolder.times = (TextView) convertView.findViewById(R.id.item_task_times);
        viewHolder.tv_progress = (TextView) convertView.findViewById(R.id.item_task_percentage);
        viewHolder.mprogressBar = (ProgressBar) convertView.findViewById(R.id.item_task_progressbar);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        RankingCommand rankingCommand = getItem(position);
        // Only images whose address contains "http:" or "https:" are loaded; others clear
        // whatever the recycled view last showed.
        String image = rankingCommand.getUser().getImage();
        if (image != null && (image.contains("http:") || image.contains("https:"))) {
            ImageLoader.getInstance().displayImage(image, viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.iconImageView, BitMapUtils.getOptionsCircle());
        }
        // Distance is rounded half-up to two decimals, e.g. 3.456 becomes 3.46 and is shown as
        // "3.46KM".
        float dis = new BigDecimal(rankingCommand.getDistance()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        viewHolder.distance.setText(dis+"KM");
        viewHolder.name.setText(rankingCommand.getUser().getName());
        if(isDistance)
        {
            viewHolder.times.setText("-");
        }else {
            viewHolder.times.setText(""+rankingCommand.getTimes());
        }
        // The text is the fraction times 100, capped at 100 and truncated, e.g. 0.876 shows "87%"
        // and 1.2 shows "100%".
        if(rankingCommand.getFinishedPercentage() * 100 > 100)
            viewHolder.tv_progress.setText("100%");
        else
            viewHolder.tv_progress.setText((int)(rankingCommand.getFinishedPercentage() * 100)+"%");
        // The bar receives the uncapped value, e.g. 120 for a fraction of 1.2.
        viewHolder.mprogressBar.setProgress((int)(rankingCommand.getFinishedPercentage() * 100));
    }

    static class ViewHolder {
        ImageView iconImageView;
        TextView name;
        TextView distance;
        TextView times;
        TextView tv_progress;
        ProgressBar mprogressBar;
    }
}
