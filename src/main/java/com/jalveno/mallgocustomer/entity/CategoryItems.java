/*
 * Gson model of one page of category results, holding the matching items and related malls. Keys
 * missing from the response leave numbers at 0, booleans false and references null.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryItems {

    public int page;

    @SerializedName("num_found")
    public int numFound;

    /**
     * Reuses the mall type from ShoppingMall, so any change to ShoppingMall.Mall also changes how
     * this list is parsed.
     */
    public List<ShoppingMall.Mall> malls;

    public List<Item> items;

    public  class Item{
        public String description;
        @SerializedName("image_url")
        public String imageUrl;
        /**
         * Price and listPrice are strings here, while ListItemsByCategory and MerchandiseRecommend
         * hold the same keys as doubles.
         */
        public String price;
        public String district;
        @SerializedName("business_region")
        public String businessRegion;
        public double distance;
        public String brand;
        @SerializedName("list_price")
        public String listPrice;

        @SerializedName("user_liked")
        public boolean userLiked;

        @SerializedName("image_height")
        public int imageHeight;

        @SerializedName("likes_count")
        public int likesCount;

        @SerializedName("item_id")
        public int itemId;

        @SerializedName("image_width")
        public int imageWidth;

        @SerializedName("views_count")
        public int viewsCount;

        @SerializedName("store_id")
        public int storeId;

        @SerializedName("item_name")
        public String itemName;

        @SerializedName("store_name")
        public String storeName;
    }

}
