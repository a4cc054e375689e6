/*
 * Describes the Locale concept for scripts and backs its class-wide operations. Class
 * initialization builds the inherited series, then the singleton that fills the method table, and
 * then the default locale taken from the JVM. Instance entries map onto LocaleConcept's own
 * methods. getDefault and setDefault share one field, and the list methods wrap the JDK's Locale
 * arrays into new series of LocaleConcept or StringConcept values.
 */
package org.almenex.mn8.concepts;

import java.util.Locale;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptConceptDefinition;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.mn8JavaMethod;

/**
 * Locale: language, country and variant, their display names and ISO codes. Keeps the default
 * locale that create: without arguments copies.
 */
public class LocaleDefinition extends ConceptConceptDefinition {
  private static SeriesConcept _inheritedConcepts = new SeriesConcept("Concept");
  /**
   * Built before _default is assigned, so _default is still null while the constructor runs; the
   * constructor does not read it.
   */
  private static LocaleDefinition _reference = new LocaleDefinition();

  /**
   * Shared by every script; setDefault replaces it and leaves the JVM's default alone.
   */
  private static LocaleConcept _default = new LocaleConcept(Locale.getDefault());

  public static ConceptDefinition getReference() {
    return _reference;
  }

  public static LocaleConcept getDefault() {
    return _default;
  }

  public static void setDefault(LocaleConcept value) {
    // Stores the given object itself, with no copy and no null check; getDefault then returns that
    // same object.
    _default = value;
  }

  public static SeriesConcept getAvailableLocales() {
    SeriesConcept result = new SeriesConcept();
    // One LocaleConcept per Locale the JVM reports, in that order; a new series is built on every
    // call.
    Locale[] locales = Locale.getAvailableLocales();
    for(int i = 0; i < locales.length; i++) result.add(new LocaleConcept(locales[i]));
    return result;
  }

  public static SeriesConcept getISOCountries() {
    // For example, a series of two-letter codes such as "DE" and "FR", each a StringConcept.
    return toSeries(Locale.getISOCountries());
  }

  public static SeriesConcept getISOLanguages() {
    return toSeries(Locale.getISOLanguages());
  }

  /**
   * Shared by the two ISO lists; an empty array gives an empty series.
   */
  private static SeriesConcept toSeries(String[] values) {
    SeriesConcept result = new SeriesConcept();
    for(int i = 0; i < values.length; i++) result.add(new StringConcept(values[i]));
    return result;
  }

  public Concept getConceptInstance() { return new LocaleConcept(); }

  public StringConcept getConceptLabel() { return new StringConcept("Locale"); }

  public StringConcept getConceptType() { return new StringConcept("Locale"); }

  public SeriesConcept getInheritedConcepts() { return _inheritedConcepts; }

  /**
   * getDefault, setDefault and the lists are static: called without an instance they run on a
   * fresh LocaleConcept, which hands them on to this class.
   */
  private LocaleDefinition() {
    try {
      // If LocaleConcept cannot be loaded, the exception skips every putMethod below, so no
      // entries are registered.
      Class.forName("org.almenex.mn8.concepts.LocaleConcept");
      String s = "org.almenex.mn8.concepts.StringConcept";
      // s and l shorten the Java signatures, so create:String,String becomes
      // create:org.almenex.mn8.concepts.StringConcept,org.almenex.mn8.concepts.StringConcept.
      String l = "org.almenex.mn8.concepts.LocaleConcept";

      // Only the three create: entries carry false; they take none, two or three Strings and give
      // a Locale.
      putMethod(new mn8JavaMethod(l,false,"create:","create:","Locale","Locale"));
      putMethod(new mn8JavaMethod(l,false,"create:"+s+","+s,"create:String,String","Locale","Locale"));
      putMethod(new mn8JavaMethod(l,false,"create:"+s+","+s+","+s,"create:String,String,String","Locale","Locale"));

      putMethod(new mn8JavaMethod(l,"getCountry:","getCountry:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getLanguage:","getLanguage:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getVariant:","getVariant:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getISO3Country:","getISO3Country:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getISO3Language:","getISO3Language:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getDisplayCountry:","getDisplayCountry:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getDisplayLanguage:","getDisplayLanguage:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getDisplayName:","getDisplayName:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getDisplayVariant:","getDisplayVariant:","Locale","String"));
      // These four take a Locale argument and share their script names with the no-argument
      // getters above. The two sets are told apart only by the parameter list.
      putMethod(new mn8JavaMethod(l,"getDisplayCountry:"+l,"getDisplayCountry:Locale","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getDisplayLanguage:"+l,"getDisplayLanguage:Locale","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getDisplayName:"+l,"getDisplayName:Locale","Locale","String"));
      putMethod(new mn8JavaMethod(l,"getDisplayVariant:"+l,"getDisplayVariant:Locale","Locale","String"));

      // Its result type is null, the only such entry in this table.
      putMethod(new mn8JavaMethod(l,true,"setDefault:"+l,"setDefault:Locale","Locale",null));
      putMethod(new mn8JavaMethod(l,true,"getDefault:","getDefault:","Locale","Locale"));
      putMethod(new mn8JavaMethod(l,true,"getAvailableLocales:","getAvailableLocales:","Locale","Series"));
      putMethod(new mn8JavaMethod(l,true,"getISOCountries:","getISOCountries:","Locale","Series"));
      putMethod(new mn8JavaMethod(l,true,"getISOLanguages:","getISOLanguages:","Locale","Series"));

      // toTXT: and toXML: are registered here for Locale as well, both giving a String.
      putMethod(new mn8JavaMethod(l,"toTXT:","toTXT:","Locale","String"));
      putMethod(new mn8JavaMethod(l,"toXML:","toXML:","Locale","String"));
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
