/*
 * Shrinks an image to fit 720×1280 through BitMapUtils, saves it under a timestamped name and
 * returns that path. It falls back to the input path when decoding or saving fails.
 */
package com.telmetia.seltavel.util;

import android.graphics.Bitmap;

/**
 * 发布动态前压缩图片：把相册里的大图按比例缩小、以 JPEG 重新保存，返回新文件的路径，
 * 上传的是这个较小的文件。读不出图片时返回原路径。
 */
public class PictureUtil {

	private static final int MAX_WIDTH = 720;
	private static final int MAX_HEIGHT = 1280;

	private PictureUtil() {
	}

	public static String bitmapToString(String filePath) {
		Bitmap bm = BitMapUtils.compressBitmap(filePath, MAX_WIDTH, MAX_HEIGHT);
		if (bm == null) {
			return filePath;
		}
		String path = BitMapUtils.saveBitmap(bm, "upload_" + System.currentTimeMillis());
		// Recycling right after the save frees the pixel memory.
		bm.recycle();
		return path == null ? filePath : path;
	}
}
