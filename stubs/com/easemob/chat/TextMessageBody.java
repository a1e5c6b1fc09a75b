/* Stand-in for the EaseMob chat SDK 2.x's TextMessageBody (com.easemob.chat), which no public registry serves: a text. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
