/*
 * Shows image URLs as square grid cells. The side of a cell is computed once in the constructor
 * from the display width and the column count. Each bind writes that side into the image's
 * existing LinearLayout params before loading the image.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.Util;

public class FeedImgGridAdapter extends BaseListAdapter<FeedImgGridAdapter.ViewHolder, String> {
    private Context mContext;
    private int itemWidth;

    /**
     * A numColumns of 1 or 2 picks its own margin, and any other value, including 0, is treated as
     * three columns. With a 1080 px display and Util.dip2px(38) returning 114, each cell is (1080
     * - 114) / 3 = 322 px.
     */
    public FeedImgGridAdapter(Context context,int numColumns) {
        super(context, R.layout.feed_img_grid_item);
        mContext = context;

        if(numColumns == 1){
            itemWidth = Util.getDisplayWidth(mContext) - Util.dip2px(30);
        } else if( numColumns == 2){
            itemWidth = (Util.getDisplayWidth(mContext) - Util.dip2px(34)) / 2;
        } else {
            // The display width is read only here, so cells keep this size even if the width later
            // changes.
            itemWidth = (Util.getDisplayWidth(mContext) - Util.dip2px(38)) / 3;}
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        String imgStr = getItem(position);

        // The cast needs the img view's layout params to be LinearLayout.LayoutParams; otherwise
        // it throws ClassCastException. Width and height both get itemWidth, which keeps the cell
        // square.
        android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
        params.width = itemWidth;
        params.height = itemWidth;
        viewHolder.img.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(imgStr, viewHolder.img, BitMapUtils.getOptions());
    }

    static class ViewHolder {
        ImageView img;
    }
}
