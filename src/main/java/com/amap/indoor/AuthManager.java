package com.amap.indoor;

import android.content.Context;

/**
 * Licence check of the SDK. Its licence server cannot be reached from this app, so every check is
 * refused; the refusal only shows as a toast.
 */
public class AuthManager {
    /**
     * -1 until a check has run, then 0 (refused) or 1 (authorized).
     */
    public static int authState = -1;
    /**
     * Text of the refusal toast.
     */
    public static String message = "";

    public static boolean isAuthorized(Context context) {
        // The state is set before returning, so callers read authState and message right after the
        // call.
        authState = 0;
        message = "室内地图鉴权失败：无法连接授权服务器";
        return false;
    }
}
