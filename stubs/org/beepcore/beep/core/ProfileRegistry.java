/* Stands in for org.beepcore.beep.core.ProfileRegistry of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

import java.util.Hashtable;

/**
 * The profiles a peer offers in its greeting and accepts in a channel start, by URI.
 */
public class ProfileRegistry {
    private final Hashtable listeners = new Hashtable();

    public void addProfile(String uri, MessageListener listener) {
        listeners.put(uri, listener);
    }

    MessageListener getListener(String uri) {
        return (MessageListener) listeners.get(uri);
    }

    String greeting() {
        StringBuffer g = new StringBuffer("<greeting>");
        for (Object uri : listeners.keySet()) {
            g.append("<profile uri='").append(uri).append("'/>");
        }
        return g.append("</greeting>").toString();
    }
}
