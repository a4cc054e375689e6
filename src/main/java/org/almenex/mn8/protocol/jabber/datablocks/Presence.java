package org.almenex.mn8.protocol.jabber.datablocks;

import java.util.Hashtable;

import org.almenex.mn8.protocol.jabber.JabberDataBlock;

/**
 * The initial presence, <presence/>: after it the server delivers messages to this client.
 */
public class Presence extends JabberDataBlock {
  public Presence() {
    super("presence", null, new Hashtable());
  }
}
