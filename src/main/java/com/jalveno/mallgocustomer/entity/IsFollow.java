/*
 * Gson model with a single followed flag; a missing key reads as false.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class IsFollow {

    @SerializedName("is_followed")
    public boolean isFollowed;
}
