/*
 * Gson model of a mall and store listing, with paging fields, a nearby mall, a mall list, store
 * label filters and a store list. The inner Mall type is also used by MallsInBizRegion and
 * CategoryItems.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShoppingMall {

    /**
     * num_found is used as the literal field name here, while other models use an annotated
     * numFound.
     */
    public int num_found;

    public int page;

    /**
     * Has no annotation, so it is read from the camelCase key nearByMall; if absent it is null.
     */
    public Mall nearByMall;

    public List<Mall> malls;

    @SerializedName("store_labels_filter")
    public List<String> storeLabelsFilter;

    public class Mall {

        @SerializedName("mall_id")
        public int mallId;

        @SerializedName("mall_name")
        public String mallName;

        public double distance;

        /**
         * Prints the id, name and distance, for example Mall{mallId=3, mallName='X',
         * distance=1.5}.
         */
        @Override
        public String toString() {
            return "Mall{" +
                    "mallId=" + mallId +
                    ", mallName='" + mallName + '\'' +
                    ", distance=" + distance +
                    '}';
        }
    }


    /**
     * Declared after Mall but a field of the outer ShoppingMall, not of Mall.
     */
    public List<Store> stores;

    public class Store {

        @SerializedName("image_url")
        public String imageUrl;

        public String floor;

        @SerializedName("is_promoting_new_store")
        public boolean isPromotingNewStore;

        @SerializedName("store_name")
        public String storeName;

        @SerializedName("follow_count")
        public int followCount;

        @SerializedName("has_active_coupons")
        public boolean hasActiveCoupons;

        @SerializedName("likes_count")
        public int likesCount;

        @SerializedName("business_region_id")
        public int businessRegionId;

        @SerializedName("store_id")
        public int storeId;

        @SerializedName("store_labels_color")
        public String[] storeLabelsColor;

        @SerializedName("views_count")
        public int viewsCount;

        @SerializedName("new_store_promotion_id")
        public int newStorePromotionId;

        public String mall;

        @SerializedName("mall_id")
        public int mallId;

        @SerializedName("store_labels")
        public String[] storeLabels;

        public double distance;

        @SerializedName("business_region")
        public String businessRegion;

        public String description;
        public String district;

        @SerializedName("user_liked")
        public boolean userLiked;
    }

}
