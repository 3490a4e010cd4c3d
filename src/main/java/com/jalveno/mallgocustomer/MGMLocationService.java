/*
 * A bound service that owns a LocationSupport, starts AMap location updates when asked and reposts
 * each AMapLocation it receives on the default EventBus. onBind creates the LocationSupport, so
 * startLocationListener and getLastAMapLocation must only be called after binding. onUnbind hands
 * this listener back to locationSupport.destory before the service unbinds.
 */
package com.jalveno.mallgocustomer;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationProviderProxy;
import com.jalveno.mallgocustomer.common.LocationSupport;

import de.greenrobot.event.EventBus;

public class MGMLocationService extends Service implements AMapLocationListener {
    private LocationSupport locationSupport;

    @Override
    public IBinder onBind(Intent intent) {
        // Each call to onBind builds a new LocationSupport with the arguments 10000 and 30,
        // replacing any earlier one.
        locationSupport = new LocationSupport(getApplicationContext(), 10000, 30);
        return new MyBind();
    }


    public void startLocationListener() {
        locationSupport.getLocationInfo(this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The service keeps no copy of the fix. Any subscriber registered on the default EventBus
        // for AMapLocation receives it.
        EventBus.getDefault().post(aMapLocation);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        locationSupport.destory(this);
        return super.onUnbind(intent);
    }

    /**
     * 获取缓存的最后位置
     */
    public AMapLocation getLastAMapLocation() {
        // Reads the cached fix for the AMap network provider through the LocationSupport's proxy.
        // This needs onBind to have run first.
        return locationSupport.getLocationManagerProxy().getLastKnownLocation(LocationProviderProxy.AMapNetwork);
    }

    /**
     * Hands the service instance itself to clients, so callers can use its methods directly. The
     * cast in the client works only when both sides run in the same process.
     */
    public class MyBind extends Binder {
        public MGMLocationService getService() {
            return MGMLocationService.this;
        }
    }

}
