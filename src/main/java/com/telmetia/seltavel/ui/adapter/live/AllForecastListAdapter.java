/*
 * Binds live forecast entries to rows of the live_forecast_list_item layout, showing type, banner
 * image, time range, caster avatar, name and intro. initViewHodler caches the seven views in a
 * ViewHolder. setViewHodler fills them for one position and loads both images asynchronously
 * through the shared ImageLoader with BitMapUtils options. Tapping either the banner or the caster
 * area opens LiveForecastDetailActivity_ with the whole entry passed as a serializable extra.
 */
package com.telmetia.seltavel.ui.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.live.LiveForecastAndPlaybackEntry;
import com.telmetia.seltavel.ui.activity.live.LiveForecastDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

public class AllForecastListAdapter extends BaseListAdapter<AllForecastListAdapter.ViewHolder,LiveForecastAndPlaybackEntry> {
    /**
     * Context used to start the detail screen from row clicks.
     */
    private Context context;


    public AllForecastListAdapter(Context context) {
        super(context, R.layout.live_forecast_list_item);
        this.context=context;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder=new ViewHolder();
        viewHolder.forecastType = (TextView) convertView.findViewById(R.id.live_forecast_type);
        viewHolder.icon = (ImageView)convertView.findViewById(R.id.live_forecast_banner);
        viewHolder.livetime = (TextView)convertView.findViewById(R.id.live_time);
        viewHolder.casterimg = (ImageView)convertView.findViewById(R.id.caster_img);
        viewHolder.caster_name = (TextView)convertView.findViewById(R.id.caster_name);
        viewHolder.live_subject = (TextView)convertView.findViewById(R.id.live_subject);
        viewHolder.casterlayout = (RelativeLayout)convertView.findViewById(R.id.caster_layout);
        return viewHolder;
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, final int position) {
        // Final so the click listeners below capture this bind's entry. Listeners are reassigned
        // on every bind, so a recycled row opens the item it currently shows.
        final LiveForecastAndPlaybackEntry lape=getItem(position);
        viewHolder.forecastType.setText(lape.getType());
        ImageLoader.getInstance().displayImage(lape.getImgUrl(),viewHolder.icon, BitMapUtils.getOptions());
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                Bundle bundle=new Bundle();
                // Stored under the key "entry", so the receiving screen has to use the same key;
                // putSerializable requires the entry type to be Serializable.
                bundle.putSerializable("entry",lape);
                intent.putExtras(bundle);
                // The target class is resolved against the application context, but the launch
                // goes through the adapter's context.
                intent.setClass(MainApplication.getInstance().getApplicationContext(), LiveForecastDetailActivity_.class);
                context.startActivity(intent);
                }
        });


        // Start and end are formatted by two different DateUtils helpers, getFormData and
        // StringToDate, and joined by "--" after a fixed label prefix.
        viewHolder.livetime.setText("时间："+DateUtils.getFormData(lape.getStartTime())+"--"+DateUtils.StringToDate(lape.getEndTime()));
        ImageLoader.getInstance().displayImage(lape.getHeadUrl(),viewHolder.casterimg, BitMapUtils.getOptions());
        viewHolder.casterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                // Builds the same intent as the banner click, so both tap targets lead to one
                // screen with the same entry.
                Bundle bundle=new Bundle();
                bundle.putSerializable("entry",lape);
                intent.putExtras(bundle);
                intent.setClass(MainApplication.getInstance().getApplicationContext(), LiveForecastDetailActivity_.class);
                context.startActivity(intent);
            }
        });
        viewHolder.caster_name.setText(lape.getName());
        viewHolder.live_subject.setText(lape.getIntro());

    }

    static class ViewHolder{
        TextView forecastType;
        ImageView icon;
        RelativeLayout casterlayout;
        ImageView casterimg;
        TextView caster_name;
        TextView live_subject;
        TextView livetime;

    }

}
