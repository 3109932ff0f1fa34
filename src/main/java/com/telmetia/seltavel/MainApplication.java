/*
 * Process-wide Application that sets up networking, stored user data, logging, image loading, a
 * GPS check and several SDKs in onCreate, and keeps a binding to a track-recording service. Start
 * and stop foreground requests are posted to handler as messages, and handling them calls
 * startForegroundIn or stopForegroundIn. If the service is not connected when a start arrives,
 * mPendingForeground is set and a bind is made, and onServiceConnected replays the start. The
 * other service calls forward only while connected and are dropped otherwise.
 */
package com.telmetia.seltavel;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.log.LogService;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.location.GpsUtil;
import com.telmetia.seltavel.map.services.ITrackRecordService;
import com.telmetia.seltavel.map.services.TrackRecordService;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.util.MyHandler;
import com.telmetia.seltavel.util.PreferencesUtils;

public class MainApplication extends Application {

	/**
	 * Set in onCreate and cleared in onTerminate, so getInstance returns null outside that span.
	 */
	private static MainApplication instance;
	private ITrackRecordService mTrackRecordService;

	/**
	 * True once a bind has been requested; cleared on unbind and on disconnect so a later start
	 * request binds again.
	 */
	private boolean isBindService;
	private boolean mPendingForeground;
	private final int MSG_SERVICE_STATUS_UPDATE = 1;
	private final int MSG_TURN_ON_PUSH= 2;
	private MyHandler handler;

	public static MainApplication getInstance() {
		return instance;
	}
	public MainApplication() {}

	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	@Override
	public void onCreate() {
		super.onCreate();
		ShareSDK.initSDK(this);
		// Assigned before the helpers below, which are handed instance.
		instance = this;

		RequestHelper.getInstance().init(instance);
		// 初始化用户信息
		UserManager.getInstance().initFromPreference();
		initLog();
		// Turns off connection reuse for the platform HttpURLConnection for the whole process.
		System.setProperty("http.keepAlive", "false");

		initImageLoader(getApplicationContext());
		GpsUtil.checkGPSDevice();

		/**
		 * 开启与TrackRecordService的绑定
		 */
		TrackRecordService.bindService(this, conn);
		isBindService = true;

		setLogEnable(false);
		handler = new MyHandler(this) {
			@Override
			public void myHandleMessage(Message msg) {
				boolean isStart;
				switch (msg.what) {
					case MSG_SERVICE_STATUS_UPDATE:
						// arg1 of 0 means start and any other value means stop; startForeground
						// sends 0 and stopForeground sends 1.
						isStart = (msg.arg1 == 0) ? true : false;
						if (isStart) {
							try {
								startForegroundIn();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							try {
								stopForegroundIn();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						break;
					case MSG_TURN_ON_PUSH:
						PushManager.getInstance().turnOnPush(MainApplication.getInstance());
						break;

				}
			}
		};
		//初始化环信sdk
		HXSDKHelper.getInstance().onInit(instance);
		StreamingEnv.init(getApplicationContext());
	}
	private void initLog() {
		if (PreferencesUtils.getBool("isTurnOnLog", false)) {
			LogUtil.setSaveLog(true);
		} else {
			LogUtil.setSaveLog(false);
		}
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so classes in secondary dex files can be loaded before
		// onCreate and the SDK setup in it.
		MultiDex.install(this);
	}

	/**
	 * Starts LogService only when the flag is true; with false nothing happens.
	 */
	private void setLogEnable(boolean isEnableLog) {
		if (isEnableLog) {
			Intent intent = new Intent(getApplicationContext(), LogService.class);
			getApplicationContext().startService(intent);
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// Wraps the binder in the AIDL interface so calls go through ITrackRecordService.
			mTrackRecordService = ITrackRecordService.Stub.asInterface(service);
			// Replays a start requested while disconnected, clearing the flag first so it runs
			// once.
			if (mPendingForeground) {
				mPendingForeground = false;
				try {
					mTrackRecordService.startForeground();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With the reference null, the forwarding methods below become no-ops until the next
			// connection.
			mTrackRecordService = null;
			unbindService(conn);
			isBindService = false;
		}
	};

	/**
	 * Init ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// Disk cache capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files; LIFO order loads
		// the most recently requested images first.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory(); // 7.防止缓存多张图片
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator()); // 8.设置缓存目录下文件命名方式
		config.diskCacheSize(50 * 1024 * 1024); // 9.缓存文件大小   50 MiB
		config.discCacheFileCount(100); // L 设置缓存目录下图片最大数
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.imageDownloader(new BaseImageDownloader(context, 5000, 30000)); // connectTimeout 5 s, readTimeout 30 s
		ImageLoader.getInstance().init(config.build());
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		instance = null;
	}

	/**
	 * 开启与TrackRecordService的绑定
	 */
	public void bindService() {
		TrackRecordService.bindService(this, conn);
		isBindService = true;
	}

	/**
	 * 取消与TrackRecordService绑定
	 */
	public void unBindService() {
		// Guard keeps a second call from unbinding a connection that is no longer bound.
		if (isBindService) {
			TrackRecordService.unBindService(this, conn);
			isBindService = false;
		}
	}

	/**
	 * 跑步中的逻辑
	 */
	private synchronized void startForegroundIn() throws RemoteException {
		// When disconnected, the start is deferred to onServiceConnected, and a bind is made only
		// if none is outstanding; the log then records the null reference.
		if (mTrackRecordService == null) {
			mPendingForeground = true;
			if (!isBindService) {
				bindService();
			}
		}
		LogUtil.writeLog(this, "----startForegroundIn---mTrackRecordService=" + mTrackRecordService);
		if (mTrackRecordService != null) {
			mTrackRecordService.startForeground();
		}
	}

	/**
	 * 通知相关的东西放主线程处理
	 */
	public synchronized void startForeground() {
		Message msg = handler.obtainMessage();
		msg.what = MSG_SERVICE_STATUS_UPDATE;
		msg.arg1 = 0;

		// Dropping queued status messages first means rapid start and stop calls collapse to the
		// last one sent.
		handler.removeMessages(MSG_SERVICE_STATUS_UPDATE);
		handler.sendMessage(msg);
	}

	/**
	 * 跑步中的逻辑
	 */
	private synchronized void stopForegroundIn() throws RemoteException {
		// Clearing the deferred start stops a connection that arrives after this stop from
		// starting the foreground anyway.
		mPendingForeground = false;
		if (mTrackRecordService != null) {
			mTrackRecordService.stopForeground();
		}
	}

	/**
	 * 通知相关的东西放主线程处理
	 */

	public synchronized void stopForeground() {
		Message msg = handler.obtainMessage();
		msg.what = MSG_SERVICE_STATUS_UPDATE;
		msg.arg1 = 1;

		handler.removeMessages(MSG_SERVICE_STATUS_UPDATE);
		handler.sendMessage(msg);

	}

	/**
	 * Like the two methods below, does nothing while disconnected, and a RemoteException from the
	 * service reaches the caller.
	 */
	public synchronized void autoPauseCheck() throws RemoteException {
		if (mTrackRecordService != null) {
			mTrackRecordService.autoPauseCheck();
		}
	}

	public synchronized void cancelAutoPause() throws RemoteException {
		if (mTrackRecordService != null) {
			mTrackRecordService.cancelAutoPause();
		}
	}

	public synchronized void setGpsState(String gpsState) throws RemoteException {
		if (mTrackRecordService != null) {
			mTrackRecordService.setGpsState(gpsState);
		}
	}

}
