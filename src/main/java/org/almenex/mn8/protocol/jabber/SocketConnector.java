package org.almenex.mn8.protocol.jabber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A plain TCP socket connection to a Jabber server.
 */
public class SocketConnector extends ConnectorInterface {
  private Socket socket;

  /**
   * Connects at once, so an unknown host or a refused connection throws here.
   */
  public SocketConnector(String host, int port) throws IOException {
    super(host);
    socket = new Socket(host, port);
  }

  public InputStream openInputStream() throws IOException {
    return socket.getInputStream();
  }

  public OutputStream openOutputStream() throws IOException {
    return socket.getOutputStream();
  }
}
