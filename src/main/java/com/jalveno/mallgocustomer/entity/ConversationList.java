/*
 * Gson model of a conversation list, where each Conversation holds display details, the last
 * message text and an unread count.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConversationList {

    public List<Conversation> conversations;

    /**
     * InitialChat also uses this type for its conversation field, so changes here affect that
     * model as well.
     */
    public  class Conversation implements Serializable{

        @SerializedName("show_user_id")
        public int showUserId;
        @SerializedName("to_user_id")
        public int toUserId;
        @SerializedName("show_user_name")
        public String showUserName;
        @SerializedName("is_initiator")
        public int isInitiator;
        @SerializedName("im_conversation_id")
        public int imConversationId;
        @SerializedName("show_user_gender")
        public int showUserGender;
        public int status;
        @SerializedName("last_content")
        public String lastContent;
        @SerializedName("show_user_avatar")
        public String showUserAvatar;
        @SerializedName("from_user_id")
        public int fromUserId;
        @SerializedName("update_time")
        public String updateTime;

        /**
         * Has no annotation and is matched by its own name; if the key is absent it reads as 0.
         */
        public int unread;

    }

}
