/*
 * Holds concept definitions in one shared singleton table keyed by lower-cased type name,
 * preloaded with Concept.
 */
package org.almenex.mn8;

import java.util.Hashtable;

/**
 * The table of known concept definitions, by type name (case-insensitive).
 */
public class ConceptRegister {
    private static ConceptRegister _reference = new ConceptRegister();
    private Hashtable _definitions = new Hashtable();

    public static ConceptRegister getReference() {
        return _reference;
    }

    public static void initialize() {
        // Puts Concept back after cleanAll, which empties the table, the constructor's entry
        // included.
        _reference.register("Concept", ConceptConceptDefinition.getReference());
    }

    public static void cleanAll() {
        _reference._definitions.clear();
    }

    public boolean isConceptNamed(String name) {
        return _definitions.containsKey(name.toLowerCase());
    }

    public Object lookup(String name) {
        // Returns null for an unknown name; a null name throws NullPointerException.
        return _definitions.get(name.toLowerCase());
    }

    public void register(String name, ConceptDefinition definition) {
        // A later registration under a name that differs only in case replaces the earlier one.
        _definitions.put(name.toLowerCase(), definition);
    }

    private ConceptRegister() {
        _definitions.put("concept", ConceptConceptDefinition.getReference());
    }
}
