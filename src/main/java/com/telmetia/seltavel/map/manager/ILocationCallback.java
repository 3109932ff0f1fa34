package com.telmetia.seltavel.map.manager;

import android.location.Location;

public interface ILocationCallback {

	/**
	 * 定位成功
	 * @param location
	 */
    void locationChanged(Location location);

    /**
	 * 接收新的符合要求的点
	 * @param newPoint
	 * @param currentLocation 当前位置，可能为null
	 */
    void receiveNewPoint(Location newPoint,Location currentLocation);

}
