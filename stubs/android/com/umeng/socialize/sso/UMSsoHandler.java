// Stand-in for the Umeng social SDK, which no registry serves: a platform's sign-in handler; there
// is no platform app to come back from.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public abstract class UMSsoHandler {
    private final SHARE_MEDIA platform;
    private final int requestCode;

    protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
        this.platform = platform;
        this.requestCode = requestCode;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Registers this handler in the shared config. */
    public void addToSocialSDK() {
        UMServiceFactory.getUMSocialService("").getConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
