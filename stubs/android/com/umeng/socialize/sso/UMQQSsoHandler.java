// Stand-in for the Umeng social SDK, which no registry serves: the QQ sign-in handler; user info
// comes through the Tencent UserInfo stand-in when a subclass overrides getUserInfo.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class UMQQSsoHandler extends UMSsoHandler {
    protected Tencent mTencent;
    protected Activity mActivity;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(SHARE_MEDIA.QQ, 5651);
        mActivity = activity;
        mTencent = Tencent.createInstance(appId, activity);
    }

    /** Answers from the account set for QQ (UMServiceFactory.setSignInAccount). */
    public void getUserInfo(SocializeListeners.UMDataListener listener) {
        Map<String, Object> account = UMServiceFactory.getSignInAccount(SHARE_MEDIA.QQ);
        listener.onComplete(account == null ? UMSocialService.STATUS_NO_ACCOUNT : 200, account);
    }
}
