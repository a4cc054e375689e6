package org.almenex.mn8.protocol.jabber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection to a Jabber server: the host it reaches and the two byte streams of that
 * connection, read and written by a JabberStream.
 */
public abstract class ConnectorInterface {
  private String hostname;

  public ConnectorInterface(String hostname) {
    this.hostname = hostname;
  }

  /**
   * The server's host name, sent as the "to" of the stream header.
   */
  public String getHostname() {
    return hostname;
  }

  public abstract InputStream openInputStream() throws IOException;

  public abstract OutputStream openOutputStream() throws IOException;
}
