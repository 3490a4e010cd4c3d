// Stand-in for the old AMap location SDK, which no registry serves: provider names.
package com.amap.api.location;

public class LocationProviderProxy {
    /** AMap's network locator; LocationManagerProxy maps it to the platform's providers. */
    public static final String AMapNetwork = "lbs";
}
