/*
 * Gson model of a user profile: id, name, mobile, gender code and avatar.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfoUpdate {

    @SerializedName("user_id")
    public int userId;

    @SerializedName("user_name")
    public String userName;

    public String mobile;

    public int gender;

    public String avatar;
}
