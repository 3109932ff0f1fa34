/*
 * Keeps two matrices. mUserMatrix holds the user's pinch, pan and double-tap changes, and
 * applyMatrix rebuilds mDrawMatrix as a center fit of the drawable followed by that user matrix.
 * It then shifts both, so the image stays centered where it is smaller than the view and leaves no
 * gap where it is larger. Touch handling and the matrix scale type apply only after enable();
 * before that, it behaves as a plain ImageView. A new drawable resets the user transform, and a
 * size change re-fits it.
 */
package com.telmetia.seltavel.ui.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView：enable() 后双指缩放、拖动、双击放大/还原
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private boolean mZoomEnabled;
	/** 用户的缩放和平移，叠加在居中适配之上 */
	private Matrix mUserMatrix = new Matrix();
	private Matrix mDrawMatrix = new Matrix();
	/**
	 * Total user zoom relative to the fitted image, kept in 1..MAX_SCALE, so pinch and double-tap
	 * decisions need not read the matrix.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
				// Deriving the factor from the clamped scale keeps mUserMatrix in step with
				// mScale: at 3.5 with factor 1.5, the target 5.25 clamps to 4, so the matrix
				// scales by 4/3.5 ≈ 1.14.
				factor = scale / mScale;
				mScale = scale;
				mUserMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what lets the detector deliver the scroll and
				// double-tap events that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX/Y are the previous position minus the current one, so they are negated
				// to move the image with the finger.
				mUserMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 goes back to the fitted view; otherwise it zooms 2x around the
				// tap point.
				if (mScale > 1f) {
					mUserMatrix.reset();
					mScale = 1f;
				} else {
					mUserMatrix.postScale(2f, 2f, e.getX(), e.getY());
					mScale = 2f;
				}
				applyMatrix();
				return true;
			}
		});
	}

	public void enable() {
		mZoomEnabled = true;
		// With the MATRIX scale type, setImageMatrix decides how the drawable is drawn.
		setScaleType(ScaleType.MATRIX);
		applyMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mUserMatrix.reset();
		mScale = 1f;
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mZoomEnabled) {
			return super.onTouchEvent(event);
		}
		// 放大后由本 view 处理拖动，不让 ViewPager 翻页
		getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 图片先居中适配视图，再叠加用户变换；图片比视图小的方向居中，大的方向不留空白
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Does nothing until zoom is enabled, a drawable with a positive size is set, and the view
		// has been laid out; enable and onSizeChanged call it again later.
		if (!mZoomEnabled || drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0 || width == 0 || height == 0) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// CENTER keeps the aspect ratio and centers the image, e.g. 400x200 in a 1000x1000 view
		// becomes 1000x500 with its top at 250.
		mDrawMatrix.setRectToRect(rect, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		mDrawMatrix.postConcat(mUserMatrix);
		// rect now holds where the image lands on screen after the fit and the user transform.
		mDrawMatrix.mapRect(rect);
		float dx = offset(rect.left, rect.right, width);
		float dy = offset(rect.top, rect.bottom, height);
		// The correction goes into mUserMatrix too, so the next gesture starts from the corrected
		// position.
		mUserMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		setImageMatrix(mDrawMatrix);
	}

	private static float offset(float start, float end, int size) {
		// Smaller than the view: content at 100..600 in 1000 gives (1000-500)/2 - 100 = 150, which
		// centers it. Larger: a left gap at 200 gives -200, and content ending at 800 gives 1000 -
		// 800 = 200.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
