/*
 * Both the container and each Coupons entry are Serializable, because every non-static Coupons
 * instance keeps a reference to its enclosing StoreCoupons, which Java serialization also writes.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for a store's coupons.
 */
public  class StoreCoupons implements Serializable {

    public ArrayList<Coupons> coupons;

    public  class Coupons implements Serializable{

        @SerializedName("coupon_id")
        public int couponId;

        @SerializedName("store_id")
        public int storeId;

        @SerializedName("off_threshold")
        public int offThreshold;

        /**
         * Effectiveness and the other flags are ints, not booleans, and read as 0 when absent.
         */
        @SerializedName("is_effective")
        public int is_effective;

        @SerializedName("coupon_title")
        public String couponTitle;

        @SerializedName("effective_date")
        public String effectiveDate;

        @SerializedName("expiry_date")
        public String expiryDate;

        @SerializedName("is_percent_off")
        public int isPercentOff;

        /**
         * A float, while offThreshold is an int.
         */
        @SerializedName("off_value")
        public float offValue;

        @SerializedName("store_name")
        public String storeName;


        @SerializedName("not_received")
        public int not_received;

        /**
         * Starts at 0 and is set from JSON only when a tag key is present.
         */
        public int tag=0;

        @SerializedName("is_suited_sale")
        public int isSuitedSale;

    }
}
