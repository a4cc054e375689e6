package org.almenex.mn8.protocol.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class holds an HTML form: its attributes and its controls.
 */
public class Form extends DefaultAttributes {

  private String action;
  private String method = "GET";
  private String name;
  private String target;
  private String encoding;

  /** DefaultControls, in the order they were added */
  private Vector controls = new Vector();

  public void setAction(String action) {
    this.action = action;
  }

  public String getAction() {
    return action;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getMethod() {
    return method;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public String getTarget() {
    return target;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public String getEncoding() {
    return encoding;
  }

  public void addControl(DefaultControl control) {
    controls.addElement(control);
  }

  public Vector getControls() {
    return controls;
  }

  /** Reads action, method, name, target and enctype from a &lt;FORM&gt; tag */
  public void parse(String formTag) {

    super.parse(formTag);
    if( formTag == null || formTag.trim().length() < 1 ) return;

    String attrs = getAttrsFromTag(formTag);
    action = getValueOf(attrs, "action");
    if( getValueOf(attrs, "method") != null ) method = getValueOf(attrs, "method");
    name = getValueOf(attrs, "name");
    target = getValueOf(attrs, "target");
    encoding = getValueOf(attrs, "enctype");
  }

  public String getAttrList() {

    return getAttrPair("action", action) + getAttrPair("method", method)
                             + getAttrPair("name", name) + getAttrPair("target", target)
                             + getAttrPair("enctype", encoding) + super.getAttrList();
  }

  /** returns the XML representation of the form and its controls, as FormLoader reads it */
  public String toXMLString() {

    StringBuffer sb = new StringBuffer(("<FORM " + getAttrList()).trim() + ">");
    for(Enumeration e=controls.elements();e.hasMoreElements();) {
      sb.append("\n    ").append(((DefaultControl)e.nextElement()).toXMLString());
    }
    sb.append("\n</FORM>");
    return sb.toString();
  }

  /**
   * Returns the first form stored in dir for host (files "host[n].xml", in name order) that has
   * this form's action and the same controls in the same order, or null when there is none.
   */
  public Form getSavedForm(String host, String dir) {

    File[] files = new File(dir).listFiles(new DomainNameFilter(host));
    if( files == null ) return null;
    Arrays.sort(files);

    for(int i=0;i<files.length;i++) {
      try {
        InputStream is = new FileInputStream(files[i]);
        Form saved = new FormLoader().getForm(is, new Form(null, null));
        is.close();
        if( saved != null && sameAs(saved) ) return saved;
      }catch (IOException e) {
        // an unreadable file is skipped
      }
    }
    return null;
  }

  private final boolean sameAs(Form form) {

    if( action == null ? form.action != null : !action.equals( form.action ) ) return false;
    if( controls.size() != form.controls.size() ) return false;
    for(int i=0;i<controls.size();i++) {
      if( !((DefaultControl)controls.elementAt(i)).equals( (DefaultControl)form.controls.elementAt(i) ) ) return false;
    }
    return true;
  }

  /**
   * host ("http://host[:port]") and path name the page that holds the form; nothing reads them
   * back, so they are not kept.
   */
  public Form(String host, String path) {
  }
}
