/*
 * Feeds a RecyclerView grid of live rooms, each card showing the room snapshot, host nickname and
 * title in the discovery_live_item layout. onCreateViewHolder inflates the card, and
 * LiveViewHolder looks up its views once. onBindViewHolder sizes the card, loads the snapshot and
 * wires a click that starts the video player for that room. The list is the caller's own instance,
 * so getItemCount and binding follow the caller's changes once RecyclerView is notified.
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
import com.telmetia.seltavel.bean.live.LiveRoomEntry;
import com.telmetia.seltavel.ui.activity.playback.SeltavelVideoTextureActivity_;
import com.telmetia.seltavel.ui.activity.playback.SeltavelVideoViewActivity_;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AllLiveListAdapter extends RecyclerView.Adapter<AllLiveListAdapter.LiveViewHolder> {
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * The empty initial list is replaced by the constructor argument, which is held by reference
     * rather than copied.
     */
    List<LiveRoomEntry> liveRoomList =new ArrayList<LiveRoomEntry>();


    public AllLiveListAdapter(Context context,List<LiveRoomEntry> liveRoomList) {

        this.context=context;
        this.liveRoomList=liveRoomList;
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.discovery_live_item, parent, false));

    }

    @Override
    public void onBindViewHolder(final LiveViewHolder holder, final int position) {
        // Card width is half of what remains after subtracting Util.dip2px(60) from the display
        // width, and height adds a fixed 140 pixels. With a 1080-wide display and dip2px(60)
        // returning 180, width is (1080 - 180) / 2 = 450 and height 590.
        int itemWidth = (Util.getDisplayWidth(MainApplication.getInstance()) - Util.dip2px(60)) / 2;
        LinearLayout.LayoutParams maiParams = new LinearLayout.LayoutParams(itemWidth, itemWidth + 140);
        holder.list_item.setLayoutParams(maiParams);
        // FIT_XY stretches the snapshot to fill the fixed card box regardless of its aspect ratio.
        holder.headView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(liveRoomList.get(position).getSnaphotUrl(),holder.headView,BitMapUtils.getOptions());
        holder.casterName.setText(liveRoomList.get(position).getNick());
        holder.subjectTv.setText(liveRoomList.get(position).getTitle());
        holder.list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent ;
                // Hardware decoding support picks the player: SeltavelVideoTextureActivity_ with
                // mediaCodec 1, otherwise SeltavelVideoViewActivity_ with mediaCodec 0.
                if (SystemUtils.isSupportHWDecode()) {
                    intent =  new Intent(MainApplication.getInstance().getApplicationContext(), SeltavelVideoTextureActivity_.class);
                    intent.putExtra("mediaCodec", 1);
                }else {
                    intent =  new Intent(MainApplication.getInstance().getApplicationContext(), SeltavelVideoViewActivity_.class);
                    intent.putExtra("mediaCodec", 0);
                }
                // liveStreaming 1 and type Util.LIVE mark a live session. The getRtmpUrl value
                // goes in videoPath and the getHlsUrl value in playUrl, alongside the anchor, chat
                // room and owner ids. Every value is read from the list at the position captured
                // when the row was bound.
                intent.putExtra("liveStreaming",1);
                intent.putExtra("videoPath", liveRoomList.get(position).getRtmpUrl());
                intent.putExtra("anchorId", liveRoomList.get(position).getUserNum());
                intent.putExtra("chatRoomId", liveRoomList.get(position).getRoomId());
                intent.putExtra("anchorName", liveRoomList.get(position).getNick());
                intent.putExtra("playUrl", liveRoomList.get(position).getHlsUrl());
                intent.putExtra("ownerId", liveRoomList.get(position).getOwnerId());
                intent.putExtra("type", Util.LIVE);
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
         * Looks the four views up once per inflated card, so later binds reuse them without
         * searching the hierarchy.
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
        return liveRoomList.size();
    }



}
