// Stand-in for the old AMap location SDK, which no registry serves: the listener for wrapped fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
