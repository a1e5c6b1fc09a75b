/* Stand-in for the EaseMob chat SDK 2.x's EMConversation (com.easemob.chat), which no public registry serves: the messages with one user, oldest first. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }
}
