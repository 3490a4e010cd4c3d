/*
 * Gson model of coupons grouped by store, where each Store holds its own list of Coupon entries.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListMallCoupons {

    public ArrayList<Store> stores;

    public  class Store{

        @SerializedName("store_name")
        public String store_name;

        /**
         * Unlike the other keys, this key is camelCase, so a business_region key would not be read
         * into this field.
         */
        @SerializedName("businessRegion")
        public String businessRegion;

        @SerializedName("image_url")
        public String image_url;

        @SerializedName("owner_user_id")
        public int owner_user_id;

        /**
         * store_id is a string at the store level but an int inside Coupon.
         */
        @SerializedName("store_id")
        public String store_id;

        @SerializedName("mall")
        public String mall;

        @SerializedName("district")
        public String district;

        @SerializedName("distance")
        public float distance;

        public ArrayList<Coupon> coupons;

        /**
         * Coupon is nested inside the inner Store class, so code can create one only through a
         * Store instance.
         */
        public  class Coupon{

            @SerializedName("coupon_id")
            public int couponId;

            @SerializedName("store_id")
            public int storeId;


            @SerializedName("coupon_title")
            public String couponTitle;

            @SerializedName("expiry_date")
            public String expiryDate;

            /**
             * Flags such as isPercentOff, not_received and isSuitedSale are ints, not booleans,
             * and read as 0 when absent.
             */
            @SerializedName("is_percent_off")
            public int isPercentOff;

            @SerializedName("off_value")
           public float offValue;

            @SerializedName("off_threshold")
            public int offThreshold;

            @SerializedName("store_name")
            public String storeName;


            @SerializedName("not_received")
            public int not_received;


            @SerializedName("is_suited_sale")
            public int isSuitedSale;

        }

    }
}
