/*
 * Gson model of one page of recommended new stores with paging counts. Each Store carries
 * promotion, label, coupon, follow and like data.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewStoreRecommend {

    @SerializedName("total_count")
    public int totalCount;

    public int count;

    public int page;


    public List<Store> stores;

    public class Store {

        @SerializedName("image_url")
        public String imageUrl;

        public String floor;

        /**
         * isPromotingNewStore and newStorePromotionId are read independently; an absent id reads
         * as 0.
         */
        @SerializedName("is_promoting_new_store")
        public boolean isPromotingNewStore;

        @SerializedName("store_id")
        public int storeId;

        /**
         * storeLabels and storeLabelsColor arrive as separate arrays, so code that pairs them by
         * index must handle differing lengths or nulls.
         */
        @SerializedName("store_labels_color")
        public String[] storeLabelsColor;

        @SerializedName("new_store_promotion_id")
        public int newStorePromotionId;

        public String mall;

        @SerializedName("store_name")
        public String storeName;

        @SerializedName("follow_count")
        public int followCount;

        @SerializedName("has_active_coupons")
        public boolean hasActiveCoupons;

        @SerializedName("store_labels")
        public String[] storeLabels;

        @SerializedName("likes_count")
        public int likesCount;

        /**
         * A double that defaults to 0.0 when absent.
         */
        public double distance;

        @SerializedName("business_region")
        public String businessRegion;

        public String district;

        @SerializedName("user_liked")
        public boolean userLiked;
    }

}
