/*
 * Wraps the server's reply to a sent chat message and turns it into a Messages.Message that can be
 * shown at once.
 */
package com.jalveno.mallgocustomer.entity.event;

import com.google.gson.annotations.SerializedName;
import com.jalveno.mallgocustomer.entity.Messages;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendMessageResult {

    public MessageResult message;


    public class MessageResult {
        @SerializedName("im_message_id")
        public int imMessageId;
        @SerializedName("conversation_id")
        public int conversationId;
        @SerializedName("last_content")
        public String lastContent;

        /**
         * Copies the content and message id, sets the sender to the given userId, and stamps
         * createTime with the device's current local time in yyyy-MM-dd HH:mm:ss form rather than
         * any server time. conversationId is not copied. A new SimpleDateFormat is built on each
         * call, so no formatter is shared between threads.
         */
        public Messages.Message toMessage(int userId) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Messages.Message message = new Messages.Message();
            message.content = lastContent;
            message.imMessageId = imMessageId;
            message.fromUserId = userId;
            message.createTime = sdf.format(new Date(System.currentTimeMillis()));
            return message;
        }
    }
}
