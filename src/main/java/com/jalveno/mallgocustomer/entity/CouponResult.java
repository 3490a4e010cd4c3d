/*
 * Gson model holding the QR image URL returned for a coupon.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public  class CouponResult {
    @SerializedName("qr_image_url")
    public String qr_image_url;
}
