/*
 * Carries one push or chat notice as read from JSON. noticeType holds an int code, and the
 * constants give names to codes 0 through 8 plus a group notice at 99. The remaining fields
 * describe the sender, conversation and group that the notice concerns. It is Serializable, so it
 * can travel through Java serialization, for example as an Intent extra.
 */
package com.jalveno.mallgocustomer.entity.event;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageEvent implements Serializable{

    /**
     * Codes 0 and 1 separate custom notices from instant-message notices; codes 2 to 8 cover store
     * application and qualification outcomes.
     */
    public static final int CUSTOM_NOTICE = 0;
    public static final int IM_NOTICE = 1;
    public static final int STORE_QUALIFY_FAILED = 2;  //商户申请不通过
    public static final int STORE_QUALIFY_SUCCESS = 3; //商户申请通过
    public static final int STORE_REVIEW_FAILED = 4;  //商户上架申请不通过
    public static final int STORE_REVIEW_SUCCESS = 5; //商户上架申请通过
    public static final int STORE_NEW_PROMO_QUALIFY_FAILED = 6; //商户升级版申请不通过
    public static final int STORE_NEW_PROMO_QUALIFY_SUCCESS = 7; //商户升级版申请通过
    public static final int STORE_UNQUALIFY_NOTICE = 8; //商户资格被取消
    /**
     * Sits apart from the consecutive 0–8 range.
     */
    public static final int SYS_GROUP_NOTICE = 99; //按组通知

    @SerializedName("notice_type")
    public int noticeType;
    @SerializedName("user_id")
    public int userId;
    public String title;
    public String content;

    @SerializedName("group_type")
    public int groupType;

    @SerializedName("group_id")
    public int groupId;

    @SerializedName("conversation_id")
    public int conversationId;

    @SerializedName("from_user_name")
    public String fromUserName;

    @SerializedName("from_user_id")
    public int fromUserId;

    @SerializedName("handle_type")
    public int handleType;


}
