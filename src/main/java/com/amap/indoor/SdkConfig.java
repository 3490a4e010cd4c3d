package com.amap.indoor;

import android.content.Context;

/**
 * SDK settings: the indoor map server and the API key of the licence check.
 */
public class SdkConfig {
    private static SdkConfig instance;
    /**
     * Base URL of the indoor map server; runs and tests point it at a local server.
     */
    private static String server = "http://indoor.amap.com/";
    /**
     * No key is given to this app, so the licence check has none to send.
     */
    private String apiKey = "";

    /**
     * Only makes sure the singleton exists; the context is not used.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    /**
     * Sets the indoor map server, e.g. "http://127.0.0.1:8080" (the engine appends
     * "/ws/mapapi/indoor_maps/"). Maps created afterwards use it, and so do the next loads of maps
     * already shown.
     */
    public static void setServer(String url) {
        // Both copies change together: getServer returns this one, and the engine reads
        // IndoorConfig's.
        server = url;
        // Passes the URL on to IndoorConfig.setServerUrl.
        IndoorConfig.setServerUrl(url);
    }

    public static String getServer() {
        return server;
    }
}
