package org.almenex.mn8.protocol.jabber;

/**
 * Receives the events of a JabberStream, all called from its reader thread.
 */
public interface JabberListener {
  /**
   * The server has opened its stream: the conversation (the login) can begin.
   */
  public void beginConversation();

  /**
   * A complete top-level element has arrived: an Iq, a Message or a plain JabberDataBlock.
   */
  public void blockArrived(JabberDataBlock data);

  /**
   * The server ended the stream or reading it failed. Not called after close().
   */
  public void connectionTerminated(Exception e);
}
