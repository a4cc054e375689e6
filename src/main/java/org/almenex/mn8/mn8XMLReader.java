/*
 * Parses XML with SAX and builds an ElementConcept tree from it. The reader registers itself as
 * the content handler; the SAX callbacks push an entry for each start tag, pop one for each end
 * tag and append character data to the element on top of the stack. The tree's root is
 * _flexConcept, which startDocument replaces on each parse, so a tree already returned is not
 * changed by later parses, though one reader can run only one parse at a time. getFlexFromXML is
 * the entry point; it accepts either a URL to fetch or the XML text itself and returns null when
 * parsing fails.
 */
package org.almenex.mn8;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EmptyStackException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.ElementConcept;
import org.almenex.mn8.concepts.ErrorConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * mn8XMLReader is a wrapper around SAX (Simple API for XML) that builds an
 * ElementConcept tree from an XML document.
 */
public class mn8XMLReader extends DefaultHandler {
    /**
     * Obtained once in the constructor, with this object as its content handler; stays null if
     * parser setup failed.
     */
    private XMLReader _xmlReader = null;
    private ElementConcept _flexConcept = new ElementConcept();
    /**
     * Open elements, innermost on top; it is empty before the first start tag, which is how
     * startElement recognises the root.
     */
    private Stack _elStack = new Stack();

    public void parse(String uri) throws SAXException, IOException {
        URL url = null;

        try {
            url = new URL(uri);
        } catch (MalformedURLException mex) {
            //nothing to do here.
        }

        if (url != null) {
            _xmlReader.parse(new InputSource(url.toString()));
        } else {
            _xmlReader.parse(new InputSource(new StringReader(uri)));
        }
    }

    /**
     * Returns the tree built by the parse, or null after a parse or I/O error; only parse errors
     * create a warning ErrorConcept, while I/O errors are just printed under the verbose and debug
     * flags.
     */
    public ElementConcept getFlexFromXML(StringConcept xmlDocument) {
        try {
            parse(xmlDocument.toString());

            return _flexConcept;
        } catch (SAXException saxe) {
            new ErrorConcept("warning", "XMLParseException", saxe.getMessage());

            if (mn8RuntimeFlags.isVerbose()) {
                System.err.println(saxe.getMessage());
            }

            if (mn8RuntimeFlags.isDebug()) {
                saxe.printStackTrace();
            }
        } catch (IOException iox) {
            if (mn8RuntimeFlags.isVerbose()) {
                System.err.println(iox.getMessage());
            }

            if (mn8RuntimeFlags.isDebug()) {
                iox.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Each document starts a new tree, whatever an earlier parse on this reader left behind.
     */
    public void startDocument() throws SAXException {
        _flexConcept = new ElementConcept();
        _elStack.clear();
    }

    public void endDocument() throws SAXException {
    }

    /**
     * Attributes are gathered for a child element first; for the root, peek on the empty stack
     * throws EmptyStackException, and the catch branch labels _flexConcept and adds the attributes
     * to it directly, e.g. for <a x="1"><b/></a>, a becomes _flexConcept and b a child added to
     * it.
     */
    public void startElement(String uri, String localname, String qname,
                             Attributes attributes) throws SAXException {
        AttributeConcept attr = null;
        ElementConcept element = null;
        SeriesConcept attribs = new SeriesConcept();

        for (int i = 0; i < attributes.getLength(); i++) {
            attr = new AttributeConcept();
            // Name and label are both the qualified name, e.g. xml:lang, and every value is stored
            // as a string.
            attr.setAttributeName(attributes.getQName(i));
            attr.setAttributeLabel(attributes.getQName(i));
            attr.setAttributeValue(new StringConcept(attributes.getValue(i)));
            attribs.add(attr);
        }

        try {
            // Children get their qualified name as both name and label and are added to the
            // parent's value; the push sits outside the check, so every start tag pushes exactly
            // one entry, matching the single pop in endElement.
            if (_elStack.peek() instanceof ElementConcept) {
                element = new ElementConcept(qname, qname, null, attribs);
                ((ElementConcept) _elStack.peek()).addValue(element);
            }
            _elStack.push(element);
        } catch (EmptyStackException see) {
            _flexConcept.setLabel(new StringConcept(qname));

            for (int i = 0; i < attributes.getLength(); i++) {
                _flexConcept.addAttribute(new StringConcept(attributes.getQName(i)),
                                          new StringConcept(attributes.getQName(i)),
                                          new StringConcept(attributes.getValue(
                            i)));
            }
            _elStack.push(_flexConcept);
        }
    }

    public void endElement(String uri, String localname, String qname)
            throws SAXException {
        _elStack.pop();
    }

    /**
     * SAX may split one text run over several calls; chunks made only of whitespace are dropped,
     * so indentation between elements adds nothing.
     */
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        ElementConcept currElem = null;
        Concept lastElem = null;
        StringBuffer value = new StringBuffer(new String(ch, start, length));

        if (value.toString().trim().length() == 0) {
            return;
        }

        if (!mn8Interpreter.EOL.equals("\n")) {
            //if the mn8Interpreter.EOL property is not newline
            //(platform is NT?), replace every occurrence of \n with the
            //mn8Interpreter.EOL property value.
            int idx = value.toString().indexOf('\n');

            while ((idx != -1) && (idx < value.length())) {
                value.replace(idx, idx + 1, mn8Interpreter.EOL);
                // The search resumes after the inserted separator, so a separator containing a
                // newline, such as CR LF, is not matched again; "a\nb" becomes "a\r\nb" with one
                // replacement.
                idx = value.toString().indexOf('\n', idx + mn8Interpreter.EOL.length());
            }
        }

        // For an element holding several values, text that follows earlier text is merged into the
        // last string entry, so a run split across calls stays one string; after a child element,
        // appendString takes over.
        if (_elStack.peek() instanceof ElementConcept) {
            currElem = (ElementConcept) _elStack.peek();

            if (currElem.isMulti().getValue()) {
                lastElem = (Concept) ((SeriesConcept) currElem.getValue()).getVector()
                                                                        .lastElement();

                if (lastElem instanceof StringConcept) {
                    ((SeriesConcept) currElem.getValue()).getVector()
                                                         .set(((SeriesConcept) currElem.getValue())
                                                                  .getVector()
                                                                  .size() - 1,
                                                              new StringConcept(((StringConcept) lastElem)
                                                                      .toString() +
                                                                                value.toString()));
                } else {
                    appendString(currElem, value.toString());
                }
            } else {
                appendString(currElem, value.toString());
            }
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
    }

    /**
     * Prints the text to standard error with carriage returns and newlines written as the
     * two-character escapes, e.g. a CR LF pair prints as the four characters \r\n.
     */
    public void processChar(String val) {
        for (int i = 0; i < val.length(); i++) {
            if (val.charAt(i) == '\r') {
                System.err.print("\\r");
            } else if (val.charAt(i) == '\n') {
                System.err.print("\\n");
            } else {
                System.err.print(val.charAt(i));
            }
        }
    }

    /**
     * When the element's value is a single string, the text is concatenated onto it, e.g. "ab"
     * then "cd" gives "abcd"; otherwise the text is added as a new StringConcept value.
     */
    void appendString(ElementConcept toElem, String value) {
        if (toElem.getValueType().toString().equalsIgnoreCase("string")) {
            toElem.setValue(new StringConcept(((StringConcept) toElem.getValue()).toString() +
                                              value));
        } else {
            toElem.addValue(new StringConcept(value));
        }
    }

    /**
     * Turns one parser feature off; a parser that rejects the feature is left at its own default
     * and setup carries on.
     */
    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (Exception ex) {
            //the parser does not know this feature; leave it as it is
        }
    }

    /**
     * Protected, so instances come from subclasses or this package; a setup failure creates a
     * warning ErrorConcept, prints under the verbose and debug flags, and leaves _xmlReader null.
     */
    protected mn8XMLReader() {
        try {
            SAXParserFactory sxParserFactory = SAXParserFactory.newInstance();
            //keep external entities from being resolved
            disableFeature(sxParserFactory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(sxParserFactory, "http://xml.org/sax/features/external-parameter-entities");
            SAXParser sxParser = sxParserFactory.newSAXParser();

            _xmlReader = sxParser.getXMLReader();
            _xmlReader.setContentHandler(this); //set the handler
        } catch (ParserConfigurationException pce) {
            new ErrorConcept("warning", "XMLParseException", pce.getMessage());

            if (mn8RuntimeFlags.isVerbose()) {
                System.err.println(pce.getMessage());
            }

            if (mn8RuntimeFlags.isDebug()) {
                pce.printStackTrace();
            }
        } catch (SAXException saxe) {
            new ErrorConcept("warning", "XMLParseException", saxe.getMessage());

            if (mn8RuntimeFlags.isVerbose()) {
                System.err.println(saxe.getMessage());
            }

            if (mn8RuntimeFlags.isDebug()) {
                saxe.printStackTrace();
            }
        }
    }
}
