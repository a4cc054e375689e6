/* Stands in for org.beepcore.beep.core.Channel of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A channel of a session, started on one profile. Each MSG gets the next message number, and its
 * answer goes to the listener given with it.
 */
public class Channel {
    final Session session;
    final int number;
    final String profile;
    final Hashtable pending = new Hashtable();
    int nextMsgno = 0;
    long seqno = 0;
    private Object appData;

    Channel(Session session, int number, String profile) {
        this.session = session;
        this.number = number;
        this.profile = profile;
    }

    public void sendMSG(DataStream data, ReplyListener listener) throws IOException {
        int msgno;
        synchronized (this) {
            msgno = nextMsgno++;
            pending.put(Integer.valueOf(msgno), listener);
        }
        session.send(this, "MSG", msgno, data);
    }

    public Object getAppData() {
        return appData;
    }

    public void setAppData(Object appData) {
        this.appData = appData;
    }
}
