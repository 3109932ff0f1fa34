/*
 * Stand-in for the AMap location SDK's AMapLocationClient (the SDK is not served by any registry).
 * It hands on to Android's LocationManager: the GPS and network providers that are enabled, at
 * the option's interval, with updates on the main thread. Each fix reaches the listener as an
 * AMapLocation; city and district come from android.location.Geocoder (looked up on the main
 * thread) when one is present and the option asks for the address. When no provider is enabled
 * or location permission is missing, the listener gets one AMapLocation with ERROR_NO_PROVIDER.
 * No offset is applied to the coordinates.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    /** No location provider could be used (all off, or no permission). */
    static final int ERROR_NO_PROVIDER = 1;

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean listening;

    private final LocationListener relay = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!option.mockEnable && location.isFromMockProvider()) {
                return;
            }
            if (option.onceLocation) {
                stopLocation();
            }
            deliver(withAddress(new AMapLocation(location)));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        stopLocation();
        for (String provider : PROVIDERS) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, option.interval, 0, relay, Looper.getMainLooper());
                    listening = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device: the other one may still do
            }
        }
        if (!listening) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(new AMapLocation(ERROR_NO_PROVIDER));
                }
            });
        }
    }

    public void stopLocation() {
        if (listening) {
            locationManager.removeUpdates(relay);
            listening = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private AMapLocation withAddress(AMapLocation location) {
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.city = address.getLocality() == null ? "" : address.getLocality();
                    location.district = address.getSubLocality() == null ? "" : address.getSubLocality();
                }
            } catch (IOException | IllegalArgumentException e) {
                // no address service reachable: city and district stay empty
            }
        }
        return location;
    }
}
