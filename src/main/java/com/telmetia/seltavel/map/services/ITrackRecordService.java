/*
 * The Java that the aidl tool makes for interface ITrackRecordService { void startForeground();
 * void stopForeground(); void autoPauseCheck(); void cancelAutoPause(); void setGpsState(String
 * gpsState); }
 */
package com.telmetia.seltavel.map.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What MainApplication calls on the bound TrackRecordService.
 */
public interface ITrackRecordService extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements ITrackRecordService {
		/**
		 * Interface token that every Proxy call writes first and every onTransact case checks, so
		 * both sides must use this same string.
		 */
		private static final String DESCRIPTOR = "com.telmetia.seltavel.map.services.ITrackRecordService";

		/**
		 * Each code is an offset from FIRST_CALL_TRANSACTION; for example, setGpsState is
		 * FIRST_CALL_TRANSACTION + 4. The Proxy sends these codes and onTransact matches on them,
		 * so changing or reordering one breaks calls between processes built with different
		 * values.
		 */
		static final int TRANSACTION_startForeground = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_stopForeground = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_autoPauseCheck = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_cancelAutoPause = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_setGpsState = IBinder.FIRST_CALL_TRANSACTION + 4;

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR, which lets asInterface in the same process
			// find it through queryLocalInterface.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ITrackRecordService interface, generating a proxy if
		 * needed.
		 */
		public static ITrackRecordService asInterface(IBinder obj) {
			// A null binder, such as from a failed bind, gives a null interface rather than a
			// Proxy.
			if (obj == null) {
				return null;
			}
			// When the binder lives in this process, the registered stub itself is returned and
			// calls skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ITrackRecordService) {
				return (ITrackRecordService) iin;
			}
			// Otherwise calls on the returned Proxy are marshalled into Parcels and sent through
			// transact.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the standard descriptor query, so a caller can learn which interface a
			// binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_startForeground:
				// Each case checks the caller's interface token before running the method, then
				// writes an empty success reply.
				data.enforceInterface(DESCRIPTOR);
				this.startForeground();
				reply.writeNoException();
				return true;
			case TRANSACTION_stopForeground:
				data.enforceInterface(DESCRIPTOR);
				this.stopForeground();
				reply.writeNoException();
				return true;
			case TRANSACTION_autoPauseCheck:
				data.enforceInterface(DESCRIPTOR);
				this.autoPauseCheck();
				reply.writeNoException();
				return true;
			case TRANSACTION_cancelAutoPause:
				data.enforceInterface(DESCRIPTOR);
				this.cancelAutoPause();
				reply.writeNoException();
				return true;
			case TRANSACTION_setGpsState:
				data.enforceInterface(DESCRIPTOR);
				// Reads the one string that the Proxy wrote after the token; it may be null.
				this.setGpsState(data.readString());
				reply.writeNoException();
				return true;
			}
			// Codes not handled here fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITrackRecordService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Shared by all five Proxy methods. hasArg, not a null arg, decides whether a string
			 * is written: setGpsState may pass null and must still write it so the stub's
			 * readString lines up, while the no-argument calls write nothing.
			 */
			private void call(int code, String arg, boolean hasArg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// Written first, because the receiving side checks it before reading anything
					// else.
					data.writeInterfaceToken(DESCRIPTOR);
					if (hasArg) {
						data.writeString(arg);
					}
					// Flags 0 makes a two-way call, so the caller blocks until the service has run
					// the method and replied.
					mRemote.transact(code, data, reply, 0);
					// Rethrows any exception the service wrote into the reply; after
					// writeNoException it returns normally.
					reply.readException();
				} finally {
					// Recycled in finally, so the pooled parcels are released even when transact
					// or readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startForeground() throws RemoteException {
				call(TRANSACTION_startForeground, null, false);
			}

			@Override
			public void stopForeground() throws RemoteException {
				call(TRANSACTION_stopForeground, null, false);
			}

			@Override
			public void autoPauseCheck() throws RemoteException {
				call(TRANSACTION_autoPauseCheck, null, false);
			}

			@Override
			public void cancelAutoPause() throws RemoteException {
				call(TRANSACTION_cancelAutoPause, null, false);
			}

			@Override
			public void setGpsState(String gpsState) throws RemoteException {
				call(TRANSACTION_setGpsState, gpsState, true);
			}
		}
	}

	/** 开始前台记录：注册定位回调并显示通知 */
	public void startForeground() throws RemoteException;

	/** 结束前台记录 */
	public void stopForeground() throws RemoteException;

	public void autoPauseCheck() throws RemoteException;

	public void cancelAutoPause() throws RemoteException;

	/**
	 * The string crosses the process boundary as written; null is carried as null.
	 */
	public void setGpsState(String gpsState) throws RemoteException;
}
