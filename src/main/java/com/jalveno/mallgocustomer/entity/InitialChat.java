/*
 * Bundles one conversation with its list of messages.
 */
package com.jalveno.mallgocustomer.entity;

import java.util.List;

public class InitialChat {

    public ConversationList.Conversation conversation;

    public List<Messages.Message> messages;

}
