package org.almenex.mn8.protocol.jabber;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import org.almenex.mn8.util.Normalizer;

/**
 * One XML element of a Jabber stream: a tag name, its attributes and its children, which are
 * JabberDataBlocks or text (String).
 */
public class JabberDataBlock {
  private String tagName;
  private JabberDataBlock parent;
  private Hashtable attributes;
  private Vector childBlocks = new Vector();

  public JabberDataBlock(String tagName, JabberDataBlock parent, Hashtable attributes) {
    this.tagName = tagName;
    this.parent = parent;
    this.attributes = attributes;
  }

  public String getTagName() {
    return tagName;
  }

  public JabberDataBlock getParent() {
    return parent;
  }

  /**
   * The attribute's value, or null when the element has no such attribute.
   */
  public String getAttribute(String name) {
    return (String)attributes.get(name);
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public void addChild(JabberDataBlock child) {
    childBlocks.addElement(child);
  }

  public void addText(String text) {
    childBlocks.addElement(text);
  }

  /**
   * Parses a well-formed XML element and adds it as a child; malformed text throws.
   */
  public void addXML(String xml) throws IOException {
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new BlockBuilder(this));
    }
    catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * The text directly inside this element, without that of its children.
   */
  public String getText() {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < childBlocks.size(); i++) {
      if (childBlocks.elementAt(i) instanceof String) text.append(childBlocks.elementAt(i));
    }
    return text.toString();
  }

  /**
   * The first child element with this tag name, or null.
   */
  public JabberDataBlock getChildBlock(String name) {
    for (int i = 0; i < childBlocks.size(); i++) {
      Object child = childBlocks.elementAt(i);
      if (child instanceof JabberDataBlock && ((JabberDataBlock)child).getTagName().equals(name)) return (JabberDataBlock)child;
    }
    return null;
  }

  /**
   * The element as XML, with its text and attribute values escaped.
   */
  public String toString() {
    StringBuffer xml = new StringBuffer("<" + tagName);
    for (Enumeration names = attributes.keys(); names.hasMoreElements();) {
      String name = (String)names.nextElement();
      xml.append(" " + name + "=\"" + Normalizer.normalize((String)attributes.get(name)) + "\"");
    }
    if (childBlocks.isEmpty()) return xml.append("/>").toString();
    xml.append(">");
    for (int i = 0; i < childBlocks.size(); i++) {
      Object child = childBlocks.elementAt(i);
      xml.append(child instanceof String ? Normalizer.normalize((String)child) : child.toString());
    }
    return xml.append("</" + tagName + ">").toString();
  }

  /**
   * The element as it is written to the stream: toString() in UTF-8.
   */
  public byte[] getBytes() {
    return toString().getBytes(StandardCharsets.UTF_8);
  }
}
