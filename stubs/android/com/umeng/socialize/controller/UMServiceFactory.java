// Stand-in for the Umeng social SDK, which no registry serves: hands out services and holds the
// test's sign-in accounts.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<SHARE_MEDIA, Map<String, Object>> ACCOUNTS =
            new HashMap<SHARE_MEDIA, Map<String, Object>>();

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }

    /**
     * Test hook: the account that sign-in with this platform yields; the platform info map
     * (screen_name, gender, profile_image_url, uid, ...). null clears it, and sign-in is then
     * cancelled. It is static, so it outlives a test unless cleared.
     */
    public static void setSignInAccount(SHARE_MEDIA platform, Map<String, Object> info) {
        synchronized (ACCOUNTS) {
            if (info == null) ACCOUNTS.remove(platform);
            else ACCOUNTS.put(platform, new HashMap<String, Object>(info));
        }
    }

    /** A copy of the account set for this platform, or null. */
    public static Map<String, Object> getSignInAccount(SHARE_MEDIA platform) {
        synchronized (ACCOUNTS) {
            Map<String, Object> info = ACCOUNTS.get(platform);
            return info == null ? null : new HashMap<String, Object>(info);
        }
    }
}
