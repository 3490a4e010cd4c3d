/*
 * Gson model of a coupon list, where each entry has discount values, validity dates as strings,
 * and int flags.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyCoupons {

    public ArrayList<Coupons> coupons;

    public  class Coupons{

        @SerializedName("coupon_id")
        public int couponId;

        @SerializedName("store_id")
        public int storeId;

        @SerializedName("off_threshold")
        public int offThreshold;


        @SerializedName("coupon_title")
        public String couponTitle;

        @SerializedName("effective_date")
        public String effectiveDate;

        @SerializedName("expiry_date")
        public String expiryDate;

        @SerializedName("is_percent_off")
        public int isPercentOff;

        /**
         * offValue is a float, while offThreshold is an int.
         */
        @SerializedName("off_value")
       public float offValue;


        @SerializedName("store_name")
        public String storeName;


        @SerializedName("not_received")
        public int not_received;

        /**
         * Has no annotation and starts at 0; JSON sets it only when the response has a tag key.
         */
        public int tag=0;

        @SerializedName("is_suited_sale")
        public int isSuitedSale;

    }
}
