/*
 * Holds one item's detail record as Gson reads it from JSON. Fields marked with @SerializedName
 * take their values from snake_case keys. Unmarked fields such as mall, price, images and
 * isSuggest match JSON keys spelled exactly like the Java field under Gson's default naming.
 * Nested comments, images and store identity travel with the item in a single object.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * 商品详情VO对象
 */
public class ViewItem {

    @SerializedName("item_id")
    public int itemId;
    @SerializedName("item_comments")
    public ListComments itemComments;
    @SerializedName("store_owner_user_id")
    public int storeOwnerUserId;
    @SerializedName("item_name")
    public String itemName;
    public String mall;
    @SerializedName("business_region")
    public String businessRegion;
    @SerializedName("list_price")
    public double listPrice;
    /**
     * No key mapping, so with default naming this is filled from a JSON key named "distance" and
     * stays 0.0 when that key is absent.
     */
    public double distance;
    @SerializedName("html_path")
    public String htmlPath;
    public double price;
    @SerializedName("likes_count")
    public int likesCount;
    @SerializedName("store_id")
    public int storeId;
    @SerializedName("store_name")
    public String storeName;
    @SerializedName("user_liked")
    public boolean userLiked;
    public List<Image> images;
    public String district;
    public String description;
    @SerializedName("small_image_url")
    public String smallImageUrl;
    public String brand;
    /**
     * The JSON key is coupons_count, and the field keeps the same underscore spelling.
     */
    @SerializedName("coupons_count")
    public int coupons_count;

    public boolean isSuggest;
    @SerializedName("is_followed")
    public boolean isFollowed;

    /**
     * One entry of the images list, giving each picture's pixel size alongside its URL.
     */
    public class Image {
        @SerializedName("image_width")
        public int imageWidth;
        @SerializedName("image_height")
        public int imageHeight;
        @SerializedName("image_url")
        public String imageUrl;
    }

}
