package org.almenex.mn8.protocol.http;

import java.util.Enumeration;
import java.util.Vector;

/**This class implements &lt;SELECT&gt; tags from HTML forms*/
public class SelectControl extends DefaultAttributes implements DefaultControl {

  private String name;
  private String size;
  private String multiple;
  /** OptionControls and OptGroupControls, in the order they were added */
  private Vector options = new Vector();

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public void setMultiple(String multiple) {
    this.multiple = multiple;
  }

  /** Adds option to option list*/
  public void addOption(OptionControl opt) {
    options.addElement(opt);
  }

  /** Adds a group of options to option list*/
  public void addOptionGroup(OptGroupControl group) {
    options.addElement(group);
  }

  /** returns true when the select has a name */
  public boolean isSendable() {
    return name != null;
  }

  /** Returns the values of the selected options, those in groups included, in order */
  public Vector getValues() {

    Vector result = new Vector();
    for(Enumeration e=options.elements();e.hasMoreElements();) {
      result.addAll( ((DefaultControl)e.nextElement()).getValues() );
    }
    return result;
  }

  /** returns a String "SELECT"*/
  public String getControlType() {
    return "SELECT";
  }

  public String getAttrList() {

    return getAttrPair("name", name) + getAttrPair("size", size)
                             + getAttrPair("multiple", multiple) + super.getAttrList();
  }

  /**{@inheritDoc}*/
  public String toXMLString() {

    StringBuffer sb = new StringBuffer(("<SELECT " + getAttrList()).trim() + ">");
    for(Enumeration e=options.elements();e.hasMoreElements();) {
      sb.append("\n        ").append(((DefaultControl)e.nextElement()).toXMLString());
    }
    sb.append("\n    </SELECT>");
    return sb.toString();
  }

  public void parse(String tag) {

    super.parse(tag);
    if( tag == null || tag.trim().length() < 1 ) return;

    String attrs = getAttrsFromTag(tag);
    name = getValueOf(attrs, "name");
    size = getValueOf(attrs, "size");
    multiple = getValueOf(attrs, "multiple");
  }

  /**{@inheritDoc}*/
  public boolean equals(DefaultControl control) {

    return control instanceof SelectControl && ( name == null ? control.getName() == null : name.equals( control.getName() ) );
  }
}
