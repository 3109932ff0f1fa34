/*
 * Shows a list of image URLs and sizes each image view when its holder is created. In normal mode
 * images are center-cropped and sized by how many items the adapter holds at that moment. In
 * watermark mode they stretch to fill a full-width box whose height equals the display width.
 * setViewHodler then only loads the URL with the loader's default options.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.Util;

public class FeedImageAdapter extends BaseListAdapter<FeedImageAdapter.ViewHolder, String> {
	
	private Activity context;
	private int nHeight; 
	private int mWinth; 
	/**
	 * Read only in initViewHodler, so a change through setWaterMark affects only holders created
	 * afterwards.
	 */
	boolean isWaterMark;
	
	public FeedImageAdapter(Activity context , boolean isWaterMarkImg) {
		super(context, R.layout.feed_image_grid_item);
		this.context = context;
		isWaterMark = isWaterMarkImg;
	}
	
	public boolean isWaterMark() {
		return isWaterMark;
	}

	public void setWaterMark(boolean isWaterMark) {
		this.isWaterMark = isWaterMark;
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.image = (ImageView) convertView.findViewById(R.id.feed_image);
        WindowManager wm = context.getWindowManager();
        if(!isWaterMark){
     		viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
     		// getCount() is read when the holder is made, not when it is bound, and counts other
     		// than 1, 2 or 3 keep the layout's own params. For 2 items on a 1080-pixel-wide
     		// display the height is (1080 - 30) / 2 = 525 px, and the width matches the parent.
     		switch (getCount()) {
			case 1:
				// Fixed at 340 by 340 pixels, with no scaling for screen density.
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(340, 340);
				viewHolder.image.setLayoutParams(params1);
				break;
			case 2:
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (wm.getDefaultDisplay().getWidth()-30)/2);
				viewHolder.image.setLayoutParams(params2);
				break;
			case 3:
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (wm.getDefaultDisplay().getWidth()-30)/3);
				viewHolder.image.setLayoutParams(params3);
				break;
			}
     	}else{
        	viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        	// The height is the display width, so with a MATCH_PARENT width the box is square when
        	// the parent spans the screen.
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getDisplayWidth(context));
            viewHolder.image.setLayoutParams(params);
        }
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, int position) {
		final String poisCommand = getItem(position);
        ImageLoader.getInstance().displayImage(poisCommand,viewHolder.image);
	}
	
	static class ViewHolder {
		ImageView image;
	}

}
