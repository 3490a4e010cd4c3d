/*
 * Holds one logged-in user's profile as a Serializable bean that Gson fills from JSON. Keys come
 * from @SerializedName, and fields without it bind by their own names. UserSerivce copies most
 * fields to and from SharedPreferences.
 */
package com.jalveno.mallgocustomer.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginUserInfo implements Serializable{
	
	@SerializedName("user_id")
	public int userId;
	
	public int gender;
	
	@SerializedName("reg_third_party_id")
	public int regThirdPartyId;
	
	@SerializedName("is_temp_user")
	public boolean isTempUser;
	
	@SerializedName("user_name")
	public String userName;
	
	public String mobile;
	
	@SerializedName("login_token")
	public String logintoken;
	
	@SerializedName("is_login_expired")
	public boolean isLoginExpired;
	
	public String avatar;
	
	/**
	 * Bound by Gson under the key "thirdUID" itself; UserSerivce neither saves nor restores it.
	 */
	public String thirdUID;//第三方UID
	
	@SerializedName("view_gender")
	public int view_gender;

}
