package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.telmetia.seltavel.ui.interfaces.PhotoSavedCallback;

/**
 * 水印界面的相机预览。这里没有相机：预览不显示画面，只记下选中的镜头和闪光灯模式；
 * 相机从未打开，所以不会回调 initComplete，拍照只回调 photoError。
 */
public class CameraPreview extends View {

	private PhotoSavedCallback mCallback;
	private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	/** 1 关闭，2 自动，3 打开 */
	private int mFlashMode = 1;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(PhotoSavedCallback callback) {
		mCallback = callback;
	}

	/**
	 * 拍照存到 dir/fileName；没有相机，拍不到照片
	 */
	public void takePicture(String dir, String fileName) {
		mCallback.photoError();
	}

	/**
	 * 前后镜头切换
	 */
	public void changeCameraFace() {
		mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	public void changeCameraFlash(int flashMode) {
		mFlashMode = flashMode;
	}
}
