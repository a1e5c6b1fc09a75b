/*
 * Stand-in for the EaseMob chat SDK 2.x's EMChatManager (com.easemob.chat), which no public
 * registry serves: messages held in memory by id and by conversation. Sending stores the message
 * in the conversation of its receiver; deliver (not in the SDK) brings in a message as the chat
 * service would: stored in the sender's conversation, then the SDK's new-message broadcast
 * {msgid, from, type}.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static EMChatManager instance = new EMChatManager();
    private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public static synchronized EMChatManager getInstance() {
        return instance;
    }

    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * The message stays in memory here; the real SDK sends it over the network to the chat server.
     */
    public synchronized void sendMessage(EMMessage message) {
        store(message.getTo(), message);
    }

    /** The action of the broadcast that tells of a new message. */
    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    /** Not in the SDK: a text from the user arrives in this app, as the chat service delivers it. */
    public void deliver(Context context, String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        synchronized (this) {
            store(from, message);
        }
        context.sendBroadcast(new Intent(getNewMessageBroadcastAction()).setPackage(context.getPackageName())
                .putExtra("msgid", message.getMsgId()).putExtra("from", from)
                .putExtra("type", message.getType().ordinal()));
    }

    private void store(String username, EMMessage message) {
        messages.put(message.getMsgId(), message);
        getConversation(username).addMessage(message);
    }
}
