/*
 * Gson model of one floor's indoor map: width, height, floor label and map_url, which is matched
 * by its own name.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class IndoorMap{
        @SerializedName("map_width")
        public int mapWidth;
        @SerializedName("map_height")
        public int mapHeight;
        public String floor;
        public String map_url;
    }
