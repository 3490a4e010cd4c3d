/*
 * Gson model of a coupon banner: its image URL plus a width and a height.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class CouponBanner {
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("coupon_image_url")
    public String coupon_image_url;
}
