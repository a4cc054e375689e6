package org.almenex.mn8.protocol.http;

import java.util.Vector;

import org.almenex.mn8.util.Normalizer;

/**This class implements &lt;OPTION&gt; tags from HTML forms*/
public class OptionControl extends DefaultAttributes implements DefaultControl {

  private String value;
  private String selected;
  /** the text between the tags */
  private String optValue;

  public void setValue(String value) {
    this.value = value;
  }

  public void setSelected(String selected) {
    this.selected = selected;
  }

  public void setOptValue(String optValue) {
    this.optValue = optValue;
  }

  /** returns true*/
  public boolean isSendable() {
    return true;
  }

  /** An option is known by the value it sends */
  public String getName() {
    return getValue();
  }

  /** returns the value attribute or, without one, the trimmed text */
  private String getValue() {
    if( value != null ) return value;
    return optValue == null ? "" : optValue.trim();
  }

  /** returns the option's value when it is selected, otherwise an empty Vector */
  public Vector getValues() {

    Vector result = new Vector();
    if( selected != null ) result.add( getValue() );
    return result;
  }

  /** returns a String "OPTION"*/
  public String getControlType() {
    return "OPTION";
  }

  public String getAttrList() {

    return getAttrPair("value", value) + getAttrPair("selected", selected)
                             + super.getAttrList();
  }

  /**{@inheritDoc}*/
  public String toXMLString() {

    return ("<OPTION " + getAttrList()).trim() + ">"
                             + (optValue == null ? "" : Normalizer.normalize(optValue)) + "</OPTION>";
  }

  public String toString() {
    return "OPTION : \n" + getAttrList().replace( ' ','\n' ) + "\n" + optValue;
  }

  public void parse(String tag) {

    super.parse(tag);
    if( tag == null || tag.trim().length() < 1 ) return;

    String attrs = getAttrsFromTag(tag);
    value = getValueOf(attrs, "value");
    selected = getValueOf(attrs, "selected");
  }

  /**{@inheritDoc}*/
  public boolean equals(DefaultControl control) {

    return control instanceof OptionControl && getValue().equals( control.getName() );
  }
}
