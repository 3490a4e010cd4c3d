// Stand-in for the Tencent QQ SDK, which no registry serves: the sign-in token, here just the app
// id.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
