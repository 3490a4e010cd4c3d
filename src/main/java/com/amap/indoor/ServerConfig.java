/*
 * Server settings: a base URL, a page size and a version string. setBaseUrl reports whether it
 * changed the URL. It keeps the old value when the new one matches it ignoring case, or when
 * java.net.URL cannot parse it.
 */
package com.amap.indoor;

import java.net.MalformedURLException;
import java.net.URL;

public class ServerConfig {
    private String baseUrl = "";
    private int pageSize = 10;
    private String version = "AAC2-1";

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    // Only 10 and 20 are accepted; any other value falls back to 10.
    public void setPageSize(int size) {
        if (!(size == 10 || size == 20)) {
            size = 10;
        }
        this.pageSize = size;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    /**
     * The first call on url throws for null, and IndoorConfig.setServerUrl screens null out first.
     * Passing the current address in upper case returns false and changes nothing.
     */
    public boolean setBaseUrl(String url) {
        if (url.equalsIgnoreCase(this.baseUrl)) {
            return false;
        }
        try {
            new URL(url);
            this.baseUrl = url;
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }
}
