/*
 * Gson model of one page of mall activities with a total count. Each activity has an id, a title,
 * start and end times as strings, and an HTML path.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MallActivities {

    public int page;

    public List<Activity> activities;

    @SerializedName("total_count")
    public int totalCount;

    public  class Activity {

        @SerializedName("mall_activity_id")
        public int mallActivityId;

        @SerializedName("end_time")
        public String endTime;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("html_path")
        public String htmlPath;

        public String title;
    }
}
