/*
 * Shows one image full screen, from either a web address or an absolute local path, and closes on
 * a single tap on the image.
 */
package com.telmetia.seltavel.ui.activity.selectmultiphotos;

import android.app.Activity;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.BitMapUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 单张图片全屏查看，点一下关闭。"imageShow" 为网址或本地文件路径（如跑步路线截图）。
 */
@EActivity(R.layout.image_shower_activity)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ImageShowerActivity extends Activity {

    @Extra("imageShow")
    String imageShow;
    @ViewById(R.id.image)
    ImageView mImageView;

    @AfterViews
    void init() {
        // ImageLoader 读本地文件要 file:// 前缀
        String uri = imageShow != null && imageShow.startsWith("/") ? "file://" + imageShow : imageShow;
        ImageLoader.getInstance().displayImage(uri, mImageView, BitMapUtils.getOptions());
    }

    @Click(R.id.image)
    void close() {
        finish();
    }
}
