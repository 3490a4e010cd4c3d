/*
 * Gson model of a list of chat messages.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public  class Messages {

    public List<Message>  messages;


    /**
     * Unlike most models here, Message is a static nested class, so it can be built without an
     * enclosing Messages instance, as in the message list of InitialChat.
     */
    public static class Message{
        @SerializedName("im_message_id")
        public int imMessageId;
        @SerializedName("from_user_id")
        public int fromUserId;
        @SerializedName("to_user_id")
        public int toUserId;
        public String content;
        @SerializedName("create_time")
        public String createTime;
        public boolean status;

    }




}
