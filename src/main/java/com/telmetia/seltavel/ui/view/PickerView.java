/*
 * A vertical picker: onTouchEvent adds the drag to mMoveLen, and each time it passes half a row
 * the selection moves one item and mMoveLen is pulled back by a row. onDraw draws the rows around
 * mCurrentSelected shifted by mMoveLen. Release calls select, which clears the offset and reports
 * the text through performSelect, which subclasses can override.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动的选择器：中间一行为选中项，松手后停在最近的一项并回调选中文字
 */
public class PickerView extends View {

	/** 选中项上下各显示的行数 */
	protected int mHalfCount = 2;
	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	/** 手指拖动的偏移（像素），不足半行 */
	private float mMoveLen;
	private float mLastDownY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onSelectListener {
		void onSelect(String text);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * 设置选项和初始选中的位置，不回调
	 */
	public void setData(List<String> datas, int selected) {
		mDataList = datas;
		mCurrentSelected = selected;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * 选中第 index 项并回调
	 */
	protected void select(int index) {
		mCurrentSelected = index;
		mMoveLen = 0;
		invalidate();
		// Precondition: 0 <= index < size, since the text is read with get.
		performSelect(index, mDataList.get(index));
	}

	protected void performSelect(int index, String text) {
		if (mSelectListener != null) {
			mSelectListener.onSelect(text);
		}
	}

	private float itemHeight() {
		// Rows share the height evenly; a height of 500 with mHalfCount 2 gives 100 px rows.
		return getHeight() / (float) (mHalfCount * 2 + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDataList.isEmpty()) {
			return;
		}
		float itemHeight = itemHeight();
		float center = getHeight() / 2f;
		// One extra row on each side draws the item that slides in during a drag.
		for (int i = -mHalfCount - 1; i <= mHalfCount + 1; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = center + mMoveLen + i * itemHeight;
			// 离中间越远字越小越淡
			float scale = Math.max(0f, 1f - Math.abs(y - center) / (center + itemHeight / 2));
			// scale is 1 at the center and 0 half a row past the edge, so the text size runs from
			// 0.3 to 0.55 of a row and alpha from 60 to 255.
			mPaint.setTextSize(itemHeight * (0.3f + 0.25f * scale));
			mPaint.setColor(Color.argb((int) (60 + 195 * scale), 0x33, 0x33, 0x33));
			mPaint.setTextAlign(Paint.Align.CENTER);
			// ascent is negative, so this puts the text's vertical middle on y.
			float baseline = y - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float itemHeight = itemHeight();
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 下拉露出上一项，上推露出下一项
			while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
				// For example, with rows of 100 a mMoveLen of 70 steps one item back and leaves
				// -30; the loop repeats for a drag across several rows.
				mCurrentSelected--;
				mMoveLen -= itemHeight;
			}
			while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += itemHeight;
			}
			// 两端不再越过
			if ((mCurrentSelected == 0 && mMoveLen > 0)
					|| (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
				mMoveLen = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			select(mCurrentSelected);
			break;
		}
		return true;
	}
}
