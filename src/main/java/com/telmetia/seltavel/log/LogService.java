/*
 * A started, unbound service whose creation turns on both file saving and logcat output in
 * LogAction; onBind returns null, so nothing can bind to it.
 */
package com.telmetia.seltavel.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 调试日志服务：MainApplication 在打开日志时启动它。服务运行后，日志既写入文件，也输出到 logcat。
 */
public class LogService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		LogAction.getInstance().setSaveSdcard(true);
		LogAction.getInstance().setDisplayCommand(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
