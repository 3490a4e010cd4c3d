/*
 * Gson model of one page of comments, with an overall total and an is_commented flag.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListComments {

    public int page;

    public List<Comment> comments;

    @SerializedName("total_count")
    public int totalCount;

    @SerializedName("is_commented")
    public boolean isCommented;

    /**
     * A Comment may carry a reply; replyName, replyText and replyTime stay null when the response
     * omits them.
     */
    public class Comment {

        public String avatar;
        public int id;
        public int gender;
        @SerializedName("comment_text")
        public String commentText;
        @SerializedName("comment_time")
        public String commentTime;
        @SerializedName("reply_name")
        public String replyName;
        @SerializedName("reply_text")
        public String replyText;
        @SerializedName("comment_user_name")
        public String commentUserName;
        @SerializedName("reply_time")
        public String replyTime;
        @SerializedName("target_id")
        public int targetId;
        @SerializedName("target_name")
        public String targetName;
        /**
         * The annotation uses the same name as the field, so it behaves the same as the
         * unannotated fields.
         */
        @SerializedName("flag")
        public int flag;
    }

}
