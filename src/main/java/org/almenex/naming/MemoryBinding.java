package org.almenex.naming;

import java.util.Hashtable;

/**
 * The bindings of one in-memory context: atomic name to bound object. A value that is itself a
 * MemoryBinding is a subcontext.
 */
class MemoryBinding extends Hashtable {

    MemoryBinding () {
        super ();
    }
}
