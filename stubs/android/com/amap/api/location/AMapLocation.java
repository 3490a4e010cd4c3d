// Stand-in for the old AMap location SDK, which no registry serves: a fix from the platform's own
// LocationManager, wrapped.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
