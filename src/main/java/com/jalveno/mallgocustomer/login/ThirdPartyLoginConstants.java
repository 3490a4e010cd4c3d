/*
 * Holds third-party sign-in constants: distinct numeric ids for the QQ, Weibo and WeChat
 * providers, their app credentials, and the Umeng social login service name.
 */
package com.jalveno.mallgocustomer.login;

/**
 * 第三方登录参数
 */
public class ThirdPartyLoginConstants {

	public static final int QQ_ID = 1;
	public static final int WEIBO_ID = 2;
	public static final int WEIXIN_ID = 3;

	// QQ信息
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	// 微信信息
	public static final String WX_APP_ID = "";
	public static final String WX_APP_SECRET = "";
	public static final String UM_SOCIAL_SERVICE = "com.umeng.login";
}
