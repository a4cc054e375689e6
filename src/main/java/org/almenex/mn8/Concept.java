/*
 * Base class for concepts: almost every query about attributes, elements, methods, constructors
 * and inheritance is answered by the ConceptDefinition returned from getConceptDefinition, which
 * subclasses override. Attribute and element values are read by looking up a FieldDefinition and
 * calling its getValue with this concept. Path lookups split a path with ConceptNavPatterns into a
 * first item and the rest, resolve the first item here as an attribute or element, then recurse
 * into the resulting concepts with the rest; relative paths that miss at this level are retried on
 * every element. loadContent copies attributes, then pairs elements by label and recurses into
 * each pair.
 */
package org.almenex.mn8;

import java.util.Vector;

import org.almenex.mn8.concepts.AttributeConcept;
import org.almenex.mn8.concepts.AttributeSeries;
import org.almenex.mn8.concepts.ElementConcept;
import org.almenex.mn8.concepts.LogicalConcept;
import org.almenex.mn8.concepts.NilConcept;
import org.almenex.mn8.concepts.SeriesConcept;
import org.almenex.mn8.concepts.StringConcept;
import org.almenex.mn8.concepts.TransparentElement;
import org.almenex.mn8.concepts.TypedSeries;
import org.almenex.mn8.event.AttributeNotFoundException;
import org.almenex.mn8.event.ElementNotFoundException;
import org.almenex.mn8.util.ConceptNavPatterns;

public abstract class Concept {
    /**
     * Cache for the label; filled lazily by getConceptLabel from the definition, or set directly
     * by setConceptLabel.
     */
    protected String _conceptLabel = null;
    protected boolean _isHidden = false;
    protected boolean _showEmpty = true;
    /**
     * Only stored and returned by the accessors below; nothing in this class reads it otherwise.
     */
    private Concept _errorHandler = null;

    ///////////////////////////////////////////////////////////////
    // Basic Methods
    ///////////////////////////////////////////////////////////////

    public Concept getConceptNamed(StringConcept name) {
        // Builds a new concept by type name through mn8Loader; the state of this concept plays no
        // part.
        return mn8Loader.instantiateConcept(name.toString());
    }

    public StringConcept getConceptLabel() {
        // Cached on first use, so a label read once is not re-read from the definition on later
        // calls.
        if (_conceptLabel == null)
            _conceptLabel = getConceptDefinition().getConceptLabel().toString();
        return new StringConcept(_conceptLabel);
    }

    public void setConceptLabel(StringConcept label) {
        _conceptLabel = label.toString();
    }

    public StringConcept getConceptType() {
        // A null definition yields the fixed type name "Concept" instead of a failure.
        if (getConceptDefinition() != null) {
            return getConceptDefinition().getConceptType();
        } else {
            return new StringConcept("Concept");
        }
    }

    public LogicalConcept isHidden() {
        return new LogicalConcept(this._isHidden);
    }

    public void setHidden(LogicalConcept isHidden) {
        this._isHidden = isHidden.getValue();
    }

    public LogicalConcept showEmpty() {
        return new LogicalConcept(this._showEmpty);
    }

    public void setShowEmpty(LogicalConcept showEmpty) {
        this._showEmpty = showEmpty.getValue();
    }


    ///////////////////////////////////////////////////////////////
    // Attributes management
    ///////////////////////////////////////////////////////////////
    public SeriesConcept getConceptAttributes() {
        // One value per attribute field definition, in the order the definition lists them; each
        // value is fetched by name through getConceptAttribute, so a field it cannot resolve
        // raises AttributeNotFoundException.
        AttributeSeries attributes = new AttributeSeries();
        Vector attributeFields = this.getConceptAttributeFields().getVector();
        for (int i = 0; i < attributeFields.size(); i++) {
            attributes.add(this.getConceptAttribute(
                ((FieldDefinition) attributeFields.elementAt(i)).getName()));
        }
        return attributes;
    }

    public LogicalConcept hasConceptAttribute(StringConcept attributeName) {
        return new LogicalConcept(hasConceptAttribute(attributeName.toString()));
    }

    public boolean hasConceptAttribute(String attributeName) {
        return getConceptDefinition().hasConceptAttribute(attributeName);
    }

    public Concept getConceptAttribute(StringConcept attributeName) {
        return getConceptAttribute(attributeName.toString());
    }

    public Concept getConceptAttribute(String attributeName) {
        // Both the declaration check and the field lookup must succeed; a declared name whose
        // field lookup returns null also ends in AttributeNotFoundException.
        if (hasConceptAttribute(attributeName) == true) {
            FieldDefinition field = this.getConceptAttributeField(attributeName);
            if (field != null)
                return field.getValue(this);
        }
        throw new AttributeNotFoundException(getConceptType().toString(), attributeName);
    }

    public FieldDefinition getConceptAttributeField(StringConcept attributeName) {
        return getConceptAttributeField(attributeName.toString());
    }

    public FieldDefinition getConceptAttributeField(String attributeName) {
        return getConceptDefinition().getConceptAttributeField(attributeName);
    }

    public SeriesConcept getConceptAttributeFields() {
        return this.getConceptDefinition().getConceptAttributeFields();
    }
    ///////////////////////////////////////////////////////////////
    // Methods management
    ///////////////////////////////////////////////////////////////

    public LogicalConcept hasConceptMethod(StringConcept methodSignature) {
        // Only this lookup guards against a null definition; the other delegating methods call the
        // definition directly.
        if (this.getConceptDefinition() != null) {
            return this.getConceptDefinition().hasConceptMethod(methodSignature);
        }
        return LogicalConcept.FALSE;
    }

    ///////////////////////////////////////////////////////////////
    // Elements/Fields management
    ///////////////////////////////////////////////////////////////
    public SeriesConcept getConceptElements() {
        // Built the same way as getConceptAttributes but collected into a plain SeriesConcept;
        // each value is fetched by name through getConceptElement.
        SeriesConcept elements = new SeriesConcept();
        Vector elementFields = getConceptElementFields().getVector();
        for (int i = 0; i < elementFields.size(); i++) {
            elements.add(getConceptElement(
                ((FieldDefinition) elementFields.elementAt(i)).getName()));
        }
        return elements;
    }

    public LogicalConcept hasConceptElement(StringConcept elementName) {
        return new LogicalConcept(hasConceptElement(elementName.toString()));
    }

    public boolean hasConceptElement(String elementName) {
        return getConceptDefinition().hasConceptElement(elementName);
    }

    public Concept getConceptElement(StringConcept elementName) {
        return getConceptElement(elementName.toString());
    }

    public Concept getConceptElement(String elementName) {
        if (this.hasConceptElement(elementName) == true) {
            FieldDefinition field = this.getConceptElementField(elementName);
            // No null check on the field here, unlike getConceptAttribute, so the definition must
            // return a field for every name it reports.
            return field.getValue(this);
        }
        // Reached only when the definition does not declare the name; the exception carries this
        // concept's type and the requested name.
        throw new ElementNotFoundException(getConceptType().toString(), elementName);
    }

    public FieldDefinition getConceptElementField(String elementName) {
        return getConceptDefinition().getConceptElementField(elementName);
    }

    public SeriesConcept getConceptElementFields() {
        return this.getConceptDefinition().getConceptElementFields();
    }

    ///////////////////////////////////////////////////////////////
    // inquiring management
    ///////////////////////////////////////////////////////////////
    public SeriesConcept getConceptMethods() {
        return getConceptDefinition().getConceptMethods();
    }

    public SeriesConcept getConceptConstructors() {
        return getConceptDefinition().getConceptConstructors();
    }

    public SeriesConcept getConceptOperators() {
        return getConceptDefinition().getConceptOperators();
    }

    public Concept getConceptInstance() {
        return getConceptDefinition().getConceptInstance();
    }

    ///////////////////////////////////////////////////////////////
    // Links to ConceptDefinition methods
    ///////////////////////////////////////////////////////////////
    public SeriesConcept getInheritedConcepts() {
        return getConceptDefinition().getInheritedConcepts();
    }

    public SeriesConcept getAllInheritedConcepts() {
        return getConceptDefinition().getAllInheritedConcepts();
    }

    public final LogicalConcept extendsConcept(StringConcept conceptType) {
        return getConceptDefinition().extendsConcept(conceptType);
    }

    public final mn8Method getConceptMethod(StringConcept methodSignature) {
        return getConceptDefinition().getConceptMethod(methodSignature);
    }

    ///////////////////////////////////////////////////////////////
    // Serializing methods
    ///////////////////////////////////////////////////////////////
    public abstract StringConcept toXML();

    public abstract StringConcept toTXT();

    ///////////////////////////////////////////////////////////////
    // inquiring ConceptDefinition
    ///////////////////////////////////////////////////////////////
    public ConceptDefinition getConceptDefinition() {
        // Default definition used by every delegating method above; subclasses return their own
        // definition to change attributes, elements and methods.
        return ConceptConceptDefinition.getReference();
    }

    public void loadContent(Concept con) {
        // A null source does nothing.
        if (con == null) return;
        if (mn8RuntimeFlags.isDebug())
            System.err.println("--> in concept:" + Helper.getConceptInfo(this) + "->" + Helper.getConceptInfo(con));
        // Attributes are copied before elements, from con into this concept.
        Helper.loadAttributes(con, this);

        // get elements of the source concept
        Vector elementes = con.getConceptElements().getVector();
        ElementConcept elem = null;

        // get elements of current concept
        Vector localElements = this.getConceptElements().getVector();
        ElementConcept localElem = null;
        //for each multi-elements of the source concept;
        for (int i = 0; i < elementes.size(); i++) {
            // Every element of both concepts must be an ElementConcept, or the cast fails.
            elem = (ElementConcept) elementes.elementAt(i);
            // for each multi-elements of the local concept
            for (int j = 0; j < localElements.size(); j++) {
                localElem = (ElementConcept) localElements.elementAt(j);
                // Labels match ignoring case, so a source element labelled "Name" loads into a
                // local element labelled "name"; the inner loop stops at the first match, source
                // elements without a match are skipped, and one local element may be loaded by
                // several source elements in turn.
                if (localElem.getLabel().toString().equalsIgnoreCase(elem.getLabel().getValue())) {
                    // if matched, recursive load
                    localElem.loadContent(elem);
                    localElements.set(j, localElem);
                    break;
                } // end of if ()
            } // end of for (int j=0; j<localElements.size(); j++)
        } // end of for (int i=0; i<elementes.size(); i++)
    }

    ///////////////////////////////////////////////////////////////
    // Finding content from/in other concepts
    ///////////////////////////////////////////////////////////////
    public LogicalConcept hasPath(StringConcept path) {
        return hasPath(path.toString());
    }

    public SeriesConcept getConceptsAtPath(StringConcept path) {
        // A new empty series is the holder that every recursive step adds to.
        return getConceptsAtPath(new SeriesConcept(), path.toString());
    }

    public SeriesConcept getConceptsAtPath(SeriesConcept holder, String fullpath) {
        // remainingItems is null when the first item is the last step of the path, which is when
        // results are added instead of recursed into.
        String firstItem = ConceptNavPatterns.getFirstItem(fullpath);
        String remainingItems = ConceptNavPatterns.getRemainingItems(fullpath);

        // Absolute path: only this concept is checked, and a first item that is not found leaves
        // holder unchanged with no deeper search.
        if (ConceptNavPatterns.isAbsolutePath(firstItem)) {
            if (!ConceptNavPatterns.isAttribute(firstItem)) {
                if (this.areThereMoreElemenents(ConceptNavPatterns.getElementName(firstItem))) {
                    // A multi element is expanded by getMeAllElements, so each member is either
                    // collected or searched with the rest of the path.
                    Vector elm = getMeAllElements(ConceptNavPatterns.getElementName(firstItem));
                    if (remainingItems == null) {
                        for (int i = 0; i < elm.size(); i++) {
                            holder.add((Concept) elm.elementAt(i));
                        } // end of for (int i=0; i<elm.size(); i++)
                    } else {
                        for (int i = 0; i < elm.size(); i++) {
                            // When the rest starts with "@", a "/" is put in front, so a rest of
                            // "@id" reaches each child as "/@id".
                            holder = ((Concept) elm.elementAt(i)).getConceptsAtPath(holder,
                                (remainingItems.indexOf("@") == 0 ? "/" : "") + remainingItems);
                        } // end of for (int i=0; i<elm.size(); i++)
                    } // end of if (remainingItems == null)
                } // end of if (hasConceptElement(ConceptNavPatterns.getElementName(firstItem)))
            } else {
                if (hasConceptAttribute(ConceptNavPatterns.getAttributeName(firstItem))) {
                    if (remainingItems == null) {
                        // getAttributeValue adds a NilConcept when the attribute value is not an
                        // AttributeConcept.
                        holder.add(getAttributeValue(ConceptNavPatterns.getAttributeName(firstItem)));
                    } else {
                        holder = subAttributeGetConcept(holder,
                            ConceptNavPatterns.getAttributeName(firstItem),
                            remainingItems);
                    }
                } // if hasConceptAttribute
            } // End of isAttribute(firstItem)
        } else {
            // Relative path: try this level first, then fall back to searching every element with
            // the whole path.
            if (ConceptNavPatterns.isAttribute(firstItem)) {
                if (hasConceptAttribute(ConceptNavPatterns.getAttributeName(firstItem))) {
                    if (remainingItems == null) {
                        holder.add(getAttributeValue(ConceptNavPatterns.getAttributeName(firstItem)));
                    } else {
                        holder = subAttributeGetConcept(holder,
                            ConceptNavPatterns.getAttributeName(firstItem),
                            remainingItems);
                    }
                } else {
                    // The full path, first item included, is retried on each element, so matches
                    // at any depth are collected.
                    holder = searchDeeperForPath(holder, fullpath);
                } // end of if (hasConceptAttribute(ConceptNavPatterns.getAttributeName(firstItem)))
            } else {
                if (areThereMoreElemenents(ConceptNavPatterns.getElementName(firstItem))) {
                    Vector elm = getMeAllElements(firstItem);
                    if (remainingItems == null) {
                        for (int i = 0; i < elm.size(); i++) {
                            holder.add((Concept) elm.elementAt(i));
                        } // end of for (int i=0; i<elm.size(); i++)
                    } else {
                        for (int i = 0; i < elm.size(); i++) {
                            holder = ((Concept) elm.elementAt(i)).getConceptsAtPath(holder,
                                (remainingItems.indexOf("@") == 0 ? "/" : "") + remainingItems);
                        } // end of for (int i=0; i<elm.size(); i++)
                    } // end of if (remainingItems == null)
                } else {
                    holder = searchDeeperForPath(holder, fullpath);
                } // end of if (hasConceptElement(ConceptNavPatterns.getElementName(firstItem)))
            } // end of if (isAttribute(firstItem))
        } // end of if (isAbsolutePath(firstItem))
        // The same holder is threaded through all recursive calls, so results gather in one series
        // in the order they are found.
        return holder;
    }

    public SeriesConcept searchDeeperForPath(SeriesConcept holder, String path) {
        // Each element receives the same path and the growing holder; no element is skipped.
        SeriesConcept elms = this.getConceptElements();
        for (int i = 0; i < elms.getVector().size(); i++) {
            holder = ((Concept) elms.getVector().elementAt(i)).getConceptsAtPath(holder, path);
        }
        return holder;
    }

    public SeriesConcept subElementGetConcepts(SeriesConcept holder, String elementName, String subPath) {
        // Resolves the named element here and continues navigation from it with the sub-path,
        // adding to the given holder.
        return this.getConceptElement(elementName).getConceptsAtPath(holder, subPath);
    }

    public SeriesConcept subAttributeGetConcept(SeriesConcept holder, String attributeName, String subPath) {
        return this.getAttributeValue(attributeName).getConceptsAtPath(holder, subPath);
    }

    public LogicalConcept hasPath(String fullpath) {
        // Follows the same path rules as getConceptsAtPath but stops at the first success and
        // returns TRUE or FALSE.
        String firstItem = ConceptNavPatterns.getFirstItem(fullpath);
        String remainingItems = ConceptNavPatterns.getRemainingItems(fullpath);

        // An absolute path that fails at this level returns FALSE without looking into
        // sub-elements.
        if (ConceptNavPatterns.isAbsolutePath(firstItem)) {
            if (ConceptNavPatterns.isAttribute(firstItem)) {
                if (this.hasConceptAttribute(new StringConcept(ConceptNavPatterns.getAttributeName(firstItem))).getValue()) {
                    if (remainingItems == null) {
                        return LogicalConcept.TRUE;
                    } else  // End of remainingItems == null
                        return subAttributeHasPath(ConceptNavPatterns.getAttributeName(firstItem), remainingItems);
                } else  // end of if (hasConceptAttribute(ConceptNavPatterns.getAttributeName(firstItem)))
                    return LogicalConcept.FALSE;
            } else { // End of isAttribute(firstItem)
                if (this.hasConceptElement(ConceptNavPatterns.getElementName(firstItem))) {
                    if (remainingItems == null) {
                        return LogicalConcept.TRUE;
                    } else // end of remainingItems == null
                        return subElementHasPath(ConceptNavPatterns.getElementName(firstItem), remainingItems);
                } else { // end of if (hasConceptElement(ConceptNavPatterns.getElementName(firstItem)))
                    return LogicalConcept.FALSE;
                } // end of if (hasConceptElement(ConceptNavPatterns.getElementName(firstItem)))
            }
        } else {
            // ok. First we have to try a the top level if there is a 'firstItem'
            // then we try deeper.. (sub-elements)
            if (ConceptNavPatterns.isAttribute(firstItem)) {
                // TRUE only when the attribute exists and is the last step; otherwise, even if the
                // attribute exists and more steps follow, the whole path is searched in
                // sub-elements.
                if (this.hasConceptAttribute(new StringConcept(ConceptNavPatterns.getAttributeName(firstItem))).getValue()
                    && remainingItems == null) {
                    return LogicalConcept.TRUE;
                } else { // end of if (hasConceptAttribute(ConceptNavPatterns.getAttributeName(firstItem)))
                    return this.searchSubElements(fullpath);
                }
            } else { // End of isAttribute(firstItem)
                // A matching element is followed with the rest of the path; if that fails the
                // result is FALSE without trying other elements.
                if (this.hasConceptElement(ConceptNavPatterns.getElementName(firstItem))) {
                    if (remainingItems == null) {
                        return LogicalConcept.TRUE;
                    } else // end of remainingItems == null
                        return subElementHasPath(ConceptNavPatterns.getElementName(firstItem), remainingItems);
                } else { // end of if (hasConceptElement(ConceptNavPatterns.getElementName(firstItem)))
                    return this.searchSubElements(fullpath);
                } // end of if (hasConceptElement(ConceptNavPatterns.getElementName(firstItem)))
            }
        }
    }

    protected LogicalConcept searchSubElements(String path) {
        SeriesConcept elements = getConceptElements();
        // Starts at FALSE so a concept with no elements answers FALSE; the loop returns on the
        // first element that has the path.
        LogicalConcept result = LogicalConcept.FALSE;
        ElementConcept elem = null;
        for (int i = 0; i < elements.getVector().size(); i++) {
            // Each element is looked up again by its name through subElementHasPath, so every
            // entry must be an ElementConcept.
            result = subElementHasPath(((ElementConcept) elements.getVector().elementAt(i)).getName().toString(), path);
            if (result.getValue()) return result;
        } // end of for (int i=0; i< elements.getVector().size(); i++)
        return result;
    }

    public LogicalConcept subElementHasPath(String elementName, String subPath) {
        if (this.hasConceptElement(elementName)) {
            // The element found is cast to ElementConcept before its own hasPath is used.
            ElementConcept elem = (ElementConcept) this.getConceptElement(elementName);
            return elem.hasPath(subPath);
        } else {
            return LogicalConcept.FALSE;
        }
    }

    protected LogicalConcept subAttributeHasPath(String attribName, String subPath) {
        // getConceptAttribute throws when the attribute is missing; callers here call this only
        // after checking that it exists.
        return getConceptAttribute(attribName).hasPath(subPath);
    }

    protected Concept getAttributeValue(String name) {
        Concept concept = this.getConceptAttribute(name);
        // Only AttributeConcept values are returned; any other kind is replaced by a new
        // NilConcept.
        if (concept instanceof AttributeConcept) return concept;
        else return new NilConcept();
    }

    public boolean areThereMoreElemenents(String path) {
        // True only when this concept declares an element with that name; it does not count
        // elements.
        return hasConceptElement(new StringConcept(path)).getValue();
    }

    public Vector getMeAllElements(String path) {
        // get the current element
        Concept result = this.getConceptElement(path);
        SeriesConcept elements = null;

        // check if it is a SeriesConcept
        if (result instanceof TransparentElement
            && ((TransparentElement) result).getValue() instanceof SeriesConcept) {
            elements = (SeriesConcept) ((TransparentElement) result).getValue();
        } else {
            elements = new SeriesConcept();
            elements.add(result);
        } // end of if else

        return elements.getVector();
    }
    ///////////////////////////////////////////////////////////////
    // Cloning//copying management
    ///////////////////////////////////////////////////////////////
    public abstract Object clone();

    public Concept cloneConcept() {
        // clone must return a Concept, or this cast fails.
        return (Concept) clone();
    }

    public void setErrorHandler(Concept handler) {
        _errorHandler = handler;
    }

    public Concept getErrorHandler() {
        return _errorHandler;
    }

    public void printFields() {
        printFields("", this);
    }

    public void printFields(String pre, Concept con) {
        // Each level of recursion indents two more spaces.
        pre = "  " + pre;
        FieldConcept field = null;
        ElementConcept elem = null;
        ElementConcept innerElem = null;
        // Element field definitions and element values are paired by index, so both lists must be
        // in the same order and of equal length.
        for (int i = 0; i < con.getConceptElementFields().getVector().size(); i++) {
            field = (FieldConcept) con.getConceptElementFields().getVector().elementAt(i);
            elem = (ElementConcept) con.getConceptElements().getVector().elementAt(i);
            String multi = "";
            if (elem.isMulti().getValue()) multi = "*";
            // Transparent elements whose value type is not "element" print their own details;
            // other elements print only when their value is itself an ElementConcept, and then the
            // inner element's details are shown.
            if (elem instanceof TransparentElement && !elem.getValueType().toString().equalsIgnoreCase("element")) {
                System.err.println(pre + field.toTXT().toString() + multi
                    + "(" + elem.getClass().getName()       // class name
                    + "|" + elem.getName()                 // name
                    + "|" + elem.getLabel()                 // label
                    + "|" + elem.getValueType()             // valueType
                    + "|" + elem.getValue().getClass().getName()// value class
                    + ((elem.getValue() instanceof TypedSeries) ? ((TypedSeries) elem.getValue()).getType().toString() : ""));
            } else {
                if (elem.getValue() instanceof ElementConcept) {
                    innerElem = (ElementConcept) elem.getValue();
                    System.err.println(pre + field.toTXT().toString() + multi
                        + "(" + innerElem.getClass().getName()       // class name
                        + "|" + innerElem.getName()                 // name
                        + "|" + innerElem.getLabel()                 // label
                        + "|" + innerElem.getValueType()             // valueType
                        + "|" + innerElem.getValue().getClass().getName());// value class

                }
            }
            // Recurses into every element's value, whichever branch printed, so nested content is
            // listed depth first.
            printFields(pre, elem.getValue());
        }
    }
}
