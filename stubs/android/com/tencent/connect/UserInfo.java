// Stand-in for the Tencent QQ SDK, which no registry serves: answers from the QQ account a test set
// with UMServiceFactory.setSignInAccount(SHARE_MEDIA.QQ, info), in QQ's field names.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Gives a JSONObject: the account's own entries, plus nickname (screen_name), gender,
     * openid (uid) and figureurl_qq_2 (profile_image_url; if absent, a URL whose second-to-last
     * segment is the uid). Without an account: onError.
     */
    public void getUserInfo(IUiListener listener) {
        Map<String, Object> account = UMServiceFactory.getSignInAccount(SHARE_MEDIA.QQ);
        if (account == null) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : account.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            String uid = text(account.get("uid"));
            Object avatar = account.get("profile_image_url");
            json.put("ret", 0);
            json.put("msg", "");
            json.put("nickname", text(account.get("screen_name")));
            json.put("gender", text(account.get("gender")));
            json.put("openid", uid);
            json.put("figureurl_qq_2", avatar != null ? avatar.toString()
                    : "http://qlogo.example/qqapp/" + token.getAppId() + "/" + uid + "/100");
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
