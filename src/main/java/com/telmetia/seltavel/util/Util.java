/*
 * Static helpers grouped by section. Several read MainApplication.getInstance() instead of taking
 * a Context, so they rely on the application object having been created. The keyboard methods
 * share isInside, and the two list-height methods share measureItem and setHeight. getCurrentImg
 * hands its bitmap to BitMapUtils.saveBitmap and returns the path that call gives back.
 */
package com.telmetia.seltavel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmetia.seltavel.BuildConfig;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.log.LogAction;

import java.util.Calendar;

/**
 * 通用工具：尺寸换算、屏幕信息、当前日期、软键盘、列表高度、截图分享图、应用信息。
 */
public class Util {

	/**
	 * 调试日志开关
	 */
	public static boolean debug = BuildConfig.DEBUG;

	/**
	 * 播放页 "type"：直播、回放
	 */
	public static final int LIVE = 1;
	public static final int PLAY_BACK = 2;

	/**
	 * 直播间暖场消息：随机取一条内容（前 9 条）和一个昵称（前 19 个）
	 */
	public static final String[] chatContent = { "加油！", "跑起来！", "今天跑了吗？", "坚持就是胜利",
			"一起跑步吧", "主播好", "来打卡了", "配速不错", "周末约跑" };
	public static final String[] userName = { "跑友01", "跑友02", "跑友03", "跑友04", "跑友05", "跑友06",
			"跑友07", "跑友08", "跑友09", "跑友10", "跑友11", "跑友12", "跑友13", "跑友14", "跑友15", "跑友16",
			"跑友17", "跑友18", "跑友19" };

	/**
	 * Indexed by a zero-based month, so getSysMonthCN(int) accepts only 0 to 11; other values
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] MONTH_CN = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"十一", "十二" };

	private Util() {
	}

	// ---------------- 尺寸、屏幕 ----------------

	public static int dip2px(float dpValue) {
		// Uses the application context, so it needs no Activity once MainApplication is set up.
		return dip2px(MainApplication.getInstance(), dpValue);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to the nearest pixel: 1.3 dp at density 2 is 2.6, plus 0.5 is 3.1, so
		// the result is 3 px instead of the truncated 2.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int getDisplayWidth(Context context) {
		// Taken from the resources' current DisplayMetrics, so width and height follow the current
		// orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度（像素），取不到时为 0
	 */
	public static int getStatusBarHeight() {
		Context context = MainApplication.getInstance();
		// Looks the size up in the platform's own dimen resources. An id of 0 means the resource
		// is not defined, and the method returns 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	// ---------------- 当前日期 ----------------

	public static int getSysYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，从 1 开始（三月为 3）
	 */
	public static int getSysMonth() {
		// Calendar.MONTH is zero-based, hence the + 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getSysDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 当前月份的中文数字，如三月为 "三"
	 */
	public static String getSysMonthCN() {
		// Subtracting 1 turns the one-based month back into the array index.
		return getSysMonthCN(getSysMonth() - 1);
	}

	/**
	 * @param month 从 0 开始的月份
	 */
	public static String getSysMonthCN(int month) {
		return MONTH_CN[month];
	}

	// ---------------- 软键盘 ----------------

	public static void showIM(View view) {
		showKeyboard(view);
	}

	public static void hideIM(View view) {
		hideKeyboard(view);
	}

	public static void showKeyboard(View view) {
		// showSoftInput acts on the view that holds input focus, so focus is requested first.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard even when it was shown explicitly. The view must be attached
		// to a window for its token to be valid.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 焦点在输入框上，而按下的位置既不在输入框也不在发送按钮上时，应收起键盘
	 */
	public static boolean isShouldHideKeyboard(View focused, View sendView, MotionEvent event) {
		// Only a focused EditText can lead to hiding the keyboard.
		if (!(focused instanceof EditText)) {
			return false;
		}
		// With a null sendView, only the input field itself is excluded from the touch test.
		return !isInside(focused, event) && (sendView == null || !isInside(sendView, event));
	}

	private static boolean isInside(View view, MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Raw coordinates are relative to the screen, matching getLocationOnScreen. The edges
		// count as inside.
		float x = event.getRawX();
		float y = event.getRawY();
		return x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1]
				&& y <= location[1] + view.getHeight();
	}

	// ---------------- 列表高度 ----------------

	/**
	 * 嵌在 ScrollView 里的 ListView：把高度设为所有行与分割线的高度之和
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		// getView is called with no convertView for every position, so each row is built from
		// scratch just to measure it.
		for (int i = 0; i < adapter.getCount(); i++) {
			total += measureItem(adapter, i, listView);
		}
		setHeight(listView, total, adapter.getCount());
	}

	/**
	 * 按第一行的高度，把 ListView 的高度设为 count 行
	 */
	public static void getListViewHeight(int count, ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Assumes every row has the same height as the first row.
		setHeight(listView, measureItem(adapter, 0, listView) * count, count);
	}

	private static int measureItem(ListAdapter adapter, int position, ListView listView) {
		View item = adapter.getView(position, null, listView);
		// Both dimensions are UNSPECIFIED, so each row is measured at its natural size rather than
		// at the list's width.
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return item.getMeasuredHeight();
	}

	private static void setHeight(ListView listView, int itemsHeight, int count) {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n − 1 dividers: 3 rows of 40 px with a 1 px divider give 120 + 2 = 122.
		// Math.max stops 0 rows from producing a negative divider total.
		params.height = itemsHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}

	// ---------------- 分享截图 ----------------

	/**
	 * 把 view 当前显示的内容画成图片保存，返回文件路径，用于分享。
	 *
	 * @param qrResId 不为 0 时，把这张图（如二维码）画在右下角
	 * @param hasBg   为 true 时先铺白底，透明部分在图片里显示为白色
	 */
	public static String getCurrentImg(View view, int qrResId, boolean hasBg) {
		// The bitmap takes the view's current size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (hasBg) {
			// The white fill is drawn before view.draw, so it sits behind the content.
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);
		if (qrResId != 0) {
			Bitmap qr = BitmapFactory.decodeResource(view.getResources(), qrResId);
			if (qr != null) {
				int margin = dip2px(view.getContext(), 10);
				// Drawn after the view so it lies on top, 10 dp from the right and bottom edges.
				// On a 1080×1920 image with a 200×200 code and a 30 px margin, its top-left corner
				// is at (850, 1690).
				canvas.drawBitmap(qr, bitmap.getWidth() - qr.getWidth() - margin,
						bitmap.getHeight() - qr.getHeight() - margin, null);
			}
		}
		return BitMapUtils.saveBitmap(bitmap);
	}

	// ---------------- 应用、设备信息 ----------------

	/**
	 * 版本名，如 "3.6.4"
	 */
	public static String getAppVersion(Context context) {
		try {
			// Any failure to look up the package yields an empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * AndroidManifest 中 application 的 meta-data 值，没有时为 ""
	 */
	public static String getApplicationMeta(String key) {
		Context context = MainApplication.getInstance();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(key) != null) {
				// String.valueOf also handles non-string values, so an integer meta-data value
				// comes back as its decimal text.
				return String.valueOf(meta.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 日志开关（设置里的"日志"）是否打开
	 */
	public static boolean getisOpenLog() {
		// Returns the log module's SD-card saving flag.
		return LogAction.getInstance().isSaveSdcard();
	}
}
