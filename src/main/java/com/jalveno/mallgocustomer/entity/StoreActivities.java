/*
 * Gson model of one page of store activities with total_count. Each activity has ids, a title, and
 * start, end and push times as strings.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreActivities {

    public List<Activity> activities;

    public int page;

    /**
     * Matched by its literal name, total_count.
     */
    public int total_count;

    public class Activity{

        @SerializedName("end_time")
        public String endTime;
        @SerializedName("store_id")
        public int storeId;
        @SerializedName("store_activity_id")
        public int storeActivityId;
        @SerializedName("start_time")
        public String startTime;

        @SerializedName("push_time")
        public String pushTime;

        public String title;
    }




}
