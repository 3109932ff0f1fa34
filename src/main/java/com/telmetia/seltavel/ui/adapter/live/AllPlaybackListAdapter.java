/*
 * Feeds a RecyclerView grid of recorded broadcasts, reusing the discovery_live_item card layout of
 * the live-room grid. Each card shows the entry's head image, name and intro, and a tap starts a
 * video player on the entry's first play URL in playback mode. onCreateViewHolder inflates the
 * card, LiveViewHolder caches its four views, and onBindViewHolder sizes, fills and wires each
 * card.
 */
package com.telmetia.seltavel.ui.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.live.LiveForecastAndPlaybackEntry;
import com.telmetia.seltavel.ui.activity.playback.SeltavelVideoTextureActivity_;
import com.telmetia.seltavel.ui.activity.playback.SeltavelVideoViewActivity_;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AllPlaybackListAdapter extends RecyclerView.Adapter<AllPlaybackListAdapter.LiveViewHolder> {
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Replaced by the constructor argument; the caller's list is held directly, so changes to it
     * must be followed by RecyclerView notify calls.
     */
    List<LiveForecastAndPlaybackEntry> playbackList =new ArrayList<LiveForecastAndPlaybackEntry>();


    public AllPlaybackListAdapter(Context context,List<LiveForecastAndPlaybackEntry> liveForecastAndPlaybackEntry) {

        this.context=context;
        this.playbackList=liveForecastAndPlaybackEntry;
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.discovery_live_item, parent, false));

    }

    @Override
    public void onBindViewHolder(final LiveViewHolder holder, final int position) {

        // Same sizing rule as the live grid: half of display width minus Util.dip2px(60), with a
        // height 140 pixels larger. A 720-wide display with dip2px(60) returning 120 gives (720 -
        // 120) / 2 = 300 wide by 440 high.
        int  itemWidth = (Util.getDisplayWidth(MainApplication.getInstance()) - Util.dip2px(60)) / 2;

        LinearLayout.LayoutParams maiParams = new LinearLayout.LayoutParams(itemWidth, itemWidth + 140);
        holder.list_item.setLayoutParams(maiParams);
        holder.headView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Loaded asynchronously by the shared ImageLoader; the FIT_XY scale set above stretches it
        // to the card.
        ImageLoader.getInstance().displayImage(playbackList.get(position).getHeadUrl(),holder.headView,BitMapUtils.getOptions());
        holder.casterName.setText(playbackList.get(position).getName());
        holder.subjectTv.setText(playbackList.get(position).getIntro());
        holder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent ;
                // Player choice matches the live grid: the texture-based activity with mediaCodec
                // 1 when hardware decoding is supported, otherwise the view-based one with
                // mediaCodec 0.
                if (SystemUtils.isSupportHWDecode()) {
                    intent =  new Intent(MainApplication.getInstance().getApplicationContext(), SeltavelVideoTextureActivity_.class);
                    intent.putExtra("mediaCodec", 1);
                } else {
                    intent =  new Intent(MainApplication.getInstance().getApplicationContext(), SeltavelVideoViewActivity_.class);
                    intent.putExtra("mediaCodec", 0);
                }
                // liveStreaming 0 and type Util.PLAY_BACK mark a recording. Only videoPath is
                // passed, taken from getPlayUrl1 at the position bound to this card, with no
                // anchor or chat-room extras.
                intent.putExtra("liveStreaming", 0);
                intent.putExtra("videoPath",playbackList.get(position).getPlayUrl1());
                intent.putExtra("type", Util.PLAY_BACK);
                context.startActivity(intent);


            }
        });

    }

    static class LiveViewHolder extends RecyclerView.ViewHolder{
        ImageView headView;
        TextView casterName;
        TextView subjectTv;
        RelativeLayout list_item;

        /**
         * Caches the avatar-sized image, name, summary and clickable card container for reuse
         * across binds.
         */
        public LiveViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView)itemView.findViewById(R.id.live_default_img);
            casterName = (TextView)itemView.findViewById(R.id.caster_name);
            subjectTv = (TextView)itemView.findViewById(R.id.living_summary);
            list_item = (RelativeLayout)itemView.findViewById(R.id.list_item);


        }
    }

    @Override
    public int getItemCount() {
        return playbackList.size();
    }



}
