package com.telmetia.seltavel.map.constant;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage where the app keeps its files; each getter creates its folder
 * when missing.
 */
public class PathConstants {

	private static String dir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "seltavel" + File.separator + name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	// 下载的图片（活动、跑团二维码）
	public static String getDowloadpath() {
		return dir("download");
	}

	// 拍照和分享图
	public static String getPicturePath() {
		return dir("picture");
	}

	// 保存到本地的水印图片
	public static String getSaveImagePath() {
		return dir("save");
	}

	// 语音包解压后的目录
	public static String getVoicePath() {
		return dir("voice");
	}
}
