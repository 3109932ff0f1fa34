/*
 * An ImageView that is measured square, whatever height spec the parent gives.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度等于宽度的 ImageView（水印照片）
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height copies the width that super measured; for example, 320 wide becomes 320 by
		// 320.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
