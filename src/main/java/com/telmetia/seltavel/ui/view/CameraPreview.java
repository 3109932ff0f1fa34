/*
 * SurfaceView that owns the device camera for the watermark screen. The surface callbacks drive
 * its life: creation opens the chosen camera and starts preview, and destruction releases it. The
 * facing and flash fields outlive any one camera, so switching cameras or reopening keeps the
 * user's choice. setCallback must be called before the surface is created, since openCamera
 * reports to mCallback.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telmetia.seltavel.ui.interfaces.PhotoSavedCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 水印界面的相机预览。Surface 建好时打开选中的镜头并预览，就绪后回调 initComplete；
 * Surface 销毁时释放相机。拍照把 JPEG 存到调用方给的位置，回调 photoSaved，存不下回调 photoError。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private PhotoSavedCallback mCallback;
	private Camera mCamera;
	/**
	 * Kept across reopenings; changeCameraFace flips it.
	 */
	private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	/** 1 关闭，2 自动，3 打开 */
	private int mFlashMode = 1;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers this view for its own surface events.
		getHolder().addCallback(this);
	}

	public void setCallback(PhotoSavedCallback callback) {
		mCallback = callback;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * 打开选中朝向的镜头，竖屏预览；照片按镜头的安装角度转正
	 */
	private void openCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Opens the first camera of the wanted facing and returns after that one attempt, whether
		// or not it succeeds. If no camera matches, mCamera stays null.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing != mCameraFacing) {
				continue;
			}
			try {
				mCamera = Camera.open(i);
				// Front cameras mirror the preview, so their rotation is inverted. A front sensor
				// at 270 gives (360 - 270) % 360 = 90, while a back sensor at 90 stays 90.
				mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
						? (360 - info.orientation) % 360 : info.orientation);
				Camera.Parameters parameters = mCamera.getParameters();
				// Sets the rotation used for captured JPEGs, separate from the preview's display
				// orientation.
				parameters.setRotation(info.orientation);
				mCamera.setParameters(parameters);
				// Reapplies the stored flash mode; mCamera is already set, so the call is not
				// skipped.
				changeCameraFlash(mFlashMode);
				mCamera.setPreviewDisplay(getHolder());
				mCamera.startPreview();
				// Reached only after preview starts. Any exception above, including from a null
				// callback, releases the camera instead.
				mCallback.initComplete();
			} catch (Exception e) {
				e.printStackTrace();
				releaseCamera();
			}
			return;
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 拍照存到 dir/fileName
	 */
	public void takePicture(final String dir, final String fileName) {
		// Requires an open camera; mCamera is null before the surface exists or after opening
		// failed.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// 拍照后预览停住，先重新开始
				mCamera.startPreview();
				File file = new File(dir, fileName);
				try {
					// Creates the missing parent directories; dir must yield a parent, or
					// getParentFile returns null.
					file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data);
					} finally {
						// The stream is closed even when the write fails, and an IOException from
						// either reaches photoError.
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					mCallback.photoError();
					return;
				}
				// Reported only when the file was written and closed without error.
				mCallback.photoSaved(file.getAbsolutePath());
			}
		});
	}

	/**
	 * 前后镜头切换
	 */
	public void changeCameraFace() {
		mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		// The current camera is released before the other facing is opened.
		releaseCamera();
		openCamera();
	}

	/**
	 * 镜头不支持的闪光灯模式不设
	 */
	public void changeCameraFlash(int flashMode) {
		// Stored even with no camera open, so openCamera applies it later.
		mFlashMode = flashMode;
		if (mCamera == null) {
			return;
		}
		// 2 maps to auto and 3 to on; 1 and any other value map to off.
		String mode = flashMode == 2 ? Camera.Parameters.FLASH_MODE_AUTO
				: flashMode == 3 ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// getSupportedFlashModes returns null on cameras without a flash, so an unsupported mode
		// leaves the parameters untouched.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			mCamera.setParameters(parameters);
		}
	}
}
