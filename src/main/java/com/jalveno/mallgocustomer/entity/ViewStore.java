/*
 * Holds a store's record as Gson reads it from JSON. It carries a page of coupons, the store's
 * item categories with per-category counts, and separate lists of label texts and label colours.
 * Nested types hang off the store object and are filled from nested JSON objects and arrays.
 * Unlike the mall record, image_urls here is already a JSON array and maps straight to a list.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商家vo对象
 *
 */
public class ViewStore {

    public boolean isSuggest;

    /**
     * One page of the store's coupons: page is the page number and totalCount the overall number,
     * so coupons may hold fewer than totalCount entries.
     */
    public class StoreCoupons {
         public int page;
        @SerializedName("total_count")
        public int totalCount;
        public List<Coupon> coupons;
    }

    /**
     * Coupon dates are kept as raw strings with no parsing here.
     */
    public class Coupon {
        @SerializedName("store_id")
        public int storeId;
        @SerializedName("coupon_id")
        public int couponId;
        @SerializedName("coupon_title")
        public String couponTitle;
        @SerializedName("publish_count")
        public int publishCount;
        @SerializedName("remain_count")
        public int remainCount;
        @SerializedName("deadline_get")
        public String deadlineGet;
        @SerializedName("effective_date")
        public String effectiveDate;
        @SerializedName("expiry_date")
        public String expiryDate;
        /**
         * Closed and expired states arrive as ints, not booleans, so callers compare against
         * numbers.
         */
        @SerializedName("is_closed")
        public int isClosed;
        @SerializedName("is_expired")
        public int isExpired;

    }

    @SerializedName("store_id")
    public int storeId;
    @SerializedName("store_name")
    public String storeName;
    public String address;
    public String location;
    @SerializedName("business_region")
    public String businessRegion;
    public String district;
    /**
     * A page number at store level, separate from the page inside storeCoupons.
     */
    public int page;
    @SerializedName("store_comments")
    public ListComments storeComments;
    @SerializedName("store_coupons")
    public StoreCoupons storeCoupons;
    public double distance;
    public String description;

    /**
     * A category within this store, with itemsCount giving how many items the server reports in
     * it.
     */
    public class StoreCategory {
        @SerializedName("store_category_id")
        public int storeCategoryId;
        @SerializedName("category_name")
        public String categoryName;
        @SerializedName("items_count")
        public int itemsCount;
    }

    @SerializedName("likes_count")
    public int likesCount;
    @SerializedName("user_liked")
    public boolean userLiked;
    @SerializedName("is_followed")
    public boolean isFollowed;
    @SerializedName("owner_user_id")
    public int ownerUserId;
    /**
     * Key and field keep the "categorys" spelling.
     */
    @SerializedName("store_categorys")
    public List<StoreCategory> storeCategorys;

    @SerializedName("mall_id")
    public int mallId;
    public String mall;
    public String floor;
    @SerializedName("image_url")
    public String imageUrl;
    /**
     * Label texts and their colours are two separate lists; nothing in this class ties their
     * lengths or order together.
     */
    @SerializedName("store_labels")
    public List<String> storeLabels;
    @SerializedName("store_labels_color")
    public List<String> storeLabelsColor;

    @SerializedName("small_image_url")
    public String smallImageUrl;
    @SerializedName("html_path")
    public String htmlPath;
    @SerializedName("is_promoting_new_store")
    public boolean isPromotingNewStore;
    /**
     * A JSON array of URLs here, while smallImageUrl and imageUrl are single strings.
     */
    @SerializedName("image_urls")
    public List<String> imageUrls;
    public String phone;
    public String activity;
    @SerializedName("open_time_normal")
    public String openTimeNormal;
}
