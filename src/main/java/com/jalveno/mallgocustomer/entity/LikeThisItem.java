/*
 * Gson model holding an item's like count and whether the user liked it.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class LikeThisItem {

    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("user_liked")
    public boolean userLiked;
}
