/*
 * Gson model that wraps the single result string of a coupon request.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class GetCouponresult {
    @SerializedName("result")
    public String result;
}
