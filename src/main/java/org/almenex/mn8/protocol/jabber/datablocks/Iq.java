package org.almenex.mn8.protocol.jabber.datablocks;

import java.util.Hashtable;

import org.almenex.mn8.protocol.jabber.JabberDataBlock;

/**
 * An iq element: a request (type get or set) or its answer (type result or error).
 */
public class Iq extends JabberDataBlock {
  public Iq(JabberDataBlock parent, Hashtable attributes) {
    super("iq", parent, attributes);
  }
}
