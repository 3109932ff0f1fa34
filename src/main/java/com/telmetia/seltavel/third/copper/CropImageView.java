/*
 * Draws the image fitted and centred and keeps a crop rectangle in view coordinates. The rectangle
 * is built lazily from the displayed image bounds and discarded whenever the drawable or view size
 * changes. ACTION_DOWN picks a corner or the whole box, and ACTION_MOVE applies the finger's delta
 * through drag, which clamps the box to the image bounds. getCroppedImage maps the rectangle back
 * through the inverse image matrix into bitmap pixels.
 */
package com.telmetia.seltavel.third.copper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪图片：图片居中显示，上面一个裁剪框，拖框内移动、拖四角缩放；
 * getCroppedImage 取框内的原图像素
 */
public class CropImageView extends ImageView {

	private RectF mCropRect;
	/** 当前拖动的角：0 左上 1 右上 2 左下 3 右下，-1 为移动整个框，-2 为不处理 */
	private int mDragCorner = -2;
	private float mLastX;
	private float mLastY;
	/**
	 * Used as the corner hit radius (24dp) and, doubled, as the smallest box side allowed when
	 * resizing.
	 */
	private float mTouchRadius;
	private Paint mShadePaint = new Paint();
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mTouchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				getResources().getDisplayMetrics());
		mShadePaint.setColor(Color.argb(0x88, 0, 0, 0));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics()));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Reset so the next draw rebuilds the box for the new image. onSizeChanged does the same
		// because the image matrix changes with the size.
		mCropRect = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCropRect = null;
	}

	/**
	 * 图片在本 view 中显示的区域
	 */
	private RectF imageRect() {
		Drawable drawable = getDrawable();
		// Needs a drawable; onDraw and onTouchEvent return early when there is none.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageMatrix().mapRect(rect);
		// The image matrix ignores padding, so this offset moves the rect into view coordinates.
		rect.offset(getPaddingLeft(), getPaddingTop());
		return rect;
	}

	/**
	 * 裁剪框，首次用到时取图片区域四周各缩进十分之一
	 */
	private RectF cropRect() {
		if (mCropRect == null) {
			mCropRect = imageRect();
			// For example, an image shown at 500×400 gives a 400×320 box with margins of 50 and
			// 40.
			mCropRect.inset(mCropRect.width() / 10, mCropRect.height() / 10);
		}
		return mCropRect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null) {
			return;
		}
		RectF crop = cropRect();
		// 框外变暗
		canvas.drawRect(0, 0, getWidth(), crop.top, mShadePaint);
		canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, crop.top, crop.left, crop.bottom, mShadePaint);
		canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, mShadePaint);
		canvas.drawRect(crop, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		RectF crop = cropRect();
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragCorner = -2;
			float[][] corners = { { crop.left, crop.top }, { crop.right, crop.top },
					{ crop.left, crop.bottom }, { crop.right, crop.bottom } };
			for (int i = 0; i < corners.length; i++) {
				// Corners are checked in order and a later match wins, so on a small box the
				// bottom-right corner takes precedence.
				if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchRadius) {
					mDragCorner = i;
				}
			}
			// A touch outside both the corners and the box leaves -2, so moves do nothing until
			// the next down.
			if (mDragCorner == -2 && crop.contains(x, y)) {
				mDragCorner = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			drag(crop, x - mLastX, y - mLastY);
			invalidate();
			break;
		}
		// Stored for every event, so each move applies only the delta since the previous event.
		mLastX = x;
		mLastY = y;
		return true;
	}

	private void drag(RectF crop, float dx, float dy) {
		RectF bounds = imageRect();
		float minSize = mTouchRadius * 2;
		if (mDragCorner == -1) {
			// 整体移动，不出图片
			dx = Math.max(bounds.left - crop.left, Math.min(bounds.right - crop.right, dx));
			dy = Math.max(bounds.top - crop.top, Math.min(bounds.bottom - crop.bottom, dy));
			crop.offset(dx, dy);
		} else if (mDragCorner >= 0) {
			if (mDragCorner == 0 || mDragCorner == 2) {
				// Each dragged edge stays inside the image and at least minSize away from the
				// opposite edge.
				crop.left = Math.max(bounds.left, Math.min(crop.right - minSize, crop.left + dx));
			} else {
				crop.right = Math.min(bounds.right, Math.max(crop.left + minSize, crop.right + dx));
			}
			if (mDragCorner == 0 || mDragCorner == 1) {
				crop.top = Math.max(bounds.top, Math.min(crop.bottom - minSize, crop.top + dy));
			} else {
				crop.bottom = Math.min(bounds.bottom, Math.max(crop.top + minSize, crop.bottom + dy));
			}
		}
	}

	/**
	 * 裁剪框内的原图部分
	 */
	public Bitmap getCroppedImage() {
		Drawable drawable = getDrawable();
		// Works only with a BitmapDrawable; other drawable types throw ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Copied so the inverse mapping does not change the live crop box.
		RectF rect = new RectF(cropRect());
		rect.offset(-getPaddingLeft(), -getPaddingTop());
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapRect(rect);
		// 显示尺寸按密度缩放过，换回位图像素
		float ratio = bitmap.getWidth() / (float) drawable.getIntrinsicWidth();
		// Clamped to the bitmap so rounding cannot produce an out-of-range createBitmap request.
		int left = Math.max(0, Math.round(rect.left * ratio));
		int top = Math.max(0, Math.round(rect.top * ratio));
		int right = Math.min(bitmap.getWidth(), Math.round(rect.right * ratio));
		int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom * ratio));
		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
	}
}
