/* Stands in for org.beepcore.beep.core.MessageListener of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

/**
 * Answers the MSGs that arrive on a channel of one profile; the returned message is an RPY or an ERR.
 */
public interface MessageListener {
    Message receiveMSG(Message msg);
}
