/*
 * Gson model of one page of category items, with num_found and, for each item, store, price, image
 * size, location and like or follow state.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListItemsByCategory {
    public int page;

    @SerializedName("num_found")
    public int numFound;

    public List<Item> items;

    public  class Item {

        @SerializedName("store_name")
        public String storeName;

        @SerializedName("item_id")
        public int itemId;
        @SerializedName("item_name")
        public String itemName;
        @SerializedName("store_id")
        public int storeId;
        @SerializedName("image_url")
        public String imageUrl;
        /**
         * Image sizes read as 0 when missing, so any ratio built from them must guard against
         * division by zero.
         */
        @SerializedName("image_height")
        public int imageHeight;
        @SerializedName("image_width")
        public int imageWidth;
        /**
         * Prices are doubles here, while CategoryItems holds the same keys as strings, so the two
         * item types are not interchangeable.
         */
        @SerializedName("list_price")
        public double listPrice;
        @SerializedName("likes_count")
        public int likesCount;
        @SerializedName("views_count")
        public int viewsCount;
        @SerializedName("business_region")
        public String businessRegion;
        public String brand;
        public String district;
        public double price;
        public String description;
        public String mall;
        public double distance;

        @SerializedName("user_liked")
        public boolean userLiked;

        @SerializedName("is_followed")
        public boolean isFollowed;
    }
}
