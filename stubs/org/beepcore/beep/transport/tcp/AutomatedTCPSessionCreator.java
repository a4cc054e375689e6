/* Stands in for org.beepcore.beep.transport.tcp.AutomatedTCPSessionCreator of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.transport.tcp;

import java.io.IOException;
import java.net.Socket;

import org.beepcore.beep.core.ProfileRegistry;
import org.beepcore.beep.core.Session;

/**
 * Opens the initiating side of a BEEP session over TCP; it returns once the peer has greeted.
 */
public class AutomatedTCPSessionCreator {
    public static Session initiate(String host, int port, ProfileRegistry registry) throws IOException {
        return new Session(new Socket(host, port), registry, true);
    }
}
