/*
 * Shows share targets in a grid using the platform one-line text layout, with each target's icon
 * drawn above its centred name.
 */
package com.telmetia.seltavel.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;

/**
 * 分享面板的格子：图标在上，名称在下
 */
public class ShareGridAdapter extends BaseListAdapter<ShareGridAdapter.ViewHolder, ShowSharePopupView.ShareClass> {

    public ShareGridAdapter(Context context) {
        // The layout's single TextView holds both the icon and the label, so no custom row layout
        // is needed.
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name = (TextView) convertView.findViewById(android.R.id.text1);
        viewHolder.name.setGravity(Gravity.CENTER);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        ShowSharePopupView.ShareClass share = getItem(position);
        viewHolder.name.setText(share.name);
        // ImgId is a drawable resource placed on top, and 0 on the other three sides means no
        // drawable there.
        viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, share.ImgId, 0, 0);
    }

    static class ViewHolder {
        TextView name;
    }
}
