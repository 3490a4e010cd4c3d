/*
 * Holds one mall's record as Gson reads it from JSON, including its comments, current activities
 * and opening hours. Unlike the store record, image URLs arrive as one comma-joined string and are
 * split on demand by getImageArray.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商城实体
 * 对应商城VO
 */
public class ViewMall {


    /**
     * One activity entry listed in activities; activitiesNum is a separate count from the JSON and
     * is not derived from this list.
     */
    public class Activity {
        @SerializedName("mall_activity_id")
        public int mallActivityId;
        public String title;
        @SerializedName("html_path")
        public String htmlPath;

    }

    @SerializedName("mall_id")
    public int mallId;
    @SerializedName("mall_name")
    public String mallName;
    public String address;
    public String location;
    @SerializedName("indoor_map_id")
    public String indoorMapId;
    @SerializedName("mall_comments")
    public ListComments mallComments;
    @SerializedName("html_path")
    public String htmlPath;
    public double distance;
    @SerializedName("activities_num")
    public int activitiesNum;
    public List<Activity> activities;
    @SerializedName("existed_maps")
    public boolean existedMaps;
    public String phone;
    @SerializedName("open_time_normal")
    public String openTimeNormal;
    @SerializedName("open_time_holiday")
    public String openTimeHoliday;


    @SerializedName("image_urls")
    public String image_urls;
    @SerializedName("small_image_url")
    public String smallImageUrl;

    /**
     * Splits image_urls on commas, so "a.jpg,b.jpg" gives two entries. String.split drops trailing
     * empty pieces, so "a.jpg," gives one, and "" gives a single empty string. If the JSON lacked
     * image_urls the field is null and this throws NullPointerException.
     */
    public String[] getImageArray() {
        return image_urls.split(",");
    }

}
