/*
 * Shows an image passed in by uri in a crop view; when the OK action is picked, it saves the
 * cropped bitmap on a background thread and returns its path, plus a saved copy of the source
 * image, to the caller. The source file path is the uri's own path when type is 1; otherwise it is
 * looked up in the media store. init and sendResult each repeat that same choice, so they must
 * change together. Back returns RESULT_CANCELED.
 */
package com.telmetia.seltavel.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.view.Menu;
import android.view.MenuItem;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.third.copper.CropImageView;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.util.BitMapUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.head_choose_activity)
public class BgChooseActivity extends BaseActionBarActivity {

	@ViewById(R.id.crop_image_view)
	CropImageView mCropImageView;
	
	@Extra("uri")
	Uri path;
	
	@Extra("title")
	String title;
	
	@Extra("type")
	int type;

	public BgChooseActivity() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.head_choose, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_ok:
			if (mCropImageView != null) {
				try {
					// Any exception while cropping or starting the save is only printed, and the
					// activity stays open without a result.
					Bitmap bitMap = mCropImageView.getCroppedImage();
					saveBitmap(bitMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		return true;
	}
	
	public String getFilePathFromUri(Uri uri) {
		String filePath = null;
		try {
			String[] proj = { Media.DATA };
			// Asks only for the DATA column. Null is returned when the cursor is null or any step
			// throws.
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);

			if (actualimagecursor != null) {
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(Media.DATA);
				actualimagecursor.moveToFirst();
				filePath = actualimagecursor
						.getString(actual_image_column_index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePath;
	}
	

	@AfterViews
	protected void init() {
		setActionBarTitle(title);
		Bitmap bitMap = null;	
		
		// Type 1 reads the uri's path directly, while other types resolve it through
		// getFilePathFromUri, which runs the query twice here. Both branches pass 800 and 640 to
		// compressBitmap.
		if(path != null && type == 1)
			bitMap = BitMapUtils.compressBitmap(path.getPath(), 800, 640);
		else if( path != null && getFilePathFromUri(path) != null)
			bitMap = BitMapUtils.compressBitmap(getFilePathFromUri(path), 800, 640);	

		// When neither branch yields a bitmap, no image is set on the crop view here.
		if (bitMap != null)
			mCropImageView.setImageBitmap(bitMap);
	}
	
	@Background
	void saveBitmap(Bitmap bitMap){
		// Runs off the main thread. A null crop produces no result and leaves the activity open.
		if(bitMap != null){
			String file = BitMapUtils.saveBitmap(bitMap);
			sendResult(file);
		}		
	}

	@UiThread
	void sendResult(String file) {
		// Same type-1 choice as in init. When the media-store lookup also gives null, no result is
		// set and the activity is not finished.
		if(path != null && type == 1){
			Intent intent = new Intent();
			intent.putExtra("file", file);
			intent.putExtra("originfile",BitMapUtils.savaeBitmap(this,path.getPath()));
			setResult(RESULT_OK, intent);
			finish();
		}	
		else if(getFilePathFromUri(path) != null){
			Intent intent = new Intent();
			intent.putExtra("file", file);
			intent.putExtra("originfile",BitMapUtils.savaeBitmap(this,getFilePathFromUri(path)));
			setResult(RESULT_OK, intent);
			finish();
		}		
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

}
