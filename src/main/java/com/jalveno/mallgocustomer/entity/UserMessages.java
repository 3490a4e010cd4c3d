/*
 * Gson model of one page of user messages with a total count, where each message has an id,
 * content, a creation time string and a read flag.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class UserMessages {

    @SerializedName("total_count")
    public int totalCount;

    public int page;

    public List<Message> messages;

    public  class Message{

        @SerializedName("create_time")
        public String createTime;

        @SerializedName("is_read")
        public boolean isRead;

        @SerializedName("user_message_id")
        public int userMessageId;

        public String content;

    }



}
