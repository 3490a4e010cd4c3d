/*
 * Gson model of a QR scan check: a store id, a validate flag and a message.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class ScanQRAndViewStore {

    @SerializedName("store_id")
    public int storeId;

    public boolean validate;

    public String validateMsg;

}
