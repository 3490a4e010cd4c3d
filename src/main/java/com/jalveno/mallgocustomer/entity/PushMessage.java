/*
 * Gson model of a push notification, with sender and receiver ids, title, content, group and type
 * codes.
 */
package com.jalveno.mallgocustomer.entity;

import com.google.gson.annotations.SerializedName;

public class PushMessage {

    @SerializedName("from_user_id")
    public int fromUserId;

    @SerializedName("user_id")
    public int userId;

    public String content;

    @SerializedName("group_id")
    public int groupId;

    public String title;

    @SerializedName("handle_type")
    public int handleType;

    /**
     * Has no annotation and is matched by its own name.
     */
    public int notice_type;

    @SerializedName("group_type")
    public int groupType;

    @SerializedName("feedback_service")
    public String feedbackService;

}
