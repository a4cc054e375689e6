/* Stands in for org.beepcore.beep.lib.Reply of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.lib;

import java.util.LinkedList;

import org.beepcore.beep.core.Message;
import org.beepcore.beep.core.ReplyListener;

/**
 * Collects the answers to a MSG and hands them back in order, waiting for the next one.
 */
public class Reply implements ReplyListener {
    private final LinkedList replies = new LinkedList();

    public synchronized void receiveReply(Message reply) {
        replies.add(reply);
        notifyAll();
    }

    public synchronized Message getNextReply() throws InterruptedException {
        while (replies.isEmpty())
            wait();
        return (Message) replies.removeFirst();
    }
}
