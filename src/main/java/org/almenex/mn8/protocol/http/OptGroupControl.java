/*
 * Models an HTML option group: a label plus an ordered list of OptionControl entries. Attributes
 * arrive either from parse, which reads disabled and label out of raw tag text, or from setLabel;
 * each is appended to attrList as a name and value pair that toXMLString and toString emit.
 * getValues flattens the options' values in the order the options were added.
 */
package org.almenex.mn8.protocol.http;

import java.util.Enumeration;
import java.util.Vector;

/**This class implements &lt;OPTGROUP&gt; tags from HTML forms*/
public class OptGroupControl extends DefaultAttributes implements DefaultControl {

  private static final String[] attrNames = {
    "disabled",
        "label"
  };

  private String label;
   
  /**
   * Created by the constructor, so it is never null for the methods that walk it.
   */
  private Vector options;
  private String attrList = "";
  
  /** sets value for 'label' attribute and appends 'label' name to attribute list*/
  public void setLabel(String label) {

    this.label = label;
    attrList = attrList + getAttrPair("label", label);
  }
  
  /** returns true*/
  public boolean isSendable() {
    return true;
  }

  public String getName() {
    return label;
  }

  /** Returns a Vector of Strings representation of &lt;OPTION&gt;s found in this group */
  public Vector getValues() {

    Vector result = new Vector();
    
    for( Enumeration e = options.elements(); e.hasMoreElements(); ) {

      Vector values = ( (OptionControl)e.nextElement() ).getValues(); 
      for ( Enumeration e1 = values.elements(); e1.hasMoreElements(); ) {

        result.add( e1.nextElement() );
      }
    }
    return result;
  }

  /**{@inheritDoc}*/
  public String toXMLString() {
  
    StringBuffer sb = new StringBuffer("<OPTGROUP " + getAttrList().trim() + ">");
  
    for(Enumeration e=options.elements();e.hasMoreElements();)  {
    
      sb.append("\n            " + ((OptionControl)e.nextElement()).toXMLString());
    }
    
    sb.append("\n        </OPTGROUP>");
    return sb.toString();
  }
  
  public String toString() {
   
    StringBuffer ret = new StringBuffer("OPTGROUP : \n" + getAttrList().replace( ' ','\n' ));
  
    for(Enumeration e=options.elements();e.hasMoreElements();)  {
    
      ret.append("\n\n" + ((OptionControl)e.nextElement()).toString());
    }
    
    return ret.toString();
  }

  public void parse(String tag) {

    // The inherited parse runs first; getAttrList later emits this class's pairs before the
    // inherited ones.
    super.parse(tag);
    if( tag == null || tag.trim().length() < 1 ) return;

    String attrs = getAttrsFromTag(tag);      
    if( attrs.trim().length() > 0 ) {

      // The order of attrNames fixes the output order: disabled before label.
      for(int i=0;i<attrNames.length;i++) {
        String value = super.getValueOf(attrs, attrNames[i]);    
        if(value != null) {

          if( attrNames[i].equals( "label" ) ) label = value;
          this.attrList = attrList + getAttrPair(attrNames[i], value);
        }
      }
    }
  }
  
  public String getAttrList() {
  
    return attrList + super.getAttrList();
  }

  /** Adds option to option list*/
  public void addOption(OptionControl opt) {

      options.addElement(opt);
  }
  
  /** returns a String "OPTGROUP"*/
  public String getControlType() {

    return "OPTGROUP";
  }
  
  /**{@inheritDoc}*/
  public boolean equals(DefaultControl control) {

    // Only an OptGroupControl may be passed, since the cast throws otherwise; groups match on an
    // equal non-null label, so two unlabelled groups never match.
    OptGroupControl ogcontrol = (OptGroupControl) control;
    if( ogcontrol.label != null && 
        ogcontrol.label.equals(label) ) return true;
    return false;
  }
  
  public OptGroupControl() {

    options = new Vector();
  }
}
