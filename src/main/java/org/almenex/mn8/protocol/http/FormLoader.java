/*
 * Fills a caller-supplied Form from an XML rendering of an HTML form by reacting to SAX events.
 * getForm gives the parser a second loader bound to that form, so the callbacks fill the form
 * while a parse failure is recorded in errorMsg of the loader getForm was called on. startElement
 * extends a comma-joined path of open element names, opens a pending control when a known child
 * appears under the expected parent, and copies recognised attributes onto it. characters gathers
 * textarea and option text. endElement checks the closing name against the path, hands finished
 * controls to the form, select or group, and pops the path.
 */
package org.almenex.mn8.protocol.http;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is a SAX document parser for XML representation of HTML forms
 * It parses the input source and fills the given Form object
 */
public class FormLoader extends DefaultHandler{

  /**
   * Target of every attribute setter and addControl call; only the protected constructor sets it.
   */
  private Form form;
  private String errorMsg;
  /**
   * Comma-prefixed path of open element qnames, e.g. ",form,select,option" inside an option; its
   * last entry is the current element.
   */
  private StringBuffer parents;
  /**
   * This and the next four fields each hold a control whose start tag has been seen but whose end
   * tag has not; endElement passes it on and sets it back to null.
   */
  private InputControl icontrol;
  private TextAreaControl tacontrol;
  private SelectControl scontrol;
  private OptionControl ocontrol;
  private OptGroupControl ogcontrol;
  /**
   * Text gathered for the open textarea or option; reset to "" when either starts so earlier text
   * is not carried over.
   */
  private String tempValue;
  
  /** returns error message if any*/
  public String getErrorMsg() {
    return errorMsg;
  }
 
  /**
   * Gets the Form
   * @param src InputStream representing XML document for form
   * @param _form should be newly created form with empty collection of controls
   * @return the filled form, or null if parsing failed
   */
  public Form getForm( InputStream src, Form _form  ) {
  
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // external entities are not resolved while parsing
    try {
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    }catch (Exception e) {
      // parser does not support these features
    }
    // Controls added before a failure stay in _form even though null is then returned.
    DefaultHandler handler = new FormLoader( _form );
  
    try {
  
      SAXParser parser = factory.newSAXParser();
      parser.parse( src, handler );
      return _form;
    }catch (Exception  e) {
      // Any failure ends here, including the SAXException that endElement throws when an end tag
      // does not match the path.
      errorMsg = "Unable to parse XML.\n " + e.getMessage();
    }
    return null;
  }
  
  public void startDocument() throws SAXException {
    // Resets the path so each document starts with no open elements.
    parents = new StringBuffer();    
  }
  
  public void startElement(String uri, String name, String qname, Attributes attrs)
           throws SAXException {

    // Read before the append below, so pName names the enclosing element; for the root there is no
    // entry and no control branch matches.
    String pName = getParentName();
    parents.append( "," + qname );

    // Controls are created only as direct children of the expected parent: input, select and
    // textarea under form, and optgroup or option under select or optgroup. Names match
    // case-insensitively.
    if( pName.equalsIgnoreCase( "form") && 
        qname.equalsIgnoreCase( "input") ) icontrol = new InputControl();
        
        
    if( pName.equalsIgnoreCase( "form") && 
        qname.equalsIgnoreCase( "select") ) scontrol = new SelectControl();

     
    if( pName.equalsIgnoreCase( "select") && 
        qname.equalsIgnoreCase( "optgroup") ) ogcontrol = new OptGroupControl();
              
    
    if( pName.equalsIgnoreCase( "form") && 
        qname.equalsIgnoreCase( "textarea") ) {
    
      tacontrol = new TextAreaControl();
      tempValue = "";
    }

    if( pName.equalsIgnoreCase( "select") && 
        qname.equalsIgnoreCase( "option") ) {
    
      ocontrol = new OptionControl();
      tempValue = "";
    }
    
    if( pName.equalsIgnoreCase( "optgroup") && 
        qname.equalsIgnoreCase( "option") ) {
    
      ocontrol = new OptionControl();
      tempValue = "";
    }
    
    // For each attribute only the first branch whose element and parent pair matches applies;
    // unknown attribute names are skipped, and a repeated attribute is passed to its setter once
    // per occurrence.
    if( attrs != null ) {

      for ( int i=0;i<attrs.getLength();i++){
  
        // Form attributes are taken whatever element encloses the form.
        if ( qname.equalsIgnoreCase( "form" ) ) {

          if ( attrs.getQName( i ).equalsIgnoreCase( "action" )) 
            form.setAction( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "method" )) 
            form.setMethod( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "name" )) 
            form.setName( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "target" )) 
            form.setTarget( attrs.getValue( i ) );
        }else
        if ( pName.equalsIgnoreCase( "form" ) && 
             qname.equalsIgnoreCase( "input" ) ) {

          if ( attrs.getQName( i ).equalsIgnoreCase( "type" )) 
            icontrol.setType( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "name" )) 
            icontrol.setName( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "value" )) 
            icontrol.setValue( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "checked" )) 
            icontrol.setChecked( attrs.getValue( i ) );
        }else 
        if ( pName.equalsIgnoreCase( "form" ) && 
             qname.equalsIgnoreCase( "textarea" ) ) {

          if ( attrs.getQName( i ).equalsIgnoreCase( "name" )) 
            tacontrol.setName( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "rows" )) 
            tacontrol.setRows( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "cols" )) 
            tacontrol.setCols( attrs.getValue( i ) );
        }else
        if ( pName.equalsIgnoreCase( "form" ) && 
             qname.equalsIgnoreCase( "select" ) ) {

          if ( attrs.getQName( i ).equalsIgnoreCase( "name" )) 
            scontrol.setName( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "size" )) 
            scontrol.setSize( attrs.getValue( i ) );
          if ( attrs.getQName( i ).equalsIgnoreCase( "multiple" )) 
            scontrol.setMultiple( attrs.getValue( i ) );
        }else
        if ( pName.equalsIgnoreCase( "select" ) && 
             qname.equalsIgnoreCase( "option" ) ) {
      
          if ( attrs.getQName( i ).equalsIgnoreCase( "value" ))
            ocontrol.setValue( attrs.getValue( i ) ); 
          if ( attrs.getQName( i ).equalsIgnoreCase( "selected" ))
            ocontrol.setSelected( attrs.getValue( i ) ); 
        }else
        if ( pName.equalsIgnoreCase( "select" ) && 
             qname.equalsIgnoreCase( "optgroup" ) ) {
      
          if ( attrs.getQName( i ).equalsIgnoreCase( "label" ))
            ogcontrol.setLabel( attrs.getValue( i ) ); 
        }else
        if ( pName.equalsIgnoreCase( "optgroup" ) && 
             qname.equalsIgnoreCase( "option" ) ) {
      
          if ( attrs.getQName( i ).equalsIgnoreCase( "value" ))
            ocontrol.setValue( attrs.getValue( i ) ); 
          if ( attrs.getQName( i ).equalsIgnoreCase( "selected" ))
            ocontrol.setSelected( attrs.getValue( i ) ); 
        }
      }
    }
  }
  
  public void endElement(String uri, String name, String qname)
           throws SAXException {

    // Same lookup as getParentName, but poz, the offset of the last comma, is kept so the entry
    // can be popped at the end.
    String pName = parents.toString().trim();
    int poz =  pName.lastIndexOf( "," );
    if ( poz != -1 ) pName = pName.substring( poz+1 ).trim();
    // With no comma the whole path is cleared by the delete below.
    if ( poz < 0 ) poz = 0;
    // Unlike the checks below, this comparison is exact and case-sensitive.
    if ( !qname.equals( pName ) ) 
      throw new SAXException( "Missing end element : \'"
                                                + qname
                                                + "\'" ); 

    // The null check means only controls that startElement created under the right parent are
    // handed on.
    if ( qname.equalsIgnoreCase( "input" ) &&
         icontrol != null ) {
      form.addControl( icontrol );
      icontrol = null;
    }

    if ( qname.equalsIgnoreCase( "select" ) &&
         scontrol != null ) {
      form.addControl( scontrol );
      
      scontrol = null;
    }
    // An optgroup attaches to the select still open around it; with no open select the group is
    // not attached.
    if ( qname.equalsIgnoreCase( "optgroup" ) &&
         ogcontrol != null && scontrol != null ) {
      scontrol.addOptionGroup( ogcontrol );
      ogcontrol = null;
    }

    if ( qname.equalsIgnoreCase( "textarea" ) &&
         tacontrol != null ) {
      
      // Whitespace-only text leaves the value unset; otherwise it is trimmed, e.g. "\n  hello \n"
      // becomes "hello".
      if ( tempValue.trim().length() > 0 )
        tacontrol.setValue( tempValue.trim() );
      
      form.addControl( tacontrol );
      tacontrol = null;
    }


    // The option goes into the open group if there is one, else straight into the select; with no
    // open select it is not added anywhere.
    if ( qname.equalsIgnoreCase( "option" ) &&
         ocontrol != null && scontrol != null ) {

      if ( tempValue.trim().length() > 0 )
        ocontrol.setOptValue( tempValue.trim() );
        if( ogcontrol != null ) ogcontrol.addOption( ocontrol );
        else scontrol.addOption( ocontrol );
        ocontrol = null;
    }     
    
    // Pops the current element, e.g. ",form,select" becomes ",form".
    parents.delete( poz, parents.length() );

  }
  
  public void characters(char[] ch, int start, int length)
           throws SAXException {

    String pName = getParentName();                         

    // Here getParentName returns the current element, because startElement already appended it.
    // Chunks are joined as they come, so text split across calls keeps its inner whitespace;
    // endElement trims the joined text.
    if ( pName.equalsIgnoreCase( "textarea") ) {
      tempValue = tempValue + new String( ch, start, length );
    }
    if ( pName.equalsIgnoreCase( "option") ) {
      tempValue = tempValue + new String( ch, start, length );
    }
  }
  
  public void ignorableWhitespace(char[] ch, int start, int length)
           throws SAXException {

    // Whitespace-only chunks are kept, as in characters.
    characters(ch, start, length);
  }
  
  public void comment(char[] ch, int start, int length)
           throws SAXException {

  }
  
  public void startCDATA() throws SAXException {

  }
  
  public void endCDATA() throws SAXException {

  }
  
  public void startDTD(String name, String pID, String sId)
           throws SAXException {

  }

  public void endDTD() throws SAXException {

  }
  
  public void startEntity(String name) throws SAXException {

  }
  
  public void endEntity(String name) throws SAXException {

  }

  /**
   * Returns the last entry of the path, e.g. ",form,input" gives "input", or "" when no element is
   * open.
   */
  private final String getParentName() {

    String pName = parents.toString().trim();
    int _poz =  pName.lastIndexOf( "," );
    if ( _poz != -1 ) pName = pName.substring( _poz+1 ).trim();
    return pName;
  }
  
  public FormLoader() {}
  
  /**
   * Binds the form to fill and starts every pending control and the collected text empty.
   */
  protected FormLoader(Form form) {
  
    this.form = form;
    
    errorMsg = null;
    parents = new StringBuffer();
    icontrol = null;
    tacontrol = null;
    scontrol = null;
    ocontrol = null;
    ogcontrol = null;
    tempValue = "";
  }
}
