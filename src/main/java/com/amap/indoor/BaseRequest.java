/*
 * Base for requests that parse server answers through ParseCallback; getRootUrl returns rootUrl
 * and throws when it is empty or only blanks.
 */
package com.amap.indoor;

abstract class BaseRequest implements ParseCallback {
    protected String rootUrl = "";

    public final String getRootUrl() {
        if (!this.rootUrl.trim().equals("")) {
            return this.rootUrl;
        }
        throw new RuntimeException("root request forbidden");
    }
}
