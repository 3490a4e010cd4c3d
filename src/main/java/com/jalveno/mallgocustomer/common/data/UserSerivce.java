/*
 * Keeps the current user in a static in-memory LoginUserInfo backed by the "base_setting"
 * SharedPreferences file. setLoginUser writes each stored field and then swaps the cache.
 * getLoginUser fills the cache from the file on first use, so saved values come back after a
 * restart. A separate boolean gender-mode key is written both by setLoginUser, from view_gender,
 * and on its own by setUserGenderMode.
 */
package com.jalveno.mallgocustomer.common.data;

import static com.jalveno.mallgocustomer.common.key.SharedPrefrencesKey.*;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSerivce {
	
	/**
	 * Shared by all callers; null until the first getLoginUser or setLoginUser call.
	 */
	public static LoginUserInfo userInfo;
	
	/**
	 * 1、使用此方法获取用户信息，将优先从内存中获取，无则会从SharedPreferences里获取
	 */
	public static LoginUserInfo getLoginUser(Context context){
		// getLoginUserBySharedPreferences always returns a new object, so this method never
		// returns null; with nothing saved the user has id 0 and the temp flag set.
		if(userInfo == null)
			userInfo = getLoginUserBySharedPreferences(context);
		return userInfo;
	}
	
	/**
	 * 2、使用此方法设置用户信息，会将信息保存进SharedPreferences里，且修改内存中的参数
	 */
	public static void setLoginUser(Context context,LoginUserInfo userInfo){
		// 保存用户信息至SharedPreferences
		SharedPreferences pref = context.getSharedPreferences(SHARE_KEY_BASE_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(VALUE_USER_ID, userInfo.userId);
		editor.putInt(VALUE_USER_GENDER, userInfo.gender);
		editor.putBoolean(VALUE_USER_IS_TEMP_USER, userInfo.isTempUser);
		editor.putString(VALUE_USER_NAME, userInfo.userName);
		editor.putString(VALUE_USER_MOBILE, userInfo.mobile);
		editor.putString(VALUE_USER_LOGIN_TOKEN, userInfo.logintoken);
		editor.putBoolean(VALUE_USER_IS_LOGIN_EXPIRED, userInfo.isLoginExpired);
		editor.putString(VALUE_USER_AVATAR, userInfo.avatar);
		//user's viewGender, 1 men
		editor.putInt(VALUE_USER_VIEW_GENDER, userInfo.view_gender);
		// view_gender 1 stores true and any other value false, overwriting whatever
		// setUserGenderMode wrote earlier.
		editor.putBoolean(VALUE_GENDER_MODE_IS_MALE, userInfo.view_gender==1);
		
		editor.commit();
		// Copies the new token onto the old cached object as well, so code still holding that
		// older reference reads the current token.
		if(UserSerivce.userInfo != null)
			UserSerivce.userInfo.logintoken = userInfo.logintoken;
		UserSerivce.userInfo = userInfo;
	}
	
	/**
	 * 3、先使用此方法获取从本地SharedPreferences数据库里获取用户信息
	 */
	public static LoginUserInfo getLoginUserBySharedPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(SHARE_KEY_BASE_SETTING, Context.MODE_PRIVATE);
		// regThirdPartyId and thirdUID have no keys, so they stay 0 and null on the restored
		// object.
		LoginUserInfo userInfoTmp = new LoginUserInfo();
		userInfoTmp.avatar = pref.getString(VALUE_USER_AVATAR, "");
		// Defaults when nothing is saved: gender 2, not expired, temp user, empty strings, id 0,
		// view_gender 1.
		userInfoTmp.gender = pref.getInt(VALUE_USER_GENDER, 2);
		userInfoTmp.isLoginExpired = pref.getBoolean(VALUE_USER_IS_LOGIN_EXPIRED, false);
		userInfoTmp.isTempUser  = pref.getBoolean(VALUE_USER_IS_TEMP_USER, true);
		userInfoTmp.logintoken  = pref.getString(VALUE_USER_LOGIN_TOKEN, "");
		userInfoTmp.mobile  = pref.getString(VALUE_USER_MOBILE, "");
		userInfoTmp.userId =pref.getInt(VALUE_USER_ID, 0);
		userInfoTmp.userName = pref.getString(VALUE_USER_NAME, "");
		userInfoTmp.view_gender = pref.getInt(VALUE_USER_VIEW_GENDER,1);
		return userInfoTmp;
	}
	
	/**
	 * 设置用户信息 视图模式 。默认是男 ，true：为男，false：为女
	 */
	public static void setUserGenderMode(Context context,boolean isMale){
		SharedPreferences pref = context.getSharedPreferences(SHARE_KEY_BASE_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Writes only the flag; view_gender in the file and in the cached user is unchanged.
		editor.putBoolean(VALUE_GENDER_MODE_IS_MALE, isMale);	
		editor.commit();
	}
	/**
	 * 获取用户信息 视图模式 男or女。默认是男 true：为男，false：为女
	 */
	public static boolean getUserGenderModeIsMale(Context context){
		SharedPreferences pref = context.getSharedPreferences(SHARE_KEY_BASE_SETTING, Context.MODE_PRIVATE);
		return pref.getBoolean(VALUE_GENDER_MODE_IS_MALE, true);
	}

	
	
}
