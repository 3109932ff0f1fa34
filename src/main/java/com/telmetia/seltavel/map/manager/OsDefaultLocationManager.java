/*
 * Listens to the platform GPS provider and relays filtered fixes to registered ILocationCallback
 * listeners. Each fix reaching locationListener posts a GPS status event, gets a time if it has
 * none, and is converted by LocationUtil.wgsToGcj. It is queued to handler when there is no
 * current location or LastLocationValidate rates it better. The handler callback then calls
 * receiveNewPoint on every callback. Only for fixes sent while TrackManager reports recording does
 * it store the fix as the current location and call locationChanged. Updates stop only once every
 * callback has been unregistered, so callers should unregister before calling stopListenLocation.
 */
package com.telmetia.seltavel.map.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.map.events.EventGpsStatus;
import com.telmetia.seltavel.map.location.LastLocationValidate;
import com.telmetia.seltavel.util.LocationUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用标准库来定位
 */
public class OsDefaultLocationManager {

	private static volatile OsDefaultLocationManager instance; 
	private LocationManager locationManager;
	/**
	 * Guards startListenLocation and stopListenLocation so the listener is registered with the
	 * LocationManager at most once.
	 */
	private volatile boolean isListenLocation = false;
	private Handler handler;
	
	/**
	 * Last fix delivered through WHAT_LOCATION_CHANGED; it is the baseline for isBetterLocation
	 * and the second argument of receiveNewPoint, so while no track records it keeps the older
	 * fix.
	 */
	private Location mCurrentLocation;
	/**
	 * Most recent converted fix; both queued message kinds point at this same object.
	 */
	private Location mConverterLocation;
	private LastLocationValidate mLocationValider = null;

	
	/**
	 * Read on the handler's thread and changed by registLocationCallback and
	 * unRegistLocationCallback; stopListenLocation checks it for emptiness.
	 */
	private List<ILocationCallback> locationCallbacks = new ArrayList<ILocationCallback>();
	
	private final int WHAT_LOCATION_CHANGED = 1;
	private final int WHAT_RECEICE_NEWPOINT = 2;
	
	private boolean isGpsFix;
	private boolean isGpsTurnOn;
	
	
	
	
	
		private OsDefaultLocationManager() {
			
			// Built without a Looper, so it delivers on the Looper of the thread that first calls
			// getInstance, and that thread must have one. Returning false lets the message fall
			// through to the Handler's own handleMessage, which does nothing here.
			handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == WHAT_LOCATION_CHANGED) {
						Location loc = (Location)msg.obj;
						// The current location moves only here, so it advances only for fixes sent
						// while a track is recording.
						mCurrentLocation = loc;							
					    
					    for (ILocationCallback lc : locationCallbacks) {
					    	lc.locationChanged(loc);
						}
					}
					else if(msg.what == WHAT_RECEICE_NEWPOINT){
						Location loc = (Location)msg.obj;
						for (ILocationCallback lc : locationCallbacks) {
					    	// Passes the new point with the last recorded location, which is still
					    	// null if no fix has been recorded yet.
					    	lc.receiveNewPoint(loc,mCurrentLocation);
						}
					}
					return false;
				}
			});
			
			//获取地理位置管理器
			locationManager = (LocationManager)MainApplication.getInstance()
					.getSystemService(Context.LOCATION_SERVICE);
			
			mLocationValider = new LastLocationValidate();

	
		}

		public static OsDefaultLocationManager getInstance() {
			synchronized (OsDefaultLocationManager.class) {
				if (instance == null)
					instance = new OsDefaultLocationManager();
				return instance;
			}
		}

		private LocationListener locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location loc) {
				if (null != loc && LocationUtil.getGpsTurnOn()) {
					
					// Posted for every non-null fix while LocationUtil reports GPS on, before any
					// filtering, with a flag telling whether the fix came from the GPS provider.
					EventGpsStatus event = new EventGpsStatus(50,loc.getAccuracy(),loc.getProvider()!=null && loc.getProvider().equals(LocationManager.GPS_PROVIDER));
					EventBus.getDefault().post(event);
					
					//loc的时间为0时用当前时间代替
	                if (loc.getTime() == 0L) {
	                	loc.setTime(System.currentTimeMillis());
	                }
					
	                //locationManager监听的是GPS设备，拿到的经纬度是wgs，转换为gcj
					mConverterLocation = LocationUtil.wgsToGcj(loc);
					
					// The first fix is always accepted; later ones must beat the stored current
					// location.
					if(mCurrentLocation == null || mLocationValider.isBetterLocation(mConverterLocation,mCurrentLocation)){
						
						//不管是否记录轨迹都需要更新精度范围 和 新点闪现
						if(mConverterLocation.getAccuracy()!=0){
							// Removing a pending message first means a burst of fixes delivers
							// only the latest one not yet handled.
							handler.removeMessages(WHAT_RECEICE_NEWPOINT);
							Message newPintMsg = handler.obtainMessage();
							newPintMsg.what = WHAT_RECEICE_NEWPOINT;
							newPintMsg.obj = mConverterLocation;
							handler.sendMessage(newPintMsg);
							
							//记录轨迹为true的时候 才通知位置变化
							if(TrackManager.getInstance().isTrackRecording()){
								
								handler.removeMessages(WHAT_LOCATION_CHANGED);
								
								Message msg = handler.obtainMessage();
								msg.what = WHAT_LOCATION_CHANGED;
								msg.obj = mConverterLocation;
								handler.sendMessage(msg);
							} 
						}
					}
				}

			}
		};

		/**
		 * 开始获取位置信息
		 */
		public synchronized void startListenLocation() {
			if (!isListenLocation) {
				// Asks for GPS fixes with a 2000 ms minimum interval and a 10 m minimum distance.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,2000 , 10,
						locationListener);
				isListenLocation = true;
			}
		}

		/**
		 * 停止获取位置信息
		 */
		@SuppressWarnings("deprecation")
		public synchronized void stopListenLocation() {
			if (isListenLocation ) {
				//没有注册的回调时才停止监听
				if(locationCallbacks.isEmpty()){
					// While any callback is registered the method does nothing and the listener
					// stays active.
					locationManager.removeUpdates(locationListener);
					isListenLocation = false;
					isGpsFix = false;
				}
			}
		}

		public boolean getIsGpsFix() {
			return isGpsFix;
		}

		public Location getCurrentLocation() {
			return mCurrentLocation;
		}

		public void setCurrentLoaction(Location mCurrentLocation) {
			this.mCurrentLocation = mCurrentLocation;
		}

		public void setGpsTurnOn(boolean isGpsTurnOn) {
			this.isGpsTurnOn = isGpsTurnOn;
		}

		public boolean getGpsTurnOn() {
			return isGpsTurnOn;
		}
		
		public void registLocationCallback(ILocationCallback listener){
			locationCallbacks.add(listener);
		}
		
		public void unRegistLocationCallback(ILocationCallback listener){
			locationCallbacks.remove(listener);
		}

}
