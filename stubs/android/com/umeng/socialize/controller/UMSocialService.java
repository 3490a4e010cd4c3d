// Stand-in for the Umeng social SDK, which no registry serves: sign-in answers from the account a
// test set (UMServiceFactory.setSignInAccount), otherwise it is cancelled; share hands the content
// to the platform's ACTION_SEND.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** Status given to a UMDataListener when no account is signed in. */
    public static final int STATUS_NO_ACCOUNT = -1;

    private static final Config CONFIG = new Config();

    private String shareTitle;
    private String shareContent;
    private String targetUrl;
    private UMImage shareImage;

    UMSocialService() {
    }

    /** The SSO handlers, shared by all services. */
    public static class Config {
        private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

        /** Adds the handler, replacing an earlier one for the same platform. */
        public synchronized void setSsoHandler(UMSsoHandler handler) {
            handlers.remove(handlerFor(handler.getPlatform()));
            handlers.add(handler);
        }

        public synchronized UMSsoHandler getSsoHandler(int requestCode) {
            for (UMSsoHandler handler : handlers) {
                if (handler.getRequestCode() == requestCode) return handler;
            }
            return null;
        }

        synchronized UMSsoHandler handlerFor(SHARE_MEDIA platform) {
            for (UMSsoHandler handler : handlers) {
                if (handler.getPlatform() == platform) return handler;
            }
            return null;
        }
    }

    public Config getConfig() {
        return CONFIG;
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform,
                              SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, Object> account = UMServiceFactory.getSignInAccount(platform);
        if (account == null) {
            listener.onCancel(platform);
            return;
        }
        Bundle values = new Bundle();
        Object uid = account.get("uid");
        if (uid != null) values.putString("uid", uid.toString());
        listener.onComplete(values, platform);
    }

    /** QQ goes through the registered QQ handler's getUserInfo, as the app overrides it. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                SocializeListeners.UMDataListener listener) {
        listener.onStart();
        UMSsoHandler handler = CONFIG.handlerFor(platform);
        if (handler instanceof UMQQSsoHandler) {
            ((UMQQSsoHandler) handler).getUserInfo(listener);
            return;
        }
        Map<String, Object> account = UMServiceFactory.getSignInAccount(platform);
        listener.onComplete(account == null ? STATUS_NO_ACCOUNT : 200, account);
    }

    public void setShareTitle(String title) {
        shareTitle = title;
    }

    public void setShareContent(String text) {
        shareContent = text;
    }

    public void setTargetUrl(String url) {
        targetUrl = url;
    }

    /** Kept only; a text/plain share carries no image. */
    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    /**
     * Starts ACTION_SEND (text/plain): EXTRA_SUBJECT = title, EXTRA_TEXT = text, then the link
     * on a new line unless the text already contains it.
     */
    public void openShare(Activity activity, boolean forceCustomPlatforms) {
        StringBuilder text = new StringBuilder(shareContent == null ? "" : shareContent);
        if (targetUrl != null && targetUrl.length() > 0 && text.indexOf(targetUrl) < 0) {
            if (text.length() > 0) text.append('\n');
            text.append(targetUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (shareTitle != null) send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            // nothing on the device can share text
        }
    }
}
