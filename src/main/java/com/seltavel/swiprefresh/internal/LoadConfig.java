/*
 * Setter-only contract for styling the load-more footer: text size in sp, color, loading and
 * completed texts, height, background and progress indicator.
 */
package com.seltavel.swiprefresh.internal;

import android.graphics.drawable.Drawable;

public interface LoadConfig {
	void setLoadTextSize(float sp);

	void setLoadTextColor(int color);

	void setLoadText(String loadText);
	void setLoadCompletedText(String loadCompletedText);

	void setLoadViewHeight(int height);

	void setLoadViewBackgroundColor(int color);

	void setLoadViewBackgroundResource(int resId);

	void setIndeterminateDrawable(Drawable drawable);

	void setProgressBarVisibility(int visibility);
}
