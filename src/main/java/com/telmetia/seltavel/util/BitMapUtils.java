/*
 * Static bitmap helpers: ready-made Universal Image Loader display options, decoding with
 * down-sampling, centre-crop scaling, rounded corners, a drawn map marker, Base64 encoding, and
 * saving to disk with optional registration in the system gallery. Every save path goes through
 * writeBitmap, which picks PNG or JPEG from the file name. Files from saveBitmap land under
 * seltavel/images on external storage.
 */
package com.telmetia.seltavel.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.telmetia.seltavel.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：ImageLoader 的显示参数、图片的读取/缩放/保存、转 Base64、通知系统图库。
 */
public class BitMapUtils {

	private BitMapUtils() {
	}

	// ---------------- ImageLoader 显示参数 ----------------

	/**
	 * 普通图片，加载中和失败时显示 pic_bg
	 */
	public static DisplayImageOptions getOptions() {
		return getOptions(R.drawable.pic_bg);
	}

	/**
	 * 普通图片，加载中和失败时显示 resId；0 表示不显示占位图
	 */
	public static DisplayImageOptions getOptions(int resId) {
		return builder(resId).build();
	}

	/**
	 * 圆形头像，默认头像 head_default
	 */
	public static DisplayImageOptions getOptionsCircle() {
		return getOptionsCirclePic(R.drawable.head_default);
	}

	/**
	 * 圆形图片，占位图为 resId
	 */
	public static DisplayImageOptions getOptionsCirclePic(int resId) {
		return builder(resId).displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * 大图（背景、整屏图片）：RGB_565 并按 2 的幂缩小解码以省内存，占位图为 resId
	 */
	public static DisplayImageOptions geImgOptions(int resId) {
		// RGB_565 stores 2 bytes per pixel, against 4 for ARGB_8888, but has no alpha.
		return builder(resId).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	/**
	 * Shared base for the options above: one placeholder for loading, empty URIs and failures,
	 * with memory and disk caching on. Callers add a displayer or decoding settings.
	 */
	private static DisplayImageOptions.Builder builder(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true);
	}

	// ---------------- 读取、缩放 ----------------

	/**
	 * 读取本地图片，文件不存在或无法解码时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按比例缩小解码本地图片，使宽高不超过 maxWidth × maxHeight 的两倍以内（2 的幂采样）
	 */
	public static Bitmap compressBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixel memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving both sides still reaches the limit. For 4000 × 3000
		// with a 1280 × 1280 limit, this gives sample 2 and a 2000 × 1500 result. An unreadable
		// file leaves outWidth at -1, so the loop stops at 1 and the second decode returns null.
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 缩放到 width × height，保持宽高比，居中裁掉多余部分（缩略图用）
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// The larger ratio makes the scaled image cover the whole target. For 800 × 600 to 200 ×
		// 200, the scale is 1/3, the crop is a centred 600 × 600 starting at x 100, and the result
		// is 200 × 200.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int cropW = Math.min(bitmap.getWidth(), Math.round(width / scale));
		int cropH = Math.min(bitmap.getHeight(), Math.round(height / scale));
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropW) / 2,
				(bitmap.getHeight() - cropH) / 2, cropW, cropH);
		return Bitmap.createScaledBitmap(cropped, width, height, true);
	}

	/**
	 * 圆角图片，圆角半径为短边的 1/8
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// For a 400 × 300 bitmap the radius is 37.5 px.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The rounded rectangle acts as a mask: SRC_IN keeps the bitmap's pixels only where the
		// mask was drawn, leaving the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 地图上的编号标记：橙色圆点中间写白色的 text
	 */
	public static Bitmap getMapMarker(String text) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Sizes are in dp through the system density. At density 3 the marker is 90 px wide with
		// 42 px text.
		int size = (int) (30 * density);
		Bitmap marker = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(marker);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#ff781e"));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14 * density);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative and descent positive, so subtracting their mean from the centre puts
		// the text's vertical middle at the circle's centre.
		float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, size / 2f, baseline, paint);
		return marker;
	}

	// ---------------- 编码、保存 ----------------

	/**
	 * JPEG 压缩后转成 Base64（不换行），bitmap 为 null 时返回 null
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90, so any transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 保存到 seltavel/images 目录，返回文件路径；失败返回 null
	 */
	public static String saveBitmap(Bitmap bitmap) {
		return saveBitmap(bitmap, "img_" + System.currentTimeMillis());
	}

	/**
	 * 以 name.jpg 保存到 seltavel/images 目录（同名覆盖），返回文件路径；失败返回 null
	 */
	public static String saveBitmap(Bitmap bitmap, String name) {
		File file = new File(getImageDir(), name + ".jpg");
		return writeBitmap(bitmap, file) ? file.getAbsolutePath() : null;
	}

	/**
	 * 把选中的原图缩小（不超过 1280 × 1280 的两倍以内）后另存一份到 seltavel/images 目录，返回新路径
	 */
	public static String savaeBitmap(Context context, String path) {
		Bitmap bitmap = compressBitmap(path, 1280, 1280);
		if (bitmap == null) {
			return null;
		}
		String file = saveBitmap(bitmap, "origin_" + System.currentTimeMillis());
		// The bitmap was decoded here and only its path is returned, so it is recycled at once.
		bitmap.recycle();
		return file;
	}

	/**
	 * 保存到 filePath（.png 存 PNG，其它存 JPEG），并加入系统图库
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		if (writeBitmap(bitmap, file)) {
			notifalSysGallery(file, file.getParent(), context);
		}
	}

	/**
	 * 把已保存的图片文件登记到系统图库，并通知媒体扫描
	 */
	public static void notifalSysGallery(File file, String path, Context context) {
		try {
			// A failed MediaStore insert is only logged, and the scan broadcast below is still
			// sent.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
					file.getName(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	private static File getImageDir() {
		return new File(Environment.getExternalStorageDirectory(), "seltavel" + File.separator + "images");
	}

	private static boolean writeBitmap(Bitmap bitmap, File file) {
		File parent = file.getParentFile();
		// Creates missing folders. If that fails, opening the stream throws and the method returns
		// false.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The extension check ignores case. PNG is lossless, so quality 90 only affects JPEG.
		boolean png = file.getName().toLowerCase().endsWith(".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Returns compress's own result, so a bitmap that could not be written reports false.
			return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path, and a failure to close it is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
