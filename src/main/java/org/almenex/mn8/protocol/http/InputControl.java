package org.almenex.mn8.protocol.http;

import java.util.Vector;

/**This class implements &lt;INPUT&gt; tags from HTML forms*/
public class InputControl extends DefaultAttributes implements DefaultControl {

  private String type;
  private String name;
  private String value;
  private String checked;

  public void setType(String type) {
    this.type = type;
  }

  /** returns the type, "text" when none is set */
  public String getType() {
    return type == null ? "text" : type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setChecked(String checked) {
    this.checked = checked;
  }

  /**
   * A named input is sent, except buttons, and checkboxes or radio buttons that are not checked.
   */
  public boolean isSendable() {

    String t = getType().toLowerCase();
    if( name == null || t.equals( "submit" ) || t.equals( "reset" ) || t.equals( "button" ) || t.equals( "image" ) ) return false;
    if( ( t.equals( "checkbox" ) || t.equals( "radio" ) ) && checked == null ) return false;
    return true;
  }

  /** returns the value, "" when none is set */
  public Vector getValues() {

    Vector result = new Vector();
    result.add( value == null ? "" : value );
    return result;
  }

  /** returns a String "INPUT"*/
  public String getControlType() {
    return "INPUT";
  }

  public String getAttrList() {

    return getAttrPair("type", type) + getAttrPair("name", name)
                             + getAttrPair("value", value) + getAttrPair("checked", checked)
                             + super.getAttrList();
  }

  /**{@inheritDoc}*/
  public String toXMLString() {
    return ("<INPUT " + getAttrList()).trim() + "/>";
  }

  public void parse(String tag) {

    super.parse(tag);
    if( tag == null || tag.trim().length() < 1 ) return;

    String attrs = getAttrsFromTag(tag);
    type = getValueOf(attrs, "type");
    name = getValueOf(attrs, "name");
    value = getValueOf(attrs, "value");
    checked = getValueOf(attrs, "checked");
  }

  /**{@inheritDoc}*/
  public boolean equals(DefaultControl control) {

    return control instanceof InputControl && getType().equalsIgnoreCase( ((InputControl)control).getType() ) &&
           ( name == null ? control.getName() == null : name.equals( control.getName() ) );
  }
}
