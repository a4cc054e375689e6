/*
 * Wraps a java.util.Locale as a script concept with creation, component and display-name queries,
 * plus access to defaults and lists held by LocaleDefinition. Until a create method or setValue
 * supplies a Locale, _value is null and every query returns an empty string concept. The default,
 * available-locale and ISO-list methods ignore this object's own value and delegate to static
 * methods of LocaleDefinition.
 */
package org.almenex.mn8.concepts;

import java.util.Locale;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

public class LocaleConcept extends JavaConcept {
  /**
   * Null means no locale has been set yet, and each getter checks this first.
   */
  private Locale _value = null;
  
  public Concept create() {
    // Takes the Locale held by the default concept, and since Locale is immutable, sharing it is
    // harmless.
    _value = LocaleDefinition.getDefault().getValue();
    return this;
  }
  
  public Concept create(StringConcept language, StringConcept country) {
    // Locale normalizes case, so language "EN" and country "us" give "en_US".
    _value = new Locale(language.toString(),country.toString());
    return this;
  }
  
  /**
   * <fun name="create" id="a"><arg name="language" id="b" concept="String"/><arg name="country" id="c" concept="String"/><arg name="variant" id="d" concept="String"/></fun>
   */
  public Concept create(StringConcept language, StringConcept country, StringConcept variant) {
    // Adds a variant as the third component, so toTXT renders all three parts joined by
    // underscores, such as "en_US_WIN".
    _value = new Locale(language.toString(),country.toString(),variant.toString());
    return this;
  }
  
  /**
   * <fun name="getCountry" id="a"/>
   */
  public StringConcept getCountry() {
    // Gives the upper-case country code, or an empty string for a language-only locale.
    if(_value != null) return new StringConcept(_value.getCountry());
    else return new StringConcept();
  }
  
  /**
   * <fun name="getLanguage" id="a2"/>
   */
  public StringConcept getLanguage() {
    if(_value != null) return new StringConcept(_value.getLanguage());
    else return new StringConcept();
  }
  
  /** 
   * <fun name="getVariant" id="a3"/>
   */
  public StringConcept getVariant() {
    if(_value != null) return new StringConcept(_value.getVariant());
    else return new StringConcept();
  }

  /**
   * <fun name="getISO3Country" id="a4"/>
   */
  public StringConcept getISO3Country() {
    // Locale throws MissingResourceException when no three-letter code exists for the country, and
    // nothing here catches it.
    if(_value != null) return new StringConcept(_value.getISO3Country());
    else return new StringConcept();
  }
  
  /**
   * <fun name="getISO3Language" id="a5"/>
   */
  public StringConcept getISO3Language() {
    if(_value != null) return new StringConcept(_value.getISO3Language());
    else return new StringConcept();
  }
  
  /**
   * <fun name="getDisplayCountry" id="a5a"/>
   */
  public StringConcept getDisplayCountry() {
    // The name comes out in the JVM's default display language, for example "Germany" for de_DE
    // under an English default.
    if(_value != null) return new StringConcept(_value.getDisplayCountry());
    else return new StringConcept();
  }
  
  /**
   * <fun name="getDisplayLanguage" id="a5b"/>
   */
  public StringConcept getDisplayLanguage() {
    if(_value != null) return new StringConcept(_value.getDisplayLanguage());
    else return new StringConcept();
  }
  
  /**
   * <fun name="getDisplayName" id="a5c"/>
   */
  public StringConcept getDisplayName() {
    if(_value != null) return new StringConcept(_value.getDisplayName());
    else return new StringConcept();
  }
  
  /**
   * <fun name="getDisplayVariant" id="a5d"/>
   */
  public StringConcept getDisplayVariant() {
    if(_value != null) return new StringConcept(_value.getDisplayVariant());
    else return new StringConcept();
  }
  
  /**
   * <fun name="setDefault" id="a5e"><arg name="value" id="b" concept="Locale"/></fun>
   */
  public void setDefault(LocaleConcept value) {
    // Changes the default that every LocaleConcept sees; the receiver's own value is not used.
    LocaleDefinition.setDefault(value);
  }
  
  /**
   * <fun name="getDefault" id="a5f"/>
   */
  public LocaleConcept getDefault() {
    return LocaleDefinition.getDefault();
  }
  
  /**
   * <fun name="getAvailableLocales" id="a5f"/>
   */
  public SeriesConcept getAvailableLocales() {
    return LocaleDefinition.getAvailableLocales();
  }
  
  /**
   * <fun name="getISOCountries" id="a5g"/>
   */
  public SeriesConcept getISOCountries() {
    return LocaleDefinition.getISOCountries();
  }
  
  /**
   * <fun name="getISOLanguages" id="a5h"/>
   */
  public SeriesConcept getISOLanguages() {
    return LocaleDefinition.getISOLanguages();
  }
  
  /**
   * <fun name="getDisplayCountry" id="a5i"/>
   */
  public StringConcept getDisplayCountry(LocaleConcept locale) {
    // Names this locale's country in the argument's language: de_DE gives "Germany" against an
    // English locale and "Deutschland" against itself. A null on either side gives an empty
    // string.
    if(_value != null && locale != null && locale.getValue() != null) return new StringConcept(_value.getDisplayCountry(locale.getValue()));
    else return new StringConcept();
  }
  
  /**
   * <fun name="getDisplayName" id="a5j"/>
   */
  public StringConcept getDisplayName(LocaleConcept locale) {
    if(_value != null && locale != null && locale.getValue() != null) return new StringConcept(_value.getDisplayName(locale.getValue()));
    else return new StringConcept();
  }
  
  /**
   * <fun name="getDisplayLanguage" id="a5k"/>
   */
  public StringConcept getDisplayLanguage(LocaleConcept locale) {
    if(_value != null && locale != null && locale.getValue() != null) return new StringConcept(_value.getDisplayLanguage(locale.getValue()));
    else return new StringConcept();
  }
  
  /**
   * <fun name="getDisplayVariant" id="a5l"/>
   */
  public StringConcept getDisplayVariant(LocaleConcept locale) {
    if(_value != null && locale != null && locale.getValue() != null) return new StringConcept(_value.getDisplayVariant(locale.getValue()));
    else return new StringConcept();
  }
  
  /**
   * <fun name="toTXT" id="a6"/>
   */
  public StringConcept toTXT() {
    // Renders in Locale's underscore form, for example "en_US"; empty before create.
    if(_value != null) return new StringConcept(_value.toString());
    else return new StringConcept();
  }
  
  /**
   * <fun name="toXML" id="a7"/>
   */
  public StringConcept toXML() { 
    // Uses the same underscore form as toTXT.
    return toTXT(); 
  }
  
  public void setValue(Locale value) {
    _value = value;
  }
  
  public Locale getValue() {
    return _value;
  }
 
  public ConceptDefinition getConceptDefinition() { 
    return LocaleDefinition.getReference(); 
  }
  
  public boolean equals(java.lang.Object obj) {
    // The comparison is null-aware: two unset concepts are equal, and an unset one never equals a
    // set one.
    if(obj instanceof LocaleConcept && (_value == null ? ((LocaleConcept)obj).getValue() == null : _value.equals(((LocaleConcept)obj).getValue()))) return true;
    else return false;
  }

  /**
   * <fun name="clone" id="b1"/>
   */
  public java.lang.Object clone() { return new LocaleConcept(_value); }

  public LocaleConcept() { }
  
  /**
   * Stores the Locale as given, so passing null yields an unset concept.
   */
  public LocaleConcept(Locale value) {
    _value = value;
  }
}
