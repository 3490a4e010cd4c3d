/*
 * Gson model of a three-level category tree, where each deeper level adds one array dimension, so
 * a level-three entry is reached by three indices.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class AllCategory {
    public String tag;

    @SerializedName("category_level1")
    public Item[] categoryLevel1;

    @SerializedName("category_level2")
    public Item[][] categoryLevel2;

    @SerializedName("category_level3")
    public Item[][][] categoryLevel3;

    public class Item{
        public String name;
        public int id;
        public String image;
    }
}
