/*
 * Wraps a mutable Cookie from the mn8 HTTP protocol package, filled by the script constructor
 * create, by copying a servlet request cookie, or by clone; the getters wrap its fields as
 * StringConcepts.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.protocol.http.Cookie;

/**
 * An HTTP cookie: one a script creates to add to a servlet response, or one read from a servlet
 * request.
 */
public class CookieConcept extends JavaConcept {

   /**
    * Each instance owns its own Cookie, and every setter writes to it in place.
    */
   private Cookie _cookie = new Cookie();

   public Concept create(StringConcept name, StringConcept value) {
      _cookie.setName(name.toString());
      _cookie.setValue(value.toString());
      // Returns this, so the concept the script constructed is the filled instance itself.
      return this;
   }

   public StringConcept getName() {
      return new StringConcept(_cookie.getName());
   }

   public StringConcept getValue() {
      return new StringConcept(_cookie.getValue());
   }

   public StringConcept getPath() {
      return new StringConcept(_cookie.getPath());
   }

   public StringConcept getDomain() {
      return new StringConcept(_cookie.getDomain());
   }

   public void setPath(StringConcept path) {
      _cookie.setPath(path.toString());
   }

   public void setDomain(StringConcept domain) {
      _cookie.setDomain(domain.toString());
   }

   public Cookie getCookie() {
      // Returns the wrapped object itself, not a copy: changes made through it show in this
      // concept.
      return _cookie;
   }

   public ConceptDefinition getConceptDefinition() {
      return CookieDefinition.getReference();
   }

   public Object clone() {
      // Copies the four fields into the new instance's own Cookie, so later changes to either one
      // do not reach the other.
      CookieConcept result = new CookieConcept();
      result._cookie.setName(_cookie.getName());
      result._cookie.setValue(_cookie.getValue());
      result._cookie.setPath(_cookie.getPath());
      result._cookie.setDomain(_cookie.getDomain());
      return result;
   }

   public CookieConcept() {
   }

   /**
    * A cookie sent by a browser carries only its name and value.
    */
   public CookieConcept(javax.servlet.http.Cookie cookie) {
      _cookie.setName(cookie.getName());
      _cookie.setValue(cookie.getValue());
      _cookie.setPath(cookie.getPath());
      _cookie.setDomain(cookie.getDomain());
   }
}
