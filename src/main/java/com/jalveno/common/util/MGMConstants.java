/*
 * Holds shared constants for talking to the API: the normal and debug server hosts, the base URL
 * that Utils.getUserPic puts in front of relative image paths, a timeout, and the key names used
 * in API parameters and fields.
 */
package com.jalveno.common.util;

public class MGMConstants {
	// 请求参数键名枚举值
	public final static String MGM_API_HTTP_SERVER = "capi.shopcenter.example:8095";

	public final static String MGM_API_HTTP_SERVER_DEBUG = "203.0.113.66:8090";

	public final static String MGM_API_IMAGE_SERVER = "http://static.shopcenter.example";
	
	/**
	 * 1000 ms × 60 = 60,000 ms, i.e. one minute.
	 */
	public final static int MGM_TIMEOUT_MS = 1000 * 60;

	public final static String MGM_API_APP_VER = "app_ver";

	public final static String MGM_API_CODE = "code";

	public final static String MGM_API_DEVICE_ID = "device_id";

	public final static String MGM_API_LOGIN_TOKEN = "login_token";

	public final static String MGM_API_MSG = "msg";

	public final static String MGM_API_RENEW_LOCATION = "renew_loc";

	public final static String MGM_API_RESULT = "result";

	public final static String MGM_API_SERIAL = "serial";

	public final static String MGM_API_SIGN = "api_sign";

	public final static String MGM_API_TIMEOUT = "timeout";

	public final static String MGM_API_TIMESTAMP = "timestamp";

	public final static String MGM_API_USER_LAT = "user_lat";

	public final static String MGM_API_USER_LNG = "user_lng";

	public final static String MGM_API_USER_LOC = "user_loc";

	public final static String MGM_API_VER = "ver";
	
	public final static String MGM_API_KEY = "api_key";
	
	public final static String MGM_API_CLIENT = "client";
	
}
