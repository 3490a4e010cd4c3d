/*
 * Gathers the string constants used as SharedPreferences file names and keys.
 * SHARE_KEY_BASE_SETTING names the file, and the VALUE_USER_* keys say where UserSerivce stores
 * each LoginUserInfo field. Changing a key's string leaves data saved under the old string unread.
 */
package com.jalveno.mallgocustomer.common.key;

public class SharedPrefrencesKey {
	//商圈和区域列表
	public static final String VALUE_BUSINESS_REGIONS_LOCATIONLIST_CACHE_JSON = "BusinessRegionsAndLocationListCache";
	public static final String VALUE_BUSINESS_REGIONS_LOCATIONLIST_ETAG = "BusinessRegionsAndLocationListETag";
	
	//	SharedPreference用
	public static final String SHARE_KEY_BASE_SETTING = "base_setting";
	public static final String VALUE_FIRST_INSTALL_USER = "first_install";

//	SharedPreference用 设置用户信息。
	public static final String VALUE_USER_ID = "user_id";
	public static final String VALUE_USER_GENDER = "user_gender";
	public static final String VALUE_USER_IS_TEMP_USER = "is_temp_user";
	public static final String VALUE_USER_NAME = "username";
	public static final String VALUE_USER_MOBILE = "user_mobile";
	public static final String VALUE_USER_LOGIN_TOKEN = "user_login_token";
	public static final String VALUE_USER_IS_LOGIN_EXPIRED = "is_login_expired";
	public static final String VALUE_USER_AVATAR = "user_avatar";
	/**
	 * Boolean set from view_gender by setLoginUser and directly by setUserGenderMode; read with
	 * default true.
	 */
	public static final String VALUE_GENDER_MODE_IS_MALE = "user_gender_is_male";
	public static final String VALUE_USER_VIEW_GENDER = "user_view_gender";
}
