/* Stands in for org.beepcore.beep.core.ReplyListener of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

/**
 * Receives the answer (RPY or ERR) to a MSG sent on a channel.
 */
public interface ReplyListener {
    void receiveReply(Message reply);
}
