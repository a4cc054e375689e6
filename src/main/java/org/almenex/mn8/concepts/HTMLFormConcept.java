/*
 * Wraps an HTTP form as a map concept. Five attributes mirror the form's action, method, name,
 * target and encoding, and the map entries hold the values of the form's sendable controls.
 * Building from a Form copies its fields into the attributes, derives the id from its XML, and
 * adds the controls as entries. Each setter changes the backing Form first and then re-syncs the
 * attributes from it. Forms are saved as XML files under FORM_DB, named by host and a number, and
 * getStoredForms reads them back, filtering by host and path or by an expression.
 */
package org.almenex.mn8.concepts;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.Helper;
import org.almenex.mn8.mn8RuntimeFlags;
import org.almenex.mn8.protocol.http.DefaultControl;
import org.almenex.mn8.protocol.http.DomainNameFilter;
import org.almenex.mn8.protocol.http.Form;
import org.almenex.mn8.protocol.http.InputControl;

public class HTMLFormConcept extends MapConcept
{
  /**
   * Resolves to the user's home plus .mn8/http/forms and ends with a separator, so the readers
   * below append file names straight onto it.
   */
  public static String FORM_DB = Helper.getUserHome().getValue()+".mn8"+File.separatorChar+"http"+File.separatorChar+"forms"+File.separatorChar;

  /**
   * Backing form that the setters write to; attributes are always refreshed from it afterwards, so
   * the two never diverge through a setter.
   */
  private Form _form = null;

  /**
   * Empty by default; setForm(Form) fills it with the hashCode of the form's XML string, so
   * identical forms get the same id.
   */
  public AttributeConcept id = new AttributeConcept("id","id",new StringConcept());

  public AttributeConcept url = new AttributeConcept("url","url",new StringConcept());

  public AttributeConcept method = new AttributeConcept("method","method",new StringConcept("GET"));

  public AttributeConcept name = new AttributeConcept("name","name",new StringConcept());

  public AttributeConcept target = new AttributeConcept("target","target",new StringConcept());

  public AttributeConcept encoding = new AttributeConcept("encoding","encoding",new StringConcept());

  /**
   * The setters below share one pattern: update the form field, then setForm() copies all five
   * form fields back into the attributes.
   */
  public void setURL(StringConcept url) 
  {
    _form.setAction(url.toString());
    setForm();
  }

  public StringConcept getAsEncodedURL()
  {
    StringBuffer result = new StringBuffer();
    result.append(url.getValue().toString());
    if(!name.getValue().toString().equals("")) {
      result.append("?name=");
      result.append(URLEncoder.encode(name.getValue().toString()));
    }
    for(int i=0;i<_keys.size();i++) {
      // The first entry opens the query with "?" only when neither the url nor the name part
      // already added one; otherwise every entry is joined with "&".
      if(i == 0 && result.toString().indexOf("?") == -1) {
        result.append("?");
        result.append(((Concept)_keys.elementAt(i)).toTXT().toString());
        result.append("=");
        result.append(URLEncoder.encode(((Concept)_values.elementAt(i)).toTXT().toString()));
      }
      else {
        result.append("&");
        result.append(((Concept)_keys.elementAt(i)).toTXT().toString());
        result.append("=");
        result.append(URLEncoder.encode(((Concept)_values.elementAt(i)).toTXT().toString()));
      }
    }
    return new StringConcept(result.toString());
  }

  public void setMethod(StringConcept method) 
  {
    _form.setMethod(method.toString());
    setForm();
  }

  public void setName(StringConcept name) 
  {
    _form.setName(name.toString());
    setForm();
  }

  public void setTarget(StringConcept target) 
  {
    _form.setTarget(target.toString());
    setForm();
  }

  public void setEncoding(StringConcept enc) 
  {
    _form.setEncoding(enc.toString());
    setForm();
  }

  public String getID()
  {
    return ((StringConcept)id.getValue()).getValue();
  }

  public Object clone() { return this; }

  public ConceptDefinition getConceptDefinition() { return HTMLFormDefinition.getReference(); }

  /**
   * Starts with an empty Form built from two null arguments; this is what
   * HTMLFormDefinition.getConceptInstance returns.
   */
  public HTMLFormConcept()
  {
    _form = new Form(null,null);
  }

  /**
   * A null form is ignored. The attributes must be set before the id is taken from the form's XML,
   * and the controls are added last as entries.
   */
  private final void setForm(Form form)
  {
    if(form != null) {
      _form = form;
      setForm();
      id.setAttributeValue(new StringConcept(""+_form.toXMLString().hashCode()));
      addControls();
    }
  }

  public HTMLFormConcept(Form form)
  {
    setForm(form);
  }

  private final void setForm()
  {
    url.setAttributeValue(new StringConcept(_form.getAction()));
    method.setAttributeValue(new StringConcept(_form.getMethod()));
    name.setAttributeValue(new StringConcept(_form.getName()));
    target.setAttributeValue(new StringConcept(_form.getTarget()));
    encoding.setAttributeValue(new StringConcept(_form.getEncoding()));
  }

  /**
   * Non-sendable controls are skipped. Values of file-type INPUT controls become FileConcept
   * entries and all others StringConcept entries, with one entry per value, so a multi-valued
   * control repeats its name.
   */
  private final void addControls()
  {
    for(Enumeration e = _form.getControls().elements();e.hasMoreElements();) {
      DefaultControl _control = (DefaultControl)e.nextElement();
      if(_control.isSendable() && _control.getControlType().equalsIgnoreCase("INPUT") &&
         ((InputControl)_control).getType().equalsIgnoreCase("file")) {
        for(Enumeration e1 = _control.getValues().elements();e1.hasMoreElements();) {
          add(new StringConcept(_control.getName()),new FileConcept((String)e1.nextElement()));
        }
      }
      else if(_control.isSendable()) {
        for(Enumeration e1 = _control.getValues().elements();e1.hasMoreElements();) {
          add(new StringConcept(_control.getName()),new StringConcept((String)e1.nextElement()));
        }
      }
    }
  }

  public static Concept fromXML(StringConcept content)
  {
    return ((ConceptConceptDefinition)HTMLFormDefinition.getReference()).fromXML(content);
  }

  /**
   * The local name variable shadows the field, which is why the attribute is reached as this.name
   * below.
   */
  public void loadContent(Concept from)
  {
    if(from == null)
      return;

    if(mn8RuntimeFlags.isDebug())
      System.err.println("--> in concept:"+Helper.getConceptInfo(this)+"->"+Helper.getConceptInfo(from));

    ElementConcept elem = null;
    StringConcept name = null;
    Helper.loadAttributes(from,this);
    // the form follows the loaded attributes, so a later setter keeps them
    _form.setAction(url.getValue().toTXT().toString());
    _form.setMethod(method.getValue().toTXT().toString());
    _form.setName(this.name.getValue().toTXT().toString());
    _form.setTarget(target.getValue().toTXT().toString());
    _form.setEncoding(encoding.getValue().toTXT().toString());
    // Each child element is cast to ElementConcept and added as name to value text, after any
    // entries already present.
    Vector elements = from.getConceptElements().getVector();
    for(int i=0;i<elements.size();i++) {
      elem = (ElementConcept)elements.elementAt(i);
      name = new StringConcept(elem.getName().toString());
      add(name,new StringConcept(elem.getValue().toString()));
    }
  }

  /**
   * Writes toXML() to FORM_DB/<host>[n].xml, creating the directory if needed, e.g. host a.com
   * with a.com[1].xml present gives a.com[2].xml. Write errors become an ErrorConcept instead of
   * propagating.
   */
  public void storeForm()
  {
    String domain = getHost((StringConcept)url.getValue());

    if(_form == null)
      return;
    String fName = FORM_DB+File.separator+domain;
    if(!(new File(FORM_DB)).exists())
      (new File(FORM_DB)).mkdirs();

    int formNr = getFormNr(FORM_DB, domain);
    try {
      PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(fName+"["+formNr+"].xml")));
      writer.println(toXML());
      writer.close();
    }
    catch(Exception e) {
      new ErrorConcept("error","storeFormURL","Error durring when save XML: "+e.getMessage());
    }
  }

  // first number not yet used by a stored form file of this domain
  private final int getFormNr(String dest,String domain)
  {
    int nr = 1;
    String fName = dest+File.separator+domain;
    while((new File(fName+"["+nr+"].xml")).exists()) nr++;
    return nr;
  }

  public static SeriesConcept getStoredForms(StringConcept durl)
  {
    SeriesConcept ser = new SeriesConcept();
    if(!(new File(FORM_DB)).exists())
      return ser;
    HTMLFormConcept con = null;
    FileConcept file = null;
    File[] formFiles = (new File(FORM_DB)).listFiles(new DomainNameFilter(getHost(durl)));
    for(int i=0;i<formFiles.length;i++) {
      file = new FileConcept(FORM_DB+formFiles[i].getName());
      con = (HTMLFormConcept)fromXML((StringConcept)file.getContent());
      AttributeConcept url_attr = (AttributeConcept)con.getConceptAttribute(new StringConcept("url"));
      StringConcept url_str = (StringConcept)url_attr.getValue();
      if((getHost(durl).equals(getHost(url_str))) &&
         (getPath(durl).equals(getPath(url_str))))
        ser.add(con);
    }
    return ser;
  }

  /**
   * Parses every file in the directory, not just one host's, and keeps those whose stored url the
   * expression matches.
   */
  public static SeriesConcept getStoredForms(ExpressionConcept expr)
  {
    SeriesConcept ser = new SeriesConcept();
    if(!(new File(FORM_DB)).exists())
      return ser;
    HTMLFormConcept con = null;
    FileConcept file = null;
    File[] formFiles = (new File(FORM_DB)).listFiles();
    for(int i=0;i<formFiles.length;i++) {
      file = new FileConcept(FORM_DB+formFiles[i].getName());
      con = (HTMLFormConcept)fromXML((StringConcept)file.getContent());
      AttributeConcept url_attr = (AttributeConcept)con.getConceptAttribute(new StringConcept("url"));
      StringConcept url_str = (StringConcept)url_attr.getValue();
      if(expr.matches(url_str).getValue())
        ser.add(con);
    }
    return ser;
  }

  /**
   * getPath and getHost return "" for a URL that fails to parse, recording an ErrorConcept, so an
   * unparsable url is grouped under an empty host.
   */
  private final static String getPath(StringConcept durl)
  {
    String _path = "";
    try {
      URL _url = new URL(durl.getValue());
      _path = _url.getPath();
    }
    catch(Exception e) { new ErrorConcept("error","getStoredFormsURL",e.getMessage()); }
    return _path;
  }

  private final static String getHost(StringConcept durl)
  {
    String _host = "";
    try {
      URL _url = new URL(durl.getValue());
      _host = _url.getHost();
    }
    catch(Exception e) { new ErrorConcept("error","getStoredFormsURL",e.getMessage()); }
    return _host;
  }
}
