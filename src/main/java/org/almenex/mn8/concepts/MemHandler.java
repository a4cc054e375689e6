/*
 * Reads and writes concepts held in the shared NamingManager tree under a URL string set by create
 * or the constructor. getContent first tries a direct lookup. When that fails, it treats the URL
 * as a context and returns a Series of child paths, optionally filtered by an expression taken
 * from the options given to initialize. setContent rebinds the URL to a value. Open and close do
 * no work and always report true.
 */
package org.almenex.mn8.concepts;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.NamingManager;

/**
 * A Java implementation of memory url protocol.
 *
 *
 */
public class MemHandler extends URIHandler {

   /**
    * Stays null until create or the String constructor sets it.
    */
   private String _url = null;
   /**
    * Set only when initialize finds a "filter" key; a later initialize without that key leaves the
    * old filter in place.
    */
   private ExpressionConcept _filter;
   private MapConcept _options;

   /**
    * Changes this handler and returns it, rather than building a new one.
    */
   public URIHandler create(StringConcept url) {
      _url = url.toString();
      return this;
   }

   public LogicalConcept acceptsURI(StringConcept uri) {
      return ((URIHandlerDefinition)this.getConceptDefinition()).acceptsURI(uri);
   }

   public LogicalConcept initialize(MapConcept options) {
      this._options = options;
      if (options.containsKey(new StringConcept("filter")).getValue()) {
         // A "filter" value that is not an ExpressionConcept throws ClassCastException here.
         this._filter = (ExpressionConcept)options.getValue(new StringConcept("filter"));
      }
      return new LogicalConcept(true);
   }

   public LogicalConcept openConnection() {
      return new LogicalConcept(true);
   }

   /**
    * Any lookup failure falls back to listing, so a path naming a context yields its children
    * instead of a bound value.
    */
   public Concept getContent() {
      try {
         NamingManager.getReference();
         return (Concept)NamingManager.lookup(_url);
      }
      catch(Exception ex) {

         // list references
         SeriesConcept result;
         try {
            result = new SeriesConcept();
            NamingEnumeration ne;
            NamingManager.getReference();
            ne = NamingManager.list(_url);
            while(ne.hasMore()) {
               Object obj = ne.next();
               if (obj instanceof NameClassPair) {
                  // Adds exactly one slash between URL and child name; e.g. "mem:/a" with child
                  // "b" and "mem:/a/" with child "b" both give "mem:/a/b".
                  String myPath = (_url.endsWith("/") ? _url : _url + "/") + ((NameClassPair)obj).getName();
                  StringConcept _path = new StringConcept(myPath);
                  // The filter sees the path before any trailing slash is added.
                  if (_filter == null || _filter.matches(_path).getValue()) {
                     try {
                        NamingManager.getReference();
                        // Used only as a probe: if the child can itself be listed, the path gets a
                        // trailing slash, e.g. "mem:/a/b/", marking it as a context.
                        NamingManager.list(_path.toString());
                        _path = new StringConcept(_path.toString() + "/");
                     }
                     catch(Exception _ex) {
                        // ignore
                     }
                     result.add(_path);
                  }
               }
               else {
                  if (obj instanceof String) {
                     // Plain String entries are added as they are, without the URL prefix or the
                     // filter.
                     result.add(new StringConcept((String)obj));
                  }
               }
            }
            return result;
         }
         catch(NamingException nex) {
            new ErrorConcept("warning", "badURL", nex.getMessage());
            // A failed listing returns an empty StringConcept rather than an empty Series.
            return new StringConcept("");
         }
      }
   }

   public LogicalConcept setContent(Concept value) {
      try {
         NamingManager.getReference();
         // Rebind replaces any value already bound at this URL.
         NamingManager.rebind(_url, value);
         return new LogicalConcept(true);
      }
      catch(Exception ex) {
         new ErrorConcept("error", "bindFailed", ex.getMessage());
         return new LogicalConcept(false);
      }
   }

   public LogicalConcept closeConnection() {
      return new LogicalConcept(true);
   }

   public ConceptDefinition getConceptDefinition() {
      return MemHandlerDefinition.getReference();
   }

   /**
    * A copy carries only the URL, not filter or options. With no URL the result is a MemHandler
    * with no URL.
    */
   public Object clone() {
      if (this._url != null) {
         return new MemHandler(new StringConcept(this._url));
      }
      else {
         return new MemHandler();
      }
   }

   public MemHandler() {
   }

   public MemHandler(StringConcept url) {
      this._url = url.toString();
   }

}
