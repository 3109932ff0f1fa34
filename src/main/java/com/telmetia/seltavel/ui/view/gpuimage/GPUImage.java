/*
 * Copies a bitmap onto a new ARGB_8888 bitmap of the same size through a Canvas, and leaves the
 * source untouched.
 */
package com.telmetia.seltavel.ui.view.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图片滤镜：把图片画到一份新拷贝上，原图不动。
 * 调用处没有设置滤镜，用的是默认滤镜，即原样输出。
 */
public class GPUImage {

	public GPUImage(Context context) {
	}

	/**
	 * 返回应用了滤镜的新图片
	 */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing at the origin with no scaling copies the pixels one to one into the new config.
		new Canvas(result).drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
