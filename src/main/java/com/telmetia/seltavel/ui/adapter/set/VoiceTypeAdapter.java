/*
 * Lists voice types with per-item download state. State 2 hides the download text and shows the
 * select mark on the selected position. State 1 shows progress, and state 0 shows the file size
 * with a tap that starts VoiceSetActivity.downloadVoice. updateSingleRow rebinds one visible row
 * found by item id.
 */
package com.telmetia.seltavel.ui.adapter.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.set.VoiceTypeInfo;
import com.telmetia.seltavel.ui.activity.settings.VoiceSetActivity;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

public class VoiceTypeAdapter extends BaseListAdapter<VoiceTypeAdapter.ViewHolder, VoiceTypeInfo> {

    public VoiceTypeAdapter(VoiceSetActivity context) {
        super(context, R.layout.voice_type_list_item);
        this.context = context;
    }

    private VoiceSetActivity context;

    static class ViewHolder{
        TextView typeName;
        TextView downloadView;
        ImageView selectView;
    }

    /**
     * This starts at 0 until setSelectPosition is called, and the mark appears only when that
     * row's state is 2.
     */
    private int selectPosition; //选中的位置

    public  void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
    }

    @Override
    public ViewHolder initViewHodler(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.typeName = (TextView)view.findViewById(R.id.typeName);
        viewHolder.downloadView = (TextView)view.findViewById(R.id.downloadView);
        viewHolder.selectView = (ImageView)view.findViewById(R.id.selectView);
        return viewHolder;
    }

    @Override
    public void setViewHodler(final ViewHolder viewHolder, final int position) {
        final VoiceTypeInfo voiceTypeInfo = getItem(position);
        viewHolder.typeName.setText(voiceTypeInfo.voiceType);
        // The mark is hidden first so that on reused views, only a selected state-2 row ends up
        // showing it.
        viewHolder.selectView.setVisibility(View.GONE);
        if(voiceTypeInfo.state == 2){
            viewHolder.downloadView.setVisibility(View.GONE);
            if(selectPosition == position){
                viewHolder.selectView.setVisibility(View.VISIBLE);
            }
        }else if(voiceTypeInfo.state == 1){ //下载中
            // Clears a listener left by a reused state-0 row, so tapping the progress text does
            // nothing.
            viewHolder.downloadView.setOnClickListener(null);
            viewHolder.downloadView.setVisibility(View.VISIBLE);
            // The percent sign is passed as a format argument rather than written into the format
            // string.
            viewHolder.downloadView.setText(String.format(context.getString(R.string.voice_loading_progress),voiceTypeInfo.progress,"%"));
        }else if(voiceTypeInfo.state == 0){ //未下载过
            viewHolder.downloadView.setVisibility(View.VISIBLE);
            viewHolder.downloadView.setText(String.format(context.getString(R.string.voice_click_download),voiceTypeInfo.fileSize));
            viewHolder.downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress text is shown before downloadVoice runs. Unless the item's
                    // state changes, the next bind shows the state-0 text again.
                    viewHolder.downloadView.setText(String.format(context.getString(R.string.voice_loading_progress),voiceTypeInfo.progress,"%"));
                    context.downloadVoice(position,voiceTypeInfo.url);
                }
            });
        }
    }


    /**
     * Only visible rows are scanned, and the item is matched by VoiceTypeInfo.id, not by position.
     * n - start turns the adapter position into a child index, because getChildAt counts from the
     * first visible child. getView's return value is dropped, so the row changes only if getView
     * binds into the view passed to it. Nothing happens when the row is off screen.
     */
    public void updateSingleRow(ListView listView, int id) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            for (int n = start; n <= end; n ++) {
                if (id == ((VoiceTypeInfo)listView.getItemAtPosition(n)).id) {
                    View view = listView.getChildAt(n - start);
                    getView(n, view, listView);
                    break;
                }
            }
        }
    }
}
