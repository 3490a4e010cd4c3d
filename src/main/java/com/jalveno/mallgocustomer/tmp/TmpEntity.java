/*
 * Holds a token key name and a shared token value; getLoginValue overwrites that static value with
 * the logintoken of the user UserSerivce returns for the context, then returns it.
 */
package com.jalveno.mallgocustomer.tmp;

import android.content.Context;

import com.jalveno.mallgocustomer.common.data.LoginUserInfo;
import com.jalveno.mallgocustomer.common.data.UserSerivce;

public class TmpEntity {

	public static String LOGIN_TOKEN = "login_token";
	public static String LOGIN_TOKEN_VALUE = "YOUR_LOGIN_TOKEN";

	/**
	 * 获取登录用户token
	 */
	public static String getLoginValue(Context context) {
		LoginUserInfo info = UserSerivce.getLoginUser(context);
		LOGIN_TOKEN_VALUE = info.logintoken;
		return LOGIN_TOKEN_VALUE;
	}

}
