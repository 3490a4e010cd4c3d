/*
 * Gson model of one page of followed entries, paged by page and num_found, where each Item carries
 * both store fields and item fields.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFollow {

    public int page;

    @SerializedName("num_found")
    public int numFound;

    public List<Item> items;


    public class Item{

        /**
         * A double that defaults to 0.0.
         */
        public double distance;

        @SerializedName("store_name")
        public String storeName;

        @SerializedName("follow_count")
        public int followCount;

        /**
         * An int here, while price is a double and other models keep list_price as a double or a
         * string.
         */
        @SerializedName("list_price")
        public int listPrice;

        @SerializedName("image_width")
        public int imageWidth;

        @SerializedName("store_id")
        public int storeId;

        @SerializedName("business_region_id")
        public int businessRegionId;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("item_id")
        public int itemId;

        @SerializedName("has_active_coupons")
        public boolean hasActiveCoupons;

        /**
         * Read from is_show; false when absent.
         */
        @SerializedName("is_show")
        public boolean isShow;

        @SerializedName("likes_count")
        public int likesCount;

        /**
         * Label text and colors are parallel arrays, null when their keys are missing.
         */
        @SerializedName("store_labels_color")
        public String[] storeLabelsColor;

        @SerializedName("views_count")
        public int viewsCount;

        @SerializedName("item_name")
        public String itemName;

        @SerializedName("store_labels")
        public String[] storeLabels;

        @SerializedName("business_region")
        public String businessRegion;

        @SerializedName("user_liked")
        public boolean userLiked;

        @SerializedName("image_height")
        public int imageHeight;

        /**
         * These unannotated fields use their Java names as JSON keys.
         */
        public String brand;
        public double price;
        public String description;
        public String district;
        public String floor;
        public String mall;

    }

}
