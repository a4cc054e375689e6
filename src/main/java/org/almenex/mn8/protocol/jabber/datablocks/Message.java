package org.almenex.mn8.protocol.jabber.datablocks;

import java.io.IOException;
import java.util.Hashtable;

import org.almenex.mn8.protocol.jabber.JabberDataBlock;

/**
 * A message element: one received from the server, or one to send with a plain body and an
 * optional HTML part.
 */
public class Message extends JabberDataBlock {
  public Message(JabberDataBlock parent, Hashtable attributes) {
    super("message", parent, attributes);
  }

  public Message(String to, String body) {
    super("message", null, new Hashtable());
    setAttribute("to", to);
    JabberDataBlock bodyBlock = new JabberDataBlock("body", this, new Hashtable());
    bodyBlock.addText(body);
    addChild(bodyBlock);
  }

  /**
   * Adds the HTML part, <html xmlns="http://www.w3.org/1999/xhtml">html</html>. Text that is not
   * well-formed XML cannot go into the stream, so the message then keeps its plain body only.
   */
  public void setHTMLBodyText(String html) {
    try {
      addXML("<html xmlns=\"http://www.w3.org/1999/xhtml\">" + html + "</html>");
    }
    catch (IOException e) {}
  }

  /**
   * The text of the body element; "" for a message with no body.
   */
  public String getBody() {
    JabberDataBlock body = getChildBlock("body");
    return body == null ? "" : body.getText();
  }
}
