/*
 * Holds one HTML textarea: its name, rows and cols attributes and the text between its tags. It
 * serves both to send a form, through isSendable and getValues, and to save and compare forms,
 * through toXMLString and equals. parse reads only the attributes from the opening tag, so the
 * text must be set with setValue.
 */
package org.almenex.mn8.protocol.http;

import java.util.Vector;

import org.almenex.mn8.util.Normalizer;

/**This class implements &lt;TEXTAREA&gt; tags from HTML forms*/
public class TextAreaControl extends DefaultAttributes implements DefaultControl {

  private String name;
  private String rows;
  private String cols;
  /** the text between the tags */
  private String value;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setRows(String rows) {
    this.rows = rows;
  }

  public void setCols(String cols) {
    this.cols = cols;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /** returns true when the textarea has a name */
  public boolean isSendable() {
    return name != null;
  }

  /** returns the text, "" when none is set */
  public Vector getValues() {

    Vector result = new Vector();
    // With no text set, the textarea still sends one empty value rather than none.
    result.add( value == null ? "" : value );
    return result;
  }

  /** returns a String "TEXTAREA"*/
  public String getControlType() {
    return "TEXTAREA";
  }

  public String getAttrList() {

    return getAttrPair("name", name) + getAttrPair("rows", rows)
                             + getAttrPair("cols", cols) + super.getAttrList();
  }

  /**{@inheritDoc}*/
  public String toXMLString() {

    // trim drops the space after TEXTAREA when the attribute list is empty. The text goes through
    // Normalizer, like the other controls' text.
    return ("<TEXTAREA " + getAttrList()).trim() + ">"
                             + (value == null ? "" : Normalizer.normalize(value)) + "</TEXTAREA>";
  }

  public void parse(String tag) {

    super.parse(tag);
    // Blank or null tags leave the fields unchanged once the superclass has parsed.
    if( tag == null || tag.trim().length() < 1 ) return;

    String attrs = getAttrsFromTag(tag);
    name = getValueOf(attrs, "name");
    rows = getValueOf(attrs, "rows");
    cols = getValueOf(attrs, "cols");
  }

  /**{@inheritDoc}*/
  public boolean equals(DefaultControl control) {

    // Only the control type and name are compared; rows, cols and the text are ignored, so a saved
    // form still matches after its text changes.
    return control instanceof TextAreaControl && ( name == null ? control.getName() == null : name.equals( control.getName() ) );
  }
}
