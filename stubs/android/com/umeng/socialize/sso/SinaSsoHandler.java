// Stand-in for the Umeng social SDK, which no registry serves: the Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA, 5650);
    }
}
