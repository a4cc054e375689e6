/*
 * Turns SAX events into a JabberDataBlock tree. startElement makes a block whose parent is the
 * open block and makes it current, and characters adds text to it. endElement steps back to the
 * parent and attaches the finished block, or hands it to blockCompleted when it has no parent.
 */
package org.almenex.mn8.protocol.jabber;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds JabberDataBlocks from SAX events. Each element becomes a child of the open one;
 * one closed with no open parent is handed to blockCompleted.
 */
class BlockBuilder extends DefaultHandler {
  protected JabberDataBlock current;

  BlockBuilder(JabberDataBlock parent) {
    current = parent;
  }

  public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
    Hashtable attributes = new Hashtable();
    for (int i = 0; i < attrs.getLength(); i++) {
      attributes.put(attrs.getQName(i), attrs.getValue(i));
    }
    // The new block is attached to its parent only in endElement, once it is complete.
    current = createBlock(qName, attributes);
  }

  public void characters(char[] ch, int start, int length) {
    // Text outside any element is dropped.
    if (current != null) current.addText(new String(ch, start, length));
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    JabberDataBlock block = current;
    current = block.getParent();
    // When built with a parent, as addXML does, the top element joins that parent instead of
    // reaching blockCompleted.
    if (current == null) blockCompleted(block);
    else current.addChild(block);
  }

  protected JabberDataBlock createBlock(String tagName, Hashtable attributes) {
    return new JabberDataBlock(tagName, current, attributes);
  }

  protected void blockCompleted(JabberDataBlock block) {
  }
}
