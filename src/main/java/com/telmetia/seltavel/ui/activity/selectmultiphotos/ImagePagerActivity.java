/*
 * Pages full-screen through a list of image URLs passed in the launching Intent, starting at the
 * index given by the "ImageItem" extra. After the views are bound, init reads the list and, only
 * when it is non-empty, attaches the inner adapter, which builds one zoomable PhotoView per page
 * and loads its image asynchronously.
 */
package com.telmetia.seltavel.ui.activity.selectmultiphotos;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.view.photoview.PhotoView;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 多图查看
 */

@EActivity(R.layout.image_pager_activity)
public class ImagePagerActivity extends Activity {

    @ViewById(R.id.image_pager)
    ViewPager viewPager;

    @Extra("ImageItem")
    int mItem;

    ArrayList<String> imageurls;

    @AfterViews
    void init() {
        // Read straight from the Intent rather than injected; a null or empty list leaves the
        // pager with no adapter, so the screen stays blank.
        imageurls=getIntent().getStringArrayListExtra("ImagePager");
        if(imageurls!=null&&imageurls.size()>0){
            viewPager.setAdapter(new MyAdapter());
            viewPager.setCurrentItem(mItem);
        }
    }


    /**
     * The page object returned by instantiateItem is the view itself, which is why
     * isViewFromObject compares by identity and destroyItem can cast it back to View.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageurls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView built on the application context, enabled for zoom,
            // and filled by the image loader using the shared display options.
            PhotoView imageView = new PhotoView(MainApplication.getInstance());
            imageView.enable();
            ImageLoader.getInstance().displayImage(imageurls.get(position), imageView, BitMapUtils.getOptions());
            container.addView(imageView);
            return imageView;
        }
    }
}
