/*
 * Registers the BEEPClient concept type with the mn8 runtime through one shared definition built
 * when the class loads. It reports the type name, produces unconnected BEEPClientConcept
 * instances, and maps the mn8 signatures create:String and execute:String to the Java methods that
 * connect and run SEP requests.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * BEEPClientConceptDefinition contains the definition of the ADT BEEPClientConcept
 *
 **/
public class BEEPClientConceptDefinition extends ConceptConceptDefinition {
    private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
    private static BEEPClientConceptDefinition _reference = new BEEPClientConceptDefinition();

    public static ConceptDefinition getReference() {
        return _reference;
    }

    /**
     * The new instance has no connection until create is called on it.
     */
    public Concept getConceptInstance() {
        return new BEEPClientConcept();
    }

    public StringConcept getConceptLabel() {
        return new StringConcept("BEEPClient");
    }

    public StringConcept getConceptType() {
        return new StringConcept("BEEPClient");
    }

    public SeriesConcept getInheritedConcepts() {
        return _inheritedConcepts;
    }

    /**
     * A failure while registering is printed and the registrations after it are skipped, without
     * stopping class loading.
     */
    private BEEPClientConceptDefinition() {
        try {
            // Only create passes the extra false flag, which the inline comment calls cloner;
            // execute uses the shorter form.
            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPClientConcept",
                                        false, //cloner
                                        "create:org.almenex.mn8.concepts.StringConcept", //java signature
                                        "create:String", //mn8 signature
                                        "BEEPClient", //return type
                                        "BEEPClient")); //family

            putMethod(new mn8JavaMethod("org.almenex.mn8.concepts.BEEPClientConcept",
                                        "execute:org.almenex.mn8.concepts.StringConcept",
                                        "execute:String", "BEEPClient",
                                        "String"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
