/*
 * Replaces the social SDK's QQ user-info lookup with one that reads the QQ profile JSON and copies
 * selected fields under the keys the login activity reads. It also derives a uid from the avatar
 * URL and reports the outcome to the listener as a status code plus a map. A full success reports
 * 200 with the map; the other paths report a non-200 code with null, which the login activity
 * treats as a failed login.
 */
package com.jalveno.mallgocustomer.login;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MGMQQSsoHandler extends UMQQSsoHandler {

    public MGMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(activity,appId,appKey);
    }

    @Override
    public void getUserInfo(final SocializeListeners.UMDataListener listener) {
        // mTencent and mActivity come from the superclass. With no QQ client set up, -101 is
        // reported without contacting QQ.
        if (mTencent == null) {
            listener.onComplete(-101, null);
        } else {
            UserInfo qqInfo = new UserInfo(mActivity, mTencent.getQQToken());
            qqInfo.getUserInfo(new IUiListener() {
                @Override
                public void onCancel() {
                    // A cancelled lookup reports 40000, distinct from the 40002 used for a null
                    // response, a JSON failure, a missing uid or an error.
                    listener.onComplete(40000, null);
                }

                @Override
                public void onComplete(Object response) {
                    if (response == null) {
                        listener.onComplete(40002, null);
                    } else {
                        try {
                            // The response is reparsed from its string form. optString yields an
                            // empty string for absent keys, so a missing gender or nickname
                            // arrives as "" rather than null.
                            JSONObject jsonObj = new JSONObject(response.toString());
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("screen_name", jsonObj.optString("nickname"));
                            map.put("open_id", jsonObj.optString("openid"));
                            map.put("gender", jsonObj.optString("gender"));
                            String image_url = jsonObj.optString("figureurl_qq_2");
                            map.put("profile_image_url", jsonObj.optString("figureurl_qq_2"));
                            // the uid is the second-to-last path segment of the avatar URL
                            if(image_url.lastIndexOf("/") >= 0) {
                                // Take an avatar URL ending ".../ABC/100": the text up to the last
                                // slash ends "/ABC", and the part after its last slash gives uid
                                // "ABC". With a single slash, as in "ABC/100", the second
                                // lastIndexOf returns -1 and uid is the whole "ABC".
                                String uid = new String(image_url.substring(0,image_url.lastIndexOf("/")));
                                map.put("uid", uid.substring(uid.lastIndexOf("/") + 1));
                            } else {
                                // no avatar URL, no uid: the user is not known
                                listener.onComplete(40002, null);
                                return;
                            }
                            map.put("is_yellow_year_vip", jsonObj.optString("is_yellow_year_vip"));
                            map.put("yellow_vip_level", jsonObj.optString("yellow_vip_level"));
                            map.put("msg", jsonObj.optString("msg"));
                            map.put("city", jsonObj.optString("city"));
                            map.put("vip", jsonObj.optString("vip"));
                            map.put("level", jsonObj.optString("level"));
                            map.put("province", jsonObj.optString("province"));
                            map.put("is_yellow_vip", jsonObj.optString("is_yellow_vip"));
                            // Reached only after the uid is set, so a 200 result always carries
                            // screen_name, gender, profile_image_url and uid.
                            listener.onComplete(200, map);
                        } catch (JSONException e) {
                            listener.onComplete(40002, null);
                            return;
                        }
                    }
                }

                @Override
                public void onError(UiError error) {
                    listener.onComplete(40002, null);
                }
            });
        }
    }
}
