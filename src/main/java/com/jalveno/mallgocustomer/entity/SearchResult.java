/*
 * Gson model of one page of search hits, where each Item carries both store fields and item fields
 * in one type.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

    public int page;

    @SerializedName("num_found")
    public int numFound;


    /**
     * Has no annotation, so it is read from the key isSuggest; if absent it is false.
     */
    public boolean isSuggest;


    public List<Item> items;


    public class Item{

        @SerializedName("store_id")
        public int storeId;

        public String floor;

        @SerializedName("store_name")
        public String storeName;

        /**
         * Also unannotated, so it matches a camelCase key, unlike has_active_coupons in
         * ShoppingMall.Store.
         */
        public boolean hasActiveCoupons;

        @SerializedName("image_height")
        public int imageHeight;

        @SerializedName("image_width")
        public int imageWidth;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("item_id")
        public int itemId;

        @SerializedName("item_name")
        public String itemName;

        @SerializedName("views_count")
        public int viewsCount;

        @SerializedName("follow_count")
        public int followCount;

        /**
         * Prices are doubles, and absent keys read as 0.0.
         */
        @SerializedName("list_price")
        public double listPrice;

        /**
         * Labels and their colors are parallel arrays, and either may be null if its key is
         * missing.
         */
        @SerializedName("store_labels")
        public String[] storeLabels;

        @SerializedName("store_labels_color")
        public String[] storeLabelsColor;

        public String description;
        public String mall;
        public double price;
        public String brand;
        public String district;
        public double distance;

        @SerializedName("user_liked")
        public boolean userLiked;

        @SerializedName("likes_count")
        public int likesCount;

        @SerializedName("business_region")
        public String businessRegion;
    }


}
