/* Stand-in for the EaseMob chat SDK 2.x's EMMessage (com.easemob.chat), which no public registry serves: one message, known by its id. */
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message held in memory; its id comes from a process-wide counter seeded with the clock
 * at class load.
 */
public class EMMessage {
    public enum Type { TXT }

    public enum Direct { SEND, RECEIVE }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public Direct direct;
    private final Type type;
    private final String msgId = String.valueOf(ids.incrementAndGet());
    private MessageBody body;
    private String to;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }
}
