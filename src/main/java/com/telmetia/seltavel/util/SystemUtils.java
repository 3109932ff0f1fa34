/*
 * Queries system services fresh on every call: network state, whether a named service is running,
 * low-memory status and API-level feature checks. It also provides a screen wake lock that
 * keepScreenOn acquires and turnOffScreen releases. Nothing is cached between calls, so each
 * result reflects the moment of the call.
 */
package com.telmetia.seltavel.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import com.telmetia.seltavel.MainApplication;

/**
 * 系统状态：网络、后台服务、内存、屏幕常亮、硬件解码。
 */
public class SystemUtils {

	/**
	 * 直播回放播放器预解析 DNS 的域名
	 */
	public static final String[] DEFAULT_PLAYBACK_DOMAIN_ARRAY = { "live-play.example", "live-playback.example" };

	/** getNetworkState 的取值 */
	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	private SystemUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkState(context) != NETWORK_NONE;
	}

	/**
	 * 当前网络：0 无网络，1 WiFi，2 移动网络或其它
	 */
	public static int getNetworkState(Context context) {
		// A missing ConnectivityManager and a missing active network both count as no network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is still connecting also counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Every connected type other than Wi-Fi, for example Ethernet, maps to 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * 本应用中类名为 className 的服务是否在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE lifts the cap on the list size. The comparison uses the full class
		// name, so callers pass the fully qualified name.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否低内存设备
	 */
	public static boolean isLowMemory() {
		ActivityManager am = (ActivityManager) MainApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// From KitKat on this reports whether the device is classed as low-RAM. Before that it
		// falls back to the momentary lowMemory flag, which answers a different question.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return am.isLowRamDevice();
		}
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.lowMemory;
	}

	/**
	 * 点亮并保持屏幕常亮，返回已持有的唤醒锁，交给 turnOffScreen 释放
	 */
	@SuppressWarnings("deprecation")
	public static PowerManager.WakeLock keepScreenOn(Context context, String tag) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. acquire has no timeout, so
		// the lock is held until turnOffScreen releases it.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
		wakeLock.acquire();
		return wakeLock;
	}

	/**
	 * 释放 keepScreenOn 的唤醒锁，屏幕按系统设置熄灭
	 */
	public static void turnOffScreen(PowerManager.WakeLock wakeLock) {
		// The isHeld check lets null or repeated calls pass, instead of release throwing on a lock
		// that is not held.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * 是否可用硬件解码（MediaCodec，Android 4.1 起）
	 */
	public static boolean isSupportHWDecode() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
