/*
 * Gson model of one page of recommended items, with page, count and total_count, plus each item's
 * price, image size and like state.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MerchandiseRecommend {

    public int page;

    public int count;

    @SerializedName("total_count")
    public int totalCount;

    public List<Item> items;

    public  class Item {

        public double distance;


        @SerializedName("user_liked")
        public boolean userLiked;

        @SerializedName("item_name")
        public String itemName;

        @SerializedName("item_id")
        public int itemId;

        /**
         * Image dimensions default to 0 when missing.
         */
        @SerializedName("image_width")
        public int imageWidth;

        /**
         * listPrice and price are doubles, so absent keys read as 0.0, not null.
         */
        @SerializedName("list_price")
        public double listPrice;

        @SerializedName("image_height")
        public int imageHeight;

        @SerializedName("image_url")
        public String imageUrl;

        public double price;


        @SerializedName("likes_count")
        public int likesCount;
    }
}
