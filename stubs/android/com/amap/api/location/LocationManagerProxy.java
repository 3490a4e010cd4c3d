// Stand-in for the old AMap location SDK, which no registry serves: hands on to the platform's own
// LocationManager. "lbs" means the network provider, falling back to GPS and then passive.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationManagerProxy {
    /** Platform listeners per app listener, shared so any proxy instance can remove them. */
    private static final Map<AMapLocationListener, List<Relay>> ACTIVE =
            new HashMap<AMapLocationListener, List<Relay>>();

    private final LocationManager manager;
    private final Set<AMapLocationListener> mine = new HashSet<AMapLocationListener>();

    private LocationManagerProxy(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) app = context;
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public AMapLocation getLastKnownLocation(String provider) {
        if (manager == null) return null;
        for (String p : providers(provider, true)) {
            try {
                Location location = manager.getLastKnownLocation(p);
                if (location != null) return new AMapLocation(location);
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next one
            }
        }
        return null;
    }

    /** minTime -1 asks for a single fix: updates stop after the first one. */
    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        if (manager == null || listener == null) return;
        removeUpdates(listener);
        List<Relay> relays = new ArrayList<Relay>();
        synchronized (ACTIVE) {
            ACTIVE.put(listener, relays);
            mine.add(listener);
        }
        for (String p : providers(provider, false)) {
            Relay relay = new Relay(listener, minTime < 0);
            synchronized (ACTIVE) {
                relays.add(relay);
            }
            try {
                manager.requestLocationUpdates(p, Math.max(0L, minTime), Math.max(0f, minDistance),
                        relay, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                synchronized (ACTIVE) {
                    relays.remove(relay); // no permission or no such provider
                }
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        List<Relay> relays;
        synchronized (ACTIVE) {
            relays = ACTIVE.remove(listener);
            mine.remove(listener);
        }
        if (relays == null || manager == null) return;
        for (Relay relay : relays) {
            manager.removeUpdates(relay);
        }
    }

    /** Stops the updates requested through this proxy. */
    public void destroy() {
        List<AMapLocationListener> listeners;
        synchronized (ACTIVE) {
            listeners = new ArrayList<AMapLocationListener>(mine);
        }
        for (AMapLocationListener listener : listeners) {
            removeUpdates(listener);
        }
    }

    /** Platform providers for an AMap provider name, in order of preference. */
    private List<String> providers(String provider, boolean withPassive) {
        List<String> result = new ArrayList<String>();
        // For "lbs" this stub uses only the platform's providers, whereas AMap answers that name
        // with its own network positioning.
        if (!LocationProviderProxy.AMapNetwork.equals(provider)) {
            result.add(provider);
            return result;
        }
        List<String> present = manager.getAllProviders();
        String[] preferred = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String p : preferred) {
            if (present.contains(p)) result.add(p);
        }
        String passive = LocationManager.PASSIVE_PROVIDER;
        if ((withPassive || result.isEmpty()) && present.contains(passive)) result.add(passive);
        return result;
    }

    private class Relay implements LocationListener {
        private final AMapLocationListener listener;
        private final boolean single;

        Relay(AMapLocationListener listener, boolean single) {
            this.listener = listener;
            this.single = single;
        }

        @Override
        public void onLocationChanged(Location location) {
            synchronized (ACTIVE) {
                List<Relay> relays = ACTIVE.get(listener);
                if (relays == null || !relays.contains(this)) return; // removed meanwhile
            }
            if (single) removeUpdates(listener);
            listener.onLocationChanged(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }
    }
}
