/*
 * Wraps the AMap LocationManagerProxy to request network location updates with an interval and
 * distance fixed at construction. getLocationInfo starts updates to a listener; destory removes
 * that listener and then destroys the proxy, so the instance is not reused afterwards.
 */
package com.jalveno.mallgocustomer.common;

import android.content.Context;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * Asks the locator for fixes at the given interval (-1 for a single fix) and distance.
 */
public class LocationSupport {

	private final long minTime;
	private final float minDistance;
	private final LocationManagerProxy locationManagerProxy;

	public LocationSupport(Context context, long minTime, float minDistance) {
		this.minTime = minTime;
		this.minDistance = minDistance;
		// One proxy is obtained per instance and shared by all three methods.
		this.locationManagerProxy = LocationManagerProxy.getInstance(context);
	}

	public void getLocationInfo(AMapLocationListener listener) {
		// Always uses the network provider, never GPS.
		locationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, minTime,
				minDistance, listener);
	}

	public LocationManagerProxy getLocationManagerProxy() {
		return locationManagerProxy;
	}

	public void destory(AMapLocationListener listener) {
		// The listener is removed before the proxy is destroyed.
		locationManagerProxy.removeUpdates(listener);
		locationManagerProxy.destroy();
	}
}
