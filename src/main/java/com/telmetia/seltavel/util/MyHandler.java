/*
 * Handler base class that holds its owner only weakly and forwards each message to the subclass's
 * myHandleMessage while the owner is still reachable.
 */
package com.telmetia.seltavel.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有宿主的 Handler，避免内存泄漏。宿主还在时，把每条消息交给 myHandleMessage 处理；
 * 宿主已被回收的消息直接丢弃。
 */
public abstract class MyHandler extends Handler {

	private final WeakReference<Object> mOwner;

	public MyHandler(Object owner) {
		mOwner = new WeakReference<Object>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages still queued after the owner has been collected are dropped without notice.
		if (mOwner.get() != null) {
			myHandleMessage(msg);
		}
	}

	protected abstract void myHandleMessage(Message msg);
}
