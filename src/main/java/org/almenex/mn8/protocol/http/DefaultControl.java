package org.almenex.mn8.protocol.http;

import java.util.Vector;

/**This interface is implemented by every control of an HTML form*/
public interface DefaultControl {

  /** returns true when the control's values are sent with the form */
  public boolean isSendable();

  /** returns the name the values are sent under */
  public String getName();

  /** returns a Vector of Strings, the values the control sends */
  public Vector getValues();

  /** returns the tag name in upper case: "INPUT", "SELECT", "TEXTAREA", "OPTION" or "OPTGROUP" */
  public String getControlType();

  /** returns the XML representation of the control, as FormLoader reads it */
  public String toXMLString();

  /** returns true when control is the same kind of control with the same name */
  public boolean equals(DefaultControl control);
}
