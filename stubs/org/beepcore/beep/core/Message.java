/* Stands in for org.beepcore.beep.core.Message of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

/**
 * One received or answering message: its type (RFC 3080 2.2.1.1) and its content.
 */
public class Message {
    public static final int MESSAGE_TYPE_MSG = 1;
    public static final int MESSAGE_TYPE_RPY = 2;
    public static final int MESSAGE_TYPE_ERR = 3;

    private final int type;
    private final DataStream data;
    Channel channel;

    public Message(int type, DataStream data) {
        this.type = type;
        this.data = data;
    }

    public int getMessageType() {
        return type;
    }

    public DataStream getDataStream() {
        return data;
    }

    public Channel getChannel() {
        return channel;
    }
}
