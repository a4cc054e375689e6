package org.almenex.mn8.protocol.jabber;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.almenex.mn8.protocol.jabber.datablocks.Iq;
import org.almenex.mn8.protocol.jabber.datablocks.Message;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A client stream to a Jabber server. The constructor sends the stream header (with no version
 * attribute, so the server speaks the pre-1.0 protocol) and starts a reader thread that hands
 * each element the server sends to the JabberListener.
 */
public class JabberStream implements Runnable {
  private InputStream in;
  private OutputStream out;
  private JabberListener listener = null;
  private boolean closed = false;

  public JabberStream(ConnectorInterface connector) throws IOException {
    in = connector.openInputStream();
    out = connector.openOutputStream();
    write("<stream:stream to=\"" + connector.getHostname() + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
    Thread reader = new Thread(this, "JabberStream reader");
    // A daemon, so an open stream does not keep the program alive.
    reader.setDaemon(true);
    reader.start();
  }

  /**
   * The listener is set after the constructor has started the reader, so the reader waits for
   * it: what the server sends in between is handed over once it is set.
   */
  public synchronized void setJabberListener(JabberListener listener) {
    this.listener = listener;
    notifyAll();
  }

  public void send(JabberDataBlock block) throws IOException {
    write(block.getBytes());
  }

  /**
   * Ends the stream and closes the connection. The reader then stops without calling the
   * listener.
   */
  public void close() {
    synchronized (this) {
      closed = true;
      notifyAll();
    }
    try {
      write("</stream:stream>");
    }
    catch (IOException e) {}
    try {
      out.close();
      in.close();
    }
    catch (IOException e) {}
  }

  public void run() {
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), new StreamReader());
    }
    catch (Exception e) {
      JabberListener l = getListener();
      if (l != null) l.connectionTerminated(e);
    }
  }

  private void write(String xml) throws IOException {
    write(xml.getBytes(StandardCharsets.UTF_8));
  }

  private void write(byte[] bytes) throws IOException {
    synchronized (out) {
      out.write(bytes);
      out.flush();
    }
  }

  /**
   * Waits until a listener is set; null once the stream is closed.
   */
  private synchronized JabberListener getListener() {
    while (listener == null && !closed) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        return null;
      }
    }
    return closed ? null : listener;
  }

  /**
   * The server's stream:stream element begins the conversation; each element inside it is a
   * block: an Iq, a Message or a plain JabberDataBlock. The end of the server's stream ends the
   * parse with an exception, as does the end of the connection.
   */
  private class StreamReader extends BlockBuilder {
    private boolean streamOpen = false;

    StreamReader() {
      super(null);
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
      if (streamOpen) {
        super.startElement(uri, localName, qName, attrs);
        return;
      }
      streamOpen = true;
      JabberListener l = getListener();
      if (l != null) l.beginConversation();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
      if (current == null) throw new SAXException("The server ended the stream");
      super.endElement(uri, localName, qName);
    }

    protected JabberDataBlock createBlock(String tagName, Hashtable attributes) {
      if (current == null && tagName.equals("iq")) return new Iq(null, attributes);
      if (current == null && tagName.equals("message")) return new Message(null, attributes);
      return super.createBlock(tagName, attributes);
    }

    protected void blockCompleted(JabberDataBlock block) {
      JabberListener l = getListener();
      if (l != null) l.blockArrived(block);
    }
  }
}
