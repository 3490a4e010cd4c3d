/*
 * A process-wide ServerConfig, filled when the class loads with a base URL, page size 20 and a
 * version; setServerUrl ignores null and lets setBaseUrl reject malformed URLs.
 */
package com.amap.indoor;

public class IndoorConfig {
    private static ServerConfig config = null;

    static {
        config = new ServerConfig();
        config.setBaseUrl("http://indoor.amap.com");
        config.setPageSize(20);
        config.setVersion("indoor1.0");
    }

    public static ServerConfig getConfig() {
        return config;
    }

    public static void setServerUrl(String url) {
        if (url != null) {
            config.setBaseUrl(url);
        }
    }
}
