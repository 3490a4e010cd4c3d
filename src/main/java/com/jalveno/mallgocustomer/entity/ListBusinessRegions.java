/*
 * Gson model of districts, each holding its business regions with a mall count and a hot flag.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListBusinessRegions implements Serializable{
    public List<District> districts;

    /**
     * District is a non-static inner class, so Java serialization of a District also writes its
     * enclosing ListBusinessRegions. That outer class must therefore stay Serializable.
     */
    public class District implements Serializable{
        @SerializedName("district_id")
        public int districtId;

        @SerializedName("district_name")
        public String districtName;

        @SerializedName("order_num")
        public int orderNum;
        public List<Region> regions;
    }

    public class Region implements Serializable{
        @SerializedName("business_region_id")
        public int businessRegionId;

        @SerializedName("biz_region_name")
        public String bizRegionName;

        @SerializedName("mall_count")
        public int mallCount;

        @SerializedName("is_hot")
        public boolean isHot;

        /**
         * Each Region repeats its district's id and name, so it can be used without its parent
         * District.
         */
        @SerializedName("district_id")
        public int districtId;

        @SerializedName("district_name")
        public String districtName;


    }

}
